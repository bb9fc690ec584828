// Stand-in for the Dropbox SDK's upload request (Dropbox itself can't be had here).
package com.dropbox.client2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a stream into a file of the stand-in storage when b() runs; a() aborts it.
 */
public class h {
	private final a_2 api;
	private final File target;
	private final InputStream in;
	private final o listener;
	private volatile boolean aborted;

	h(a_2 api, File target, InputStream in, o listener) {
		this.api = api;
		this.target = target;
		this.in = in;
		this.listener = listener;
	}

	/** Aborts the upload; b() stops at its next chunk. */
	public void a() {
		aborted = true;
	}

	/** Runs the upload, telling the listener the bytes written so far after each chunk. */
	public b_2 b() throws com.dropbox.client2.b.f {
		byte[] buffer = new byte[4096];
		long total = 0;
		try {
			FileOutputStream out = new FileOutputStream(target);
			try {
				int read;
				while ((read = in.read(buffer)) > 0) {
					if (aborted) {
						break;
					}
					out.write(buffer, 0, read);
					total += read;
					if (listener != null) {
						listener.a(total);
					}
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			target.delete();
			throw new com.dropbox.client2.b.f(e.toString());
		}
		if (aborted) {
			target.delete();
			throw new com.dropbox.client2.b.f("Upload aborted");
		}
		return api.entry(target, false);
	}
}
