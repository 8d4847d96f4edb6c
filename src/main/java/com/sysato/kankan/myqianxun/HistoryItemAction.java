/*
 * Play-button handler whose expected tag type depends on the static
 * AccountBaseActivity.selectedTab. Tab 0 expects a PlayHistoryItem and resumes its episode, tab 1
 * a VideoInfo played by default, and tab 2 a DownloadItem played with its episode and site type.
 * Any other tab value does nothing.
 */
package com.sysato.kankan.myqianxun;

import android.view.View;

import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.util.DownloadItem;
import com.sysato.kankan.util.PlayHistoryItem;
import com.sysato.kankan.util.VideoUtils;

final class HistoryItemAction implements View.OnClickListener
{
	final HistoryActivity historyActivity;
	
	HistoryItemAction(HistoryActivity historyActivity)
	{
	    this.historyActivity = historyActivity;
	}

	@Override
	public void onClick(View view) {
		if (AccountBaseActivity.selectedTab == 0) {
			PlayHistoryItem playItem = (PlayHistoryItem) view.getTag();
			VideoUtils.openPlayer(historyActivity, playItem.video, playItem.episodeId);
		} else if (AccountBaseActivity.selectedTab == 1) {
			VideoInfo video = (VideoInfo) view.getTag();
			VideoUtils.openPlayerDefault(historyActivity, video);
		} else if (AccountBaseActivity.selectedTab == 2) {
			DownloadItem download = (DownloadItem) view.getTag();
			VideoUtils.openPlayerWithSite(historyActivity, download.videoInfo, download.episodeId,
					download.siteType);
		}
	}
}
