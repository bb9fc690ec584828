package com.android.mifileexplorer;

import android.app.Activity;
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
      // The activity finishes only when the URI parses. Otherwise the
      // stack trace is printed and the activity stays open.
      Intent intent = Intent.parseUri(owner.getSelectedUri(), 0);
      owner.activity.setResult(Activity.RESULT_OK, intent);
      owner.activity.finish();
      return;
    }
    catch (URISyntaxException e)
    {
      e.printStackTrace();
    }
  }
}
