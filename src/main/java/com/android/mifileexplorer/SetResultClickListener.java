package com.android.mifileexplorer;

import android.content.Intent;
import android.view.View;

import java.net.URISyntaxException;

final class SetResultClickListener implements android.view.View.OnClickListener
{
  private ConflictPolicy owner;

  SetResultClickListener(ConflictPolicy owner){
	this.owner = owner;
  }
  @Override
  public final void onClick(View paramView)
  {
    try
    {
      // -1 is Activity.RESULT_OK. The activity finishes only when the URI parses. Otherwise the
      // stack trace is printed and the activity stays open.
      Intent intent = Intent.parseUri(owner.getSelectedUri(), 0);
      owner.activity.setResult(-1, intent);
      owner.activity.finish();
      return;
    }
    catch (URISyntaxException e)
    {
      e.printStackTrace();
    }
  }
}
