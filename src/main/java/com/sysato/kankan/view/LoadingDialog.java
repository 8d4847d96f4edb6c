/*
 * Shows a progress dialog in the KanKan style whose text can be changed by resource id. The
 * byte-argument constructor also presets the loading-video-data message.
 */
package com.sysato.kankan.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sysato.yingshi.R;

public final class LoadingDialog extends Dialog {
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.KanKanDialog);
        messageView = null;
        setContentView(R.layout.progress_dialog_layout);
        messageView = (TextView)findViewById(R.id.progress_text);
    }

    /**
     * The byte parameter only selects this overload; its value is ignored.
     */
    public LoadingDialog(Context context, byte unused) {
        super(context, R.style.KanKanDialog);
        messageView = null;
        setContentView(R.layout.progress_dialog_layout);
        messageView = (TextView)findViewById(R.id.progress_text);
        messageView.setText(R.string.loading_video_data);
    }

    /**
     * Both constructors look up messageView, so this works any time after construction.
     */
    public final void setMessage(int resId) {
        messageView.setText(resId);
    }
}
