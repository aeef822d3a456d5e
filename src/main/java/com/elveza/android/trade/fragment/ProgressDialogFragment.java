/*
 * Shows a progress dialog whose message, passed to newInstance, is read back from the arguments
 * into the layout's message view, with the back key swallowed and the window sized to the screen
 * width less a side margin.
 */
package com.elveza.android.trade.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elveza.android.trade.R;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Side margin in dp for the dialog width; it is read in onCreateDialog, so a change must come
     * before the dialog is created.
     */
    public int marginDp = 40;
    private boolean backKeyBlocked = true;

    /**
     * The title is stored under the type key and the message under the message key; only the
     * message is read when the dialog is built.
     */
    public static ProgressDialogFragment newInstance(String title, String message) {
        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("type", title);
        args.putSerializable("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog progressDialog = new Dialog(getActivity(), R.style.PopDialogStyle);
        progressDialog.setContentView(R.layout.dialog_progress_layout);
        progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (!backKeyBlocked && i == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        String message = getArguments().getString("message");
        TextView messageView = (TextView) progressDialog.findViewById(R.id.message);
        messageView.setText(message);
        // Consumes the back key, so back does not close the dialog, and returns false for every
        // other key.
        progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截返回键
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        float density = getActivity().getResources().getDisplayMetrics().density;
        // Width is the screen width minus marginDp on each side, in pixels: 1080 px at density 3
        // with the default 40 dp gives 1080 - 240 = 840 px.
        int width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels - 2 * density * marginDp);
        lp.width = width;
        lp.gravity = Gravity.CENTER;
        progressDialog.getWindow().setAttributes(lp);

        return progressDialog;
    }

}
