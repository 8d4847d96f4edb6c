/*
 * Handles the player's download button whenever the player is not busy. If a download is already
 * set up from another site, playback is paused and dialog 10 is shown. If there is no download,
 * the current episode is queued, the activity switches to the download urls, playback stops and
 * the site list is fetched again. Every click while not busy also broadcasts update_channel.
 */
package com.sysato.kankan;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.VideoSiteCache;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.yingshi.R;

final class PlayerDownloadClickListener implements View.OnClickListener {
	PlayerDownloadClickListener(final PlayerActivity activity) {
		this.activity = activity;
	}

	final PlayerActivity activity;

	@Override
	public final void onClick(final View v) {
		if (!activity.playerBusy) {
			if (activity.downloadItem != null) {
				// A download from the same site as the one now playing needs no prompt, so nothing
				// happens in that case.
				if (!activity.downloadItem.siteType.equals(activity.siteName)) {
					activity.pauseOnPrepared = true;
					// Playback is paused only in play state 3, but pauseOnPrepared is set either
					// way.
					if (activity.playState == 3) {
						activity.pausePlayback();
					}
					activity.showDialog(10);
				}
			} else {
				// Without a site name there is nothing to queue, so the click only sends the
				// broadcast below.
				if (activity.siteName != null) {
					DownloadManager.addTask(activity, activity.videoInfo,
							activity.episodeIndex, activity.siteName);
					// The activity is pointed at the current site's download urls before
					// useDownload is set and playback stops.
					PlayerActivity.updateDownloadUrls(activity,
							activity.videoSite.sites[activity.siteIndex]);
					activity.useDownload = true;
					// The position is saved before the state becomes 2 and playback stops. It stops
					// here, on the UI thread, so that a downloaded part that the download_update
					// loads never meets that stop.
					activity.segmentPosition = activity.currentPosition;
					activity.playState = 2;
					activity.downloadButton.setEnabled(false);
					PlayerActivity.showDownloading(activity);
					activity.eventHelper.post(activity.buttonStateTask);
					String title = VideoUtils.getEpisodeTitle(activity,
							activity.videoInfo, activity.episodeIndex);
					Toast.makeText(activity,
							activity.getString(R.string.download_add, title),
							Toast.LENGTH_SHORT).show();
					activity.stopPlayback();
					VideoSiteCache.getSiteAsync(activity, activity.videoInfo,
							activity.episodeIndex, true);
				}
			}
			activity.sendBroadcast(new Intent(
					"com.sysato.kankan.intent.action.update_channel"));
		}
	}
}
