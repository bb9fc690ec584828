/*
 * Hosts the app's two pages in a custom view pager with a radio-group tab indicator. Both views
 * are kept in static fields so static helpers can switch tabs. onCreate applies the saved
 * language, builds the two tabs and disables swiping and tab clicks. It then either enters pick
 * mode or starts on the tab taken from the intent or from settings. Later intents go to the page
 * at index 1 for pick requests, shortcuts and opened URIs. Back presses go to the current page's
 * interceptor first and otherwise need two presses to exit; onPause saves the current tab.
 */
package com.android.mifileexplorer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.mywidget.CustomViewPager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.mifileexplorer.activities.SettingsActivity;
import com.android.mifileexplorer.helpers.FileExplorerDatabase;
import com.android.mifileexplorer.helpers.FileHelper;
import com.android.mifileexplorer.helpers.FileSelection;
import com.android.mifileexplorer.helpers.IconLoader;
import com.android.mifileexplorer.helpers.ShortcutHelper;
import com.android.mifileexplorer.helpers.UpdateHelper;
import com.android.mifileexplorertl.R;

import java.util.Locale;
import java.util.Set;

/** 功能说明：容器(管理所有的子Fragment) */
public class FileExplorerFragment extends FragmentActivity {
	/**
	 * Supplies the pager's fragments; this class casts index 0 to FileCategoryFragment and index 1
	 * to ConflictPolicy.
	 */
	private TabPagerAdapter adapter;
    /**
     * Locale chosen from settings in onCreate; it stays null when no language is stored or the
     * stored one already matches, and then configuration changes are left as they are.
     */
    private Locale locale = null;
    /**
     * Set by the first unhandled back press, so the next unhandled press finishes the activity; it
     * is static and therefore not tied to one instance.
     */
    private static boolean exitPending = false;
    /**
     * Static so the static helpers can reach the views; they are usable only after onCreate has
     * assigned them.
     */
    private static CustomViewPager pager;
    private static RadioGroup indicator;  // 导航
    /**
     * Assigned as the first step of onCreate, so getInstance works for the rest of creation and
     * later, e.g. for preferences in onPause.
     */
    private static FileExplorerFragment instance = null;
    
    /**
     * Checks the indicator button and moves the pager to index, which must be a child of the
     * indicator. A negative index only checks the first button and leaves the page where it is.
     */
    public static void selectTab(final int index, final boolean smoothScroll) {
        if (index < 0) {
            ((RadioButton) indicator.getChildAt(0)).setChecked(true);
        } else {
            ((RadioButton)indicator.getChildAt(index)).setChecked(true);  // 设置当前导航以示区分
            pager.selectPage(index);  // 设置显示子Fragment
            pager.setCurrentItem(index, smoothScroll);
        }
    }
    
    /**
     * Uses the intent's "tab" extra when present and falls back to the settings tab index when it
     * is missing (-1). For example, an extra of 1 returns 1 without reading settings.
     */
    private final static int getStartTab(final Intent intent) {
    	final int intentInt = intent.getIntExtra("tab", -1);
    	
    	int startIndex;
        if (intentInt != -1) {  // 从intent中获取
        	startIndex = intentInt;
            Log.i("FileExplorerFragment", "INSTANCESTATE_TAB: " + intentInt);
        } else {  // 从配置中获取
            SettingsActivity.loadSettings();
        	startIndex = SettingsActivity.getTabIndex();
        }
        return startIndex;
    }
    
    public static FileExplorerFragment getInstance() {
    	return instance;
    }
    
    /**
     * Besides answering the check, a true result switches the UI into pick mode, so this needs the
     * views set up in onCreate.
     */
    private final static boolean isPickIntent(final Intent intent) {
        if (intent == null) {
            return false;
        }
        
        final String intentAction = intent.getAction();
        final Set<String> intentCategories = intent.getCategories();
        // Precedence makes this (non-empty action and PICK or GET_CONTENT) or (CATEGORY_DEFAULT
        // present and data not null).
        final boolean isPick = !TextUtils.isEmpty(intentAction) && (Intent.ACTION_PICK.equals(intentAction) || Intent.ACTION_GET_CONTENT.equals(intentAction)) || 
        						intentCategories != null && intentCategories.contains(Intent.CATEGORY_DEFAULT) && intent.getData() != null;
        if (isPick) {  // 隐藏导航tab，默认显示第二页
            selectTab(1, false);
            pager.lockPaging();
            indicator.setVisibility(View.GONE);
            Log.i("FileExplorerFragment", "Pick Mode");  // 选择模式
            return true;
        } else {
        	return false;
        }  
    }

    public static void clearExitFlag() {
    	exitPending = false;
    }
    
    public final Fragment getFragment(final int index) {
        return this.adapter.getFragment(index);
    }

    /**
     * Rebuilds the first page by removing its fragment and restoring item 0 in the pager.
     */
    public final void refreshPager() {
    	this.adapter.removeFragment(this.adapter.getFragment(0)); // 移除
    	this.adapter.restoreItem(pager, 0);  // 恢复
    }
    
    @Override
    public void onBackPressed() {
    	// The current page's fragment must implement BackInterceptor or this cast fails. An
    	// intercepted press clears the exit flag, so the first unhandled press shows the
    	// exit_twice toast, the second finishes, and an intercepted press between them starts the
    	// count again.
    	final BackInterceptor interceptor = (BackInterceptor)getFragment(pager.getCurrentItem());
    	if (interceptor != null && interceptor.intercept()) {
    		exitPending = false;
    	} else {
    		if (!exitPending) { 
    			AppUtils.showToast(this, getString(R.string.exit_twice));
    			exitPending = true;
    		} else {
                finish();
            }
    	}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the stored locale so a system configuration change does not replace the
        // language chosen in settings.
        if (locale != null)
        {
            newConfig.locale = locale;
            Locale.setDefault(locale);
            this.getResources().updateConfiguration(newConfig, this.getResources().getDisplayMetrics());
        }

        // The category page is rebuilt at once only when it is showing and at home; otherwise
        // needsRefresh is set on it instead.
        final FileCategoryFragment categories = (FileCategoryFragment)this.adapter.getFragment(0);
        if (pager.getCurrentItem() == 0) {
            if (categories.isHome()) {
            	this.refreshPager();  // 刷新
            } else {
                categories.needsRefresh = true;
            }
        } else {
            categories.needsRefresh = true;
        }
        
        super.onConfigurationChanged(newConfig);
    }

    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Set before super.onCreate so getInstance is already valid during the rest of creation.
        instance = this;
        super.onCreate(savedInstanceState);
        // A new start begins with no exit pending.
        clearExitFlag();
        
        // 0. 设置语言 - 刷新
        SettingsActivity.loadSettings();
        String storeLocale = SettingsActivity.getLanguage();
        Configuration config = getResources().getConfiguration();
        // The locale changes only when a language is stored and it differs from the current
        // configuration's language.
        if (!storeLocale.equals("") && !storeLocale.equals(config.locale.getLanguage()))
        {
        	// A hyphenated value splits into language and country, e.g. "en-US" gives language
        	// "en" and country "US"; a value such as "fr" is used whole as the language.
        	String[] parts = storeLocale.split("([-]+)");
        	if (parts.length == 2)  // en-US
        		locale = new Locale(parts[0], parts[1]);
        	else
            	locale = new Locale(storeLocale);
            Locale.setDefault(locale);
            config.locale = locale;
            Log.i("FileExplorerFragment", "Set Locale: " + locale);
            this.getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());
        }
        
        // 1. 布局文件
        this.setContentView(R.layout.fragment_pager);
        
        // 2. initialization
        FileExplorerDatabase.getInstance();
        
        // 3. pager内的Fragment
        adapter = new TabPagerAdapter(getSupportFragmentManager());
  
        // Tab 0 is the category page and tab 1 is the page cast to ConflictPolicy in onNewIntent.
        this.adapter.addTab(0);
        this.adapter.addTab(1);
        pager = (CustomViewPager)this.findViewById(R.id.pager);  // Fragment的显示容器
        pager.setAdapter(this.adapter);
        
        // 4. 状态栏 - pager事件回调
        pager.disableSwipe();  // 禁止滑动
        // With swiping disabled above and indicator clicks disabled below, pages change through
        // code such as selectTab.
        indicator = (RadioGroup)this.findViewById(R.id.indicator);
        ((RadioButton)indicator.getChildAt(0)).setClickable(false);  // 禁用导航单击
        ((RadioButton)indicator.getChildAt(1)).setClickable(false);  // 禁用导航单击
        pager.setOnPageChangeListener(new PagerPageListener(this));  // 设置滑动事件监听
        
        // 5. 接收数据
        final Intent intent = this.getIntent();  // 获取intent
        // In pick mode the changelog, the startup job and start-tab selection are all skipped,
        // since isPickIntent has already shown page 1.
        if (!isPickIntent(intent)) {  // 隐藏导航
        	// 启动显示升级更新
            SettingsActivity.loadSettings();
            // The startup runnable runs on its own thread only when no changelog was shown.
            if (!UpdateHelper.showUpdateChangelog(this.getIntent())) {
                new Thread(new StartupRunnable(this)).start();
            }
            
            selectTab(getStartTab(intent), false);
        }
    }

    /**
     * Releases shared resources: the icon cache, the database and any running search.
     */
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        IconLoader.getInstance().clearCache();  // 清理缓存Icon
        FileExplorerDatabase.getInstance().close();  // 关闭数据库
        
        FileSearchManager.getInstance().cancel();
        
        // root
        if (FileHelper.isRooted() && FileHelper.isRootMode()) {
            // Root mode is switched off when the device is rooted and root mode is on, so it does
            // not stay enabled after the activity ends.
            FileHelper.setRootMode(false);
        }
    }

    /**
     * Handles intents delivered to the running activity in order of priority: a pick request, then
     * the changelog, a shortcut, and finally tab and URI; each earlier case returns or skips the
     * later ones.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        
        // Page 1 must implement ConflictPolicy, since every branch below uses it.
        final ConflictPolicy browser = (ConflictPolicy)this.getFragment(1);
        
        // 选择模式
        if (isPickIntent(intent)) {
            browser.handlePickIntent(intent);
            return;
        }
        
        // 1. 启动显示升级更新
        final boolean showChangelog = UpdateHelper.showUpdateChangelog(intent);
        if (showChangelog) {
            return;
        }
        
        // 2. 快捷方式[如果有的话]
        final FileSelection shortcut = ShortcutHelper.parseShortcut(intent);
        if (shortcut != null) {
            // A selected shortcut opens its own path; otherwise its parent folder opens and the
            // shortcut's entry is highlighted there.
            if (shortcut.selected) {
                browser.openPath(shortcut.path, null);
            } else {
                browser.openPath(AppUtils.getParentPath(shortcut.path), null);  // 父目录
                IconCache.highlight(this, shortcut.path, false);
            }
            
            selectTab(1, false);
        } else {
        	// 3. 是否是浏览打开[如果有的话]
            final int index = getStartTab(intent);
            // A URI is opened only when the target tab is 1; the tab is selected either way.
            if (index == 1) {
            	// 获取路径
                final Uri uri = intent.getData();
                if (uri != null) {
                    Log.i("FileExplorerFragment", "URI Path: " + uri.getPath());
                    browser.openPath(uri.getPath(), null);
                }
            }
            
            selectTab(index, false);
        }
    }

    @Override
    protected void onPause() 
    {
        SettingsActivity.loadSettings();
        // The current tab is saved under settings_tab_index with a synchronous commit before the
        // icon loader pauses.
        final int tabIndex = pager.getCurrentItem();
        
        // 写配置
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("settings_tab_index", tabIndex);
        editor.commit();
        
        // Icon - 回收
        IconLoader.getInstance().pause();
        super.onPause();
    }

    /**
     * Resumes the icon loading paused in onPause before the superclass resumes.
     */
    @Override
    protected void onResume() 
    {
        IconLoader.getInstance().resume();
        super.onResume();
    }
    
    /**
     * Starts search with no initial query and no app data; returning true reports the request as
     * handled.
     */
    @Override
    public boolean onSearchRequested() 
    {
    	startSearch(null, false, null, false);
        return true;  // 启动搜索
    }
}
