// Stand-in for the RAR reader's archive class: a thin layer over junrar's com.github.junrar.Archive.
package com.b.a;

import com.b.a.b.o;
import com.b.a.e.a_2;
import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class b_2 {
	private final Archive archive;

	public b_2(File file) throws a_2, IOException {
		try {
			archive = new Archive(file);
		} catch (RarException e) {
			throw new a_2(e);
		}
	}

	/** Whether the archive headers are encrypted. */
	public boolean d() throws a_2 {
		try {
			return archive.isEncrypted();
		} catch (RarException e) {
			throw new a_2(e);
		}
	}

	/** The next file header, or null at the end. */
	public o b() {
		FileHeader header = archive.nextFileHeader();
		return header == null ? null : new o(header);
	}

	/** Extracts the entry's data into out. */
	public void a(o entry, OutputStream out) throws a_2 {
		try {
			archive.extractFile(entry.header, out);
		} catch (RarException e) {
			throw new a_2(e);
		}
	}
}
