/*
 * Fetches the AppResult with ApiService.getSquares and reports it by broadcast. A fetched result
 * is saved to AppResultStore. A failed fetch falls back to the copy saved last time. The broadcast
 * carries the result, this task's id and a success flag, so a receiver can tell which started task
 * has ended.
 */
package com.sysato.kankan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysato.kankan.service.ApiService;
import com.sysato.kankan.service.types.AppResult;

final class AppResultTask extends BackgroundTask {

    public AppResultTask(Context context){
        super(context);
    }

    @Override
    public final void execute() {
        AppResult appResult = null;
        try {
            // Any exception leaves appResult null, which selects the stored fallback below.
            appResult = ApiService.getInstance().getSquares();
        } catch (Exception e) {
        }
        
        // send broadcast
        Intent intent = new Intent("com.sysato.kankan.intent.action.get_app_finish");
        Bundle bundle = new Bundle();
        if (appResult != null) {
            AppResultStore.saveAppResult(appResult);
        } else {
            appResult = AppResultStore.loadAppResult();
        }
        bundle.putParcelable("app_result", appResult);
        bundle.putInt("task_id", getTaskId());
        // success is also true when the result came from the stored file. It is false only when
        // both the fetch and the load gave null.
        bundle.putBoolean("success", appResult != null);
        intent.putExtras(bundle);
        this.context.sendBroadcast(intent);
    }


}
