/*
 * One numeric id and name choice in PermissionDialog's spinners: the id is passed to chown, the
 * name is compared for preselection, and toString gives the "id - name" label the spinner shows.
 */
package com.android.mifileexplorer.ui;

final 
class SpinnerItem implements Comparable {
	private String name;
	private int id;
	private PermissionDialog dialog;
	
	SpinnerItem(PermissionDialog _dialog, int _id, String _name) {
		dialog = _dialog;
		id = _id;
		name = _name;
	}
	
	public final String getName() {
		return name;
	}

	public final int getId() {
		return id;
	}
	
	@Override 
	public final int compareTo(Object o) {
		SpinnerItem other = (SpinnerItem) o;
		// Orders entries by ascending id.
		return id - other.id;
	}
	
	@Override
	public final String toString() {
		return id + " - " + name;
	}
}
