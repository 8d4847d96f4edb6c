package com.sysato.kankan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sysato.kankan.service.types.VideoSite;
import com.sysato.kankan.util.DownloadItem;
import com.sysato.yingshi.R;

/**
 * Works in two modes. With localSource set, there is a single group of downloaded segments.
 * Otherwise there is one group per site. localSource takes precedence whenever both are set.
 */
final class SourceListAdapter extends BaseExpandableListAdapter
{
  final ExternalPlayerActivity activity;
  private LayoutInflater inflater;
  DownloadItem localSource;
  VideoSite.Site[] sites;

  public SourceListAdapter(ExternalPlayerActivity paramExternalPlayerActivity)
  {
    this.activity = paramExternalPlayerActivity;
    this.inflater = ((LayoutInflater)paramExternalPlayerActivity.getSystemService("layout_inflater"));
    this.sites = null;
    this.localSource = null;
  }

  // A local download offers its finished segments as files; otherwise each site lists its own URLs.
  @Override
  public final Object getChild(int paramInt1, int paramInt2)
  {
    if (this.localSource != null)
    {
      // Segments 0 to completedSegment inclusive are playable. With completedSegment 2, segments
      // 0, 1 and 2 give file URLs and segment 3 gives null.
      if (paramInt2 > this.localSource.completedSegment)
        return null;
      return String.format("file://%s%d.mp4", new Object[] { this.localSource.filePath, Integer.valueOf(paramInt2) });
    }
    return this.sites[paramInt1].getUrl(paramInt2);
  }

  @Override
  public final long getChildId(int paramInt1, int paramInt2)
  {
    return paramInt2;
  }

  @Override
  public final View getChildView(int paramInt1, int paramInt2, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
      paramView = this.inflater.inflate(R.layout.source_list_child_item, paramViewGroup, false);
    TextView localTextView = (TextView)paramView.findViewById(R.id.item_name);
    if (this.localSource != null)
    {
      // Labels are 1-based, so child 0 is shown as item 1.
      if (paramInt2 <= this.localSource.completedSegment)
        localTextView.setText(this.activity.getResources().getString(R.string.source_local_item, new Object[] { Integer.valueOf(paramInt2 + 1) }));
      else
        localTextView.setText(this.activity.getResources().getString(R.string.source_local_item_unavailable, new Object[] { Integer.valueOf(paramInt2 + 1) }));
    }
    else
      localTextView.setText(this.activity.getResources().getString(R.string.source_list_item, new Object[] { Integer.valueOf(paramInt2 + 1) }));
    String str = (String)getChild(paramInt1, paramInt2);
    // URLs that were already clicked use click_color. All others use -1, which is opaque white.
    if (ExternalPlayerActivity.clickUrls.contains(str))
      localTextView.setTextColor(this.activity.getResources().getColor(R.color.click_color));
    else
      localTextView.setTextColor(-1);
    return paramView;
  }

  @Override
  public final int getChildrenCount(int paramInt)
  {
    int i = 0;
    if (this.localSource != null)
    {
      // A zero or negative segmentCount gives no children.
      if (this.localSource.segmentCount > 0)
        i = this.localSource.segmentCount;
    }
    else if ((this.sites != null) && (paramInt >= 0) && (paramInt < this.sites.length) && (this.sites[paramInt] != null))
    {
      // An out-of-range group, a null site or a null URL array gives zero children.
      String[] arrayOfString = this.sites[paramInt].urls;
      if (arrayOfString != null)
        return arrayOfString.length;
    }
    return i;
  }

  @Override
  public final Object getGroup(int paramInt)
  {
    if (this.localSource != null)
      return this.localSource;
    if (this.sites == null)
      return null;
    return this.sites[paramInt];
  }

  @Override
  public final int getGroupCount()
  {
    if (this.localSource != null)
      return 1;
    if (this.sites == null)
      return 0;
    return this.sites.length;
  }

  @Override
  public final long getGroupId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public final View getGroupView(int paramInt, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
      paramView = this.inflater.inflate(R.layout.source_list_group_item, paramViewGroup, false);
    TextView localTextView = (TextView)paramView.findViewById(R.id.group_name);
    if (this.localSource != null)
      localTextView.setText(R.string.source_local_group);
    else
      localTextView.setText(this.sites[paramInt].name);
    return paramView;
  }

  @Override
  public final boolean hasStableIds()
  {
    return true;
  }

  @Override
  public final boolean isChildSelectable(int paramInt1, int paramInt2)
  {
    return true;
  }

  @Override
  public final boolean isEmpty()
  {
    // The adapter counts as empty only when neither source is set. An empty sites array does not
    // count as empty.
    return (this.sites == null) && (this.localSource == null);
  }

  public final void setLocalSource(DownloadItem paramDownloadItem)
  {
    this.localSource = paramDownloadItem;
    notifyDataSetChanged();
  }

  /**
   * Played URLs are kept in the activity's static clickUrls set, which getChildView consults for
   * the row color.
   */
  public final void addPlayedUrl(String paramString)
  {
    ExternalPlayerActivity.clickUrls.add(paramString);
    notifyDataSetChanged();
  }

  public final void setSites(VideoSite.Site[] paramArrayOfSite)
  {
    this.sites = paramArrayOfSite;
    notifyDataSetChanged();
  }
}
