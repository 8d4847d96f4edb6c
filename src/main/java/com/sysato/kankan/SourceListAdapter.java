/*
 * Expandable list adapter for a video's playback sources. With a local download set through
 * setLocalSource, it shows one group whose children are numbered segment files. Otherwise each
 * VideoSite.Site is a group whose children are its URLs. When both are set, the local source wins.
 * Rows are labelled by one-based position, and URLs already in ExternalPlayerActivity.clickUrls,
 * filled by addPlayedUrl, get a different colour.
 */
package com.sysato.kankan;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sysato.kankan.service.types.VideoSite;
import com.sysato.kankan.util.DownloadItem;
import com.sysato.yingshi.R;

final class SourceListAdapter extends BaseExpandableListAdapter
{
  final ExternalPlayerActivity activity;
  private LayoutInflater inflater;
  DownloadItem localSource;
  VideoSite.Site[] sites;

  public SourceListAdapter(ExternalPlayerActivity activity)
  {
    this.activity = activity;
    this.inflater = ((LayoutInflater)activity.getSystemService("layout_inflater"));
    this.sites = null;
    this.localSource = null;
  }

  // A local download offers its finished segments as files; otherwise each site lists its own URLs.
  @Override
  public final Object getChild(int groupPosition, int childPosition)
  {
    if (this.localSource != null)
    {
      // Segments are zero-based and include completedSegment itself: with completedSegment 2,
      // children 0 to 2 get URLs and child 3 gets null.
      if (childPosition > this.localSource.completedSegment)
        return null;
      return String.format("file://%s%d.mp4", new Object[] { this.localSource.filePath, Integer.valueOf(childPosition) });
    }
    return this.sites[groupPosition].getUrl(childPosition);
  }

  @Override
  public final long getChildId(int groupPosition, int childPosition)
  {
    return childPosition;
  }

  @Override
  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    if (convertView == null)
      convertView = this.inflater.inflate(R.layout.source_list_child_item, parent, false);
    TextView textView = (TextView)convertView.findViewById(R.id.item_name);
    if (this.localSource != null)
    {
      // Labels show childPosition + 1, so child 0 reads as item 1; local children past
      // completedSegment get the unavailable label.
      if (childPosition <= this.localSource.completedSegment)
        textView.setText(this.activity.getResources().getString(R.string.source_local_item, new Object[] { Integer.valueOf(childPosition + 1) }));
      else
        textView.setText(this.activity.getResources().getString(R.string.source_local_item_unavailable, new Object[] { Integer.valueOf(childPosition + 1) }));
    }
    else
      textView.setText(this.activity.getResources().getString(R.string.source_list_item, new Object[] { Integer.valueOf(childPosition + 1) }));
    // clickUrls is static, so a URL played once stays coloured in every instance of the activity.
    // A null URL from an unfinished segment is looked up too.
    String url = (String)getChild(groupPosition, childPosition);
    // URLs that were already clicked use click_color. All others are white.
    if (ExternalPlayerActivity.clickUrls.contains(url))
      textView.setTextColor(this.activity.getResources().getColor(R.color.click_color));
    else
      textView.setTextColor(Color.WHITE);
    return convertView;
  }

  @Override
  public final int getChildrenCount(int groupPosition)
  {
    // count stays 0 unless a branch below finds children. A null sites array, an out-of-range
    // group, a null site or null urls all give 0.
    int count = 0;
    if (this.localSource != null)
    {
      // A local source with a segmentCount of 0 or below has no children.
      if (this.localSource.segmentCount > 0)
        count = this.localSource.segmentCount;
    }
    else if ((this.sites != null) && (groupPosition >= 0) && (groupPosition < this.sites.length) && (this.sites[groupPosition] != null))
    {
      String[] urls = this.sites[groupPosition].urls;
      if (urls != null)
        return urls.length;
    }
    return count;
  }

  @Override
  public final Object getGroup(int groupPosition)
  {
    if (this.localSource != null)
      return this.localSource;
    if (this.sites == null)
      return null;
    return this.sites[groupPosition];
  }

  @Override
  public final int getGroupCount()
  {
    // A local source yields exactly one group, whatever sites holds.
    if (this.localSource != null)
      return 1;
    if (this.sites == null)
      return 0;
    return this.sites.length;
  }

  @Override
  public final long getGroupId(int groupPosition)
  {
    return groupPosition;
  }

  @Override
  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    if (convertView == null)
      convertView = this.inflater.inflate(R.layout.source_list_group_item, parent, false);
    TextView textView = (TextView)convertView.findViewById(R.id.group_name);
    if (this.localSource != null)
      textView.setText(R.string.source_local_group);
    else
      textView.setText(this.sites[groupPosition].name);
    return convertView;
  }

  @Override
  public final boolean hasStableIds()
  {
    return true;
  }

  @Override
  public final boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }

  @Override
  public final boolean isEmpty()
  {
    // The adapter is empty only when neither sites nor a local source has been set; an empty sites
    // array still counts as not empty.
    return (this.sites == null) && (this.localSource == null);
  }

  public final void setLocalSource(DownloadItem localSource)
  {
    this.localSource = localSource;
    notifyDataSetChanged();
  }

  public final void addPlayedUrl(String url)
  {
    // The URL goes into the shared static set, then the refresh recolours its row.
    ExternalPlayerActivity.clickUrls.add(url);
    notifyDataSetChanged();
  }

  public final void setSites(VideoSite.Site[] sites)
  {
    this.sites = sites;
    notifyDataSetChanged();
  }
}
