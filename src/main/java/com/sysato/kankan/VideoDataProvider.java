/*
 * Exposes three SQLite tables, video_info, video_download and video_cloud, through a content
 * provider under one authority. uriMatcher maps each table path to a whole-table code and each
 * "table/number" path to a single-row code. Every CRUD method switches on that code and throws
 * IllegalArgumentException for any other URI. Single-row requests narrow the caller's selection
 * with the row's _id. The database comes from the VideoDbHelper built in onCreate, so every other
 * method depends on onCreate having run first.
 */
package com.sysato.kankan;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class VideoDataProvider extends ContentProvider {
	private static final String TAG = VideoDataProvider.class.getCanonicalName();

	private static final String AUTHORITY = "com.sysato.yingshi.videodataprovider";
	private static final String TABLE_VIDEO_INFO = "video_info";
	private static final String TABLE_VIDEO_DOWNLOAD = "video_download";
	private static final String TABLE_VIDEO_CLOUD = "video_cloud";
	private static final int VIDEO_INFO = 1;
	private static final int VIDEO_INFO_ID = 2;
	private static final int VIDEO_DOWNLOAD = 3;
	private static final int VIDEO_DOWNLOAD_ID = 4;
	private static final int VIDEO_CLOUD = 5;
	private static final int VIDEO_CLOUD_ID = 6;
	
	/**
	 * These are the public whole-table URIs callers use; appending a row id gives the single-row
	 * form that the matcher accepts.
	 */
	public static final Uri videoInfoUri = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_VIDEO_INFO);

	public static final Uri videoDownloadUri = Uri.parse("content://"
			+ AUTHORITY + "/" + TABLE_VIDEO_DOWNLOAD);
	
	public static final Uri videoCloudUri = Uri.parse("content://"
			+ AUTHORITY + "/" + TABLE_VIDEO_CLOUD);
	
	/**
	 * Odd codes address a whole table and even codes one row by _id. "#" matches only a numeric
	 * last segment, so parseId always has digits to read.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(AUTHORITY, TABLE_VIDEO_INFO, VIDEO_INFO);
		uriMatcher.addURI(AUTHORITY, TABLE_VIDEO_INFO + "/#",
				VIDEO_INFO_ID);
		uriMatcher.addURI(AUTHORITY, TABLE_VIDEO_DOWNLOAD,
				VIDEO_DOWNLOAD);
		uriMatcher.addURI(AUTHORITY,
				TABLE_VIDEO_DOWNLOAD + "/#", VIDEO_DOWNLOAD_ID);
		uriMatcher.addURI(AUTHORITY, TABLE_VIDEO_CLOUD,
				VIDEO_CLOUD);
		uriMatcher.addURI(AUTHORITY,
				TABLE_VIDEO_CLOUD + "/#", VIDEO_CLOUD_ID);		
	}

	/**
	 * Created in onCreate and shared by every query, insert, update and delete.
	 */
	private VideoDbHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		String extraWhere = null;
		// Example: ".../video_download/42" with selection "state=1" deletes where "_id=42 and
		// (state=1)". With a null or empty selection only the _id clause is used. The method
		// returns the number of deleted rows.
		switch (uriMatcher.match(uri)) {
		case VIDEO_INFO:
			count = db.delete(TABLE_VIDEO_INFO, selection,
					selectionArgs);
			break;
		case VIDEO_INFO_ID:
			extraWhere = "_id=" + ContentUris.parseId(uri);
			if (selection != null && !"".equals(selection)) {
				extraWhere = extraWhere + " and (" + selection + ")";
			}
			count = db.delete(TABLE_VIDEO_INFO, extraWhere,
					selectionArgs);
			break;
		case VIDEO_DOWNLOAD:
			count = db.delete(TABLE_VIDEO_DOWNLOAD, selection,
					selectionArgs);
			break;
		case VIDEO_DOWNLOAD_ID:
			extraWhere = "_id=" + ContentUris.parseId(uri);
			if (selection != null && !"".equals(selection)) {
				extraWhere = extraWhere + " and (" + selection + ")";
			}
			count = db.delete(TABLE_VIDEO_DOWNLOAD, extraWhere,
					selectionArgs);
			break;
		case VIDEO_CLOUD:
			count = db.delete(TABLE_VIDEO_CLOUD, selection,
					selectionArgs);
			break;
		case VIDEO_CLOUD_ID:
			extraWhere = "_id=" + ContentUris.parseId(uri);
			if (selection != null && !"".equals(selection)) {
				extraWhere = extraWhere + " and (" + selection + ")";
			}
			count = db.delete(TABLE_VIDEO_CLOUD, extraWhere,
					selectionArgs);
			break;			
		default:
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case VIDEO_INFO:
			return "vnd.android.cursor.dir/vnd.sysato.yingshi."
					+ TABLE_VIDEO_INFO;
		case VIDEO_INFO_ID:
			return "vnd.android.cursor.item/vnd.sysato.yingshi."
					+ TABLE_VIDEO_INFO;
		case VIDEO_DOWNLOAD:
			return "vnd.android.cursor.dir/vnd.sysato.yingshi."
					+ TABLE_VIDEO_DOWNLOAD;
		case VIDEO_DOWNLOAD_ID:
			return "vnd.android.cursor.item/vnd.sysato.yingshi."
					+ TABLE_VIDEO_DOWNLOAD;
		case VIDEO_CLOUD:
			return "vnd.android.cursor.dir/vnd.sysato.yingshi."
					+ TABLE_VIDEO_CLOUD;
		case VIDEO_CLOUD_ID:
			return "vnd.android.cursor.item/vnd.sysato.yingshi."
					+ TABLE_VIDEO_CLOUD;					
		default:
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = 0;
		Uri insertUri = null;
		// Only whole-table URIs are accepted here. A row URI falls to the default branch and is
		// rejected, because the new row's id comes back from db.insert.
		switch (uriMatcher.match(uri)) {
		case VIDEO_INFO:
			// Passing "_id" as the null column lets an empty ContentValues still form a valid
			// INSERT. db.insert returns -1 on failure, and that value is turned into an
			// SQLException.
			rowId = db.insert(TABLE_VIDEO_INFO, "_id", values);
			if (rowId < 0) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			// The returned URI names the new row, and observers registered for that URI are
			// notified of the change.
			insertUri = ContentUris.withAppendedId(videoInfoUri, rowId);
			getContext().getContentResolver().notifyChange(insertUri, null);
			break;
		case VIDEO_DOWNLOAD:
			rowId = db.insert(TABLE_VIDEO_DOWNLOAD, "_id", values);
			if (rowId < 0) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			insertUri = ContentUris.withAppendedId(videoDownloadUri, rowId);
			getContext().getContentResolver().notifyChange(insertUri, null);
			break;
		case VIDEO_CLOUD:
			rowId = db.insert(TABLE_VIDEO_CLOUD, "_id", values);
			if (rowId < 0) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			insertUri = ContentUris.withAppendedId(videoCloudUri, rowId);
			getContext().getContentResolver().notifyChange(insertUri, null);
			break;			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return insertUri;
	}

	@Override
	public boolean onCreate() {
		// This method only creates the helper. Returning true tells the system the provider
		// loaded.
		dbHelper = new VideoDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A readable database is enough for queries. The returned cursor is left open for the
		// caller to close.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		String extraWhere = null;
		switch (uriMatcher.match(uri)) {
		case VIDEO_INFO:
			cursor = db.query(TABLE_VIDEO_INFO, projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case VIDEO_INFO_ID:
			// The _id merge works as in delete, so selectionArgs still bind only to placeholders
			// in the caller's selection.
			extraWhere = "_id=" + ContentUris.parseId(uri);
			if (selection != null && selection.length() > 0) {
				extraWhere = extraWhere + " and (" + selection + ")";
			}
			cursor = db.query(TABLE_VIDEO_INFO, projection,
					extraWhere, selectionArgs, null, null, sortOrder);
			break;
		case VIDEO_DOWNLOAD:
			cursor = db.query(TABLE_VIDEO_DOWNLOAD, projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case VIDEO_DOWNLOAD_ID:
			extraWhere = "_id=" + ContentUris.parseId(uri);
			if (selection != null && selection.length() > 0) {
				extraWhere = extraWhere + " and (" + selection + ")";
			}
			cursor = db.query(TABLE_VIDEO_DOWNLOAD, projection,
					extraWhere, selectionArgs, null, null, sortOrder);
			break;
		case VIDEO_CLOUD:
			cursor = db.query(TABLE_VIDEO_CLOUD, projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case VIDEO_CLOUD_ID:
			extraWhere = "_id=" + ContentUris.parseId(uri);
			if (selection != null && selection.length() > 0) {
				extraWhere = extraWhere + " and (" + selection + ")";
			}
			cursor = db.query(TABLE_VIDEO_CLOUD, projection,
					extraWhere, selectionArgs, null, null, sortOrder);
			break;			
		default:
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		String extraWhere = null;
		// Whole-table codes update every row that matches selection; row codes add the _id
		// restriction as in delete. The method returns the number of changed rows.
		switch (uriMatcher.match(uri)) {
		case VIDEO_INFO:
			count = db.update(TABLE_VIDEO_INFO, values,
					selection, selectionArgs);
			break;
		case VIDEO_INFO_ID:
			extraWhere = "_id=" + ContentUris.parseId(uri);
			if (selection != null && !"".equals(selection)) {
				extraWhere = extraWhere + " and (" + selection + ")";
			}
			count = db.update(TABLE_VIDEO_INFO, values,
					extraWhere, selectionArgs);
			break;
		case VIDEO_DOWNLOAD:
			count = db.update(TABLE_VIDEO_DOWNLOAD, values,
					selection, selectionArgs);
			break;
		case VIDEO_DOWNLOAD_ID:
			extraWhere = "_id=" + ContentUris.parseId(uri);
			if (selection != null && !"".equals(selection)) {
				extraWhere = extraWhere + " and (" + selection + ")";
			}
			count = db.update(TABLE_VIDEO_DOWNLOAD, values,
					extraWhere, selectionArgs);
			break;
		case VIDEO_CLOUD:
			count = db.update(TABLE_VIDEO_CLOUD, values,
					selection, selectionArgs);
			break;
		case VIDEO_CLOUD_ID:
			extraWhere = "_id=" + ContentUris.parseId(uri);
			if (selection != null && !"".equals(selection)) {
				extraWhere = extraWhere + " and (" + selection + ")";
			}
			count = db.update(TABLE_VIDEO_CLOUD, values,
					extraWhere, selectionArgs);
			break;			
		default:
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		return count;
	}
}
