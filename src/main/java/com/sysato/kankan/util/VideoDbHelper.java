/*
 * Stores and reads video details, favourite flags, cloud-favourite marks and play history as
 * static helpers over three content-provider tables: the local video table, the cloud favourites
 * table and the play record table. For storage, video rows are flattened by the *ToString helpers,
 * which join records with "##" and fields with ";". They are rebuilt by parseVideoInfo,
 * parsePersons and parseEpisode, which split the same way. The local is_favorite column holds 0, 1
 * or 2, and exportFavouritesToCloud turns a 2 into update_mark 1 in the cloud table, which
 * getUnsyncedFavourites and countUpdatedFavourites read. syncCloudFavourites replaces the cloud
 * table with a server list and calls ApiService.getVideo for each listed video that has no local
 * row yet.
 */
package com.sysato.kankan.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sysato.kankan.UserDataProvider;
import com.sysato.kankan.VideoDataProvider;
import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.error.ServiceException;
import com.sysato.kankan.service.types.CloudFavouritesType.CloudFavouritesItem;
import com.sysato.kankan.service.types.VideoInfo;
import com.sysato.kankan.service.types.VideoInfo.Episode;
import com.sysato.kankan.service.types.VideoInfo.Person;
import com.sysato.kankan.service.types.VideoInfo.Tag;

import java.util.ArrayList;

/**
 * Holds no state; every method is static and takes a Context to reach the content resolver.
 */
public class VideoDbHelper {

	private static final String TAG = VideoDbHelper.class
			.getCanonicalName();

	/**
	 * parse video info from cursor to VideoInfo
	 * @param cur
	 * @return VideoInfo, or null if the cursor is null or a column is missing
	 */
	private static VideoInfo parseVideoInfo(Cursor cur) {

		// A null cursor gives null; the caller must have moved the cursor onto a row, since only
		// the current row is read.
		if (cur != null) {
			VideoInfo videoInfo = new VideoInfo();

			// IllegalArgumentException also covers NumberFormatException from the Long.parseLong
			// and Integer.parseInt calls below, so a malformed tags or lost_episodes value makes
			// the whole method return null rather than throw.
			try {

				videoInfo.id = cur.getInt(cur.getColumnIndex("video_id"));
				videoInfo.typeName = cur.getString(cur.getColumnIndex("video_type"));
				// The type is derived from the stored type name, not read from the category column
				// that setFavourite and updateVideoInfo write.
				videoInfo.type = VideoInfo.parseType(videoInfo.typeName);
				videoInfo.title = cur.getString(cur.getColumnIndex("title"));
				videoInfo.image = cur.getString(cur.getColumnIndex("image_url"));
				videoInfo.doubanCommentUrl = cur.getString(cur.getColumnIndex("comment_url"));
				videoInfo.description = cur.getString(cur.getColumnIndex("description"));
				videoInfo.pubDate = cur.getString(cur.getColumnIndex("public_date"));
				videoInfo.playCount = cur.getInt(cur.getColumnIndex("play_count"));
				videoInfo.avgScore = cur.getFloat(cur.getColumnIndex("average_score"));
				videoInfo.scoreCount = cur.getInt(cur.getColumnIndex("score_count"));
				videoInfo.duration = cur.getInt(cur.getColumnIndex("duration"));
				videoInfo.language = cur.getString(cur.getColumnIndex("language"));
				videoInfo.area = cur.getString(cur.getColumnIndex("region"));

				// Tags are stored as id;name records joined by "##", the format tagsToString
				// writes; "7;Drama##9;Comedy" gives two tags, with ids 7 and 9.
				String cache = cur.getString(cur.getColumnIndex("tags"));
				Tag[] tags = null;
				if (cache != null && cache.length() > 0) {
					String[] parts = cache.split("##");
					if (parts != null && parts.length > 0) {
						// The array keeps one slot per "##" part, so a part that is empty or has
						// fewer than two fields leaves a null entry at its index rather than
						// shrinking the array.
						tags = new Tag[parts.length];
						for (int i = 0; i < parts.length; i++) {
							Tag tag = null;
							cache = parts[i];
							if (cache != null && cache.length() > 0) {
								String[] piece = cache.split(";");
								if (piece != null && piece.length >= 2) {
									tag = new Tag();
									tag.id = Long.parseLong(piece[0]);
									// An empty name, or the literal text "null" in any letter
									// case, is read back as a null name.
									if (piece[1] != null
											&& (piece[1].length() <= 0 || piece[1]
													.equalsIgnoreCase("null")))
										piece[1] = null;
									tag.name = piece[1];
								}
							}
							tags[i] = tag;
						}
					}
				}
				videoInfo.tags = tags;
				videoInfo.directors = parsePersons(cur.getString(cur
						.getColumnIndex("directors")));
				videoInfo.writers = parsePersons(cur.getString(cur
						.getColumnIndex("writers")));
				videoInfo.actors = parsePersons(cur.getString(cur
						.getColumnIndex("actors")));
				videoInfo.episodesCount = cur.getInt(cur.getColumnIndex("episode_num"));

				// Only the first "##" part is parsed, matching episodesToString, which writes just
				// the first episode; a part that parseEpisode rejects gives a one-element array
				// holding null.
				String cacheStr = cur.getString(cur.getColumnIndex("episodes"));
				Episode[] episodes = null;
				if (cacheStr != null && cacheStr.length() > 0) {
					String[] parts = cacheStr.split("##");
					if (parts != null & parts.length > 0) {
						episodes = new Episode[] { parseEpisode(parts[0]) };
					}
				}
				videoInfo.episodes = episodes;
				// lost_episodes is a "##"-joined list of integers as lostEpisodesToString writes
				// it, so "3##7" gives {3, 7}.
				cacheStr = cur.getString(cur.getColumnIndex("lost_episodes"));
				int[] list = null;
				if (cacheStr != null && cacheStr.length() > 0) {
					String[] parts = cacheStr.split("##");
					if (parts != null && parts.length > 0) {
						list = new int[parts.length];
						for (int i = 0; i < parts.length; i++) {
							list[i] = Integer.parseInt(parts[i]);
						}
					}
				}
				videoInfo.lostEpisodes = list;
				return videoInfo;
			} catch (IllegalArgumentException e) {
			}
		}
		return null;
	}

	/**
	 * Writes id;title;url;image;duration, the five-field form parseEpisode expects; StringBuilder
	 * appends null fields as the text "null", and a null episode gives an empty string.
	 */
	private static String episodeToString(Episode ep) {
		String result = "";
		if (ep != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(ep.id);
			sb.append(";");
			sb.append(ep.title);
			sb.append(";");
			sb.append(ep.url);
			sb.append(";");
			sb.append(ep.image);
			sb.append(";");
			sb.append(ep.duration);
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Writes id;name;role with a null name or role left empty, so a person with id 5, name "Ann"
	 * and no role becomes "5;Ann;".
	 */
	private static String personToString(Person person) {
		String result = "";
		if (person != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(person.id).append(";");
			if (person.name != null) {
				sb.append(person.name);
			}
			sb.append(";");
			if (person.role != null) {
				sb.append(person.role);
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Writes id;name, leaving the name empty when null; a null tag gives an empty string.
	 */
	private static String tagToString(Tag tag) {
		String result = "";
		if (tag != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(tag.id).append(";");
			if (tag.name != null) {
				sb.append(tag.name);
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Null or empty input gives an empty string; {3, 7} gives "3##7".
	 */
	private static String lostEpisodesToString(int[] lostEpisodes) {
		StringBuilder sb = new StringBuilder();
		String result = "";
		if (lostEpisodes != null && lostEpisodes.length > 0) {
			sb.append(lostEpisodes[0]);
			for (int i = 1; i < lostEpisodes.length; i++) {
				sb.append("##").append(lostEpisodes[i]);
			}
			result = sb.toString();
		}

		return result;
	}

	/**
	 * Stores only the first episode of the array and drops the rest, so parseVideoInfo reads back
	 * at most one.
	 */
	private static String episodesToString(Episode[] episodes) {
		String result = "";
		if (episodes != null && episodes.length > 0) {
			result = episodeToString(episodes[0]);
		}
		return result;
	}

	/**
	 * Joins personToString results with "##", and a null element adds an empty record between
	 * separators. Null or empty input gives an empty string, which parsePersons reads back as
	 * null.
	 */
	private static String personsToString(Person[] persons) {
		String result = "";
		StringBuilder sb = new StringBuilder();
		if (persons != null && persons.length > 0) {
			sb.append(personToString(persons[0]));
			for (int i = 1; i < persons.length; i++) {
				sb.append("##").append(personToString(persons[i]));
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Follows the same joining rule as personsToString, applied to tagToString.
	 */
	private static String tagsToString(Tag[] tags) {
		String result = "";
		StringBuilder sb = new StringBuilder();
		if (tags != null && tags.length > 0) {
			sb.append(tagToString(tags[0]));
			for (int i = 1; i < tags.length; i++) {
				sb.append("##").append(tagToString(tags[i]));
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Copy the local favourites that have no row there yet into the cloud
	 * favourites table. Favourites with is_favorite=2 are marked as updated.
	 * 
	 * @param context
	 */
	public static void exportFavouritesToCloud(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// Favourites are read newest first, so their cloud rows are inserted in that order.
		Cursor cur = resolver.query(VideoDataProvider.videoInfoUri, null,
				"is_favorite<>0", null, "favorite_update_date DESC");

		// The loop runs by count after moveToFirst, so each iteration must advance the cursor
		// exactly once, on both the skip path and the insert path.
		int count = cur.getCount();
		cur.moveToFirst();
		for (int i = 0; i < count; i++) {
			VideoInfo videoInfo = parseVideoInfo(cur);
			// A favourite that already has a cloud row keeps that row (and its delete mark).
			Cursor cloud = resolver.query(VideoDataProvider.videoCloudUri, null, "video_id=?",
					new String[] { String.valueOf(videoInfo.id) }, null);
			boolean known = cloud.getCount() > 0;
			cloud.close();
			if (known) {
				cur.moveToNext();
				continue;
			}
			ContentValues values = new ContentValues(4);
			values.put("video_id", videoInfo.id);
			values.put("delete_mark", 0);
			// time_stamp is stored in seconds since the epoch.
			values.put("time_stamp", System.currentTimeMillis() / 1000);
			// A local is_favorite of 2 becomes update_mark 1, which getUnsyncedFavourites and
			// countUpdatedFavourites pick up; a value of 1 gives 0.
			values.put("update_mark",
					cur.getInt(cur.getColumnIndex("is_favorite")) == 2 ? 1 : 0);
			resolver.insert(VideoDataProvider.videoCloudUri, values);
			cur.moveToNext();
		}
		cur.close();
	}

	/**
	 * Checks for a local video row by id alone; a null cursor counts as no row.
	 */
	public static boolean hasVideoRecord(Context context, long videoId) {
		String[] projection = { "video_id" };
		String where = "video_id=" + videoId;
		Cursor cur = context.getContentResolver().query(
				VideoDataProvider.videoInfoUri, projection, where, null, null);
		boolean result = false;

		if (cur != null && cur.getCount() > 0) {
			result = true;
		}

		if (cur != null) {
			cur.close();
		}

		return result;
	}

	public static void setFavourite(Context context, VideoInfo videoInfo,
			boolean isFavourite) {

		// The insertRecord entry is written only when marking a favourite; passing false writes
		// nothing here.
		if (isFavourite) {
			UserDataStore.insertRecord(context, 3, 0L,
					videoInfo.id);
		}

		// A new video gets a full row built from videoInfo. For an existing row only the favourite
		// flag and date are touched, and only when isFavourite is true, so calling with false on a
		// stored video leaves it unchanged.
		if (!hasVideoRecord(context, videoInfo.id)) {
			// insert a new record
			ContentValues values = new ContentValues(24);
			values.put("video_id", videoInfo.id);
			values.put("category", videoInfo.type);
			values.put("video_type", videoInfo.typeName);
			// A new row with isFavourite false still stores the details with is_favorite 0, so
			// getVideoInfo can later find it.
			values.put("is_favorite", isFavourite ? 1 : 0);
			values.put("title", videoInfo.title);
			values.put("image_url", videoInfo.image);
			values.put("comment_url", videoInfo.doubanCommentUrl);
			values.put("description", videoInfo.description);
			values.put("public_date", videoInfo.pubDate);
			values.put("play_count", videoInfo.playCount);
			values.put("average_score", videoInfo.avgScore);
			values.put("score_count", videoInfo.scoreCount);
			values.put("duration", videoInfo.duration);
			values.put("language", videoInfo.language);
			values.put("region", videoInfo.area);
			values.put("tags", tagsToString(videoInfo.tags));
			values.put("directors", personsToString(videoInfo.directors));
			values.put("writers", personsToString(videoInfo.writers));
			values.put("actors", personsToString(videoInfo.actors));
			values.put("episode_num", videoInfo.episodesCount);
			values.put("episodes", episodesToString(videoInfo.episodes));
			values.put("lost_episodes", lostEpisodesToString(videoInfo.lostEpisodes));
			if (isFavourite) {
				// favorite_update_date is in milliseconds, unlike the seconds stored in cloud
				// time_stamp values; exportFavouritesToCloud orders by it.
				values.put("favorite_update_date", System.currentTimeMillis());
			}

			context.getContentResolver().insert(VideoDataProvider.videoInfoUri,
					values);
		} else {
			if (isFavourite) {
				// favourite
				String where = "video_id=" + videoInfo.id;
				ContentResolver resolver = context.getContentResolver();
				ContentValues values = new ContentValues();
				// An existing row set this way always gets 1, even if it held 2 before.
				values.put("is_favorite", 1);
				values.put("favorite_update_date", System.currentTimeMillis());
				resolver.update(VideoDataProvider.videoInfoUri, values, where,
						null);
			}
		}
	}

	/**
	 * Parses the person list written by personsToString into one slot per "##" record; null or
	 * empty input gives null. A record needs at least id and name fields, so
	 * "5;Ann;Director##8;Bob" gives two people, the second with no role set. A non-numeric id
	 * throws NumberFormatException to the caller.
	 */
	private static Person[] parsePersons(String value) {
		Person[] result = null;
		if (value != null && value.length() > 0) {
			String[] cache = value.split("##");
			if (cache != null && cache.length > 0) {
				result = new Person[cache.length];

				for (int i = 0; i < cache.length; i++) {
					Person person = null;
					String data = cache[i];

					if (data != null && data.length() > 0) {
						String[] parts = data.split(";");

						if (parts != null && parts.length >= 2) {
							person = new Person();
							person.id = Long.parseLong(parts[0]);

							if (parts[1] != null
									&& (parts[1].length() <= 0 || parts[1]
											.equalsIgnoreCase("null")))
								parts[1] = null;

							person.name = parts[1];

							// A role is set only when a third field is present; split drops
							// trailing empty fields, so "5;Ann;" has no third field and leaves the
							// role unset.
							if (parts.length >= 3) {
								if (parts[2] != null
										&& (parts[2].length() <= 0 || parts[2]
												.equalsIgnoreCase("null")))
									parts[2] = null;

								person.role = parts[2];
							}
						}
					}

					result[i] = person;
				}
			}
		}

		return result;
	}

	/**
	 * Needs at least five ";" fields; fewer fields, an empty string or a non-numeric id or
	 * duration gives null. For example, "12;Pilot;u;i;1500" gives id 12 and duration 1500.
	 */
	private static Episode parseEpisode(String value) {
		Episode result = null;

		if (value != null && value.length() > 0) {
			String[] parts = value.split(";");

			if (parts != null && parts.length >= 5) {
				try {
					result = new Episode();

					result.id = Integer.parseInt(parts[0]);
					result.title = parts[1];
					result.url = parts[2];
					result.image = parts[3];
					result.duration = Integer.parseInt(parts[4]);
				} catch (NumberFormatException e) {
					result = null;
				}
			}
		}

		return result;
	}

	/**
	 * Returns the first play record for the video, or null if there is none. A negative
	 * episodeIndex drops the episode filter, so a record for any episode matches.
	 */
	public static PlayHistoryItem getPlayRecord(
			Context context, long videoId, int episodeIndex) {
		Cursor cur = null;
		String where = "video_id=\"" + videoId + "\"";

		if (episodeIndex >= 0) {
			where += " AND episode_index=\"" + episodeIndex + "\"";
		}

		cur = context.getContentResolver().query(UserDataProvider.playRecordUri,
				null, where, null, null);

		PlayHistoryItem item = null;

		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();

				item = new PlayHistoryItem();

				item.videoId = cur.getInt(cur.getColumnIndex("video_id"));
				item.episodeId = cur.getInt(cur.getColumnIndex("episode_index"));
				item.siteType = cur.getString(cur.getColumnIndex("source_type"));
				item.position = cur.getInt(cur.getColumnIndex("last_position"));
				item.index = cur.getInt(cur.getColumnIndex("last_path_index"));
				item.segmentPosition = cur.getInt(cur.getColumnIndex("last_sub_position"));
				item.lastPlayDate = cur
						.getLong(cur.getColumnIndex("last_play_date"));
			}

			cur.close();
		}

		return item;
	}

	/**
	 * Writes the insertRecord entry and clears every favourite flag only when at least one
	 * favourite exists; with none, nothing is written.
	 */
	public static void clearFavourites(Context context) {
		boolean hasFavourites = false;
		ContentResolver resolver = context.getContentResolver();
		Cursor cur = resolver.query(
				VideoDataProvider.videoInfoUri, null, "is_favorite<>0",
				null, null);

		if (cur != null) {
			if (cur.getCount() > 0) {
				hasFavourites = true;
			}
			cur.close();
		}

		if (hasFavourites) {
			UserDataStore.insertRecord(context, 3, 1L, 0L);

			ContentValues values = new ContentValues();
			values.put("is_favorite", 0);

			resolver.update(VideoDataProvider.videoInfoUri, values,
					"is_favorite<>0", null);
		}
	}

	/**
	 * Keeps one play record per video: an existing row is updated in place with the episode and
	 * positions overwritten, and otherwise a row is inserted. A null cursor is treated as no
	 * existing row.
	 */
	public static void saveLastPlayed(Context context, long videoId,
			String sourceName, int episode, int position, int urlIndex,
			int segmentPosition, long date) {

		boolean inList = false;
		String[] projection = { "video_id" };
		String where = "video_id=\"" + videoId + "\"";
		ContentResolver resolver = context.getContentResolver();
		Cursor cur = resolver.query(UserDataProvider.playRecordUri,
				projection, where, null, null);

		if (cur != null) {
			if (cur.getCount() > 0) {
				inList = true;
			}
			cur.close();
		}

		if (inList) {
			// update
			ContentValues values = new ContentValues(6);
			values.put("source_type", sourceName);
			values.put("episode_index", episode);
			values.put("last_position", position);
			values.put("last_path_index", urlIndex);
			values.put("last_sub_position", segmentPosition);
			values.put("last_play_date", date);

			resolver.update(UserDataProvider.playRecordUri, values,
					"video_id=\"" + videoId + "\"", null);
		} else {
			// insert
			ContentValues values = new ContentValues(7);
			values.put("video_id", videoId);
			values.put("source_type", sourceName);
			values.put("episode_index", episode);
			values.put("last_position", position);
			values.put("last_path_index", urlIndex);
			values.put("last_sub_position", segmentPosition);
			values.put("last_play_date", date);

			resolver.insert(UserDataProvider.playRecordUri, values);
		}
	}

	/**
	 * Only updates; a video with no play record does not get one created.
	 */
	public static void updateEpisodeIndex(Context context, long videoId,
			int episodeIndex) {
		ContentValues values = new ContentValues(1);
		values.put("episode_index", episodeIndex);

		ContentResolver resolver = context.getContentResolver();
		String where = "video_id=\"" + videoId + "\"";

		resolver.update(UserDataProvider.playRecordUri, values, where,
				null);
	}

	/**
	 * Refreshes the details of an existing row only, leaving video_id, is_favorite and
	 * favorite_update_date as they are; a null video, or one without a local row, is ignored.
	 */
	public static void updateVideoInfo(Context context, VideoInfo videoInfo) {
		if (videoInfo != null && hasVideoRecord(context, videoInfo.id)) {
			ContentValues values = new ContentValues(20);
			values.put("category", videoInfo.type);
			values.put("video_type", videoInfo.typeName);
			values.put("title", videoInfo.title);
			values.put("image_url", videoInfo.image);
			values.put("comment_url", videoInfo.doubanCommentUrl);
			values.put("description", videoInfo.description);
			values.put("public_date", videoInfo.pubDate);
			values.put("play_count", videoInfo.playCount);
			values.put("average_score", videoInfo.avgScore);
			values.put("score_count", videoInfo.scoreCount);
			values.put("duration", videoInfo.duration);
			values.put("language", videoInfo.language);
			values.put("region", videoInfo.area);
			values.put("tags", tagsToString(videoInfo.tags));
			values.put("directors", personsToString(videoInfo.directors));
			values.put("writers", personsToString(videoInfo.writers));
			values.put("actors", personsToString(videoInfo.actors));
			values.put("episode_num", videoInfo.episodesCount);
			values.put("episodes", episodesToString(videoInfo.episodes));
			values.put("lost_episodes", lostEpisodesToString(videoInfo.lostEpisodes));

			ContentResolver resolver = context.getContentResolver();
			String where = "video_id=" + videoInfo.id;
			resolver.update(VideoDataProvider.videoInfoUri, values,
					where, null);
		}
	}

	/**
	 * Replaces the stored episodes column with the single episode at episodeIndex. An index
	 * outside the array stores an empty string, so with three episodes, index 5 writes "". With no
	 * matching row the update changes nothing.
	 */
	public static void updateEpisode(Context context, VideoInfo videoInfo,
			int episodeIndex) {
		if (videoInfo == null || videoInfo.episodes == null) {
			return;
		}

		ContentValues values = new ContentValues(1);
		String episodeStr = "";
		Episode[] episodes = videoInfo.episodes;

		if (episodes != null) {
			if (episodeIndex >= 0 && episodeIndex < episodes.length) {
				episodeStr = episodeToString(episodes[episodeIndex]);
			}
		}

		values.put("episodes", episodeStr);

		ContentResolver resolver = context.getContentResolver();
		String where = "video_id=" + videoInfo.id;

		resolver.update(VideoDataProvider.videoInfoUri, values, where,
				null);
	}

	/**
	 * Removes the play record of one video; with no row there is nothing to delete.
	 */
	public static void deletePlayRecord(Context context, long videoId) {
		String where = "video_id=" + videoId;
		context.getContentResolver().delete(
				UserDataProvider.playRecordUri, where, null);
	}

	/**
	 * Get up to 20 most recently played videos, ordered descending by last
	 * play date, followed by the favourite videos not already in the list.
	 * 
	 * @param context
	 */
	public static ArrayList<VideoInfo> getRecentPlays(
			Context context) {
		ArrayList<VideoInfo> result = null;

		ContentResolver resolver = context.getContentResolver();
		Cursor cur = resolver.query(
				UserDataProvider.playRecordUri, null, null, null,
				"last_play_date DESC");

		// At most 20 plays are read: with 35 records count becomes 20, and with 5 it stays 5.
		// Plays whose video has no local row make the list shorter than count.
		int count = cur.getCount();
		if (count > 20) {
			count = 20;
		}

		result = new ArrayList<VideoInfo>();
		cur.moveToFirst();
		for (int i = 0; i < count; i++) {
			// getVideoInfo returns null when the video has no local row; such plays are left out.
			VideoInfo videoInfo = getVideoInfo(context, cur.getLong(cur
					.getColumnIndex("video_id")));
			if (videoInfo != null) {
				result.add(videoInfo);
			}

			cur.moveToNext();
		}

		cur.close();
		// Called on the play list only, before favourites are appended.
		DownloadManager.loadVideoInfos(context, result);

		cur = resolver.query(VideoDataProvider.videoInfoUri, null,
				"is_favorite<>0", null, null);

		count = cur.getCount();
		cur.moveToFirst();
		for (int i = 0; i < count; i++) {
			// favourite
			if (!containsVideo(result,
					cur.getLong(cur.getColumnIndex("video_id")))) {
				// Favourites are parsed straight from the current cursor row, so they do not pass
				// through DownloadManager.loadVideoInfos.
				result.add(parseVideoInfo(cur));
			}

			cur.moveToNext();
		}
		cur.close();

		return result;
	}

	/**
	 * Get most recent 20 video records that have been played.
	 * 
	 * @param context
	 * @return play records ordered descending by last play date
	 */
	public static ArrayList<PlayHistoryItem> getPlayRecords(
			Context context) {
		ArrayList<PlayHistoryItem> result = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cur = resolver.query(UserDataProvider.playRecordUri,
				null, null, null, "last_play_date DESC");
		int count = cur.getCount();

		if (count > 20) {
			count = 20;
		}

		result = new ArrayList<PlayHistoryItem>();
		cur.moveToFirst();
		for (int i = 0; i < count; i++) {
			PlayHistoryItem item = new PlayHistoryItem();

			item.videoId = cur.getInt(cur.getColumnIndex("video_id"));
			// item.video is null when the play has no local video row, but the item is still
			// added, unlike in getRecentPlays.
			item.video = getVideoInfo(context, item.videoId);
			item.siteType = cur.getString(cur.getColumnIndex("source_type"));
			item.episodeId = cur.getInt(cur.getColumnIndex("episode_index"));
			item.position = cur.getInt(cur.getColumnIndex("last_position"));
			item.index = cur.getInt(cur.getColumnIndex("last_path_index"));
			item.segmentPosition = cur.getInt(cur.getColumnIndex("last_sub_position"));
			item.lastPlayDate = cur.getLong(cur.getColumnIndex("last_play_date"));

			result.add(item);
			cur.moveToNext();
		}
		cur.close();

		return result;
	}

	/**
	 * Get the videos of all records in the cloud favourites table.
	 * 
	 * @param context
	 * @return local video info for each cloud favourite record
	 */
	public static ArrayList<VideoInfo> getAllFavourites(
			Context context) {
		ArrayList<VideoInfo> result = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cur = resolver.query(VideoDataProvider.videoCloudUri,
				new String[] { "video_id" }, null, null, null);

		// Every cloud row is included, even those with delete_mark 1, and a row without a local
		// video adds null to the list.
		int count = cur.getCount();
		result = new ArrayList<VideoInfo>();
		cur.moveToFirst();

		for (int i = 0; i < count; i++) {
			result.add(getVideoInfo(context, cur.getInt(cur
					.getColumnIndex("video_id"))));
			cur.moveToNext();
		}

		cur.close();

		return result;
	}

	public static void clearPlayRecords(Context context) {
		context.getContentResolver().delete(
				UserDataProvider.playRecordUri, null, null);
	}

	/**
	 * Lists undeleted cloud favourites, with update_mark 1 rows first and update_mark 0 rows
	 * after; deleted-marked rows are left out, and rows without a local video add null entries.
	 */
	public static ArrayList<VideoInfo> getUnsyncedFavourites(
			Context context) {
		ArrayList<VideoInfo> result = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cur = resolver.query(
				VideoDataProvider.videoCloudUri, new String[] { "video_id" },
				"delete_mark=0 AND update_mark=1", null, null);

		int count = cur.getCount();
		result = new ArrayList<VideoInfo>();
		cur.moveToFirst();

		for (int i = 0; i < count; i++) {
			result.add(getVideoInfo(context, cur.getInt(cur
					.getColumnIndex("video_id"))));
			cur.moveToNext();
		}

		cur.close();

		cur = resolver.query(
				VideoDataProvider.videoCloudUri, new String[] { "video_id" },
				"delete_mark=0 AND update_mark=0", null, null);

		count = cur.getCount();
		cur.moveToFirst();

		for (int i = 0; i < count; i++) {
			result.add(getVideoInfo(context, cur.getInt(cur
					.getColumnIndex("video_id"))));
			cur.moveToNext();
		}

		cur.close();

		return result;
	}

	/**
	 * Convert local videos to cloud favourite items. Videos without an
	 * undeleted record in the cloud favourites table get delete mark "1".
	 * 
	 * @param context
	 * @param list
	 * @return cloud favourite items, or null if list is null
	 */
	public static CloudFavouritesItem[] toCloudFavourites(
			Context context, ArrayList<VideoInfo> list) {
		if (list == null) {
			return null;
		}
		CloudFavouritesItem[] result = new CloudFavouritesItem[list.size()];
		for (int i = 0; i < list.size(); i++) {
			CloudFavouritesItem item = new CloudFavouritesItem();
			VideoInfo videoInfo = list.get(i);
			// A null video leaves a null slot at its index, so the array always has list.size()
			// entries.
			if (videoInfo != null) {
				item.videoId = "" + videoInfo.id;
				item.updatedAt = System.currentTimeMillis();
				// isDeleted is "0" only when an undeleted cloud record exists for the id.
				// updatedAt here is in milliseconds.
				if (isFavourite(context,
						Long.parseLong(item.videoId))) {
					item.isDeleted = "0";
				} else {
					item.isDeleted = "1";
				}
				result[i] = item;
			}
		}

		return result;
	}

	public static void syncCloudFavourites(Context context,
			CloudFavouritesItem[] list) {
		VideoInfo v = null;
		ApiService service = ApiService.getInstance();
		ContentResolver resolver = context.getContentResolver();
		// The whole cloud table is cleared first, so it ends up holding only the rows in list,
		// each with update_mark 0; local marks for videos not in the list are dropped.
		resolver.delete(VideoDataProvider.videoCloudUri, null, null);
		for (CloudFavouritesItem item : list) {
			ContentValues values = new ContentValues(4);
			values.put("video_id", item.videoId);
			values.put("delete_mark", item.isDeleted);
			values.put("time_stamp", item.updatedAt);
			values.put("update_mark", 0);
			resolver.insert(VideoDataProvider.videoCloudUri,
					values);
			// Videos already stored locally skip the fetch; the id string is parsed as an int
			// here.
			if (getVideoInfo(context,
					Integer.parseInt(item.videoId)) != null)
				continue;
			try {
				// A ServiceException is printed and that item is skipped; a fetched video is
				// stored as a favourite through setFavourite.
				v = service.getVideo(Integer
						.parseInt(item.videoId));
			} catch (ServiceException ex) {
				ex.printStackTrace();
				v = null;
			}
			if (v != null) {
				VideoDbHelper.setFavourite(context, v, true);
			}
		}
	}

	/**
	 * Reads the cloud table, not the local is_favorite flag; any exception, including one from a
	 * null context, gives false.
	 */
	public static boolean isFavourite(Context context,
			long videoId) {
		try {
			String[] projection = { "video_id" };
			String where = "video_id=" + videoId + " AND delete_mark=0";
			ContentResolver resolver = context.getContentResolver();
			Cursor cur = resolver.query(VideoDataProvider.videoCloudUri,
					projection, where, null, null);

			boolean result = false;
			if (cur != null && cur.getCount() > 0) {
				result = true;
			}

			if (cur != null) {
				cur.close();
			}

			return result;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Sets the flag on the video's cloud row; with no row nothing changes.
	 */
	public static void setUpdateMark(Context context,
			VideoInfo videoInfo, boolean updateMark) {
		ContentResolver resolver = context.getContentResolver();
		String where = "video_id=" + videoInfo.id;
		ContentValues values = new ContentValues();
		values.put("update_mark", updateMark ? 1 : 0);

		resolver.update(VideoDataProvider.videoCloudUri, values, where,
				null);
	}

	/**
	 * Sets is_favorite to 1 without writing the insertRecord entry or favorite_update_date, unlike
	 * setFavourite.
	 */
	public static void markFavourite(Context context, VideoInfo video) {
		String where = "video_id=" + video.id;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("is_favorite", 1);
		resolver.update(VideoDataProvider.videoInfoUri, values, where,
				null);
	}

	/**
	 * Writes the insertRecord entry before clearing the local flag; the cloud row is not touched
	 * here, since markDeleted does that.
	 */
	public static void unfavourite(Context context, VideoInfo video) {
		UserDataStore.insertRecord(context, 3, 1L, video.id);
		String where = "video_id=" + video.id;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("is_favorite", 0);
		resolver.update(VideoDataProvider.videoInfoUri, values, where,
				null);
	}

	/**
	 * True only for a local row with is_favorite 2, the value updateFavouriteInfo sets for mobile
	 * users; any exception gives false.
	 */
	public static boolean isPendingFavourite(Context context, long videoId) {
		try {
			String[] projection = { "video_id" };
			String where = "video_id=" + videoId + " AND is_favorite=2";
			ContentResolver resolver = context.getContentResolver();
			Cursor cur = resolver.query(VideoDataProvider.videoInfoUri, projection, where, null, null);

			boolean result = false;
			if (cur != null && cur.getCount() > 0) {
				result = true;
			}

			if (cur != null) {
				cur.close();
			}

			return result;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * A linear search by id; a null list gives false.
	 */
	public static boolean containsVideo(ArrayList<VideoInfo> videos,
			long videoId) {
		if (videos != null) {
			for (VideoInfo videoInfo : videos) {
				if (videoInfo.id == videoId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Marks the cloud row deleted and stamps it in seconds; without a row nothing changes.
	 */
	public static void markDeleted(Context context, VideoInfo video) {
		ContentResolver resolver = context.getContentResolver();
		String where = "video_id=" + video.id;
		ContentValues values = new ContentValues(2);
		values.put("delete_mark", 1);
		values.put("time_stamp", System.currentTimeMillis() / 1000);

		resolver.update(VideoDataProvider.videoCloudUri, values, where,
				null);
	}

	/**
	 * Only undeleted rows change, so rows already marked deleted keep their time_stamp and
	 * update_mark.
	 */
	public static void markAllDeleted(Context context) {
		ContentResolver resolver = context.getContentResolver();
		UserDataStore.insertRecord(context, 3, 1L, 0L);

		ContentValues values = new ContentValues();
		values.put("delete_mark", 1);
		values.put("update_mark", 0);

		resolver.update(VideoDataProvider.videoCloudUri, values,
				"delete_mark=0", null);
	}

	/**
	 * Keeps one cloud row per video: an existing row is undeleted and restamped with its
	 * update_mark left as it was, and otherwise a new row with both marks 0 is inserted.
	 */
	public static void markUndeleted(Context context, VideoInfo video) {
		ContentResolver resolver = context.getContentResolver();
		String where = "video_id=" + video.id;
		Cursor cur = resolver.query(VideoDataProvider.videoCloudUri,
				new String[] { "video_id" }, where, null, null);

		int count = cur.getCount();
		cur.close();

		if (count > 0) {
			ContentValues values = new ContentValues(2);
			values.put("delete_mark", 0);
			values.put("time_stamp", System.currentTimeMillis() / 1000);

			resolver.update(VideoDataProvider.videoCloudUri, values, where,
					null);
		} else {
			ContentValues values = new ContentValues(4);
			values.put("video_id", video.id);
			values.put("delete_mark", 0);
			values.put("time_stamp", System.currentTimeMillis() / 1000);
			values.put("update_mark", 0);

			resolver.insert(VideoDataProvider.videoCloudUri,
					values);
		}
	}

	public static void clearCloudRecords(Context context) {
		ContentResolver resolver = context.getContentResolver();
		resolver.delete(VideoDataProvider.videoCloudUri, null, null);
	}

	/**
	 * Refreshes the fields shown for a favourite and sets is_favorite to 2 for a mobile user or 1
	 * otherwise; exportFavouritesToCloud later turns a 2 into update_mark 1.
	 */
	public static void updateFavouriteInfo(Context context,
			VideoInfo videoInfo, boolean isMobileUser) {
		ContentValues values = new ContentValues(6);
		values.put("title", videoInfo.title);
		values.put("play_count", videoInfo.playCount);
		values.put("average_score", videoInfo.avgScore);
		values.put("episode_num", videoInfo.episodesCount);
		values.put("episodes", episodesToString(videoInfo.episodes));
		if (isMobileUser) {
			values.put("is_favorite", 2);
		} else {
			values.put("is_favorite", 1);
		}

		ContentResolver resolver = context.getContentResolver();
		String where = "video_id=" + videoInfo.id;
		resolver.update(VideoDataProvider.videoInfoUri, values, where,
				null);
	}

	/**
	 * Reads the first local row for the id; returns null when there is none, when the cursor is
	 * null, or when parseVideoInfo fails.
	 */
	public static VideoInfo getVideoInfo(Context context, long videoId) {
		String where = "video_id=" + videoId;
		ContentResolver resolver = context.getContentResolver();
		Cursor cur = resolver.query(VideoDataProvider.videoInfoUri, null, where, null, null);
		VideoInfo video = null;

		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				video = parseVideoInfo(cur);
			}
			cur.close();
		}
		return video;
	}

	/**
	 * Returns count of favourites that has been updated
	 * 
	 * @param context
	 * @return count of updated favourites
	 */
	public static int countUpdatedFavourites(Context context) {
		// Counts cloud rows with update_mark 1 whatever their delete_mark; a null cursor gives 0.
		int count = 0;
		ContentResolver resolver = context.getContentResolver();
		Cursor cur = resolver.query(
				VideoDataProvider.videoCloudUri, null, "update_mark=1", null,
				null);

		if (cur != null) {
			count = cur.getCount();
			cur.close();
		}

		return count;
	}
}
