/*
 * Handler used by the category fragment for three message codes: 400 refreshes the FTP status, 401
 * only logs, and 100 reloads the owner.
 */
package com.android.mifileexplorer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/** 
 * 接收更新消息: 
 * 1. 文件数据刷新
 * 2. FTP状态更新
 */
final class MessageHandler extends Handler {
	private FileCategoryFragment owner;
	
    MessageHandler(final FileCategoryFragment inOwner) {
        this.owner = inOwner;
    }

    public final void handleMessage(final Message msg) {
    	// 键值 - 操作目标
        switch (msg.what) {
            case 400:
                // Queued duplicates of the same code are removed first, so a burst of 400 messages
                // leads to one status update.
                this.removeMessages(400);
                NetworkListController.updateFtpStatus();
                Log.d("FileCategoryFragment", "We are being told to do an update");
                break;
            case 401:
                this.removeMessages(401);
                Log.d("FileCategoryFragment", "We are being told to display an error message");
                break;
            // Code 100 is sent by RefreshTimerTask and is not de-duplicated.
            case 100:
                owner.reload();
                break;
            default:
            	break;
        }

        super.handleMessage(msg);
    }
}
