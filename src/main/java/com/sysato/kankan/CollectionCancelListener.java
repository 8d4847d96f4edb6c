/*
 * When a dialog is cancelled, clears pendingSelection on the home activity's current adapter; with
 * no current adapter, nothing happens.
 */
package com.sysato.kankan;

import android.content.DialogInterface;

final class CollectionCancelListener implements DialogInterface.OnCancelListener {
    final HomeActivity activity;
    
    CollectionCancelListener(HomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.currentAdapter != null) {
            activity.currentAdapter.pendingSelection = null;
        }
    }
}
