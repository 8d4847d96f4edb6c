/*
 * Wraps the app's content provider for local user data: queued usage records, search keywords and
 * messages, plus column arrays for these and a weibo table. Usage records are inserted with
 * updated=0, read back by queryUnsynced, joined into one upload string by buildParamString and
 * removed with deleteRecordsOf after a successful upload. Keywords keep a search count and last
 * date. Messages count as unread at status 0, are listed while their status is not 2, and are set
 * to 2 by markAllMessagesRead.
 */
package com.sysato.kankan.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sysato.kankan.UserDataProvider;
import com.sysato.kankan.service.types.MessageList.Message;

import java.util.ArrayList;

public class UserDataStore {
    @SuppressWarnings("unused")
    private static final String TAG = UserDataStore.class.getCanonicalName();

    /**
     * Projections passed to the provider; the names must match those used in the selections and
     * ContentValues in this class.
     */
    public static final String[] KEYWORD_COLUMNS = {
            "_id", "key_word", "recent_date", "search_num"
    };
    public static final String[] WEIBO_COLUMNS = {
            "_id", "weibo_id", "weibo_name",
            "access_token", "access_secret"
    };
    public static final String[] PARAM_COLUMNS = {
            "_id", "type", "param_0", "param_1",
            "param_2", "updated"
    };
    public static final String[] MESSAGE_COLUMNS = {
            "_id", "id", "type", "name",
            "title", "url", "create_time", "status"
    };

    /**
     * Unused params are stored as -1, which buildParamString leaves out because it only appends
     * values above zero.
     */
    public static void insertRecord(Context context, int type, long param0) {
        insertRecordWithParams(context, type, param0, -1, -1);
    }

    public static void insertRecord(Context context, int type, long param0, long param1) {
        insertRecordWithParams(context, type, param0, param1, -1);
    }

    public static void insertRecordWithParams(Context context, int type, long param0, long param1, long param2) {
        ContentValues values = new ContentValues(5);

        values.put("type", type);
        values.put("param_0", param0);
        values.put("param_1", param1);
        values.put("param_2", param2);
        // updated=0 is what queryUnsynced selects, so every new record is queued for upload.
        values.put("updated", 0);

        ContentResolver resolver = context.getContentResolver();
        resolver.insert(UserDataProvider.usingDataUri, values);
    }

    /**
     * Joins rows as type-param0[-param1][-param2], separated by semicolons, e.g. rows (3,12,-1,-1)
     * and (5,7,2,-1) give 3-12;5-7-2. Removing the trailing semicolon needs at least one row, so a
     * null or empty cursor returns null instead.
     */
    public static String buildParamString(Cursor c) {
        if (c == null || c.getCount() <= 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        int size = c.getCount();
        String paramString = null;

        // Starts from the first row whatever the cursor position was; each iteration advances
        // exactly once.
        c.moveToFirst();
        for (int i = 0; i < size; ++i) {
            builder.append(c.getInt(c.getColumnIndexOrThrow("type")));
            builder.append('-').append(c.getInt(c.getColumnIndexOrThrow("param_0")));

            int param1 = c.getInt(c.getColumnIndexOrThrow("param_1"));
            if (param1 > 0) {
                builder.append('-').append(param1);
            }
            int param2 = c.getInt(c.getColumnIndexOrThrow("param_2"));
            if (param2 > 0) {
                builder.append('-').append(param2);
            }

            builder.append(';');
            c.moveToNext();
        }
        builder.deleteCharAt(builder.length() - 1);
        paramString = builder.toString();

        return paramString;
    }

    /**
     * Collects all _id values first, then issues one delete per id; the cursor needs an _id column
     * or getColumnIndexOrThrow throws.
     */
    public static void deleteRecordsOf(Context context, Cursor c) {
        int count = c.getCount();
        long[] idList = new long[count];

        c.moveToFirst();
        for (int i = 0; i < count; ++i) {
            idList[i] = c.getInt(c.getColumnIndexOrThrow("_id"));
            c.moveToNext();
        }

        for (int i = 0; i < count; ++i) {
            String selection = "_id=" + idList[i];
            ContentResolver resolver = context.getContentResolver();

            resolver.delete(UserDataProvider.usingDataUri, selection, null);
        }
    }

    /**
     * Upserts a keyword: an existing row gets its count incremented and its date set to timestamp,
     * while a new one starts at count 1. E.g. a keyword searched twice before is updated to
     * search_num 3.
     */
    public static void saveSearchKeyword(Context context, String keyword, long timestamp) {
        final String[] columns = {
                "search_num",
        };
        String selection = "key_word=?";
        // String.valueOf turns a null keyword into the text null, so the query never binds a null
        // argument.
        String[] selectionArgs = {String.valueOf(keyword)};
        ContentResolver resolver = context.getContentResolver();
        int searchNum = 0;

        // Does the word exists in the table?
        Cursor c = resolver.query(UserDataProvider.searchRecordUri, columns, selection, selectionArgs, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                searchNum = c.getInt(0);
            }

            c.close();
        }

        // A row with search_num 0 is treated as absent, so a new row is inserted rather than
        // updated.
        if (searchNum > 0) {
            // word already added to database. update date and count
            ContentValues values = new ContentValues(2);
            values.put("recent_date", timestamp);
            values.put("search_num", searchNum + 1);
            resolver.update(UserDataProvider.searchRecordUri, values,
                    selection, selectionArgs);
        } else {
            // word not in database; add it with current timestamp
            ContentValues values = new ContentValues(3);
            values.put("key_word", keyword);
            values.put("recent_date", timestamp);
            values.put("search_num", 1);
            resolver.insert(UserDataProvider.searchRecordUri, values);
        }
    }

    /**
     * Inserts a message only when no row has the same id, and returns true only when it inserted,
     * which tells new messages from repeats.
     */
    public static boolean insertMessage(Context context, Message message) {
        String selection = "id=\"" + message.id + "\"";
        ContentResolver resolver = context.getContentResolver();

        // check if message already added
        boolean added = false;
        Cursor c = resolver.query(UserDataProvider.messageUri, MESSAGE_COLUMNS, selection, null, null);
        if (c != null) {
            added = (c.getCount() > 0);
            c.close();
        }

        // insert if not added
        if (!added) {
            ContentValues values = new ContentValues(4);
            values.put("id", message.id);
            values.put("type", message.type);
            values.put("name", message.typeName);
            values.put("title", message.title);
            values.put("url", message.url);
            values.put("create_time", message.createdAt);
            values.put("status", message.status);
            resolver.insert(UserDataProvider.messageUri, values);
        }

        return !added;
    }

    /**
     * Sets the status on every row with this message id; when no row matches, nothing changes.
     */
    public static void updateMessageStatus(Context context, int messageId, int status) {
        ContentValues values = new ContentValues(1);
        values.put("status", status);

        ContentResolver resolver = context.getContentResolver();
        String selection = "id=\"" + messageId + "\"";
        resolver.update(UserDataProvider.messageUri, values, selection, null);
    }

    /**
     * Returns up to the 20 most recent keywords, newest first; an empty array when none are
     * stored, and null only when the query gives no cursor.
     */
    public static String[] getRecentKeywords(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(UserDataProvider.searchRecordUri, KEYWORD_COLUMNS,
                null, null, "recent_date DESC");
        String[] keywords = null;

        if (c != null) {
            int count = c.getCount();
            if (count > 0) {
                if (count > 20) {
                    count = 20;
                }

                keywords = new String[count];
                c.moveToFirst();
                // The loop is bounded by the capped count, so rows past the 20th are never read.
                for (int i = 0; i < count; ++i, c.moveToNext()) {
                    keywords[i] = c.getString(c.getColumnIndexOrThrow("key_word"));
                }
            } else {
                keywords = new String[0];
            }

            c.close();
        }

        return keywords;
    }

    /**
     * The caller owns the returned cursor and must close it; it may be null.
     */
    public static Cursor queryUnsynced(Context context) {
        ContentResolver resolver = context.getContentResolver();
        return resolver.query(UserDataProvider.usingDataUri, PARAM_COLUMNS,
                "updated=0", null, null);
    }

    /**
     * Counts rows with status 0 only; a message at status 1 is listed by getMessages but not
     * counted here.
     */
    public static int countUnreadMessages(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String selection = "status=0";

        Cursor c = resolver.query(UserDataProvider.messageUri, MESSAGE_COLUMNS, selection, null, null);
        int count = 0;
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count;
    }

    /**
     * Returns a raw list of Message objects for every row whose status is not 2, in provider
     * order; it is empty when there are none, never null.
     */
    public static ArrayList getMessages(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String selection = "status<>\"2\"";

        Cursor c = resolver.query(UserDataProvider.messageUri, MESSAGE_COLUMNS, selection, null, null);
        ArrayList messages = new ArrayList();
        if (c != null) {
            int count = c.getCount();

            if (count > 0) {
                c.moveToFirst();
                for (int i = 0; i < count; ++i, c.moveToNext()) {
                    Message message = new Message();

                    message.id = c.getInt(c.getColumnIndexOrThrow("id"));
                    message.type = c.getInt(c.getColumnIndexOrThrow("type"));
                    message.typeName = c.getString(c.getColumnIndexOrThrow("name"));
                    message.title = c.getString(c.getColumnIndexOrThrow("title"));
                    message.url = c.getString(c.getColumnIndexOrThrow("url"));
                    message.createdAt = c.getString(c.getColumnIndexOrThrow("create_time"));
                    message.status = c.getInt(c.getColumnIndexOrThrow("status"));

                    messages.add(message);
                }
            }

            c.close();
        }

        return messages;
    }

    /**
     * Sets every message not yet at status 2 to 2, which removes them from getMessages and from
     * the unread count.
     */
    public static void markAllMessagesRead(Context context) {
        ContentValues values = new ContentValues(1);
        values.put("status", 2);

        ContentResolver resolver = context.getContentResolver();
        resolver.update(UserDataProvider.messageUri, values, "status<>\"2\"", null);
    }


}
