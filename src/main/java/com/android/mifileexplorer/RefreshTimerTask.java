/*
 * Timer task that runs the owner's tick step and then asks for a reload by sending message 100 to
 * the owner's wifi handler.
 */
package com.android.mifileexplorer;

import android.os.Message;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
	private FileCategoryFragment owner;
	
    RefreshTimerTask(final FileCategoryFragment inOwner) {
        this.owner = inOwner;
    }

    @Override
    public final void run() {
        // The tick runs on the timer's thread; the reload itself is handed to the handler.
        owner.refreshTimerTick();
        
        final Message msg = new Message();
        // 通知重新加载
        msg.what = 100;
        owner.wifiHandler.sendMessage(msg);
    }
}
