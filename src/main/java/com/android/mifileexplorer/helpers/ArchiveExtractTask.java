/*
 * Extracts a RAR archive into a folder beside it, named after the archive without its extension,
 * and reports the outcome through FileExtractor.showExtractResult with 1 or 0. FileExtractor
 * creates directory entries and resolves target files. Encrypted entries are skipped, and an
 * encrypted archive ends the task with no report. Errors on single entries are only logged, so the
 * run still reports 1; failures outside the loop report 0.
 */
package com.android.mifileexplorer.helpers;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.android.mifileexplorer.FileItem;
import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class ArchiveExtractTask implements Runnable {
	private final FileItem item;
	private final Activity activity;

	ArchiveExtractTask(FileItem selectedItem, Activity activity) {
		super();
		this.item = selectedItem;
		this.activity = activity;
	}

	@Override
	public final void run() {
		String pathTo;
		File createFolder;
		try {
			// The path is cut at the last dot, so "/sdcard/docs/a.rar" becomes "/sdcard/docs/a/";
			// a path with no dot makes substring throw, which is logged and ends the task before
			// anything is extracted.
			pathTo = item.path.substring(0, item.path.lastIndexOf("."))+ "/";
			createFolder = new File(pathTo);
			File folderPath = new File(pathTo + "");
			
			// check if normal folder exist
			if (!folderPath.isDirectory()) {
				folderPath.mkdirs();
			}
		} catch (Exception e) {
			Log.i("Extraction", e.getMessage());
			return;
		}
		try {
			// try with rar
			Archive archive = null;
			try {
				archive = new Archive(new File(item.path));
			} catch (RarException e) {
				e.printStackTrace();
				// Opening failures are rethrown so the outer handler reports failure.
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
			
			// check if archive is a rar file
			if(archive != null){
				if(!archive.isEncrypted()){
					FileHeader rarentry;
					while ((rarentry = archive.nextFileHeader()) != null) {
						if (rarentry.isEncrypted()) {
							Log.w("RAR", "file is encrypted cannot extract: "+ rarentry.getFileNameString());
							continue;
						}
						Log.i("RAR", "extracting: " + rarentry.getFileNameString());
						try {
							if (rarentry.isDirectory()) {
								FileExtractor.createDirectoryEntry(rarentry, createFolder);
							} else {
								File efile = FileExtractor.resolveExtractFile(rarentry, createFolder);
								// an entry outside the folder is skipped
								if (efile == null) {
									continue;
								}
								OutputStream out = new FileOutputStream(efile);
								// The entry's stream is closed even when extractFile throws; the
								// catch below then logs the error and moves on to the next header.
								try {
									archive.extractFile(rarentry, out);
								} finally {
									out.close();
								}
							}
						} catch (IOException e) {
							Log.e("RAR", "error extracting the file", e);
						} catch (RarException e) {
							Log.e("RAR", "error extraction the file", e);
						}
					}
				} else {
					Log.w("RAR", "archive is encrypted cannot extreact");
					return;
				}
			}

			// report success
			FileExtractor.showExtractResult(activity, Uri.parse(pathTo),item.name, 1);
		} catch (Exception e) {
			// Failure reporting is wrapped again so an exception while showing the result is only
			// logged and does not escape the worker thread.
			try {
				    Log.e("Decompress", "unzip", e);
				    FileExtractor.showExtractResult(activity, Uri.parse(pathTo),item.name, 0);
			} catch(Exception ex){
				Log.i("Extraction", ex.getMessage());
			}
		}
	}
}
