/*
 * Click handler that finishes the activity held by its ConflictPolicy owner.
 */
package com.android.mifileexplorer;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener {
	private ConflictPolicy owner;
	FinishClickListener(ConflictPolicy owner){
		this.owner = owner;
	}
	@Override
	public final void onClick(View v)
	{
		owner.activity.finish();
	}
}
