/*
 * Handles taps on the channel list's year filter views in the same order as the area and tag
 * listeners. Unlike them, it logs the year parsed as a number but filters by the label string, so
 * the two values can differ when a label does not parse.
 */
package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.UserDataStore;

final class ChannelsYearFilterClickListener extends ChannelsSelectableClickListener
{
  final ChannelsActivity activity;

  ChannelsYearFilterClickListener(ChannelsActivity channelsActivity)
  {
    super(channelsActivity);
    this.activity = channelsActivity;
  }

  @Override
  public final void onClick(View view)
  {
    // Clicking the view that is already selected does nothing, so the list is not reset and
    // reloaded again.
    if (this.selectedView != view)
    {
      if (this.selectedView != null)
        this.selectedView.setSelected(false);
      view.setSelected(true);
      ChannelsActivity.filterYearIndex = view.getId();
      this.selectedView = view;
      // Starting at -1 means a failed parse leaves the no-filter value for the log call below.
      long year = -1L;
      try
      {
        // View ids act as filter indexes. Id 0 means no year filter, and id n reads
        // yearFilterItems[n - 1]. A non-numeric label leaves year at -1.
        year = ChannelsActivity.filterYearIndex != 0 ? Integer.parseInt(this.activity.yearFilterItems[(-1 + ChannelsActivity.filterYearIndex)].label) : -1L;
      }
      catch (NumberFormatException e)
      {
      }
      // The third argument is 2 here, against 0 for area and 1 for tag. Example: view id 4 reads
      // yearFilterItems[3]. A label "2010" logs 2010, while a label that does not parse logs -1
      // and filterYear still gets that label.
      UserDataStore.insertRecordWithParams(this.activity, 1, this.activity.categoryIndex, 2L, year);
      this.activity.currentAdapter.clearItems();
      // filterYear is null for "no filter". Otherwise it is the same item's label that was
      // recorded above.
      ChannelsActivity.filterYear = ChannelsActivity.filterYearIndex == 0 ? null : this.activity.yearFilterItems[(-1 + ChannelsActivity.filterYearIndex)].label;
      this.activity.reloadVideoList();
      ChannelsActivity.resetVideoInfo(this.activity);
    }
  }
}
