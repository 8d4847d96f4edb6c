/*
 * Plays one video full screen. onCreate builds the views, restores volume, brightness, display
 * mode and any saved play record, and onStart calls loadVideo. loadVideo picks either a downloaded
 * copy or an online site, and selectSite and loadSource then hand the current segment URL to the
 * PlayerController. The player reports back through the PlayerListener callbacks: onPrepared
 * starts or pauses playback, onCompletion moves to the next segment or episode, and onError
 * retries the same source before trying the other sites. Work is requested through startTask codes
 * that handleMessage maps to finish, loadSource, loadVideo or selectSite, while view updates are
 * posted as Runnables on eventHelper. These paths share playState (0 loading, 2 preparing or
 * waiting, 3 prepared, 4 finished), the segment index and offsets, and the current site and
 * episode.
 */
package com.sysato.kankan;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.AdView;
import com.sysato.kankan.player.PlayerController;
import com.sysato.kankan.player.PlayerListener;
import com.sysato.kankan.player.VideoPlayer;
import com.sysato.kankan.service.types.AdInfo;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoSite;
import com.sysato.kankan.util.AdCache;
import com.sysato.kankan.util.BatteryMonitor;
import com.sysato.kankan.util.ContentCache;
import com.sysato.kankan.util.DownloadItem;
import com.sysato.kankan.util.DownloadManager;
import com.sysato.kankan.util.ImageCache;
import com.sysato.kankan.util.PlayHistoryItem;
import com.sysato.kankan.util.PrefStore;
import com.sysato.kankan.util.UserDataStore;
import com.sysato.kankan.util.VideoDbHelper;
import com.sysato.kankan.util.VideoSiteCache;
import com.sysato.kankan.util.VideoUtils;
import com.sysato.kankan.view.ConfirmDialog;
import com.sysato.kankan.view.MenuPopupListener;
import com.sysato.kankan.view.MenuPopupWindow;

/**
 * 播放界面
 */
public class PlayerActivity extends BaseActivity implements PlayerListener {
	private static final String TAG = PlayerActivity.class.getCanonicalName();
	/**
	 * How long the control panel stays visible before controlsHideTask is posted, in milliseconds;
	 * showControlPanel restarts this timer each time it runs.
	 */
	private static long controlPanelTimeout = 3000L;
	/**
	 * Delay in milliseconds before the volume or brightness hide task runs after each adjustment.
	 */
	static long indicatorHideDelay = 1000L;
	TextView currentTimeView;
	TextView durationView;
	SeekBar seekBar;
	ImageView playButton;
	ImageView nextButton;
	ImageView previousButton;
	ImageView siteIconView;
	TextView sectionView;
	private ImageView screenButton;
	private ImageView weiboButton;
	View volumePanel;
	private ImageView volumeIndicator;
	View brightnessPanel;
	ImageView brightnessIndicator;
	ImageView batteryChangeView;
	TextView systemTimeView;
	private View infoPanel;
	TextView fileNameView;
	Button episodeButton;
	Button downloadButton;
	Button changeSourceButton;
	FrameLayout adContainer;
	ImageView adImageView;
	AdView adView;
	View loadingPage;
	View loadingBackground;
	int messageCode;
	String messageText;
	TextView loadingTextView;
	GestureDetector gestureDetector;
	MenuPopupWindow episodePopup;
	EpisodeGridAdapter episodeAdapter;
	MenuPopupWindow sourcePopup;
	SiteListAdapter siteAdapter;
	private AudioManager audioManager;
	private int maxVolume;
	private float volume;
	/**
	 * Reset to 3 on every volume change, together with a delayed volumeHideTask.
	 */
	int volumeHideCountdown;
	WindowManager.LayoutParams windowAttributes;
	float brightness;
	int brightnessHideCountdown;
	BatteryMonitor batteryMonitor;
	AdInfo adInfo;
	boolean overlayShown;
	boolean adImageLoaded;
	boolean adViewLoaded;
	/**
	 * Set to true while the volume panel is hidden so that the next change reads the current
	 * stream volume first; after that, fractional steps build up in this float between key presses
	 * and gestures.
	 */
	boolean paused;
	private boolean showPanelOnPrepared;
	PlayerController player;
	/**
	 * Raised while a player call is in progress in startPlayback, pausePlayback, stopPlayback and
	 * seekTo, and cleared afterwards.
	 */
	boolean playerBusy;
	VideoInfo videoInfo;
	boolean navPrevEnabled;
	boolean navNextEnabled;
	/**
	 * Episode id of the video being played, which can differ from a position in
	 * videoInfo.episodes; VideoUtils.findEpisodeIndex maps it to an array index.
	 */
	int episodeIndex;
	VideoSite videoSite;
	/**
	 * Site index where the current round of source switching began; onError stops cycling when the
	 * next site would wrap back to it, and -1 disables cycling.
	 */
	int firstSiteIndex;
	int siteIndex;
	String siteName;
	DownloadItem downloadItem;
	/**
	 * True when urls points at downloaded segment files instead of the site's online URLs.
	 */
	boolean useDownload;
	String[] downloadUrls;
	/**
	 * 0 while the video data is loading, 2 while a source is preparing or waiting for a download,
	 * 3 once onPrepared has run, and 4 after the last episode completes.
	 */
	int playState;
	String[] urls;
	/**
	 * Index of the segment in urls being played; loadSource resets it to 0 when it is out of
	 * range.
	 */
	int urlIndex;
	/**
	 * Duration of the current segment, read in onPrepared and added to or subtracted from
	 * segmentOffset when moving between segments.
	 */
	int segmentDuration;
	/**
	 * Number of loadSource attempts for the current source; selectSite and segment changes reset
	 * it to 0, and onError retries while it stays below 3.
	 */
	int retryCount;
	boolean playError;
	boolean pauseOnPrepared;
	/**
	 * Sum of the durations of the segments before urlIndex, so segmentOffset + segmentPosition is
	 * the position in the whole episode that onPause saves.
	 */
	int segmentOffset;
	boolean hasPlayed;
	/**
	 * Position within the current segment; pausePlayback stores it and onPrepared seeks back to it
	 * when it is positive.
	 */
	int segmentPosition;
	private View gestureFrame;
	View controlPanel;
	/**
	 * Starts at -1 so that the first setScreenMode call in onCreate always applies the saved mode.
	 */
	int screenMode = -1;
	long gestureStartTime = 0L;
	long gestureLastTime = 0L;
	int bufferPercent = 0;
	int currentPosition;
	int currentDuration;
	BaseAdapter playlistAdapter;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private BroadcastReceiver receiver = new PlayerReceiver(this);
	Runnable refreshTask = new AdBitmapTask(this);
	Runnable adHideTask = new AdHideTask(this);
	private Runnable adRequestTask = new AdRequestTask(this);
	private Runnable messageShowTask = new OverlayShowTask(this);
	private Runnable messageHideTask = new OverlayHideTask(this);
	Runnable clockUpdateTask = new ClockUpdateTask(this);
	Runnable volumeHideTask = new PlayerVolumeHideTask(this);
	Runnable brightnessHideTask = new BrightnessHideTask(this);
	Runnable downloadCheckTask = new DownloadStatusUpdateTask(this);
	Runnable progressUpdateTask = new ProgressUpdateTask(this);
	Runnable titleUpdateTask = new TitleUpdateTask(this);
	Runnable sectionUpdateTask = new SectionUpdateTask(this);
	boolean controlsPinned = false;
	Runnable controlsHideTask = new PlayerHideControlsTask(this);
	View.OnClickListener adClickListener = new AdClickListener(this);
	private View.OnClickListener playClickListener = new PlayToggleListener(this);
	private View.OnClickListener screenModeClickListener = new PlayerScreenModeClickListener(this);
	private View.OnClickListener returnClickListener = new PlayerReturnClickListener(this);
	private Runnable playingStateTask = new PlayerPlayingStateRunnable(this);
	private Runnable pausedStateTask = new PlayerPausedStateRunnable(this);
	private SeekBar.OnSeekBarChangeListener seekBarListener = new PlayerSeekBarListener(this);
	private View.OnClickListener weiboClickListener = new PlayerNoopClickListener(this);
	private GestureDetector.SimpleOnGestureListener gestureListener = new PlayerGestureListener(this);
	private View.OnClickListener previousClickListener = new PlayerPrevEpisodeListener(this);
	private View.OnClickListener nextClickListener = new PlayerNextClickListener(this);
	private Runnable navButtonsTask = new PlayerNavButtonsRunnable(this);
	MenuPopupListener episodeSelectListener = new PlayerEpisodeSelectListener(this);
	private View.OnClickListener episodeClickListener = new PlayerEpisodeClickListener(this);
	MenuPopupListener siteSelectListener = new PlayerSourceSelectListener(this);
	private View.OnClickListener changeSourceClickListener = new PlayerChangeSourceClickListener(this);
	private View.OnClickListener downloadClickListener = new PlayerDownloadClickListener(this);
	Runnable buttonStateTask = new PlayerDownloadButtonRunnable(this);
	Runnable siteIconTask = new PlayerSiteIconRunnable(this);
	Runnable siteListTask = new PlayerSiteListVisibilityRunnable(this);

	/**
	 * Returns "" when there is no video. For a series with no episode list, it formats the
	 * localized episode label with episodeIndex + 1. If the id is found in the list, it returns
	 * that episode's title. In every other case it returns the video title. For example,
	 * episodeIndex 4 with episodes null gives the label for episode 5.
	 */
	static String getEpisodeTitle(PlayerActivity activity) {
		String title;
		if (activity.videoInfo == null) {
			title = "";
		} else {
			if (activity.videoInfo.episodesCount > 0) {
				VideoInfo.Episode[] episodes = activity.videoInfo.episodes;
				if (episodes == null) {
					return activity.getResources()
							.getString(com.sysato.yingshi.R.string.video_episode, Integer.valueOf(activity.episodeIndex + 1));
				}
				int index = VideoUtils.findEpisodeIndex(activity.videoInfo, activity.episodeIndex);
				if (index >= 0) {
					return episodes[index].title;
				}
			}
			title = activity.videoInfo.title;
		}
		return title;
	}

	// falls back to the first site when no site matches the name
	private static int findSiteIndex(VideoSite videoSite, String name) {
		int i;
		// With no site list the result is -1, which callers treat as "no online site" and answer
		// with the download URLs.
		if (videoSite == null) {
			i = -1;
		} else {
			if (name != null) {
				for (i = 0; i < videoSite.sites.length; i++) {
					if (name.equalsIgnoreCase(videoSite.sites[i].name)) {
						return i;
					}
				}
			}
			i = 0;
		}
		return i;
	}

	/**
	 * Shows a failed label for a null item or status 3, a paused label for status 0, and otherwise
	 * a percentage in hundredths. Example: offset 500 of 2000 gives 2500; with 4 segments and
	 * completedSegment 1, (2500 + 2 * 10000) / 4 = 5625, which is shown as 56 and 25.
	 */
	static String getDownloadStatusText(PlayerActivity activity, DownloadItem item) {
		String text;
		if (item != null && item.status != 3) {
			if (item.status == 0) {
				text = activity.getResources().getString(com.sysato.yingshi.R.string.download_pause);
			} else {
				// percent in hundredths
				int percent;
				if (item.totalLength > 0) {
					percent = (int) ((float) item.offset / item.totalLength * 10000.0F);
				} else {
					percent = 0;
				}
				if (item.segmentCount > 1) {
					// The segments counted as done are completedSegment + 1 whole units of 10000
					// plus the fraction of the current file, averaged over segmentCount.
					percent = (percent + (item.completedSegment + 1) * 10000) / item.segmentCount;
				}
				text = activity.getResources()
						.getString(com.sysato.yingshi.R.string.download_percent, Integer.valueOf(percent / 100),
								Integer.valueOf(percent % 100));
			}
		} else {
			text = activity.getResources().getString(com.sysato.yingshi.R.string.download_failed);
		}
		return text;
	}

	/**
	 * Adds delta to the float volume, clamps it to 0..maxVolume and applies the truncated int to
	 * the music stream. It saves the float and scales the indicator width to volume / maxVolume,
	 * so with an intrinsic width of 200, volume 7.5 and max 15 the width is 100.
	 */
	private void changeVolume(float delta) {
		// The audio service and its maximum are looked up once and kept for later calls.
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		// The stream volume is read again only when the panel first appears, so changes made
		// outside the app are picked up after the panel has hidden.
		if (volumePanel.getVisibility() != View.VISIBLE) {
			volumePanel.setVisibility(View.VISIBLE);
			volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		volume += delta;
		if (volume > maxVolume) {
			volume = maxVolume;
		} else if (volume < 0.0F) {
			volume = 0.0F;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, AudioManager.FLAG_ALLOW_RINGER_MODES);
		AppSettings.setLastVolume(this, volume);
		((FrameLayout.LayoutParams) volumeIndicator.getLayoutParams()).width = Math
				.round(volumeIndicator.getDrawable().getIntrinsicWidth() * volume / maxVolume);
		volumeIndicator.requestLayout();
		volumeHideCountdown = 3;
		eventHelper.postDelayed(volumeHideTask, indicatorHideDelay);
	}

	/**
	 * Called to pick up the site list again for the current episode. In download mode it only
	 * records the matching index and refreshes the site list view, without restarting playback.
	 * Otherwise it stores the matched site name as the preferred one and switches to it through
	 * selectSite.
	 */
	static void reloadSites(PlayerActivity activity) {
		activity.videoSite = VideoSiteCache.getSiteAsync(activity, activity.videoInfo, activity.episodeIndex, false);
		if (activity.videoSite != null) {
			activity.eventHelper.post(activity.buttonStateTask);
			int index = findSiteIndex(activity.videoSite, activity.siteName);
			if (activity.useDownload) {
				activity.firstSiteIndex = index;
				activity.siteIndex = index;
				activity.eventHelper.post(activity.siteListTask);
			} else {
				if (index >= 0) {
					activity.siteName = activity.videoSite.sites[index].name;
					PrefStore.putString(activity, "last_site_name", activity.siteName);
				}
				activity.firstSiteIndex = index;
				activity.selectSite(index);
			}
		}
	}

	/**
	 * Brightness is kept between 0.01 and 1.0, so a starting window value below that, such as the
	 * platform's -1 for "no override", becomes 0.01 on the first change. The indicator width is
	 * the drawable's intrinsic width times the brightness.
	 */
	static void changeBrightness(PlayerActivity activity, float delta) {
		if (activity.brightnessPanel.getVisibility() != View.VISIBLE) {
			activity.brightnessPanel.setVisibility(View.VISIBLE);
		}
		activity.brightnessHideCountdown = 3;
		// Window attributes are fetched once and then reused, so brightness builds up from the
		// last value applied here.
		if (activity.windowAttributes == null) {
			activity.windowAttributes = activity.getWindow().getAttributes();
			activity.brightness = activity.windowAttributes.screenBrightness;
		}
		activity.brightness += delta;
		if (activity.brightness >= 1.0F) {
			activity.brightness = 1.0F;
		} else if (activity.brightness <= 0.01F) {
			activity.brightness = 0.01F;
		}
		activity.windowAttributes.screenBrightness = activity.brightness;
		activity.getWindow().setAttributes(activity.windowAttributes);
		AppSettings.setLastBrightness(activity, activity.brightness);
		((FrameLayout.LayoutParams) activity.brightnessIndicator.getLayoutParams()).width = Math
				.round(activity.brightnessIndicator.getDrawable().getIntrinsicWidth() * activity.brightness);
		activity.brightnessIndicator.requestLayout();
		activity.eventHelper.postDelayed(activity.brightnessHideTask, indicatorHideDelay);
	}

	/**
	 * Looks up the download task for this video and episode and rebuilds the list of local segment
	 * paths as filePath followed by 0.mp4, 1.mp4 and so on. When segmentCount is negative, the
	 * site's URL count is used. When there is no task, downloadUrls keeps its previous value.
	 */
	static void updateDownloadUrls(PlayerActivity activity, VideoSite.Site site) {
		activity.downloadItem = DownloadManager.findTask(activity.videoInfo.id, activity.episodeIndex);
		if (activity.downloadItem != null) {
			int count = activity.downloadItem.segmentCount;
			if (count < 0) {
				count = site.urls.length;
			}
			activity.downloadUrls = new String[count];
			for (int i = 0; i < count; i++) {
				activity.downloadUrls[i] = String.format("%s%d.mp4", activity.downloadItem.filePath, Integer.valueOf(i));
			}
		}
	}

	/**
	 * Stores both flags and leaves the button update to navButtonsTask on eventHelper.
	 */
	private void setNavEnabled(boolean navPrevEnabled, boolean navNextEnabled) {
		this.navPrevEnabled = navPrevEnabled;
		this.navNextEnabled = navNextEnabled;
		eventHelper.post(navButtonsTask);
	}

	static void switchScreenMode(PlayerActivity activity) {
		// Cycles 0 → 1 → 2 → 0; from the initial -1 it goes to 0.
		activity.setScreenMode((activity.screenMode + 1) % 3);
	}

	static void toggleControlPanel(PlayerActivity activity) {
		if (activity.controlPanel.getVisibility() == View.GONE) {
			activity.showControlPanel();
		} else {
			activity.hideControlPanel();
		}
	}

	/**
	 * Lets the panel hide again after a popup closes, by posting the hide task at once.
	 */
	static void unpinControls(PlayerActivity activity) {
		activity.controlsPinned = false;
		activity.eventHelper.post(activity.controlsHideTask);
	}

	/**
	 * The popup and its grid adapter are built once, anchored to the episode button's rectangle in
	 * window coordinates, and then reused. Controls are pinned so the auto-hide cannot close the
	 * panel while the popup is open.
	 */
	static void showEpisodePopup(PlayerActivity activity) {
		if (activity.episodePopup == null) {
			View anchor = activity.episodeButton;
			int[] location = new int[2];
			anchor.getLocationInWindow(location);
			Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
			activity.episodePopup = new MenuPopupWindow(activity, anchor, rect);
			activity.episodeAdapter = new EpisodeGridAdapter(activity, activity.videoInfo.episodesCount,
					activity.videoInfo.lostEpisodes, activity.episodeIndex);
			activity.episodePopup.setAdapter(activity.episodeAdapter);
			activity.episodePopup.selectItem(activity.episodeIndex);
			activity.episodePopup.setOnMenuListener(activity.episodeSelectListener);
		}
		activity.episodePopup.showAtAnchor();
		activity.pinControls();
	}

	static void adjustVolume(PlayerActivity activity, float delta) {
		activity.changeVolume(delta);
	}

	/**
	 * Runs PlayerMessageTask with the given code on a new thread each time; handleMessage acts on
	 * codes 5 to 8.
	 */
	final void startTask(int what) {
		new Thread(new PlayerMessageTask(this, what)).start();
	}

	/**
	 * Shows a string resource message; messageText is cleared so that the show task uses the code
	 * rather than text left from an earlier call.
	 */
	final void showMessage(int messageCode) {
		this.messageCode = messageCode;
		messageText = null;
		eventHelper.post(messageShowTask);
	}

	final void setScreenMode(int screenMode) {
		// Ignores the current mode and any value outside 0..3. Mode 0 shows the fill icon, 1 the
		// crop icon and any other mode the full icon, and the mode is saved as the last display
		// mode.
		if (screenMode != this.screenMode && screenMode >= 0 && screenMode <= 3) {
			this.screenMode = screenMode;
			player.setScaleMode(screenMode);
			switch (screenMode) {
				case 0:
					screenButton.setImageResource(com.sysato.yingshi.R.drawable.fill_screen_btn);
					break;
				case 1:
					screenButton.setImageResource(com.sysato.yingshi.R.drawable.crop_screen_btn);
					break;
				default:
					screenButton.setImageResource(com.sysato.yingshi.R.drawable.full_screen_btn);
					break;
			}
			AppSettings.setLastDisplayMode(this, this.screenMode);
		}
	}

	/**
	 * Does nothing unless there is an online site list or a download task. A negative index, or a
	 * missing site list, selects the downloaded files. A site whose name matches the download's
	 * siteType also plays the local files. Any other site streams its own URLs. Retry state is
	 * reset before loadSource runs.
	 */
	final void selectSite(int siteIndex) {
		if (videoSite != null || downloadItem != null) {
			this.siteIndex = siteIndex;
			if (siteAdapter != null) {
				siteAdapter.setSelectedIndex(siteIndex);
			}
			if (sourcePopup != null) {
				sourcePopup.selectItem(siteIndex);
			}
			eventHelper.post(siteListTask);
			if (siteIndex >= 0 && videoSite != null) {
				VideoSite.Site site = videoSite.sites[siteIndex];
				PrefStore.putString(this, "last_site_name", site.name);
				if (downloadItem == null || !downloadItem.siteType.equals(site.name)) {
					useDownload = false;
					urls = videoSite.sites[siteIndex].urls;
				} else {
					useDownload = true;
					urls = downloadUrls;
				}
			} else {
				useDownload = true;
				urls = downloadUrls;
			}
			eventHelper.post(siteIconTask);
			eventHelper.post(sectionUpdateTask);
			pauseOnPrepared = false;
			retryCount = 0;
			loadSource();
		}
	}

	/**
	 * Acts only when playState is 3, that is after onPrepared. Playback is started before the
	 * seek, bufferPercent restarts at 0, and an IllegalStateException from the player is dropped,
	 * leaving the position unchanged.
	 */
	final void seekTo(int position) {
		playerBusy = true;
		if (playState == 3) {
			startPlayback();
			try {
				bufferPercent = 0;
				this.segmentPosition = position;
				player.seekTo(position);
			} catch (IllegalStateException e) {
			}
		}
		playerBusy = false;
	}

	static boolean markAdViewLoaded(PlayerActivity activity) {
		activity.adViewLoaded = true;
		return true;
	}

	/**
	 * While tips are shown, onStart skips loadVideo, so closing the tips is what starts loading.
	 */
	final void hideTips() {
		gestureFrame.setVisibility(View.GONE);
		AppSettings.hideTips(this);
		loadVideo();
	}

	private void disableKeyguard() {
		if (keyguardLock != null) {
			keyguardLock.disableKeyguard();
		}
	}

	/**
	 * While pinned, showControlPanel and hideControlPanel do nothing, and the pending auto-hide is
	 * cancelled.
	 */
	final void pinControls() {
		controlsPinned = true;
		eventHelper.removeCallbacks(controlsHideTask);
	}

	/**
	 * Shows both panels, starts the progress and clock updates, and restarts the auto-hide timer;
	 * removing the callback first stops an earlier timer from hiding the panel early.
	 */
	final void showControlPanel() {
		if (!controlsPinned) {
			controlPanel.setVisibility(View.VISIBLE);
			infoPanel.setVisibility(View.VISIBLE);
			eventHelper.post(progressUpdateTask);
			eventHelper.post(clockUpdateTask);
			eventHelper.removeCallbacks(controlsHideTask);
			eventHelper.postDelayed(controlsHideTask, controlPanelTimeout);
		}
	}

	static void showSourcePopup(PlayerActivity activity) {
		// The source popup is offered only when there is more than one site to choose from.
		if (activity.videoSite != null && activity.videoSite.sites.length > 1) {
			if (activity.sourcePopup == null) {
				View anchor = activity.changeSourceButton;
				int[] location = new int[2];
				anchor.getLocationInWindow(location);
				Rect rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
				activity.sourcePopup = new MenuPopupWindow(activity, anchor, rect);
				activity.siteAdapter = new SiteListAdapter(activity, activity.videoSite.sites, activity.siteIndex);
				activity.sourcePopup.setAdapter(activity.siteAdapter);
				activity.sourcePopup.selectItem(activity.siteIndex);
				activity.sourcePopup.setOnMenuListener(activity.siteSelectListener);
			}
			activity.sourcePopup.showAtAnchor();
			activity.pinControls();
		}
	}

	/**
	 * Stops the progress updates while the panel is hidden, but leaves the clock task alone.
	 */
	final void hideControlPanel() {
		if (!controlsPinned) {
			controlPanel.setVisibility(View.GONE);
			infoPanel.setVisibility(View.GONE);
			eventHelper.removeCallbacks(controlsHideTask);
			eventHelper.removeCallbacks(progressUpdateTask);
		}
	}

	/**
	 * Restarts loading for the current episode: it finds a download task and the cached site list.
	 * If neither exists yet, it only shows a loading message. Otherwise a download fixes the site
	 * name to the one it came from, the matching site index becomes the start of the switching
	 * round, and selectSite picks URLs and loads.
	 */
	private void loadVideo() {
		playState = 0;
		this.downloadItem = DownloadManager.findTask(videoInfo.id, episodeIndex);
		videoSite = VideoSiteCache.getSiteAsync(this, videoInfo, episodeIndex, false);
		eventHelper.post(buttonStateTask);
		if (this.downloadItem == null && videoSite == null) {
			showMessage(com.sysato.yingshi.R.string.loading_video_data);
		} else {
			if (this.downloadItem != null) {
				int count = this.downloadItem.segmentCount;
				if (count < 0) {
					count = 0;
				}
				downloadUrls = new String[count];
				for (int i = 0; i < count; i++) {
					downloadUrls[i] = String.format("%s%d.mp4", this.downloadItem.filePath, Integer.valueOf(i));
				}
				siteName = this.downloadItem.siteType;
				PrefStore.putString(this, "last_site_name", siteName);
			}
			int index = findSiteIndex(videoSite, siteName);
			firstSiteIndex = index;
			if (index >= 0) {
				siteName = videoSite.sites[index].name;
				PrefStore.putString(this, "last_site_name", siteName);
			}
			selectSite(index);
		}
	}

	/**
	 * Called when a download makes progress. It rebuilds the local paths and loads again only if
	 * playback is waiting in state 2 and the needed segment, urlIndex, is now within
	 * completedSegment.
	 */
	final void refreshDownloadState() {
		// Another segment of the download is done: rebuild the segment paths and load the one
		// that playback waits for once it is there.
		if (videoSite != null && siteIndex >= 0) {
			updateDownloadUrls(this, videoSite.sites[siteIndex]);
		}
		urls = downloadUrls;
		if (playState == 2 && downloadItem != null && urlIndex <= downloadItem.completedSegment) {
			loadSource();
		}
	}

	static void showDownloading(PlayerActivity activity) {
		activity.showMessage(com.sysato.yingshi.R.string.downloading);
	}

	/**
	 * Counts an attempt and prepares urls[urlIndex]. In download mode, a segment beyond
	 * completedSegment puts the activity in state 2 with a downloading message and starts
	 * downloadCheckTask instead. Online, attempt 1 shows a connect message with the site's display
	 * name, attempt 2 the first loading message and attempt 3 the second. It returns false only
	 * when there are no URLs.
	 */
	final boolean loadSource() {
		retryCount++;
		if (useDownload) {
			// the segment to play has not been downloaded yet
			if (urlIndex > downloadItem.completedSegment) {
				playState = 2;
				showMessage(com.sysato.yingshi.R.string.downloading);
				eventHelper.post(downloadCheckTask);
				setNavEnabled(hasPreviousSource(), hasNextSource());
				return true;
			}
		} else {
			VideoSite.Site site = videoSite.sites[siteIndex];
			String name = site.displayName == null ? site.name : site.displayName;
			if (retryCount == 2) {
				showMessage(com.sysato.yingshi.R.string.loading_video_1);
			} else if (retryCount == 3) {
				showMessage(com.sysato.yingshi.R.string.loading_video_2);
			} else {
				String text = String.format(getResources().getString(com.sysato.yingshi.R.string.loading_connect), name);
				messageCode = -1;
				messageText = text;
				eventHelper.post(messageShowTask);
			}
		}
		boolean started;
		if (urls != null && urls.length > 0) {
			if (urlIndex < 0 || urlIndex >= urls.length) {
				urlIndex = 0;
			}
			setNavEnabled(hasPreviousSource(), hasNextSource());
			playError = false;
			playState = 2;
			// The control panel appears automatically only when the first segment of an episode is
			// prepared.
			if (urlIndex == 0) {
				showPanelOnPrepared = true;
			}
			player.setDataSource(urls[urlIndex]);
			started = true;
		} else {
			started = false;
		}
		return started;
	}

	/**
	 * True when a later segment exists, or when the video is of type 1 or 2 and a later episode id
	 * exists.
	 */
	private boolean hasNextSource() {
		return urls != null && urlIndex < urls.length - 1
				|| (videoInfo.type == 1 || videoInfo.type == 2) && episodeIndex < videoInfo.episodesCount - 1;
	}

	private boolean hasPreviousSource() {
		return urls != null && urlIndex > 0 || (videoInfo.type == 1 || videoInfo.type == 2) && episodeIndex > 0;
	}

	/**
	 * Playback state views are updated through runOnUiThread, so this can be called off the UI
	 * thread.
	 */
	final void startPlayback() {
		playerBusy = true;
		player.start();
		runOnUiThread(playingStateTask);
		playerBusy = false;
	}

	/**
	 * The position is captured at pause so that onPause can save it and a later onPrepared can
	 * seek back to it.
	 */
	final void pausePlayback() {
		playerBusy = true;
		player.pause();
		segmentPosition = player.getCurrentPosition();
		runOnUiThread(pausedStateTask);
		playerBusy = false;
	}

	/**
	 * playState drops to 2 before release, so seekTo and the playing-state checks in onPause and
	 * onStop stop treating the player as prepared.
	 */
	final void stopPlayback() {
		playerBusy = true;
		playState = 2;
		player.release();
		playerBusy = false;
	}

	static boolean markAdImageLoaded(PlayerActivity activity) {
		activity.adImageLoaded = true;
		return true;
	}

	@Override
	protected final void applyScreenOrientation() {
	}

	@Override
	public final void onVideoSizeChanged(int width, int height) {
		player.layoutVideo(screenMode, width, height);
	}

	/**
	 * Codes come from startTask: 5 finishes, 6 loads the current segment again, 7 reloads the
	 * whole episode, and 8 reselects the current site.
	 */
	@Override
	protected final void handleMessage(Message message) {
		switch (message.what) {
			case 5:
				finish();
				break;
			case 6:
				{
					loadSource();
					break;
				}
			case 7:
				loadVideo();
				break;
			case 8:
				selectSite(siteIndex);
				break;
			default:
				break;
		}
	}

	@Override
	public final void onBufferingUpdate(int percent) {
		this.bufferPercent = percent;
	}

	/**
	 * Back closes the tips if shown, asks for confirmation when prepared, and otherwise exits. The
	 * volume keys move to the next whole level instead of adding a fixed step to a fractional
	 * volume.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled here.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					if (AppSettings.showTips) {
						hideTips();
					} else if (playState == 3) {
						pausePlayback();
						showDialog(0);
					} else {
						startTask(5);
					}
					return true;
				case KeyEvent.KEYCODE_VOLUME_UP:
					// step up to the next whole volume level
					changeVolume((int) volume + 1 - volume);
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					{
						// step down to the previous whole volume level
						float delta = (int) volume - volume;
						changeVolume(delta > -0.01F ? delta - 1.0F : delta);
						return true;
					}
				default:
					break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Moves to the next segment if there is one, adjusting segmentOffset and reloading the source
	 * through code 6. Otherwise it records the finished episode, picks the next available episode
	 * id for types 1 and 2, and reloads through code 7 with online sources. Returns false when
	 * there is nothing left to play.
	 */
	protected final boolean playNextEpisode() {
		boolean started = false;
		setNavEnabled(false, false);
		if (urls != null && urlIndex < urls.length - 1) {
			urlIndex++;
			segmentPosition = 0;
			segmentOffset += segmentDuration;
			eventHelper.post(sectionUpdateTask);
			pauseOnPrepared = false;
			retryCount = 0;
			startTask(6);
			started = true;
		} else {
			UserDataStore.insertRecord(this, 7, videoInfo.id, episodeIndex);
			segmentOffset = 0;
			int episode;
			if (videoInfo.type != 1 && videoInfo.type != 2 || episodeIndex >= videoInfo.episodesCount - 1) {
				episode = -1;
			} else {
				episode = episodeIndex + 1;
				int[] unavailableEpisodes = videoInfo.lostEpisodes;
				if (unavailableEpisodes != null) {
					// skip episodes that are not available
					for (int i = 0; i < unavailableEpisodes.length && episode >= unavailableEpisodes[i]; i++) {
						if (episode == unavailableEpisodes[i]) {
							episode++;
						}
					}
					// when every later episode is lost, there is none to play
					if (episode >= videoInfo.episodesCount) {
						episode = -1;
					}
				}
			}
			if (episode >= 0) {
				urlIndex = 0;
				episodeIndex = episode;
				segmentPosition = 0;
				eventHelper.post(titleUpdateTask);
				eventHelper.post(sectionUpdateTask);
				if (episodeAdapter != null) {
					episodeAdapter.setSelectedPosition(episode);
				}
				if (episodePopup != null) {
					episodePopup.selectItem(episode);
				}
				this.useDownload = false;
				startTask(7);
				started = true;
			}
		}
		return started;
	}

	/**
	 * Mirrors playNextEpisode in the other direction: the previous segment first, then the nearest
	 * earlier available episode; segmentOffset moves back by segmentDuration.
	 */
	protected final boolean playPreviousEpisode() {
		setNavEnabled(false, false);
		boolean started;
		if (urls != null && urlIndex > 0) {
			urlIndex--;
			segmentPosition = 0;
			segmentOffset -= segmentDuration;
			eventHelper.post(sectionUpdateTask);
			pauseOnPrepared = false;
			retryCount = 0;
			startTask(6);
			started = true;
		} else {
			UserDataStore.insertRecord(this, 7, videoInfo.id, episodeIndex);
			segmentOffset = 0;
			int episode;
			if (videoInfo.type != 1 && videoInfo.type != 2 || episodeIndex <= 0) {
				episode = -1;
			} else {
				episode = episodeIndex - 1;
				int[] unavailableEpisodes = videoInfo.lostEpisodes;
				if (unavailableEpisodes != null) {
					// skip episodes that are not available
					for (int i = unavailableEpisodes.length - 1; i >= 0 && episode <= unavailableEpisodes[i]; i--) {
						if (episode == unavailableEpisodes[i]) {
							episode--;
						}
					}
				}
			}
			if (episode >= 0) {
				urlIndex = 0;
				episodeIndex = episode;
				segmentPosition = 0;
				eventHelper.post(titleUpdateTask);
				eventHelper.post(sectionUpdateTask);
				if (episodeAdapter != null) {
					episodeAdapter.setSelectedPosition(episode);
				}
				if (episodePopup != null) {
					episodePopup.selectItem(episode);
				}
				this.useDownload = false;
				startTask(7);
				started = true;
			} else {
				started = false;
			}
		}
		return started;
	}

	@Override
	public final void onCompletion() {
		if (!playNextEpisode()) {
			playState = 4;
			hasPlayed = false;
			int index = VideoUtils.findEpisodeIndex(videoInfo, episodeIndex);
			if (index >= 0) {
				VideoDbHelper.updateEpisode(this, videoInfo, index);
			}
			VideoDbHelper.saveLastPlayed(this, videoInfo.id, siteName, episodeIndex, -1, urlIndex, segmentPosition,
					System.currentTimeMillis());
			startTask(5);
		}
	}

	@Override
	public final boolean onError() {
		playError = true;
		playState = 2;
		if (retryCount < 3) {
			loadSource();
		} else {
			if (firstSiteIndex >= 0 && videoSite != null) {
				int next = (siteIndex + 1) % videoSite.sites.length;
				if (next != firstSiteIndex) {
					selectSite(next);
					return true;
				}
			}
			showDialog(4);
		}
		return true;
	}

	@Override
	public final void onPrepared() {
		hasPlayed = true;
		playState = 3;
		// The duration is read here and used later to move segmentOffset forward or back when the
		// segment changes.
		segmentDuration = player.getDuration();
		if (segmentPosition > 0) {
			seekTo(segmentPosition);
		}
		player.setScaleMode(screenMode);
		messageCode = -1;
		messageText = null;
		eventHelper.post(messageHideTask);
		if (showPanelOnPrepared) {
			showControlPanel();
			showPanelOnPrepared = false;
		}
		if (pauseOnPrepared) {
			pausePlayback();
		} else {
			startPlayback();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sysato.kankan.intent.action.get_site_finish");
		filter.addAction("com.sysato.kankan.intent.action.download_update");
		filter.addAction("com.sysato.kankan.intent.action.ad_change");
		filter.addAction("com.sysato.kankan.intent.action.cache_image_finish");
		registerReceiver(receiver, filter);
		// The screen stays on during playback.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.player = new VideoPlayer();
		this.player.setListener(this);
		playerBusy = false;
		// Keyguard support is optional: any failure leaves keyguardLock null, and the later
		// disable and re-enable calls are then skipped.
		try {
			keyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("SCService");
		} catch (Exception e) {
			keyguardLock = null;
		}
		batteryMonitor = new BatteryMonitor(this);
		setContentView(com.sysato.yingshi.R.layout.activity_player);
		gestureFrame = findViewById(com.sysato.yingshi.R.id.gesture_frame);
		overlayShown = false;
		adImageView = (ImageView) findViewById(com.sysato.yingshi.R.id.ad_image);
		adImageLoaded = false;
		// The image ad is shown only when its bitmap is already cached, and it becomes clickable
		// only with a non-empty click URL.
		if (AppSettings.hasImageAdvertise(this)) {
			adInfo = AdCache.getAd(this);
			if (adInfo != null) {
				Bitmap bitmap = ImageCache.loadBitmap(this, adInfo.getImageUrl(), false);
				if (bitmap != null) {
					adImageLoaded = true;
					adImageView.setImageBitmap(bitmap);
				}
				String adUrl = adInfo.getClickUrl();
				if (adUrl != null && adUrl.length() > 0) {
					adImageView.setOnClickListener(adClickListener);
				}
			}
		}
		adContainer = (FrameLayout) findViewById(com.sysato.yingshi.R.id.ad_container);
		adViewLoaded = false;
		if (AppSettings.hasAdvertise(this)) {
			AdView view = new AdView(this, com.google.ads.g.b, "YOUR_ADMOB_PUBLISHER_ID");
			view.a(new PlayerAdCallback(this));
			adView = view;
			adContainer.addView(view);
		}
		loadingPage = findViewById(com.sysato.yingshi.R.id.loading_page);
		loadingBackground = findViewById(com.sysato.yingshi.R.id.loading_bg);
		loadingTextView = (TextView) findViewById(com.sysato.yingshi.R.id.loading);
		FrameLayout mainLayout = (FrameLayout) findViewById(com.sysato.yingshi.R.id.main);
		gestureDetector = new GestureDetector(this, gestureListener);
		mainLayout.setOnTouchListener(new PlayerTouchListener(this));
		controlPanel = findViewById(com.sysato.yingshi.R.id.control_panel);
		currentTimeView = (TextView) findViewById(com.sysato.yingshi.R.id.current_time);
		currentTimeView.setText(VideoUtils.formatDuration(0L));
		durationView = (TextView) findViewById(com.sysato.yingshi.R.id.duration);
		durationView.setText(VideoUtils.formatDuration(0L));
		siteIconView = (ImageView) findViewById(com.sysato.yingshi.R.id.site_icon);
		siteIconView.setVisibility(View.GONE);
		sectionView = (TextView) findViewById(com.sysato.yingshi.R.id.section);
		sectionView.setVisibility(View.GONE);
		playButton = (ImageView) findViewById(com.sysato.yingshi.R.id.play_btn);
		playButton.setOnClickListener(playClickListener);
		previousButton = (ImageView) findViewById(com.sysato.yingshi.R.id.pre_btn);
		previousButton.setOnClickListener(previousClickListener);
		nextButton = (ImageView) findViewById(com.sysato.yingshi.R.id.next_btn);
		nextButton.setOnClickListener(nextClickListener);
		seekBar = (SeekBar) findViewById(com.sysato.yingshi.R.id.seek);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		seekBar.setMax(0);
		seekBar.setProgress(0);
		screenButton = (ImageView) findViewById(com.sysato.yingshi.R.id.screen_btn);
		screenButton.setOnClickListener(screenModeClickListener);
		weiboButton = (ImageView) findViewById(com.sysato.yingshi.R.id.weibo_btn);
		weiboButton.setOnClickListener(weiboClickListener);
		weiboButton.setVisibility(View.GONE);
		volumePanel = findViewById(com.sysato.yingshi.R.id.volume);
		volumeIndicator = (ImageView) findViewById(com.sysato.yingshi.R.id.volume_ind);
		brightnessPanel = findViewById(com.sysato.yingshi.R.id.brightness);
		brightnessIndicator = (ImageView) findViewById(com.sysato.yingshi.R.id.brightness_ind);
		float lastVolume = AppSettings.getLastVolume(this);
		// The saved volume is restored with the same clamp as changeVolume.
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		volume = lastVolume;
		if (volume > maxVolume) {
			volume = maxVolume;
		} else if (volume < 0.0F) {
			volume = 0.0F;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, AudioManager.FLAG_ALLOW_RINGER_MODES);
		AppSettings.setLastVolume(this, volume);
		float lastBrightness = AppSettings.getLastBrightness(this);
		if (windowAttributes == null) {
			windowAttributes = getWindow().getAttributes();
		}
		brightness = lastBrightness;
		if (brightness >= 1.0F) {
			brightness = 1.0F;
		} else if (brightness <= 0.01F) {
			brightness = 0.01F;
		}
		windowAttributes.screenBrightness = brightness;
		getWindow().setAttributes(windowAttributes);
		AppSettings.setLastBrightness(this, brightness);
		infoPanel = findViewById(com.sysato.yingshi.R.id.infos);
		batteryChangeView = (ImageView) findViewById(com.sysato.yingshi.R.id.battery_change_value);
		systemTimeView = (TextView) findViewById(com.sysato.yingshi.R.id.system_time);
		findViewById(com.sysato.yingshi.R.id.return_btn).setOnClickListener(returnClickListener);
		fileNameView = (TextView) findViewById(com.sysato.yingshi.R.id.filename);
		episodeButton = (Button) findViewById(com.sysato.yingshi.R.id.select_episode);
		episodeButton.setOnClickListener(episodeClickListener);
		changeSourceButton = (Button) findViewById(com.sysato.yingshi.R.id.change_source);
		changeSourceButton.setOnClickListener(changeSourceClickListener);
		downloadButton = (Button) findViewById(com.sysato.yingshi.R.id.download_video);
		downloadButton.setOnClickListener(downloadClickListener);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		this.player.attachSurface((SurfaceView) findViewById(com.sysato.yingshi.R.id.surface), width, height);
		setScreenMode(AppSettings.getDisplayMode(this));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			videoInfo = ContentCache.getVideoInfo(extras.getInt("video_id"));
			episodeIndex = extras.getInt("episode_id", -1);
			siteName = extras.getString("site_type");
		}
		if (videoInfo == null) {
			finish();
		} else {
			VideoDbHelper.setFavourite(this, videoInfo, false);
			this.firstSiteIndex = -1;
			siteIndex = -1;
			urls = null;
			PlayHistoryItem record = VideoDbHelper.getPlayRecord(this, videoInfo.id, episodeIndex);
			// A saved record is used only if it matches the requested episode (or none was
			// requested) and the requested site (or none was requested).
			if (record != null && (episodeIndex < 0 || episodeIndex == record.episodeId)
					&& (siteName == null || siteName.equals(record.siteType))) {
				// resume from the saved play position
				episodeIndex = record.episodeId;
				if (siteName == null) {
					siteName = record.siteType;
				}
				PrefStore.putString(this, "last_site_name", siteName);
				urlIndex = record.index;
				// The record stores the overall position and the position within the segment, so
				// the offset is their difference. Example: 650000 and 50000 give a segmentOffset
				// of 600000.
				this.segmentOffset = record.position - record.segmentPosition;
				segmentPosition = record.segmentPosition;
			} else {
				urlIndex = 0;
				siteName = PrefStore.getString(this, "last_site_name", null);
				this.segmentOffset = 0;
				segmentPosition = 0;
				// With no saved record and no requested episode, start from the first episode.
				// When an episode list exists, use its id value rather than 0.
				if (videoInfo.episodesCount > 0 && episodeIndex < 0) {
					episodeIndex = 0;
					if (videoInfo.episodes != null) {
						episodeIndex = videoInfo.episodes[episodeIndex].id;
					}
				}
			}
			if (videoInfo.type == 1 || videoInfo.type == 2) {
				episodeButton.setVisibility(View.VISIBLE);
			}
			// The episode is marked and stored as current before loading starts; actual loading
			// waits for onStart.
			int index = VideoUtils.findEpisodeIndex(videoInfo, episodeIndex);
			if (index >= 0) {
				VideoDbHelper.updateEpisode(this, videoInfo, index);
			}
			VideoDbHelper.updateEpisodeIndex(this, videoInfo.id, episodeIndex);
			disableKeyguard();
			playState = 0;
			eventHelper.post(titleUpdateTask);
			hasPlayed = false;
			showPanelOnPrepared = false;
			eventHelper.post(progressUpdateTask);
			eventHelper.post(clockUpdateTask);
			if (adView != null) {
				eventHelper.post(adRequestTask);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		ConfirmDialog confirmDialog;
		switch (id) {
			case 0:
				confirmDialog = new ConfirmDialog(this);
				dialog = confirmDialog;
				confirmDialog.init();
				confirmDialog.setTitle(com.sysato.yingshi.R.string.app_name);
				confirmDialog.setMessage(com.sysato.yingshi.R.string.exit_play);
				confirmDialog.setPositiveButton(com.sysato.yingshi.R.string.dialog_ok, new PlayerExitConfirmListener(this));
				confirmDialog.setNegativeButton(com.sysato.yingshi.R.string.dialog_cancel, new PlayerDialogResumeListener(this));
				break;
			case 4:
				confirmDialog = new ConfirmDialog(this);
				dialog = confirmDialog;
				confirmDialog.init();
				confirmDialog.setTitle(com.sysato.yingshi.R.string.app_name);
				confirmDialog.setMessage(com.sysato.yingshi.R.string.video_url_error);
				confirmDialog.setCancelable(false);
				// When there is a site list but either no site is selected or only one site
				// exists, the buttons are retry the current site (if one is selected) or try more
				// sites (if several exist), plus exit.
				if (videoSite != null && (siteIndex < 0 || videoSite.sites.length <= 1)) {
					if (siteIndex >= 0) {
						confirmDialog.setPositiveButton(com.sysato.yingshi.R.string.try_current, new PlayerTryCurrentListener(this));
					} else if (videoSite.sites.length > 1) {
						confirmDialog.setPositiveButton(com.sysato.yingshi.R.string.try_more, new PlayerTryMoreListener(this));
					}
					confirmDialog.setNegativeButton(com.sysato.yingshi.R.string.try_exit, new PlayerTryExitListener(this));
					break;
				}
				// With several sites and one selected, closing the dialog exits, and the buttons
				// offer the current site again or the other sites.
				confirmDialog.setCloseListener(new PlayerTryExitListener(this));
				if (videoSite != null) {
					confirmDialog.setPositiveButton(com.sysato.yingshi.R.string.try_current, new PlayerTryCurrentListener(this));
					confirmDialog.setNegativeButton(com.sysato.yingshi.R.string.try_more, new PlayerTryMoreListener(this));
				}
				break;
			case 10:
				confirmDialog = new ConfirmDialog(this);
				dialog = confirmDialog;
				confirmDialog.init();
				confirmDialog.setTitle(com.sysato.yingshi.R.string.app_name);
				// Dialog 10 reads downloadItem.status, so it must only be shown while a download
				// task is set; confirming is offered only when an online site is selected.
				if (downloadItem.status == 2) {
					confirmDialog.setMessage(com.sysato.yingshi.R.string.new_download);
				} else {
					confirmDialog.setMessage(com.sysato.yingshi.R.string.replace_download);
				}
				confirmDialog.setCancelable(false);
				if (siteIndex >= 0) {
					confirmDialog.setPositiveButton(com.sysato.yingshi.R.string.dialog_ok, new DownloadDialogListener(this));
				}
				confirmDialog.setNegativeButton(com.sysato.yingshi.R.string.dialog_cancel, new PlayerDownloadCancelListener(this));
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// that case is ignored so the battery monitor is still stopped.
		try {
			unregisterReceiver(this.receiver);
		} catch (IllegalArgumentException e) {
		}
		batteryMonitor.stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (playState == 3) {
			pausePlayback();
		}
		if (hasPlayed) {
			int index = VideoUtils.findEpisodeIndex(videoInfo, episodeIndex);
			if (index >= 0) {
				VideoDbHelper.updateEpisode(this, videoInfo, index);
			}
			VideoDbHelper.saveLastPlayed(this, videoInfo.id, siteName, episodeIndex, segmentPosition + segmentOffset, urlIndex, segmentPosition,
					System.currentTimeMillis());
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		disableKeyguard();
		if (AppSettings.showTips) {
			gestureFrame.setVisibility(View.VISIBLE);
			controlPanel.post(controlsHideTask);
		} else {
			loadVideo();
			eventHelper.postDelayed(controlsHideTask, controlPanelTimeout);
		}
	}

	@Override
	protected void onStop() {
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		if (playState == 3) {
			playState = 2;
		}
		eventHelper.removeCallbacks(progressUpdateTask);
		eventHelper.removeCallbacks(controlsHideTask);
		eventHelper.removeCallbacks(volumeHideTask);
		eventHelper.removeCallbacks(brightnessHideTask);
		eventHelper.removeCallbacks(downloadCheckTask);
		stopPlayback();
		super.onStop();
	}
}
