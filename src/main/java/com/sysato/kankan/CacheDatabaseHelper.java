/*
 * Opens a cache.db SQLite database in a db/ folder under the directory that
 * VideoUtils.getOrCreateExternalDir returns, and creates an image_cache table with text columns
 * for the URL, status and checksum, keyed by an integer _id.
 */
package com.sysato.kankan;

import android.database.sqlite.SQLiteDatabase;

import com.sysato.kankan.util.SqliteHelper;
import com.sysato.kankan.util.VideoUtils;

final class CacheDatabaseHelper extends SqliteHelper {
    CacheDatabaseHelper() {
        super(VideoUtils.getOrCreateExternalDir() + "db/", "cache.db");
    }
    
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE image_cache (_id INTEGER PRIMARY KEY,image_url TEXT,status TEXT,checksum TEXT);");
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE image_cache (_id INTEGER PRIMARY KEY,image_url TEXT,status TEXT,checksum TEXT);");
    }
}
