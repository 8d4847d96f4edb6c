package com.sysato.kankan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

final class SourceChildClickListener
  implements ExpandableListView.OnChildClickListener
{
  final ExternalPlayerActivity activity;

  SourceChildClickListener(ExternalPlayerActivity paramExternalPlayerActivity)
  {
    this.activity = paramExternalPlayerActivity;
  }

  @Override
  public final boolean onChildClick(ExpandableListView paramExpandableListView, View paramView, int paramInt1, int paramInt2, long paramLong)
  {
    String str = (String)this.activity.adapter.getChild(paramInt1, paramInt2);
    // A null child is a local segment that has not finished downloading. The click is consumed
    // without playing anything.
    if (str != null)
    {
      // The URL is recorded before playing so the list redraws it in the played color.
      this.activity.adapter.addPlayedUrl(str);
      Intent localIntent = new Intent("android.intent.action.VIEW");
      localIntent.setDataAndType(Uri.parse(str), "video/*");
      this.activity.startActivity(localIntent);
    }
    return true;
  }
}
