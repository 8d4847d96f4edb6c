/*
 * Base activity that shows one loading-style dialog at a time and reapplies the stored screen
 * orientation on each resume. A subclass builds a dialog in createDialog, and showDialogById shows
 * it and records its id in pendingDialogId. onStop dismisses the dialog but keeps that id, so
 * onStart shows it again, while closeCurrentDialog clears the id. prepareDialog either reuses the
 * current dialog or creates a LoadingDialog, and it keeps the caller's cancel listener.
 */
package com.sysato.kankan;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;

import com.c.a.b;
import com.sysato.kankan.view.LoadingDialog;
import com.sysato.yingshi.R;

public abstract class BaseActivity extends Activity
{
    private static final String TAG = BaseActivity.class.getCanonicalName();

    /**
     * The caller's listener from prepareDialog, kept only when the dialog is cancelable; the
     * dialog itself gets dismissListener.
     */
    DialogInterface.OnCancelListener cancelListener;
    /**
     * The dialog shown or prepared now; null once closeDialog has dismissed it.
     */
    Dialog currentDialog;

    public BaseActivityHandler eventHelper = new BaseActivityHandler(this);

    /**
     * Attached to the dialog by prepareDialog in place of the listener the caller passes in.
     */
    private DialogInterface.OnCancelListener dismissListener = new BaseActivityCancelListener(this);

    /**
     * The id of this activity's dialog to reshow at onStart; -1 means nothing to reshow.
     */
    int pendingDialogId = -1;

    /**
     * 关闭当前对话框.
     * 
     * @param keepPendingId 为true时保留pendingDialogId,以便在onStart时重新显示对话框
     */
    private void closeDialog(boolean keepPendingId)
    {
        if (currentDialog != null)
        {
            // With keepPendingId true the id survives, so onStart can show the dialog again.
            if (!keepPendingId)
                pendingDialogId = -1;
            // If dismiss throws IllegalArgumentException, the error is swallowed and currentDialog
            // stays non-null.
            try
            {
                currentDialog.dismiss();
                currentDialog = null;
            }
            catch (IllegalArgumentException e)
            {
            }
        }
    }

    /**
     * 准备对话框
     * 
     * @return 对话框
     */
    protected final Dialog prepareDialog(final int dialogId,
            final boolean cancelable, final DialogInterface.OnCancelListener cancelListener)
    {
        // Both branches cast to LoadingDialog, so a reused currentDialog must be one. With
        // cancelable false, any listener from an earlier call stays in place. Nothing here shows
        // the dialog.
        if (currentDialog == null)
        {
            currentDialog = new LoadingDialog(BaseActivity.this);
            ((LoadingDialog) currentDialog).setMessage(dialogId);
            currentDialog.setCancelable(cancelable);
            if (cancelable)
            {
                currentDialog.setOnCancelListener(dismissListener);
                this.cancelListener = cancelListener;
            }
        }
        else
        {
            currentDialog.setCancelable(cancelable);
            if (cancelable)
            {
                currentDialog.setOnCancelListener(dismissListener);
                this.cancelListener = cancelListener;
            }
            ((LoadingDialog) currentDialog).setMessage(dialogId);
        }
        return currentDialog;
    }

    /**
     * Called from every onResume, so a changed setting takes effect when the activity comes back
     * to the front.
     */
    protected void applyScreenOrientation()
    {
        int orientation = AppSettings.getScreenOrientation(this);
        // 1: 横屏, 2: 竖屏, 其他: 不指定
        if (orientation == 1)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (orientation == 2)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * 创建对话框.需要显示对话框的子类覆盖此方法,默认不创建对话框.
     */
    protected Dialog createDialog(int dialogId)
    {
        return null;
    }

    protected void handleMessage(Message msg)
    {
    }

    /**
     * 显示对话框
     */
    public final void showDialogById(int dialogId)
    {
        // A null result leaves currentDialog null and pendingDialogId as it was.
        currentDialog = createDialog(dialogId);
        if (currentDialog != null)
        {
            pendingDialogId = dialogId;
            currentDialog.show();
        }
    }

    /**
     * 准备分享到微博时的对话框
     */
    protected final Dialog showShareDialog()
    {
        // The dialog is not cancelable, so the null listener is never stored. The dialog is
        // returned without being shown.
        return prepareDialog(R.string.share_to_weibo, false, null);
    }

    public final void closeCurrentDialog()
    {
        closeDialog(false);
    }

    @Override
    protected void onCreate(Bundle saved)
    {
        super.onCreate(saved);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        b.b(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        b.a(this);

        applyScreenOrientation();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Shows again the dialog that onStop closed with its id kept.
        if (pendingDialogId != -1)
            showDialogById(pendingDialogId);
    }

    @Override
    protected void onStop()
    {
        // Passing true keeps pendingDialogId for the next onStart.
        closeDialog(true);
        super.onStop();
    }
}
