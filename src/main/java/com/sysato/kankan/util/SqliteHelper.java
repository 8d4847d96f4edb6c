/*
 * Keeps one lazily opened database per helper. Subclasses supply the schema in onCreate, and every
 * caller gets the same connection.
 */
package com.sysato.kankan.util;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/**
 * Opens a database file at a path of its own (dir + name), creating the folder and, on a new file,
 * the schema through onCreate.
 */
public abstract class SqliteHelper {
    private final String dir;
    private final String name;
    private SQLiteDatabase db;

    public SqliteHelper(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db);

    /**
     * Synchronized so that two threads cannot both open the file; a closed handle is reopened.
     */
    public synchronized SQLiteDatabase getWritableDb() throws SQLiteException {
        if (db == null || !db.isOpen()) {
            new File(dir).mkdirs();
            // The path is plain concatenation, so dir needs a trailing separator, e.g. "/data/x/"
            // + "a.db".
            db = SQLiteDatabase.openOrCreateDatabase(dir + name, null);
            // Version 0 marks a new file; setting 1 afterwards keeps onCreate from running again.
            if (db.getVersion() == 0) {
                onCreate(db);
                db.setVersion(1);
            }
        }
        return db;
    }

    public SQLiteDatabase getReadableDb() throws SQLiteException {
        return getWritableDb();
    }
}
