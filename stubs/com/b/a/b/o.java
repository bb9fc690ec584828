// Stand-in for the RAR reader's file header: a thin layer over junrar's com.github.junrar.rarfile.FileHeader.
package com.b.a.b;

import com.github.junrar.rarfile.FileHeader;

public class o {
	public final FileHeader header;

	public o(FileHeader header) {
		this.header = header;
	}

	public String l() { return header.getFileNameString(); }

	public String m() { return header.getFileNameW(); }

	public boolean t() { return header.isEncrypted(); }

	public boolean u() { return header.isUnicode(); }

	public boolean v() { return header.isFileHeader(); }

	public boolean w() { return header.isDirectory(); }
}
