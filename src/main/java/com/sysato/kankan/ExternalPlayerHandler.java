/*
 * Handles site-fetch results for ExternalPlayerActivity. Message 1 fills the source list from
 * VideoSiteCache, hides the loading view and expands group 0. Message 2 sets the load-error flag,
 * shows the error view and opens dialog 4. Other messages are ignored.
 */
package com.sysato.kankan;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sysato.kankan.service.types.VideoSite;
import com.sysato.kankan.util.VideoSiteCache;

final class ExternalPlayerHandler extends Handler
{
  final ExternalPlayerActivity activity;

  ExternalPlayerHandler(ExternalPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1:
    {
      VideoSite site = VideoSiteCache.getSiteAsync(this.activity, ExternalPlayerActivity.videoInfo, ExternalPlayerActivity.episodeId, false);
      // setSites runs first, so the groups exist when group 0 and any saved groups are expanded.
      this.activity.adapter.setSites(site.sites);
      this.activity.loadingView.setVisibility(View.GONE);
      this.activity.sourceList.expandGroup(0);
      // Restore the previously expanded groups when the same video and episode are shown again
      if ((ExternalPlayerActivity.lastVideoId == ExternalPlayerActivity.videoInfo.id) && (ExternalPlayerActivity.lastEpisodeId == ExternalPlayerActivity.episodeId) && (ExternalPlayerActivity.expandedGroups != null) && (this.activity.adapter.getGroupCount() == ExternalPlayerActivity.expandedGroups.length))
        this.activity.expandSavedGroups();
      break;
    }
    case 2:
    {
      // loadError is static, so the failure flag is shared by every instance of the activity.
      ExternalPlayerActivity.loadError = true;
      this.activity.loadingView.setVisibility(View.GONE);
      this.activity.errorView.setVisibility(View.VISIBLE);
      this.activity.showDialog(4);
      break;
    }
    default:
      break;
    }
  }
}
