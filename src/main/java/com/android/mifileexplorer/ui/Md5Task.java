/*
 * Computes a file's MD5 as lowercase hex on a background thread and posts it to FileInfoDialog's
 * handler under MESSAGE_MD5. An unreadable file gets FileHelper.getRestrictedMd5 instead. An empty
 * result from either path, including cancellation or any exception, is shown as the unknown
 * string.
 */
package com.android.mifileexplorer.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.mifileexplorer.helpers.FileHelper;
import com.android.mifileexplorertl.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

final 
class Md5Task extends AsyncTask {
	private FileInfoDialog dialog;
	
	Md5Task(FileInfoDialog _dialog) {
		dialog = _dialog;
	}
	
	private String computeMd5(String fpath) {
    	String output = "";
		try {
			int count;
			// Reads in 1 KB chunks until read returns -1; a zero count adds nothing to the digest.
			byte[] buffer = new byte[1024];
		    MessageDigest digest = MessageDigest.getInstance("MD5");
		    InputStream in = new FileInputStream(fpath);
	    	try {
		    	do {
		    		if (this.isCancelled())
		    			return "";
		    		count = in.read(buffer);
	    			if (count > 0)
	    			    digest.update(buffer, 0, count);
	    		} while (count != -1);
	    	} finally {
	    		in.close();
	    	}
    		// Adding 256 forces three hex digits, so substring(1) keeps a leading zero: byte 0x0A
    		// gives 266, which is "10a", which becomes "0a"; byte -1 gives 511, which is "1ff",
    		// which becomes "ff".
    		byte[] digestBytes = digest.digest();
    		for (byte b : digestBytes) {
    			if (this.isCancelled())
        			return "";
    			// Two lowercase hex digits per byte
    			output = output + Integer.toString((b & 255) + 256, 16).substring(1);
    		}
		} catch (Exception e) {
			output = "";
		}
		return output;
    }

    @Override
    protected final Object doInBackground(Object... paths) {
        String path = (String) paths[0];

        String md5;

        File file = new File(path);
        // Checked before opening, so unreadable files never reach FileInputStream.
        if (!file.canRead()) {
            md5 = FileHelper.getRestrictedMd5();
        } else {
            md5 = this.computeMd5(path);
        }

        Message msg = new Message();
        msg.what = FileInfoDialog.MESSAGE_MD5;
        Bundle bundle = new Bundle();
        // An empty string from either branch is replaced by the localized unknown text.
        bundle.putString("MD5", TextUtils.isEmpty(md5) ? dialog.context.getString(R.string.unknown) : md5);
        msg.setData(bundle);

        dialog.handler.sendMessage(msg);
        
        return null;
    }
}
