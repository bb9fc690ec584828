/*
 * Runs page-1 file operations in root mode against real Unix tools. Before each test a temp bin
 * folder gets an su script that puts bin first on PATH and starts sh, plus a pm script; the
 * filehelper.su property points the program at that su, and the root-mode preference is set. Tests
 * may add scripts to bin so that single shell commands fail, then check modes, owners and links
 * through java.nio Unix attributes; leave clears the property and root mode again.
 */
package com.android.mifileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.android.mifileexplorer.helpers.FileHelper;
import com.android.mifileexplorertl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Root mode. The su command is a script of
 * the test's that runs sh, with its own folder (holding a stand-in pm) first on the PATH.
 */
@RunWith(RobolectricTestRunner.class)
public class RootTest extends PageOneBase {
	File bin;

	@Before
	public void rootMode() throws IOException {
		bin = Files.createTempDirectory("bin").toFile();
		// Putting its own folder first on PATH before exec makes any script in bin take precedence
		// over the system command of the same name for everything the shell runs.
		script("su", "PATH=\"$(dirname \"$0\"):$PATH\"; export PATH; exec sh");
		// Writes the arguments it was called with to bin/pm.log and prints Success;
		// apkInstallsSilentlyInRootMode reads that log.
		script("pm", "echo \"$@\" > \"$(dirname \"$0\")/pm.log\"; echo Success");
		System.setProperty("filehelper.su", new File(bin, "su").getPath());
		// commit writes synchronously, so the setting is in place before open starts the activity.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("settings_root_mode", true).commit();
	}

	@After
	public void leave() {
		// FileHelper's root mode is set through a static call, so it is switched off here for the
		// tests that follow.
		FileHelper.setRootMode(false);
		System.clearProperty("filehelper.su");
	}

	void script(String name, String body) throws IOException {
		File f = new File(bin, name);
		Files.write(f.toPath(), ("#!/bin/sh\n" + body + "\n").getBytes());
		// Without the executable bit the shell could not run the script as a command.
		f.setExecutable(true);
	}

	static void sh(String... command) throws Exception {
		// inheritIO sends the command's output to the test's console; any non-zero exit status
		// fails the test.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	static Object attr(File f, String name) throws IOException {
		// NOFOLLOW_LINKS reads the attributes of a link itself rather than its target; the unix
		// view gives mode, uid and gid as numbers.
		return Files.getAttribute(f.toPath(), "unix:" + name, LinkOption.NOFOLLOW_LINKS);
	}

	@Test
	public void permissionsDialogChangesBitsAndOwner() throws Exception {
		File tool = write("tool", "12345");
		// 4754 is setuid plus rwxr-xr--, which lists as -rwsr-xr--, the string asserted below.
		sh("chmod", "4754", tool.getPath());
		Files.createSymbolicLink(new File(sd, "link").toPath(), Paths.get("tool"));
		open();

		FileItem item = item("tool");
		assertEquals("-rwsr-xr--", item.permissions);
		assertEquals("root", item.owner);
		assertEquals("root", item.group);
		assertEquals(5, item.size);
		// The listed time only has to be within 61 seconds of the file's own.
		assertTrue(Math.abs(item.lastModified - tool.lastModified()) < 61000);
		// The target is the relative path given to createSymbolicLink; a link to a file is not
		// listed as a folder.
		assertEquals("tool", item("link").linkTarget);
		assertFalse(item("link").isDirectory);

		apply("tool", R.id.button_operation_permission);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((CheckBox) dialog.findViewById(R.id.sp_su)).isChecked());
		assertTrue(((CheckBox) dialog.findViewById(R.id.user_x)).isChecked());
		((CheckBox) dialog.findViewById(R.id.sp_su)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.sp_t)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.all_w)).setChecked(true);
		choose((Spinner) dialog.findViewById(R.id.perm_owner), "system");
		choose((Spinner) dialog.findViewById(R.id.perm_group), "shell");
		dialog.findViewById(R.id.ok).performClick();

		// Starting from 4754, clearing setuid, setting sticky and adding others' write gives
		// 01756, which lists as -rwxr-xrwT because others have no execute bit.
		assertEquals(01756, (Integer) attr(tool, "mode") & 07777);
		// The test expects the system entry to set uid 1000 and the shell entry to set gid 2000.
		assertEquals(1000, attr(tool, "uid"));
		assertEquals(2000, attr(tool, "gid"));
		// the listing is read again
		idleUntil(() -> !page.loadThread.isAlive() && item("tool").permissions.equals("-rwxr-xrwT"));
	}

	@Test
	public void unknownOwnerAndGroupAreLeftAloneUnlessChosen() throws Exception {
		File app = write("app.db", "x");
		// Numeric ids that the dialog must keep while no owner or group is chosen.
		sh("chown", "10123:10123", app.getPath());
		sh("chmod", "644", app.getPath());
		open();
		apply("app.db", R.id.button_operation_permission);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.all_w)).setChecked(true);
		dialog.findViewById(R.id.ok).performClick();
		// 644 plus others' write gives 0646; uid and gid must still be 10123.
		assertEquals(0646, (Integer) attr(app, "mode") & 07777);
		assertEquals(10123, attr(app, "uid"));
		assertEquals(10123, attr(app, "gid"));

		// Waits for the reload that the first change started before opening the dialog again.
		loaded();
		apply("app.db", R.id.button_operation_permission);
		dialog = ShadowDialog.getLatestDialog();
		choose((Spinner) dialog.findViewById(R.id.perm_owner), "system");
		choose((Spinner) dialog.findViewById(R.id.perm_group), "shell");
		dialog.findViewById(R.id.ok).performClick();
		assertEquals(1000, attr(app, "uid"));
		assertEquals(2000, attr(app, "gid"));
	}

	/** Pastes what was copied or cut into the folder, and waits for the operation to end. */
	void pasteInto(File folder) throws InterruptedException {
		// Going back to sd afterwards makes its rows current again for the next apply.
		page.browser.navigateTo(folder.getPath());
		loaded();
		press(R.id.button_operation_paste);
		finished();
		page.browser.navigateTo(sd.getPath());
		loaded();
	}

	@Test
	public void copyMoveAndDeleteThatTheShellRefusesFail() throws Exception {
		write("tool", "x");
		File sub = new File(sd, "sub");
		sub.mkdir();
		Files.createSymbolicLink(new File(sd, "link").toPath(), Paths.get("tool"));
		Files.createSymbolicLink(new File(sd, "dangling").toPath(), Paths.get("nowhere"));
		// Each script exits 1; because su puts bin first on PATH, these ln, mv and rm are the ones
		// the root shell runs.
		for (String command : new String[] { "ln", "mv", "rm" }) {
			script(command, "exit 1");
		}
		open();
		apply("link", R.id.button_operation_copy);
		pasteInto(sub);
		// The test expects copying a link to go through ln and moving it through mv, with each
		// refusal named in the toast.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("failed: ln"));
		apply("link", R.id.button_operation_move);
		pasteInto(sub);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("failed: mv"));
		apply("dangling", R.id.button_operation_delete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete is confirmed with the dialog's positive button before waiting.
		finished();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("failed: rm"));
	}

	static void choose(Spinner spinner, String name) {
		for (int i = 0; i < spinner.getCount(); i++) {
			// Spinner entries are matched by their " - name" ending; the part before it is not
			// compared.
			if (String.valueOf(spinner.getItemAtPosition(i)).endsWith(" - " + name)) {
				spinner.setSelection(i);
				return;
			}
		}
		fail(name);
	}

	@Test
	public void linksAreCopiedAndDeletedThroughTheShell() throws Exception {
		write("tool", "x");
		new File(sd, "sub").mkdir();
		Path link = Files.createSymbolicLink(new File(sd, "link").toPath(), Paths.get("tool"));
		Path dangling = Files.createSymbolicLink(new File(sd, "dangling").toPath(), Paths.get("nowhere"));
		open();

		apply("link", R.id.button_operation_copy);
		page.browser.navigateTo(new File(sd, "sub").getPath());
		loaded();
		page.getView().findViewById(R.id.button_operation_paste).performClick();
		Path copy = new File(sd, "sub/link").toPath();
		// The paste is not waited on through finished here; the test polls for the copied link
		// itself.
		idleUntil(() -> Files.isSymbolicLink(copy));
		// The copy keeps the relative target "tool", so inside sub it resolves to sub/tool.
		assertEquals(Paths.get("tool"), Files.readSymbolicLink(copy));

		page.browser.navigateTo(sd.getPath());
		loaded();
		apply("dangling", R.id.button_operation_delete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> !Files.exists(dangling, LinkOption.NOFOLLOW_LINKS));
		// Deleting the dangling link must remove only that link, leaving the other link in place.
		assertTrue(Files.isSymbolicLink(link));
	}

	@Test
	public void shellListsCreatesReadsAndWrites() throws Exception {
		write("my file.txt", "a");
		write(".hidden", "");
		new File(sd, "dir").mkdir();
		Files.createSymbolicLink(new File(sd, "to dir").toPath(), Paths.get("dir"));

		// The expected string shows the listing leaves out .hidden and reports the link to a
		// folder as a folder.
		List<FileItem> items = FileHelper.listRoot(sd, null, false);
		StringBuilder names = new StringBuilder();
		for (FileItem i : items) {
			names.append(i.name).append(i.isDirectory ? "/ " : " ");
		}
		assertEquals("dir/ my file.txt to dir/ ", names.toString());

		File taken = new File(sd, "my file.txt");
		// The free name puts " (1)" before the extension: my file.txt becomes my file (1).txt.
		File free = FileHelper.firstFreeFile(taken);
		assertEquals("my file (1).txt", free.getName());
		// The isFile and isDirectory checks show toFileItem is expected to create the file and
		// toFolderItem the folder.
		assertFalse(FileHelper.toFileItem(free).isDirectory);
		assertTrue(free.isFile());
		assertTrue(FileHelper.toFolderItem(new File(sd, "made")).isDirectory);
		assertTrue(new File(sd, "made").isDirectory());

		String path = new File(sd, "dir/notes").getPath();
		// Text holding a newline, a dollar sign and double quotes must come back unchanged after
		// passing through the shell.
		assertTrue(FileHelper.writeFile(path, "one\n$two \"3\"", "UTF-8"));
		assertEquals("one\n$two \"3\"", FileHelper.readFileContent(path));
	}

	@Test
	public void apkInstallsSilentlyInRootMode() throws Exception {
		File apk = write("app.apk", "PK");
		open();
		apply("app.apk", R.id.button_operation_install);
		notified(R.string.install_successful);
		// pm.log holds the arguments of the pm call: install -r followed by the file's path.
		assertEquals("install -r " + apk.getPath(), new String(Files.readAllBytes(new File(bin, "pm.log").toPath())).trim());
	}
}
