/*
 * Static helpers for the video screens. They look up episodes and format durations, years, tags
 * and play records through string resources. Other helpers build person lists with tappable links,
 * move between tab activities, and open detail or player screens after putting the VideoInfo into
 * ContentCache. The rest check network state, build storage paths and step through mirror hosts,
 * keeping the chosen mirror in shared static state.
 */
package com.sysato.kankan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.sysato.kankan.AppSettings;
import com.sysato.kankan.ChannelsActivity;
import com.sysato.kankan.ExternalPlayerActivity;
import com.sysato.kankan.HomeActivity;
import com.sysato.kankan.MoreActivity;
import com.sysato.kankan.PlayerActivity;
import com.sysato.kankan.SquareActivity;
import com.sysato.kankan.VideoDetailActivity;
import com.sysato.kankan.myqianxun.AccountLoginActivity;
import com.sysato.kankan.myqianxun.AccountNoLoginActivity;
import com.sysato.kankan.myqianxun.DownloadActivity;
import com.sysato.kankan.myqianxun.FavoriteActivity;
import com.sysato.kankan.myqianxun.HistoryActivity;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.view.QxRatingBar;
import com.sysato.yingshi.R;

import java.io.File;
import java.text.DecimalFormat;

public final class VideoUtils {
	/**
	 * One decimal with a leading zero, so 0.5 shows as "0.5" and 8 as "8.0".
	 */
	private static DecimalFormat ratingFormat = new DecimalFormat("#0.0");
	private static final String[] mirrorHosts = {"mirror.example", "203.0.113.10"};
	/**
	 * -1 means no mirror has been chosen yet, and the first failed switch moves to index 0.
	 */
	private static int mirrorIndex = -1;

	/**
	 * Linear scan that returns the array position of the first episode whose id matches, not the
	 * id itself. It returns -1 for a null array or no match. info itself must be non-null.
	 */
	public static int findEpisodeIndex(VideoInfo info, int episodeId) {
		VideoInfo.Episode[] episodes = info.episodes;
		if (episodes != null) {
			for (int i = 0; i < episodes.length; ++i) {
				if (episodes[i].id == episodeId) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * The text starts with the resource string formatted with an empty argument. Each person then
	 * adds a name followed by a space, and people with a weibo id also get a leading icon and a
	 * clickable name span.
	 */
	public static Spanned buildPersonsText(Activity activity, int resId,
			VideoInfo.Person[] persons) {
		SpannableStringBuilder builder = new SpannableStringBuilder(activity
				.getResources().getString(resId, ""));
		if (persons != null && persons.length > 0) {
			Bitmap b = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.weibo_icon);
			// One drawable with fixed bounds is shared by every icon span in the text.
			BitmapDrawable bd = new BitmapDrawable(b);
			bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
			for (VideoInfo.Person person : persons) {
				String uid = person.weiboId;
				// The literal text "null", in any case, is treated the same as a missing id.
				if (uid != null && !uid.equalsIgnoreCase("null")) {
					int start = builder.length();
					builder.append("@img");// 替换为图标的占位符
					ImageSpan span = new ImageSpan(bd, ImageSpan.ALIGN_BASELINE);
					builder.setSpan(span, start, builder.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					WeiboPersonSpan urlSpan = new WeiboPersonSpan("kankanweibo://WeiboActivity/" + uid,
							person, activity);
					start = builder.length();
					builder.append(person.name).append(' ');
					// Minus one keeps the trailing space outside the link, so only the name is
					// clickable.
					int end = builder.length() - 1;
					builder.setSpan(urlSpan, start, end,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					builder.append(person.name).append(' ');
				}
			}
			// Only reached when at least one person was appended, so a trailing space is always
			// there to remove.
			builder.delete(builder.length() - 1, builder.length());// 删除最后的空格
		}
		return builder;
	}

	/**
	 * The trailing slash lets callers append a file name directly.
	 */
	public static String getDataDirPath() {
		return Environment.getDataDirectory().getPath() + "/sysato/kankan/";
	}

	/**
	 * position is in milliseconds. For example, 3725000 becomes 3725 seconds, shown as "01:02:05",
	 * and 65000 becomes "01:05"; hours appear only when non-zero.
	 */
	public static String formatDuration(long position) {
		String text;
		if (position == 0) {
			text = "00:00";
		} else {
			int seconds = (int) (position / 1000);
			int hour = seconds / 3600;
			int minute = (seconds % 3600) / 60;
			seconds = seconds % 60;
			if (hour != 0) {
				text = String.format("%02d:%02d:%02d", hour, minute, seconds);
			} else {
				text = String.format("%02d:%02d", minute, seconds);
			}
		}
		return text;
	}

	/**
	 * 格式化集数或时长
	 * @param duration 时长，单位为分钟
	 */
	public static String formatEpisodeOrDuration(Context context, int episodeCount, int duration) {
		String text;
		// A positive episode count always wins over duration. For example, 135 minutes with no
		// episodes gives hour 2 and min 15 in duration_hour, while 45 gives duration with 45.
		if (episodeCount > 0) {
			text = context.getResources().getString(R.string.episode_num, episodeCount);
		} else {
			int hour = duration / 60;
			int min = duration % 60;
			if (hour > 0) {
				text = context.getResources().getString(R.string.duration_hour, hour, min);
			} else {
				text = context.getResources().getString(R.string.duration, min);
			}
		}
		return text;
	}
	
	public static String formatEpisodeCount(Context context, VideoInfo info) {
		return formatEpisodeOrDuration(context, info.episodesCount, info.duration);
	}

	/**
	 * Fills the year resource with at most the first four characters of info.year, or with an
	 * empty string when it is null.
	 */
	public static String formatYear(Context context, VideoInfo info) {
		String text;
		if (info.year == null) {
			text = context.getResources().getString(R.string.year, "");
		} else if (info.year.length() > 4) {
			text = context.getResources().getString(R.string.year,
					info.year.substring(0, 4));
		} else {
			text = context.getResources()
					.getString(R.string.year, info.year);
		}
		return text;
	}

	/**
	 * Returns "" when info is null or has no episode count. Otherwise it returns the matching
	 * episode's title, and if none matches, the episode_id plus one as a number. For example, id 4
	 * with no match gives episode 5.
	 */
	public static String getEpisodeName(Context context, VideoInfo info,
			int episodeId) {
		if (info != null && info.episodesCount > 0) {
			VideoInfo.Episode[] episodes = info.episodes;
			if (episodes != null) {
				int p = findEpisodeIndex(info, episodeId);
				if (p >= 0) {
					return episodes[p].title;
				}
			}
			// Reached when episodes is null or has no matching id, so the id is shown as a
			// zero-based number.
			return context.getResources().getString(R.string.video_episode,
					episodeId + 1);
		} else {
			return "";
		}
	}

	/**
	 * Same lookup as getEpisodeName, but the fallback includes the video title. A video with no
	 * episodes returns its bare title.
	 */
	public static String getEpisodeTitle(Context context, VideoInfo info,
			int episodeId) {
		if (info == null) {
			return "";
		} else {
			if (info.episodesCount > 0) {
				VideoInfo.Episode[] episodes = info.episodes;
				if (episodes != null) {
					int p = findEpisodeIndex(info, episodeId);
					if (p >= 0) {
						return episodes[p].title;
					}
				}
				return context.getResources().getString(
						R.string.video_title_episode, info.title,
						episodeId + 1);
			} else {
				return info.title;
			}
		}
	}

	/**
	 * position is in milliseconds, and a negative value means playback finished. The text is
	 * chosen by video type and then by whether hours or minutes are non-zero.
	 */
	public static String getPlayRecordText(Context context, VideoInfo info,
			int episodeId, int position) {
		String record;
		if (position < 0) {
			record = context.getResources().getString(
					R.string.play_record_finish);
		} else {
			// Whole minutes, then split into hours and the leftover minutes. For example, 4500000
			// ms is 75 minutes, which gives hour 1 and duration 15. Under one minute both are
			// zero.
			int duration = position / 60000;
			int hour = duration / 60;
			duration = duration % 60;
			// Categories 1 and 2 show an episode number. A negative episodeId is shown as episode
			// 1.
			if (info.type == 1
					|| info.type == 2) {
				int epNum;
				if (episodeId < 0) {
					epNum = 0;
				} else {
					epNum = episodeId;
				}
				if (hour > 0) {
					record = context.getResources().getString(
							R.string.play_record_tv_hour, epNum + 1, hour,
							duration);
				} else {
					if (duration > 0) {
						record = context.getResources().getString(
								R.string.play_record_tv_minute, epNum + 1,
								duration);
					} else {
						record = context.getResources().getString(
								R.string.play_record_tv, epNum + 1);
					}
				}
			} else if (info.type == 3
					|| info.type == 4) {
				// Stays empty if there are no episodes, so the variety strings then get an empty
				// caption.
				String caption = "";
				VideoInfo.Episode[] episodes = info.episodes;
				VideoInfo.Episode episode = null;
				if (episodes != null) {
					for (VideoInfo.Episode e : episodes) {
						if (e.id == episodeId) {
							episode = e;
							break;
						}
					}
					// With no id match, episodeId is tried as an array position, and then the
					// first episode is used.
					if (episode == null) {
						if (episodeId >= 0 && episodeId < episodes.length) {
							episode = episodes[episodeId];
						} else if (episodes.length > 0) {
							episode = episodes[0];
						}
					}
				}
				if (episode != null) {
					caption = episode.title;
				}
				if (hour > 0) {
					record = context.getResources().getString(
							R.string.play_record_variety_hour, caption, hour,
							duration);
				} else {
					if (duration > 0) {
						record = context.getResources().getString(
								R.string.play_record_variety_minute, caption,
								duration);
					} else {
						record = context.getResources().getString(
								R.string.play_record_variety, caption);
					}
				}
			} else {
				// Every other type uses the movie strings, which have no episode part.
				if (hour > 0) {
					record = context.getResources().getString(
							R.string.play_record_movie_hour, hour, duration);
				} else {
					if (duration > 0) {
						record = context.getResources().getString(
								R.string.play_record_movie_minute, duration);
					} else {
						record = context.getResources().getString(
								R.string.play_record_movie);
					}
				}
			}
		}
		return record;
	}

	/**
	 * Joins tag names with single spaces inside the tag resource; null or empty input gives the
	 * resource with "".
	 */
	public static String formatTags(Context context, VideoInfo.Tag[] tags) {
		if (tags == null || tags.length == 0) {
			return context.getResources().getString(R.string.tag, "");
		} else {
			StringBuilder builder = new StringBuilder();
			for (VideoInfo.Tag tag : tags) {
				builder.append(tag.name).append(' ');
			}
			// Removes the one trailing space, which the non-empty branch always leaves.
			builder.deleteCharAt(builder.length() - 1);
			return context.getResources().getString(R.string.tag,
					builder.toString());
		}
	}

	/**
	 * Same joining as formatTags, but without the resource wrapper.
	 */
	public static String joinTagNames(VideoInfo.Tag[] tags) {
		if (tags == null || tags.length == 0) {
			return "";
		} else {
			StringBuilder builder = new StringBuilder();
			for (VideoInfo.Tag tag : tags) {
				builder.append(tag.name).append(' ');
			}
			builder.deleteCharAt(builder.length() - 1);
			return builder.toString();
		}
	}

	/**
	 * Maps a tab view id to its activity, starts it and finishes the current one. Unknown ids
	 * return without doing anything.
	 */
	public static void navigateToTab(Activity activity, int resId) {
		Intent intent = new Intent();
		switch (resId) {
		case R.id.home:
			intent.setClass(activity, HomeActivity.class);
			break;
		case R.id.search:
			intent.setClass(activity, SquareActivity.class);
			break;
		case R.id.account:
			// The account tab reopens the last channel: 0 history, 1 favorites, 2 downloads, and 3
			// the account screen. The account screen depends on whether a token is saved.
			int channel = AppSettings.getLastChannel(activity);
			switch (channel) {
			case 1:
				intent.setClass(activity, FavoriteActivity.class);
				break;
			case 0:
				intent.setClass(activity, HistoryActivity.class);
				break;
			case 2:
				intent.setClass(activity, DownloadActivity.class);
				break;
			case 3:
				String userToken =UserTaskHelper.getSysatoToken(activity);
				if(userToken==null) // 没有登录
					intent.setClass(activity, AccountNoLoginActivity.class);
				else 
					intent.setClass(activity, AccountLoginActivity.class);
				break;
			default:
				break;
			}
			break;
		case R.id.more:
			intent.setClass(activity, MoreActivity.class);
			break;
		case R.id.channels:
			intent.setClass(activity, ChannelsActivity.class);
			break;
		default:
			return;
		}
		// CLEAR_TOP reuses the target activity if it is already in the back stack instead of
		// stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.setResult(Activity.RESULT_OK);
		// Zero animations make the tab switch appear instant before this activity finishes.
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}
	
	/**
	 * Does nothing for null info; otherwise it opens the detail screen and closes the calling
	 * activity.
	 */
	public static void openVideoDetailAndFinish(Activity activity, VideoInfo info) {
		if (info != null) {			
			// Only the id goes in the intent, so the full object is cached first for the detail
			// screen to find.
			ContentCache.cacheVideoInfo(info);
			Intent intent = new Intent(activity, VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("video_id", info.id);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 15);
			activity.finish();
		}
	}

	/**
	 * Same as openVideoDetailAndFinish, but the calling activity stays open.
	 */
	public static void openVideoDetail(Activity activity, VideoInfo info) {
		if (info != null) {
			ContentCache.cacheVideoInfo(info);
			Intent intent = new Intent(activity, VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("video_id", info.id);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 15);
		}
	}

	/**
	 * -1 and null mean that neither episode_id nor site_type is added to the intent.
	 */
	public static void openPlayerDefault(Activity activity, VideoInfo info) {
		openPlayerWithSite(activity, info, -1, null);
	}

	public static void openPlayer(Activity activity, VideoInfo info, int episodeId) {
		openPlayerWithSite(activity, info, episodeId, null);
	}

	/**
	 * Picks the external or built-in player, caches info, and passes the video id along with any
	 * optional episode and site.
	 */
	public static void openPlayerWithSite(Activity activity, VideoInfo info, int episodeId, String site) {
		if (info != null) {
			Intent intent;
			// The external player is used only when it is both supported and selected in settings.
			if (AppSettings.supportExternalPlayer(activity) && AppSettings.isExternalPlayer(activity)) {
				intent = new Intent(activity, ExternalPlayerActivity.class);
			} else {
				intent = new Intent(activity, PlayerActivity.class);
			}
			ContentCache.cacheVideoInfo(info);
			Bundle bundle = new Bundle();
			bundle.putInt("video_id", info.id);
			// A negative episodeId leaves the extra out rather than sending a negative value.
			if (episodeId >= 0) {
				bundle.putInt("episode_id", episodeId);
			}
			if (site != null) {
				bundle.putString("site_type", site);
			}
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 15);
		}
	}
	
	/**
	 * ratingText may be null, but ratingBar must not be.
	 */
	public static void setRatingValue(QxRatingBar ratingBar, TextView ratingText, float value) {
		if (ratingText != null) {
			ratingText.setText(ratingFormat.format(value));
		}
		ratingBar.setRating(value);
	}
	
	/**
	 * 启用备用地址，切换为镜像站点
	 */
	static void switchMirror(boolean succeeded) {
		// With succeeded true, the index moves past the last mirror, so later calls change nothing.
		// Otherwise each call switches to the next host and stops at the last.
		if (succeeded) {
			mirrorIndex = mirrorHosts.length;
		} else if (mirrorIndex < mirrorHosts.length - 1){
			++mirrorIndex;
			ApiService.getInstance().setHost(mirrorHosts[mirrorIndex]);
		}
	}
	
	/**
	 * Only EDGE, GPRS and CDMA count as slow, so any other type, including unknown, returns true.
	 * A null manager or any exception returns false.
	 */
	public static boolean isHighSpeedNetwork(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// This reads the telephony network type and does not look at Wi-Fi state.
				int type = tm.getNetworkType();
				switch (type) {
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return false;
				default:
					return true;
				}
			}
		} catch (Exception e) {
			
		}
		return false;
	}
	
	
	/**
	 * True if any network reports CONNECTED; a null list or any exception gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo == null) {
				return false;
			} else {
				for (int i = 0; i < networkInfo.length; ++i) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Checks only the Wi-Fi network's state; a missing entry or any exception gives false.
	 */
	public static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Only builds the path and creates nothing on disk.
	 */
	public static String getExternalDataPath() {
		 return Environment.getExternalStorageDirectory().getPath() + "/sysato/";
	}
	
	/**
	 * Creates the kankan folder under external storage if it is absent, then returns its path with
	 * a trailing slash.
	 */
	public static String getOrCreateExternalDir() {
		String dataPath = Environment.getExternalStorageDirectory().getPath() + "/sysato/kankan/";
		if (dataPath != null) {
			File file = new File(dataPath);
			if (!file.exists()) {
				// The mkdirs result is ignored, so the path is returned even if it could not be
				// created.
				file.mkdirs();
			}
		}
		return dataPath;
	}
}
