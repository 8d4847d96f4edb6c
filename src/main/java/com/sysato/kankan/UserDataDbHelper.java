/*
 * Creates and upgrades the local SQLite database userdata.db with five tables: search_record,
 * play_record, weibo_account, using_data and message. SQLiteOpenHelper calls onCreate for a fresh
 * database and onUpgrade when the stored version is below the one passed to its constructor.
 */
package com.sysato.kankan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class UserDataDbHelper extends SQLiteOpenHelper {
	UserDataDbHelper(Context context) {
		// Schema version 3; raising it makes the helper call onUpgrade with the older stored
		// version on existing installs.
		super(context, "userdata.db", null, 3);
	}
	@Override
	public final void onCreate(SQLiteDatabase db) {
		
		StringBuilder sql = null;

		sql = new StringBuilder();
		// 创建搜索记录表
		sql.append("CREATE TABLE search_record (")
			.append("_id INTEGER PRIMARY KEY,")
			.append("key_word TEXT,")
			.append("recent_date INTEGER,")
			.append("search_num INTEGER);");
		
		db.execSQL(sql.toString());
		
		sql = new StringBuilder();
		sql.append("CREATE TABLE play_record (")
			.append("_id INTEGER PRIMARY KEY,")
			.append("video_id INTEGER,")
			.append("source_type TEXT,")
			.append("episode_index INTEGER,")
			.append("last_position INTEGER,")
			.append("last_path_index INTEGER,")
			.append("last_sub_position INTEGER,")
			.append("last_play_date INTEGER);");
		
		db.execSQL(sql.toString());
		
		sql = new StringBuilder();
		sql.append("CREATE TABLE weibo_account (")
			.append("_id INTEGER PRIMARY KEY,")
			.append("weibo_id TEXT,")
			.append("weibo_name TEXT,")
			.append("access_token TEXT,")
			.append("access_secret TEXT);");
		
		// 创建微博登陆账号信息表
		db.execSQL(sql.toString());
		
		sql = new StringBuilder();
		sql.append("CREATE TABLE using_data (")
			.append("_id INTEGER PRIMARY KEY,")
			.append("type INTEGER,")
			.append("param_0 INTEGER,")
			.append("param_1 INTEGER,")
			.append("param_2 INTEGER,")
			.append("updated INTEGER);");
		
		db.execSQL(sql.toString());
		
		sql = new StringBuilder();
		sql.append("CREATE TABLE message (")
			.append("_id INTEGER PRIMARY KEY,")
			.append("id INTEGER,")
			.append("type INTEGER,")
			.append("name TEXT,")
			.append("title TEXT,")
			.append("url TEXT,")
			.append("create_time TEXT,")
			.append("status INTEGER);");
		
		db.execSQL(sql.toString());
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Case 1 falls through into case 2, so upgrading from version 1 adds weibo_account and
		// then message, while version 2 adds only message; any other old version runs onCreate.
		switch (oldVersion) {
		case 1:
			// 创建微博连接表
			db.execSQL("CREATE TABLE weibo_account (_id INTEGER PRIMARY KEY,weibo_id TEXT,weibo_name TEXT,access_token TEXT,access_secret TEXT);");
		case 2:
			db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY,id INTEGER,type INTEGER,name TEXT,title TEXT,url TEXT,create_time TEXT,status INTEGER);");
			db.setVersion(newVersion);
			break;
		default:
			// onCreate issues plain CREATE TABLE statements, so this path expects none of the five
			// tables to exist yet.
			onCreate(db);
			break;
		}
	}
}
