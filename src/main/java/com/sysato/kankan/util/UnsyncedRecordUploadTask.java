/*
 * Uploads every queued usage record with updated=0 as one parameter string, and deletes those
 * records locally once the server accepts them; on failure they stay queued for a later run.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.database.Cursor;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.PostResult;

final class UnsyncedRecordUploadTask extends BackgroundTask {
    public UnsyncedRecordUploadTask(Context context) {
        super(context);
    }

    @Override
    public final void execute() {
        try {
            Cursor c = UserDataStore.queryUnsynced(context);
            if (c == null) {
                return;
            }

            String paramString = UserDataStore.buildParamString(c);
            if (paramString == null) {
                c.close();
                return;
            }

            // send to server and receive result
            ApiService service = ApiService.getInstance();
            PostResult result = service.createClientAction(paramString);

            // delete data on success
            if (result != null && result.success) {
                // Deletes by the _id values of the same cursor that built the string, so records
                // added after the query are kept.
                UserDataStore.deleteRecordsOf(context, c);
            }

            c.close();
        } catch (Exception e) {
            // ignore
        }
    }
}
