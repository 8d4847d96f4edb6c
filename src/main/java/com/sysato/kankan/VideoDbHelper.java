/*
 * SQLite helper for videodata.db at schema version 6. It holds three tables: video metadata with
 * favourite fields (video_info), download progress (video_download), and per-video delete and
 * update marks (video_cloud). onCreate builds the full schema for a new database. onUpgrade
 * applies each migration from the stored version onward.
 */
package com.sysato.kankan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class VideoDbHelper extends SQLiteOpenHelper{

    VideoDbHelper(Context context) {
        // SQLiteOpenHelper calls onUpgrade when the stored version is below this number, so
        // raising it needs a matching new case.
        super(context, "videodata.db", null, 6);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // New installs skip onUpgrade, so these column lists must include every column the
        // migrations add.
        db.execSQL("CREATE TABLE video_info (_id INTEGER PRIMARY KEY,category INTEGER,video_id INTEGER,video_type TEXT,is_favorite INTEGER,title TEXT,image_url TEXT,comment_url TEXT,description TEXT,public_date TEXT,play_count INTEGER,average_score FLOAT,score_count INTEGER,duration INTEGER,addresses TEXT,language TEXT,region TEXT,tags TEXT,directors TEXT,writers TEXT,actors TEXT,episode_num INTEGER,episodes TEXT,lost_episodes TEXT,favorite_update_date INTEGER);");
        db.execSQL("CREATE TABLE video_download (_id INTEGER PRIMARY KEY,video_id INTEGER,episode INTEGER,source TEXT,local_path TEXT,status INTEGER,block_num INTEGER,finish_block INTEGER,finish_size INTEGER,current_size INTEGER,current_block_size INTEGER,checksum TEXT);");
        db.execSQL("CREATE TABLE video_cloud (_id INTEGER PRIMARY KEY,video_id INTEGER,delete_mark INTEGER,time_stamp TEXT,update_mark INTEGER);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case falls through so every later migration step runs as well.
        switch (oldVersion) {
            // A version 3 database enters at case 3 and runs cases 3, 4 and 5 in turn.
            case 1: {
                db.execSQL("ALTER TABLE video_info ADD COLUMN lost_episodes TEXT;");
            }
            case 2: {
                db.execSQL("ALTER TABLE video_download ADD COLUMN episode INTEGER;");
                db.execSQL("ALTER TABLE video_download ADD COLUMN source TEXT;");
                db.execSQL("ALTER TABLE video_download ADD COLUMN local_path TEXT;");
                db.execSQL("ALTER TABLE video_download ADD COLUMN block_num INTEGER;");
                db.execSQL("ALTER TABLE video_download ADD COLUMN current_size INTEGER;");
            }
            case 3: {
                db.execSQL("ALTER TABLE video_info ADD COLUMN favorite_update_date LONG;");
            }
            case 4: {
                db.execSQL("ALTER TABLE video_download ADD COLUMN current_block_size INTEGER;");
            }
            case 5: {
                db.execSQL("CREATE TABLE video_cloud (_id INTEGER PRIMARY KEY,video_id INTEGER,delete_mark INTEGER,time_stamp TEXT,update_mark INTEGER);");
                // The case for the last version ends the chain, so the break keeps control out of
                // default.
                db.setVersion(newVersion);
                break;
            }
            // Any version with no case here rebuilds through onCreate.
            default: {
                onCreate(db);
                break;
            }
        }
    }
}
