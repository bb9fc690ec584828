/*
 * Keeps one comparator for each of four sort fields plus the current field and order, starting at
 * name ascending. getComparator returns the comparator for the current field, and setSort derives
 * the package-visible reversed flag from the order. Each comparator is built with this sorter.
 */
package com.android.mifileexplorer.helpers;

import java.util.Comparator;
import java.util.HashMap;

public final class FileSorter {
	private HashMap comparators;
	private Comparator nameComparator;
	private Comparator sizeComparator;
	private Comparator dateComparator;
	private Comparator typeComparator;
	boolean reversed;
	private SortField sortField;
	private SortOrder sortOrder;

	public FileSorter() {
		comparators = new HashMap();
		nameComparator = new NameComparator(this);
		sizeComparator = new SizeComparator(this);
		dateComparator = new DateComparator(this);
		typeComparator = new NameExtensionComparator(this);
		sortField = SortField.name;
		sortOrder = SortOrder.asc;
		comparators.put(SortField.name, nameComparator);
		comparators.put(SortField.size, sizeComparator);
		comparators.put(SortField.date, dateComparator);
		comparators.put(SortField.type, typeComparator);
	}

	// Sign of a long difference as a comparator result
	static int signum(long value) {
		// For a difference of 4294967296L a cast to int gives 0, while this gives 1.
		return value > 0L ? 1 : value < 0L ? -1 : 0;
	}

	final public SortField getSortField() { return this.sortField; }
	public final void setSort(SortField sort, SortOrder order) {
		sortField = sort;
		sortOrder = order;
		reversed = order == SortOrder.desc;
	}

	final public SortOrder getSortOrder() { return this.sortOrder; }
	/**
	 * Null for a field with no entry in the map, such as null passed to setSort.
	 */
	public final Comparator getComparator() { return (Comparator)this.comparators.get(this.sortField); }
}
