package com.sysato.kankan;

import android.view.View;

import com.sysato.kankan.util.UserDataStore;

final class ChannelClickListener extends ChannelsSelectableClickListener
{
  final ChannelsActivity activity2;

  ChannelClickListener(ChannelsActivity channelsActivity)
  {
    super(channelsActivity);
    this.activity2 = channelsActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    long l = -1L;
    // Clicking the view that is already selected does nothing, so the list is not reset and
    // reloaded again.
    if (this.selectedView != paramView)
    {
      if (this.selectedView != null)
        this.selectedView.setSelected(false);
      paramView.setSelected(true);
      ChannelsActivity.filterYearIndex = paramView.getId();
      this.selectedView = paramView;
      long year = -1L;
      try
      {
        // View ids act as filter indexes. Id 0 means no year filter, and id n reads
        // yearFilterItems[n - 1]. A non-numeric label leaves year at -1.
        year = ChannelsActivity.filterYearIndex != 0 ? Integer.parseInt(this.activity2.yearFilterItems[(-1 + ChannelsActivity.filterYearIndex)].label) : l;
      }
      catch (NumberFormatException localNumberFormatException)
      {
      }
      UserDataStore.insertRecordWithParams(this.activity2, 1, this.activity2.categoryIndex, 2L, year);
      this.activity2.currentAdapter.clearItems();
      // filterYear is null for "no filter". Otherwise it is the same item's label that was
      // recorded above.
      ChannelsActivity.filterYear = ChannelsActivity.filterYearIndex == 0 ? null : this.activity2.yearFilterItems[(-1 + ChannelsActivity.filterYearIndex)].label;
      this.activity2.reloadVideoList();
      ChannelsActivity.resetVideoInfo(this.activity2);
    }
  }
}
