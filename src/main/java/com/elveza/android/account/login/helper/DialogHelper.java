package com.elveza.android.account.login.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.elveza.android.util.ToastUtil;

/**
 * The progress dialog and messages of the login flow, shown over the bound login activity.
 */
public class DialogHelper {
    private Activity activity;
    private ProgressDialog progress;
    private DialogInterface.OnKeyListener keyListener;

    public void bind(Activity activity) {
        dismissProgress();
        progress = null;
        this.activity = activity;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.keyListener = listener;
        if (progress != null) {
            progress.setOnKeyListener(listener);
        }
    }

    /**
     * Shows (or retitles) the modal progress dialog; the back key goes to the key listener.
     */
    public void showProgress(String title) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progress == null) {
            progress = new ProgressDialog(activity);
            progress.setCancelable(false);
            progress.setOnKeyListener(keyListener);
        }
        progress.setMessage(title);
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    public void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }

    /**
     * Lets go of the activity and its dialog.
     */
    public void clear() {
        dismissProgress();
        progress = null;
        keyListener = null;
        activity = null;
    }
}
