package com.android.mifileexplorer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;

import com.android.mifileexplorer.adapters.FileListAdapter;

final class SearchTextWatcher
  implements TextWatcher
{
  private final BaseAdapter listAdapter;
  
  private final BaseAdapter favoritesAdapter;
  
  private BrowserFragment parent;

  SearchTextWatcher(BrowserFragment browser, BaseAdapter listAdapter, BaseAdapter favoritesAdapter)
  {
    this.parent = browser;
    this.listAdapter = listAdapter;
    this.favoritesAdapter = favoritesAdapter;
  }

  public final void afterTextChanged(Editable editable)
  {
  }

  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  /**
   * The clear button shows only while there is text. Only an exact FileListAdapter class filters
   * through listAdapter as an ArrayAdapter. The favorites path uses favoritesAdapter, and anything
   * else is treated as a CursorAdapter.
   */
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    this.parent.clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    
    if (this.listAdapter.getClass() == FileListAdapter.class)
    {
      ((ArrayAdapter<?>)this.listAdapter).getFilter().filter(text);
    }
    else if (parent.currentPath.equals("/Favorite"))
    {
      if (this.favoritesAdapter != null)
        ((ArrayAdapter<?>)this.favoritesAdapter).getFilter().filter(text);
    }
    else if (this.listAdapter != null)
    {
      ((CursorAdapter)this.listAdapter).getFilter().filter(text);
    }
  }
}
