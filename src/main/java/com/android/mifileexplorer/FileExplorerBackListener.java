/*
 * Back interceptor for the category page that smoothly scrolls to the first tab and always reports
 * the back press as handled.
 */
package com.android.mifileexplorer;

/** 
 * 分类页的回退: 跳转到导航页.
 * */
final class FileExplorerBackListener implements BackInterceptor {
	private FileCategoryFragment owner;
	
    FileExplorerBackListener(final FileCategoryFragment inOwner) {
        this.owner = inOwner;
    }

    public final boolean intercept() {
        FileExplorerFragment.selectTab(0, true);
        return true;
    }
}
