/*
 * Handles clicks on the network list's context menu. It finds the row the menu was opened for and
 * runs delete, edit or FTP share on that row's position through the owner controller. It returns
 * true only for an id it handled.
 */
package com.android.mifileexplorer;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;

final class ContextMenuClickListener implements MenuItem.OnMenuItemClickListener {
	private NetworkListController owner;
	
    ContextMenuClickListener(final NetworkListController inOwner) {
        this.owner = inOwner;
    }

    public final boolean onMenuItemClick(final MenuItem item) {
        boolean value = false;
        
        final int id = item.getItemId();
        final ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        int position;
        // Without adapter menu info there is no row, so position stays -1 and the click is
        // reported as unhandled.
        if (menuInfo != null) {
        	final AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        	position = adapterMenuInfo.position;  // 位置 - 当前Item
        } else {
        	position = -1;
        }

        if (position == -1) {
            value = false;
        } else {
        	// 1. 上下文菜单的点击事件
            switch (id) {
	            case 100:  // 删除
	                NetworkListController.confirmDelete(this.owner, position);
	                value = true;
	                break;
	            case 101:  // 修改
	            	this.owner.showEditDialog(position);
	            	value = true;
	            	break;
	            // Ids 102 and 103 share this branch; ContextMenuCreator adds 102 with the start
	            // label and 103 with the stop label.
	            case 102:  // 启动/停止FTP服务
	            case 103:
	            	this.owner.startFtpShare(position);
	            	value = true;
	            	break;
	            default:
	            	value = false;
            }
        }
        return value;
    }
}
