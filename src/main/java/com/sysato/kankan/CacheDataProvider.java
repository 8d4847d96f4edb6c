/*
 * Content provider for the image_cache table, opened through CacheDatabaseHelper. It answers two
 * URI forms: the whole table, and one row with a numeric id appended. Query, update and delete
 * take both forms and AND the row id with the caller's filter. Insert takes only the table form,
 * and it is the only method that calls notifyChange. A failed database open comes back as -1 or
 * null, while an unmatched URI throws IllegalArgumentException.
 */
package com.sysato.kankan;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

public class CacheDataProvider extends ContentProvider {
	private static final String TAG = CacheDataProvider.class
			.getCanonicalName();

	public final static Uri CONTENT_URI = Uri.parse("content://"
			+ "com.sysato.yingshi.cachedataprovider" + "/"
			+ "image_cache");

	private static UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	private CacheDatabaseHelper dbHelper;

	static {
		uriMatcher.addURI("com.sysato.yingshi.cachedataprovider", "image_cache",
				1 /* match the whole table */);
		// The # wildcard matches only numeric segments, so image_cache/abc gets NO_MATCH and the
		// methods throw.
		uriMatcher.addURI("com.sysato.yingshi.cachedataprovider", "image_cache/#",
				2 /* match a specific record */);
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		SQLiteDatabase db;
		try {
			db = dbHelper.getWritableDb();
		} catch (SQLiteException ex) {
			// -1 tells a failed open apart from a delete that matched zero rows.
			return -1;
		}

		int count = -1;

		switch (uriMatcher.match(uri)) {
		case 1:
			// A null where deletes every row in the table.
			count = db.delete("image_cache", 
					where, selectionArgs);
			break;
		case 2:
			// The row id is ANDed with any caller filter. For example, image_cache/5 with "url=?"
			// becomes "_id=5 and (url=?)". A null or empty filter is dropped.
			long recordId = ContentUris.parseId(uri);
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("_id" + "=" + recordId);
			if (where != null && !"".equals(where))
				whereClause.append(" and (" + where + ")");
			count = db.delete("image_cache",
					whereClause.toString(), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			// dir is for the whole-table URI and item for the single-row URI.
			return "vnd.android.cursor.dir/vnd.sysato.yingshi.image_cache";
		case 2:
			return "vnd.android.cursor.item/vnd.sysato.yingshi.image_cache";
		default:
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db;
		try {
			db = dbHelper.getWritableDb();
		} catch (SQLiteException ex) {
			return null;
		}

		Uri insertedRecord = null;

		switch (uriMatcher.match(uri)) {
		case 1: // insert a record into the table
			// Using "_id" as the null column lets an empty ContentValues still insert a row.
			long rowId = db.insert("image_cache", 
					"_id", values);
			// SQLiteDatabase.insert returns -1 on failure, and that case throws instead of
			// returning null.
			if (rowId >= 0) {
				insertedRecord = ContentUris.withAppendedId(CONTENT_URI, rowId);
				// Observers are told the new row's URI, not CONTENT_URI.
				getContext().getContentResolver().notifyChange(insertedRecord, null);
			} else {
				throw new SQLException(
						"Failed to insert row into " + uri);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return insertedRecord;
	}

	/**
	 * Always returns true, so a database that can't be opened shows up later as -1 or null from
	 * each call.
	 */
	@Override
	public boolean onCreate() {
		getContext();
		dbHelper = new CacheDatabaseHelper();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db;
		try {
			// A read-only handle is enough for query, and a failed open returns null instead of a
			// cursor.
			db = dbHelper.getReadableDb();
		} catch (SQLiteException ex) {
			return null;
		}

		Cursor cursor = null;

		switch (uriMatcher.match(uri)) {
		case 1:
			cursor = db.query("image_cache",
					projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 2:
			long recordId = ContentUris.parseId(uri);
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("_id" + "=" + recordId);
			// This length check behaves the same as the empty-string test in delete and update.
			if (where != null && where.length() > 0)
				whereClause.append(" and (" + where + ")");
			cursor = db.query("image_cache",
					projection, whereClause.toString(), selectionArgs, null,
					null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		SQLiteDatabase db;
		try {
			db = dbHelper.getWritableDb();
		} catch (SQLiteException ex) {
			return -1;
		}

		int count = -1;

		switch (uriMatcher.match(uri)) {
		case 1:
			// Only values are changed; where and selectionArgs go to SQLite unchanged.
			count = db.update("image_cache", values, where,
					selectionArgs);
			break;
		case 2:
			// For example, image_cache/3 with "url=?" updates where "_id=3 and (url=?)".
			long recordId = ContentUris.parseId(uri);
			StringBuffer whereClause = new StringBuffer();
			whereClause.append("_id" + "=" + recordId);
			if (where != null && !"".equals(where))
				whereClause.append(" and (" + where + ")");
			count = db.update("image_cache", values,
					whereClause.toString(), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		return count;
	}
}
