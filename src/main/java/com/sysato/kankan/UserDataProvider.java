/*
 * Exposes five SQLite tables (search_record, play_record, weibo_account, using_data and message)
 * through a ContentProvider. Each table has a collection URI and a single-row URI ending in a
 * numeric id. uriMatcher turns an incoming URI into one of ten codes, and insert, query, update
 * and delete each open the database through dbHelper and switch on that code to pick the table.
 * For single-row codes, the id from the path is joined with the caller's selection into the WHERE
 * clause. If the database cannot be opened, insert and query return null while update and delete
 * return -1; an unmatched URI throws IllegalArgumentException.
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

/**
 * 提供存取用户数据的接口
 * 
 */

public class UserDataProvider extends ContentProvider {
    /** 类名 */
    private static final String className = UserDataProvider.class.getCanonicalName();

    /**
     * Collection URIs for clients; a single row is addressed by appending its _id, as insert does
     * with ContentUris.withAppendedId, for example search_record/7.
     */
    public static final Uri searchRecordUri = Uri.parse("content://com.sysato.yingshi.userdataprovider/search_record");
    public static final Uri playRecordUri = Uri.parse("content://com.sysato.yingshi.userdataprovider/play_record");
    public static final Uri weiboAccountUri = Uri.parse("content://com.sysato.yingshi.userdataprovider/weibo_account");
    public static final Uri usingDataUri = Uri.parse("content://com.sysato.yingshi.userdataprovider/using_data");
    public static final Uri messageUri = Uri.parse("content://com.sysato.yingshi.userdataprovider/message");
    /**
     * Odd codes mark a whole table and the even code after each marks one row of that table; every
     * switch below pairs them the same way.
     */
    private static final int searchRecordCode = 1;
    private static final int searchRecordIdCode = 2;
    private static final int playRecordCode = 3;
    private static final int playRecordIdCode = 4;
    private static final int weiboAccountCode = 5;
    private static final int weiboAccountIdCode = 6;
    private static final int usingDataCode = 7;
    private static final int usingDataIdCode = 8;
    private static final int messageCode = 9;
    private static final int messageIdCode = 10;
    /**
     * Built with NO_MATCH, so a URI that fits none of the patterns below yields -1 and reaches
     * each switch's default branch.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // The "#" wildcard matches only a numeric segment, so search_record/12 maps to
        // searchRecordIdCode while search_record/abc matches nothing.
        uriMatcher.addURI("com.sysato.yingshi.userdataprovider", "search_record", searchRecordCode);
        uriMatcher.addURI("com.sysato.yingshi.userdataprovider", "search_record/#", searchRecordIdCode);
        uriMatcher.addURI("com.sysato.yingshi.userdataprovider", "play_record", playRecordCode);
        uriMatcher.addURI("com.sysato.yingshi.userdataprovider", "play_record/#", playRecordIdCode);
        uriMatcher.addURI("com.sysato.yingshi.userdataprovider", "weibo_account", weiboAccountCode);
        uriMatcher.addURI("com.sysato.yingshi.userdataprovider", "weibo_account/#", weiboAccountIdCode);
        uriMatcher.addURI("com.sysato.yingshi.userdataprovider", "using_data", usingDataCode);
        uriMatcher.addURI("com.sysato.yingshi.userdataprovider", "using_data/#", usingDataIdCode);
        uriMatcher.addURI("com.sysato.yingshi.userdataprovider", "message", messageCode);
        uriMatcher.addURI("com.sysato.yingshi.userdataprovider", "message/#", messageIdCode);
    }
    /**
     * Set in onCreate; every CRUD method gets its database from it on each call instead of keeping
     * one in a field.
     */
    private UserDataDbHelper dbHelper;

    /**
     * The platform creates providers through this no-argument constructor; setup waits for
     * onCreate, when getContext is available.
     */
    public UserDataProvider() {
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper; returning true reports the provider as loaded, and a failure
        // to open the database is handled in each call instead.
        dbHelper = new UserDataDbHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        // Collection codes return a vnd.android.cursor.dir type and single-row codes a
        // vnd.android.cursor.item type; an unknown URI throws instead of returning null.
        switch (uriMatcher.match(uri)) {
        case searchRecordCode:
            type = "vnd.android.cursor.dir/vnd.sysato.yingshi.search_record"; // 返回Content Provider中 该类型URI所包含数据的MIME类型
            break;
        case searchRecordIdCode:
            type = "vnd.android.cursor.item/vnd.sysato.yingshi.search_record";
            break;
        case playRecordCode:
            type = "vnd.android.cursor.dir/vnd.sysato.yingshi.play_record";
            break;
        case playRecordIdCode:
            type = "vnd.android.cursor.item/vnd.sysato.yingshi.play_record";
            break;
        case weiboAccountCode:
            type = "vnd.android.cursor.dir/vnd.sysato.yingshi.search_record";
            break;
        case weiboAccountIdCode:
            type = "vnd.android.cursor.item/vnd.sysato.yingshi.search_record";
            break;
        case usingDataCode:
            type = "vnd.android.cursor.dir/vnd.sysato.yingshi.play_record";
            break;
        case usingDataIdCode:
            type = "vnd.android.cursor.item/vnd.sysato.yingshi.play_record";
            break;
        case messageCode:
            type = "vnd.android.cursor.dir/vnd.sysato.yingshi.message";
            break;
        case messageIdCode:
            type = "vnd.android.cursor.item/vnd.sysato.yingshi.mesage";
            break;
        default:
            throw new IllegalArgumentException("Unknown URI:" + uri);
        }
        return type;
    }

    /**
     * 把数据插入数据库中
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stays null only through the early return below; every switch branch either sets it or
        // throws.
        Uri insertRecordUri = null;
        SQLiteDatabase db;

        // An SQLiteException while opening the database becomes a null result, so callers must
        // check for null instead of catching it.
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            return null;
        }
        // Only collection URIs are accepted; a single-row URI such as message/3 matches an id
        // code, has no case here, and throws in default.
        switch (uriMatcher.match(uri)) {
        case searchRecordCode:
            // Passing _id as the null-column hack lets an empty ContentValues still form a valid
            // INSERT by writing NULL into _id. SQLiteDatabase.insert returns -1 on failure, which
            // becomes an SQLException.
            long id = db.insert("search_record", "_id", values);
            if (id < 0) {
                throw new SQLException("Failed to insert row into " + uri);
            }
            // The new row's URI is the collection URI plus the returned id, so row id 7 gives
            // search_record/7; observers of that URI are then notified.
            insertRecordUri = ContentUris.withAppendedId(UserDataProvider.searchRecordUri, id);
            getContext().getContentResolver().notifyChange(insertRecordUri, null);
            break;
        case playRecordCode:
            // Same steps as search_record, applied to play_record; the other three branches repeat
            // them for their own tables and URIs.
            long id1 = db.insert("play_record", "_id", values);
            if (id1 < 0) {
                throw new SQLException("Failed to insert row into " + uri);
            }
            insertRecordUri = ContentUris.withAppendedId(UserDataProvider.playRecordUri, id1);
            getContext().getContentResolver().notifyChange(insertRecordUri, null);
            break;
        case weiboAccountCode:
            long id2 = db.insert("weibo_account", "_id", values);
            if (id2 < 0) {
                throw new SQLException("Failed to insert row into " + uri);
            }
            insertRecordUri = ContentUris.withAppendedId(UserDataProvider.weiboAccountUri, id2);
            getContext().getContentResolver().notifyChange(insertRecordUri, null);
            break;
        case usingDataCode:
            long id3 = db.insert("using_data", "_id", values);
            if (id3 < 0) {
                throw new SQLException("Failed to insert row into " + uri);
            }
            insertRecordUri = ContentUris.withAppendedId(UserDataProvider.usingDataUri, id3);
            getContext().getContentResolver().notifyChange(insertRecordUri, null);
            break;
        case messageCode:
            long id4 = db.insert("message", "_id", values);
            if (id4 < 0) {
                throw new SQLException("Failed to insert row into " + uri);
            }
            insertRecordUri = ContentUris.withAppendedId(UserDataProvider.messageUri, id4);
            getContext().getContentResolver().notifyChange(insertRecordUri, null);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return insertRecordUri;
    }

    /**
     * 查询用户存储在数据库中的相关数据
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Each branch assigns the cursor or the default throws, so null is returned only when the
        // database cannot be opened.
        Cursor cursor = null;
        SQLiteDatabase db;
        try {
            // A readable database is enough for queries; an opening failure returns null.
            db = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            return null;
        }
        // Collection codes pass the caller's selection, arguments and sort order through
        // unchanged; the groupBy and having arguments are always null.
        switch (uriMatcher.match(uri)) {
        case searchRecordCode:
            cursor = db.query("search_record", projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case searchRecordIdCode:
            // The id from the last URI segment is ANDed with the caller's selection. For example,
            // search_record/5 with "keyword=?" becomes "_id=5 and (keyword=?)". The id is written
            // inline, so selectionArgs bind only the caller's placeholders.
            String where = "_id" + "=" + ContentUris.parseId(uri);
            if (selection != null && selection.length() > 0) {
                where = where + " and (" + selection + ")";
            }
            cursor = db.query("search_record", projection, where, selectionArgs, null, null, sortOrder);
            break;
        case playRecordCode:
            cursor = db.query("play_record", projection, selection, selectionArgs, null, null, sortOrder);
            break;

        // Builds the WHERE clause from the id and selection the same way as search_record/#,
        // against play_record.
        case playRecordIdCode:
            String where1 = "_id" + "=" + ContentUris.parseId(uri);
            if (selection != null && selection.length() > 0) {
                where1 = where1 + " and (" + selection + ")";
            }
            cursor = db.query("play_record", projection, where1, selectionArgs, null, null, sortOrder);
            break;
        case weiboAccountCode:
            cursor = db.query("weibo_account", projection, selection, selectionArgs, null, null, sortOrder);
            break;
        // For weibo_account/#, the id clause is built the same way before querying.
        case weiboAccountIdCode:
            String where2 = "_id" + "=" + ContentUris.parseId(uri);
            if (selection != null && selection.length() > 0) {
                where2 = where2 + " and (" + selection + ")";
            }

            cursor = db.query("weibo_account", projection, where2, selectionArgs, null, null, sortOrder);

            break;
        case usingDataCode:
            cursor = db.query("using_data", projection, selection, selectionArgs, null, null, sortOrder);
            break;
        // The remaining single-row cases, using_data/# and message/#, follow the same pattern for
        // their tables.
        case usingDataIdCode:
            String where3 = "_id" + "=" + ContentUris.parseId(uri);
            if (selection != null && selection.length() > 0) {
                where3 = where3 + " and (" + selection + ")";
            }
            cursor = db.query("using_data", projection, where3, selectionArgs, null, null, sortOrder);
            break;

        case messageCode:
            cursor = db.query("message", projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case messageIdCode:
            String where4 = "_id" + "=" + ContentUris.parseId(uri);
            if (selection != null && selection.length() > 0) {
                where4 = where4 + " and (" + selection + ")";
            }
            cursor = db.query("message", projection, where4, selectionArgs, null, null, sortOrder);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI:" + uri);
        }
        return cursor;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // -1 is returned only when opening the database fails; otherwise it becomes the row count
        // from SQLiteDatabase.update.
        int updateNum = -1;
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            return -1;
        }
        switch (uriMatcher.match(uri)) {
        case searchRecordCode:
            // A collection URI applies the caller's selection to the whole table; a null selection
            // updates every row.
            updateNum = db.update("search_record", values, selection, selectionArgs);
            break;
        case searchRecordIdCode:
            long id = ContentUris.parseId(uri);
            String where = "_id" + "=" + id;
            // An empty selection counts as absent, as in query: search_record/3 with selection ""
            // updates where _id=3 only, while "keyword=?" gives "_id=3 and (keyword=?)".
            if (selection != null && !"".equals(selection)) {
                where = where + " and (" + selection + ")";
            }
            updateNum = db.update("search_record", values, where, selectionArgs);
            break;
        case playRecordCode:
            updateNum = db.update("play_record", values, selection, selectionArgs);
            break;
        case playRecordIdCode:
            long id1 = ContentUris.parseId(uri);
            String where1 = "_id" + "=" + id1;
            if (selection != null && !"".equals(selection)) {
                where1 = where1 + " and (" + selection + ")";
            }
            updateNum = db.update("play_record", values, where1, selectionArgs);
            break;
        case weiboAccountCode:
            updateNum = db.update("weibo_account", values, selection, selectionArgs);
            break;
        case weiboAccountIdCode:
            long id2 = ContentUris.parseId(uri);
            String where2 = "_id" + "=" + id2;
            if (selection != null && !"".equals(selection)) {
                where2 = where2 + " and (" + selection + ")";
            }
            updateNum = db.update("weibo_account", values, where2, selectionArgs);
            break;
        case usingDataCode:
            updateNum = db.update("using_data", values, selection, selectionArgs);
            break;
        case usingDataIdCode:
            long id3 = ContentUris.parseId(uri);
            String where3 = "_id" + "=" + id3;
            if (selection != null && !"".equals(selection)) {
                where3 = where3 + " and (" + selection + ")";
            }
            updateNum = db.update("using_data", values, where3, selectionArgs);
            break;
        case messageCode:
            updateNum = db.update("message", values, selection, selectionArgs);
            break;
        case messageIdCode:
            long id4 = ContentUris.parseId(uri);
            String where4 = "_id" + "=" + id4;
            if (selection != null && !"".equals(selection)) {
                where4 = where4 + " and (" + selection + ")";
            }
            updateNum = db.update("message", values, where4, selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI:" + uri);

        }
        return updateNum;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // -1 marks a database that could not be opened; otherwise the value is what
        // SQLiteDatabase.delete reports.
        int deleteNum = -1;
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            return -1;
        }
        switch (uriMatcher.match(uri)) {
        case searchRecordCode:
            // With a null selection, SQLiteDatabase.delete removes every row, so a bare
            // search_record URI with no selection empties that table.
            deleteNum = db.delete("search_record", selection, selectionArgs);
            break;
        case searchRecordIdCode:
            long id = ContentUris.parseId(uri);
            // The id is written into the clause as a number and the caller's selection is wrapped
            // in parentheses, so a selection such as "a=1 or b=2" is evaluated as a whole and
            // still combined with the id by AND.
            String where = "_id" + "=" + id;
            if (selection != null && !"".equals(selection)) {
                where = where + " and (" + selection + ")";
            }
            deleteNum = db.delete("search_record", where, selectionArgs);
            break;
        case playRecordCode:
            deleteNum = db.delete("play_record", selection, selectionArgs);
            break;
        case playRecordIdCode:
            // Same id handling for play_record; the weibo_account, using_data and message branches
            // below repeat it.
            long id1 = ContentUris.parseId(uri);
            String where1 = "_id" + "=" + id1;
            if (selection != null && !"".equals(selection)) {
                where1 = where1 + " and (" + selection + ")";
            }
            deleteNum = db.delete("play_record", where1, selectionArgs);
            break;
        case weiboAccountCode:
            deleteNum = db.delete("weibo_account", selection, selectionArgs);
            break;
        case weiboAccountIdCode:
            long id2 = ContentUris.parseId(uri);
            String where2 = "_id" + "=" + id2;
            if (selection != null && !"".equals(selection)) {
                where2 = where2 + " and (" + selection + ")";
            }
            deleteNum = db.delete("weibo_account", where2, selectionArgs);
            break;

        case usingDataCode:
            deleteNum = db.delete("using_data", selection, selectionArgs);
            break;
        case usingDataIdCode:
            long id3 = ContentUris.parseId(uri);
            String where3 = "_id" + "=" + id3;
            if (selection != null && !"".equals(selection)) {
                where3 = where3 + " and (" + selection + ")";
            }
            deleteNum = db.delete("using_data", where3, selectionArgs);
            break;

        case messageCode:
            deleteNum = db.delete("message", selection, selectionArgs);
            break;
        case messageIdCode:
            long id4 = ContentUris.parseId(uri);
            String where4 = "_id" + "=" + id4;
            if (selection != null && !"".equals(selection)) {
                where4 = where4 + " and (" + selection + ")";
            }
            deleteNum = db.delete("message", where4, selectionArgs);
            break;
        default:
            // URIs outside the ten registered patterns throw here, after the database has already
            // been opened.
            throw new IllegalArgumentException("Unknown URI:" + uri);

        }
        return deleteNum;
    }

}
