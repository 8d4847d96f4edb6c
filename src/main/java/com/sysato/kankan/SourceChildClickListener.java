package com.sysato.kankan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;

final class SourceChildClickListener
  implements ExpandableListView.OnChildClickListener
{
  final ExternalPlayerActivity activity;

  SourceChildClickListener(ExternalPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
    String url = (String)this.activity.adapter.getChild(groupPosition, childPosition);
    if (url != null)
    {
      this.activity.adapter.addPlayedUrl(url);
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setDataAndType(Uri.parse(url), "video/*");
      this.activity.startActivity(intent);
    }
    // Returning true marks the click as handled even when the URL is null, as for unfinished local
    // segments, which then do nothing.
    return true;
  }
}
