/*
 * Static helpers that show toasts, confirm dialogs, single-choice lists and a progress dialog.
 * Only the progress dialog is remembered, through a weak reference in shared static state, so that
 * dismiss() can close it later without keeping it alive. A second showProgress call replaces the
 * reference, so dismiss reaches only the latest progress dialog.
 */
package com.elveza.android.porfolio.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.dialog.ProgressDialog;
import com.elveza.android.lib_dialog.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;

import java.lang.ref.WeakReference;

public class DialogUtil {

	/**
	 * Set by showProgress and cleared by dismiss. Because the reference is weak, a dialog released
	 * elsewhere can be collected, and get() then returns null.
	 */
	private static WeakReference<Dialog> currentDialog;

	public static void showToast(Context context, String content) {
		// Null or empty content is replaced by a localized fallback string from LocaleResources.
		content = StringUtils.isEmpty(content) ? LocaleResources.getString("", "") : content;
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	public static void showConfirm(Context context, String title, String content, String pmOp, String ngOp,
								   DialogInterface.OnClickListener pmCl, DialogInterface.OnClickListener ngCl) {
		// A null context falls back to the context held by AppContextHolder.
		if (context == null) {
			context = AppContextHolder.getContext();
		}
		AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(content)
				.setPositiveButton(pmOp, pmCl)
				.setNegativeButton(ngOp, ngCl)
				.create();
		alertDialog.show();
	}

	public static void showProgress(Context context, String msg, boolean cancelble) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Touches outside never cancel the dialog; the back key can cancel it only when cancelble
		// is true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelble);
		dialog.setIndeterminate(true);
		dialog.setProgressStyle(0);
		dialog.show();
		currentDialog = new WeakReference<>(dialog);
	}

	/**
	 * 关闭对话框
	 *
	 */
	public static void dismiss() {
		if (currentDialog != null) {
			Dialog dialog = currentDialog.get();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		// The reference is cleared even when nothing was showing, so a repeated dismiss does
		// nothing.
		currentDialog = null;
	}

    /**
     * show a single choice dialog with {@link AlertDialog#setSingleChoiceItems(CharSequence[], int, DialogInterface.OnClickListener)}
     * @param items desc content displayed
     * @param checkedItem checked item
     */
    public static void showSingleChoice(Context context, CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        new AlertDialog
                .Builder(context, R.style.EMDialogListTheme)
                .setSingleChoiceItems(items, checkedItem, listener)
                .show();
    }
}
