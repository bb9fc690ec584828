/*
 * Forwards the choice from a file-exists prompt, a ConflictPolicy and whether to remember it, to
 * the ConflictItem given at construction through its onResult.
 */
package com.android.mifileexplorer;

import com.android.mifileexplorer.ui.FileExistsListener;
import com.android.mifileexplorer.helpers.ConflictItem;
import com.android.mifileexplorer.helpers.ConflictPolicy;

final class SelectionListener
	implements FileExistsListener
{
	private final ConflictItem callback;
	private OverwriteDialogTask task;

	SelectionListener(OverwriteDialogTask overwriteDialogTask, ConflictItem conflictItem)
	{
		this.task = overwriteDialogTask;
		this.callback = conflictItem;
	}
	
	@Override
	public final void onChoice(ConflictPolicy conflict, boolean remember)
	{
		this.callback.onResult(conflict, remember);
	}
}
