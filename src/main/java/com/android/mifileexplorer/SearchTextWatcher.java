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
  private final BaseAdapter adapter1;
  
  private final BaseAdapter adapter2;
  
  private BrowserFragment parent;

  SearchTextWatcher(BrowserFragment browser, BaseAdapter firstAdapter, BaseAdapter secondAdapter)
  {
    this.parent = browser;
    this.adapter1 = firstAdapter;
    this.adapter2 = secondAdapter;
  }

  public final void afterTextChanged(Editable editable)
  {
  }

  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  /**
   * The clear button shows only while there is text. Only an exact FileListAdapter class filters
   * through adapter1 as an ArrayAdapter. The favorites path uses adapter2, and anything else is
   * treated as a CursorAdapter.
   */
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    this.parent.clearButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    
    if (this.adapter1.getClass() == FileListAdapter.class)
    {
      ((ArrayAdapter<?>)this.adapter1).getFilter().filter(text);
    }
    else if (parent.currentPath.equals("/Favorite"))
    {
      if (this.adapter2 != null)
        ((ArrayAdapter<?>)this.adapter2).getFilter().filter(text);
    }
    else if (this.adapter1 != null)
    {
      ((CursorAdapter)this.adapter1).getFilter().filter(text);
    }
  }
}
