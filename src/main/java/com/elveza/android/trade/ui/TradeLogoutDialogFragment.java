/*
 * Builds one of two AlertDialogs through DialogUtil, using strings from the fragment arguments and
 * localized text from LocaleResources. It then sizes the dialog to the screen width minus a side
 * margin and centers it. The variant depends on one argument value. One variant blocks cancelling,
 * outside taps and the back key, and reports its button press to the OnLogoutListener; the other
 * only closes when its button is pressed. Subclasses adjust the finished dialog through
 * configureDialog.
 */
package com.elveza.android.trade.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elveza.android.util.DialogUtil;
import com.elveza.core.intl.text.LocaleResources;

public class TradeLogoutDialogFragment extends DialogFragment {
    protected OnLogoutListener listener;
    /**
     * 对话框距屏幕左右边的宽度dp
     */
    public int horizontalMarginDp = 10;
    private boolean cancelable = true;

    public interface OnLogoutListener {
        void onLogout();
    }

    public void setLogoutListener(OnLogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getArguments() must be non-null, so the fragment has to be given an arguments Bundle
        // before it is shown.
        String title = getArguments().getString("");

        // A missing or empty title falls back to localized text.
        if (TextUtils.isEmpty(title)) {
            title = LocaleResources.getString("", "");
        }
        String seeAnnounce = getArguments().getString("");
        String tip = getArguments().getString("");

        Dialog dialog;
        // In this branch cancelling, outside touches and the back key are all blocked, so the
        // button is the only way to close the dialog.
        if ("".equals(seeAnnounce)) {
            AlertDialog alert = DialogUtil.createDialog(getActivity(), title, tip, LocaleResources.getString("", ""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog is dismissed before the listener is told to log out.
                            if (listener != null) listener.onLogout();
                        }
                    });
            alert.setCancelable(false);
            alert.setCanceledOnTouchOutside(false);
            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for the back key consumes it, so back presses never close
                    // this dialog, while other keys pass through.
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }
            });
            dialog = alert;
        } else {
            // This variant leaves the cancel settings untouched, and its button only closes the
            // dialog without calling the listener.
            AlertDialog alert = DialogUtil.createDialog(getActivity(), LocaleResources.getString("", ""), tip,
                    LocaleResources.getString("", ""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            dialog = alert;
        }


        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        float density = getActivity().getResources().getDisplayMetrics().density;
        // The margin in dp is converted to pixels on each side. For example, a 1080 px screen at
        // density 3 with the default 10 dp gives 1080 − 2 × 3 × 10 = 1020 px.
        lp.width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels - 2 * density * horizontalMarginDp);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // The hook runs after sizing, so subclasses can override any attribute set just above.
        configureDialog(dialog);
        return dialog;

    }

    /** 供子类定制对话框 */
    protected void configureDialog(Dialog dialog) {

    }
}
