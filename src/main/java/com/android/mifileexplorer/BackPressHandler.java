/*
 * Back interceptor for the network list that jumps to the first tab and returns true, so the
 * activity treats the press as consumed.
 */
package com.android.mifileexplorer;

/** 回退到导航页 */
final class BackPressHandler implements BackInterceptor {
	private NetworkListController owner;
	
    BackPressHandler(final NetworkListController inOwner) {
        this.owner = inOwner;
    }
    
    public final boolean intercept() {
        FileExplorerFragment.selectTab(0, true);
        return true;
    }
}
