/*
 * Shows and closes dialogs and drop-down popups through static helpers. The latest centred dialog,
 * whether a text dialog or a progress dialog, is kept through a weak reference. closeToastDialog
 * can then dismiss it later without holding on to its Context. The drop-down popup is tracked the
 * same way for closeAsDropDown. Each show call replaces the stored reference, so only the latest
 * dialog of each kind can be closed through this class.
 */
package com.elveza.android.gubainfo.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

import java.lang.ref.WeakReference;

/**
 * 弹出dialog提示文字
 *
 */
public final class DialogUtil {
    /**
     * 提示文字屏幕中间的dialog
     */
    private static WeakReference<Dialog> mDialogRef;
    /**
     * 下拉显示的popupwindow
     */
    private static WeakReference<PopupWindow> mPopupWindowDialog;

    /**
     * 提示文字于屏幕中间的dialog
     *
     * @param loadText 提示文字
     */
    public static void showToastDialog(Context context, String loadText) {
        // With a null Context nothing is shown and the stored reference is left as it was.
        if (context == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ui_gubainfo_load_dialog, null);
        TextView loadTextTv = view.findViewById(R.id.textView);
        // A null or empty loadText keeps the text already set in the layout.
        if (!TextUtils.isEmpty(loadText)) {
            loadTextTv.setText(loadText);
        }

        Dialog dialog = new Dialog(context, R.style.Theme_CustomDialog2);
        dialog.setContentView(view);
        dialog.show();

        // Any dialog stored before is forgotten, not dismissed, so it must be closed some other
        // way.
        mDialogRef = new WeakReference<Dialog>(dialog);
    }

    /**
     * Shares the stored reference with showToastDialog, so closeToastDialog dismisses whichever of
     * the two was shown last.
     */
    public static void loadingDialog(Context context, String title, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();

        mDialogRef = new WeakReference<Dialog>(progressDialog);
    }

    /**
     * dialog 退出
     */
    public static void closeToastDialog() {
        // A dialog that was garbage collected or already hidden is skipped. The reference is
        // cleared in every case.
        if (mDialogRef != null) {
            Dialog pop = mDialogRef.get();
            if (pop != null) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        }
        mDialogRef = null;
    }

    /**
     * Shows contentView in a dialog pinned to the bottom of the window that does not close on an
     * outside touch, and returns it. It is not tracked here, so the caller must dismiss it.
     */
    public static Dialog showDoubleButtonDialog(Context ctx, View contentView) {
        Dialog mDialog = new Dialog(ctx, R.style.MMTheme_DataSheet);
        // The very large minimum width makes the content stretch across the full width the dialog
        // window allows.
        contentView.setMinimumWidth(10000);
        WindowManager.LayoutParams l = mDialog.getWindow().getAttributes();
        l.x = 0;
        l.gravity = Gravity.BOTTOM;
        // onWindowAttributesChanged applies the changed bottom gravity and x offset to the window.
        mDialog.onWindowAttributesChanged(l);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(contentView);
        mDialog.show();
        return mDialog;
    }

    /**
     * Synchronized on the class lock together with closeAsDropDown, so a show and a close cannot
     * interleave their writes to the stored reference.
     */
    public static synchronized void showAsDropDownPopupwindow(Context context, View anchor, View contentView) {
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with outside-touchable and focusable, lets a tap outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(
                                                                    R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        popupWindow.showAsDropDown(anchor);
        popupWindow.update();

        mPopupWindowDialog = new WeakReference<PopupWindow>(popupWindow);
    }

    /**
     * popupwindow 退出
     */
    public static synchronized void closeAsDropDown() {
        if (mPopupWindowDialog != null) {
            PopupWindow pop = mPopupWindowDialog.get();
            if (pop != null) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        }
        mPopupWindowDialog = null;
    }
}
