/*
 * Click handler for the category buttons. It maps the clicked view's id to a category and points
 * the owner fragment at the matching data source. It reloads only when the category actually
 * changes.
 */
package com.android.mifileexplorer;

import android.view.View;

import com.android.mifileexplorer.helpers.CategoryManager;
import com.android.mifileexplorer.helpers.FileCategory;

final class CategoryClickListener implements View.OnClickListener {
	private FileCategoryFragment owner;
	
    CategoryClickListener(final FileCategoryFragment inOwner) {
        this.owner = inOwner;
    }

    public final void onClick(final View view) {
    	// 查找分类
        final FileCategory category = CategoryManager.fromViewId(view.getId());
        // A null category leaves both the source and the list unchanged.
        if (category != null) {
        	// 1. 选择数据源
            switch (category) {
                case Favorite:
                	this.owner.setSource(NavigationTarget.Favorite);
                	break;
                case Network:
                	this.owner.setSource(NavigationTarget.Network);
                	break;
                case Cloud:
                	this.owner.setSource(NavigationTarget.Cloud);
                	break;
                case Share:
                	this.owner.setSource(NavigationTarget.Share);
                	break;
                default:
                	this.owner.setSource(NavigationTarget.Category);
                	break;
            }
            
            // 2. 重新加载
            if (CategoryManager.getInstance().getCurrentCategory() != category) {
                // Reached only on a change, so tapping the current category again still resets the
                // source but skips the title update and file refresh.
                CategoryManager.getInstance().setCurrentCategory(category);
                
                this.owner.updateTitle();  // 更新title
                this.owner.refreshFiles();
            }
        }
    }
}
