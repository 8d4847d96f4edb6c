/*
 * Row view for the review list. It inflates the review item layout into itself and keeps
 * references to its parts, so DoubanListAdapter can switch between review content, loading spinner
 * and more button without repeated lookups.
 */
package com.sysato.kankan;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysato.yingshi.R;

final class DoubanItemView extends LinearLayout
{
  final DoubanListActivity activity;
  ImageView authorIcon;
  TextView authorName;
  View content;
  public View loadingView;
  public Button moreButton;
  TextView rateView;
  TextView summaryView;
  TextView titleView;

  public DoubanItemView(DoubanListActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
    // Inflating with this as root attaches the layout as children, so the findViewById calls below
    // search this row's own views.
    activity.inflater.inflate(R.layout.douban_item, this);
    this.content = findViewById(R.id.douban_content);
    this.authorIcon = ((ImageView)findViewById(R.id.douban_author_icon));
    this.authorName = ((TextView)findViewById(R.id.douban_author_name));
    this.rateView = ((TextView)findViewById(R.id.douban_rate));
    this.titleView = ((TextView)findViewById(R.id.douban_title));
    this.summaryView = ((TextView)findViewById(R.id.douban_summary));
    this.loadingView = findViewById(R.id.loading_view);
    this.moreButton = ((Button)findViewById(R.id.more_douban_btn));
  }
}
