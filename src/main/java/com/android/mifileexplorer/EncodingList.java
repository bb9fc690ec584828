/*
 * Holds the fixed list of charset names offered for decoding text files; callers pick one by its
 * index.
 */
package com.android.mifileexplorer;

/**
 * The charsets the text editor and reader offer in their encoding menu. Index 0 is their default.
 */
public final class EncodingList {
	public static final String[] encodings = { "UTF-8", "GBK", "GB2312", "GB18030", "Big5",
			"UTF-16", "UTF-16LE", "UTF-16BE", "ISO-8859-1", "US-ASCII" };

	private EncodingList() {
	}
}
