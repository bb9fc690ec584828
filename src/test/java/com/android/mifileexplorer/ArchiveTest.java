/*
 * Robolectric tests of page 1's archive buttons. Each test writes files under the storage folder
 * sd, opens the browser and applies one operation button to a row through the PageOneBase helpers.
 * It then checks the notice shown and the files left on disk. RarWriter builds small archives in
 * memory, block by block, so the extract test needs no prepared file; readAll reads one zip entry
 * back for comparison.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.android.mifileexplorertl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Zip, RAR extraction and APK install from page 1's buttons. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest extends PageOneBase {

	@Test
	public void extractRarNextToIt() throws Exception {
		// The archive holds a top-level file, a folder entry, a file inside that folder given with
		// a backslash path, and an entry whose name climbs above the target folder.
		RarWriter rar = new RarWriter();
		rar.entry("a.txt", "hello", false);
		rar.entry("sub", "", true);
		rar.entry("sub\\b.txt", "world", false);
		rar.entry("..\\evil.txt", "outside", false);
		rar.save(new File(sd, "pack.rar"));
		// A text file with a .rar name exercises the failure path before the real archive is
		// extracted.
		write("bad.rar", "no archive");
		open();

		// A file that is no RAR archive is reported as failed.
		apply("bad.rar", R.id.button_operation_extract);
		notified(R.string.extract_failed);

		apply("pack.rar", R.id.button_operation_extract);
		notified(R.string.extract_successful);

		// Extraction goes into a folder named after the archive without its extension, pack here,
		// with backslash paths turned into sub-folders.
		assertEquals("hello", read("pack/a.txt"));
		assertEquals("world", read("pack/sub/b.txt"));
		assertFalse("an entry leaving the folder is skipped", new File(sd, "evil.txt").exists());
	}

	@Test
	public void zipFolderIntoCurrentFolder() throws Exception {
		write("docs/a.txt", "one");
		write("docs/sub/b.txt", "two");
		open();

		apply("docs", R.id.button_operation_zip);
		notified(R.string.compress_successful);

		// Entry names start with the folder's own name, and only the two files are expected, with
		// no separate entries for docs/ or docs/sub/; sorting makes the check independent of the
		// order the entries were written.
		try (ZipFile zip = new ZipFile(new File(sd, "docs.zip"))) {
			List<String> names = new ArrayList<>();
			for (ZipEntry e : Collections.list(zip.entries())) {
				names.add(e.getName());
			}
			Collections.sort(names);
			assertEquals("[docs/a.txt, docs/sub/b.txt]", names.toString());
			assertEquals("two", new String(readAll(zip, "docs/sub/b.txt")));
		}
		// the folder is listed again with the archive
		idleUntil(() -> page.items.stream().anyMatch(o -> ((FileItem) o).name.equals("docs.zip")));
	}

	@Test
	public void installHandsApkToSystemInstaller() throws Exception {
		// The content is not a real package; the test checks only the intent handed on, not an
		// install.
		File apk = write("app.apk", "PK");
		open();

		apply("app.apk", R.id.button_operation_install);
		// The activity start can come after the click returns, so the test polls until one is
		// queued.
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	static byte[] readAll(ZipFile zip, String name) throws IOException {
		ZipEntry e = zip.getEntry(name);
		assertNotNull(name, e);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		java.io.InputStream in = zip.getInputStream(e);
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Writes a RAR 4 archive with stored (uncompressed) entries. */
	static final class RarWriter {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		RarWriter() {
			// The stream opens with the fixed archive signature and then a main header block whose
			// extra part is six zero bytes.
			out.write(new byte[] { 0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00 }, 0, 7);
			block(0x73, 0, new byte[6], new byte[0]);
		}

		void entry(String name, String text, boolean dir) {
			byte[] data = text.getBytes();
			byte[] nb = name.getBytes();
			CRC32 crc = new CRC32();
			crc.update(data);
			ByteArrayOutputStream h = new ByteArrayOutputStream();
			// Both four-byte size fields hold data.length, because a stored entry is the same size
			// packed and unpacked; the CRC32 of the data follows them.
			le(h, data.length, 4);
			le(h, data.length, 4);
			h.write(0);
			le(h, crc.getValue(), 4);
			le(h, 0x5A000000L, 4);
			h.write(20);
			h.write(0x30);
			le(h, nb.length, 2);
			le(h, dir ? 0x10 : 0x20, 4);
			h.write(nb, 0, nb.length);
			block(0x74, 0x8000 | (dir ? 0xE0 : 0), h.toByteArray(), data);
		}

		void save(File f) throws IOException {
			// save appends the closing block and writes the buffer, so every entry must be added
			// before it; entries added later never reach the file.
			block(0x7B, 0x4000, new byte[0], new byte[0]);
			Files.write(f.toPath(), out.toByteArray());
		}

		/**
		 * Each block is a two-byte check value, then the type, flags, header size and extra header
		 * bytes, then the data. The check is the low 16 bits of the CRC32 of the header bytes that
		 * follow it. The size counts the seven fixed bytes plus the extra ones, so the main header
		 * with six extra bytes gets 13.
		 */
		private void block(int type, int flags, byte[] rest, byte[] data) {
			ByteArrayOutputStream h = new ByteArrayOutputStream();
			h.write(type);
			le(h, flags, 2);
			le(h, 7 + rest.length, 2);
			h.write(rest, 0, rest.length);
			byte[] hb = h.toByteArray();
			CRC32 crc = new CRC32();
			crc.update(hb);
			le(out, crc.getValue() & 0xffff, 2);
			out.write(hb, 0, hb.length);
			out.write(data, 0, data.length);
		}

		/**
		 * Writes the low n bytes of v, lowest first: le(h, 0x1234, 2) writes 0x34 and then 0x12.
		 */
		private static void le(ByteArrayOutputStream o, long v, int n) {
			for (int i = 0; i < n; i++) {
				o.write((int) (v >> (8 * i)) & 255);
			}
		}
	}
}
