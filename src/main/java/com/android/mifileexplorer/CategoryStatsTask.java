/*
 * Background job that reads the stats of each search category and posts UI updates back through
 * the owner fragment. Each category except Other is posted as soon as its stats are read. The
 * summed size follows, and Other is queried and posted last.
 */
package com.android.mifileexplorer;

import com.android.mifileexplorer.helpers.CategoryManager;
import com.android.mifileexplorer.helpers.CategoryStats;
import com.android.mifileexplorer.helpers.FileCategory;

/** 统计各分类并更新UI */
final class CategoryStatsTask implements Runnable {
    final FileCategoryFragment owner;

    CategoryStatsTask(final FileCategoryFragment inOwner) {
        this.owner = inOwner;
    }

    public final void run() {
        final CategoryManager mgr = CategoryManager.getInstance();  // 操作全部分类信息
        final FileCategory[] categories = FileCategory.searchCategories();  // 收集分类
        long totalSize = 0L;
        
        // Other is left out of this loop, so its size never adds to the total posted below.
        for (FileCategory category : categories) {
        	// 1. 查询
            if (category == FileCategory.Other) {
                continue;  // '其它'分类最后单独统计
            }
            
            final CategoryStats stats = mgr.getStats(category);
            // Categories without stats are neither posted nor counted in the total.
            if (stats == null) {
                continue;
            } else {
            	totalSize += stats.size;  // 求总数
                this.owner.post(new CategoryStatsUpdater(this, stats));  // 更新UI
            }
        }
        
        // 2. 更新总数
        this.owner.post(new TotalSizeUpdater(this, totalSize));
        
        // 3. 更新'其它'分类
        final CategoryStats otherStats = mgr.getStats(FileCategory.Other);
        // otherStats is posted as returned, without a null check, unlike the stats in the loop.
        this.owner.post(new OtherSizeUpdater(this, otherStats));
    }
}
