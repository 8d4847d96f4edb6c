/*
 * Opens the current ad's link in whatever app handles an ACTION_VIEW intent for its URI; a missing
 * ad or a null or empty link makes the click do nothing.
 */
package com.sysato.kankan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AdClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    AdClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.adInfo != null) {
            String link = activity.adInfo.getLink();
            if (link != null && link.length() > 0) {
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Any exception from startActivity, such as ActivityNotFoundException when no app
                // can handle the URI, is swallowed and the click has no further effect.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }
}
