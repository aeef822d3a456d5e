/*
 * Static helpers that build dialogs and show them at once: a two-button alert, and a share sheet
 * built from ShareLayout that sits at the bottom of the window. All three share entry points end
 * in showShareDialogWithBitmap. showShareDialogWithListener passes a null bitmap, and
 * showShareDialog also passes a null dismiss listener. Each method returns the dialog it showed,
 * or null when the context cannot host it, so callers must handle null.
 */
package com.elveza.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.base.R;
import com.elveza.android.listener.OnShareItemListener;

public final class DialogHelper {
	public static AlertDialog showConfirmDialog(Context context, String msg, String title, String strYes, String strNo,
			DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		// Nothing is shown for a finishing Activity, and null is returned. Any other context,
		// whether an Activity or not, goes on to build the dialog.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setIcon(R.drawable.ic_dialog_alert);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(strYes, yesListener);
		builder.setNegativeButton(strNo, noListener);
		final AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static Dialog showShareDialogWithListener(Context context, int[] shareItem, final OnShareItemListener shareListener, final android.content.DialogInterface.OnDismissListener dismissListener) 
	{
		return showShareDialogWithBitmap(context, shareItem, null, shareListener, dismissListener);
	}

	public static Dialog showShareDialogWithBitmap(Context context, int[] shareItem, Bitmap bitmap, final OnShareItemListener shareListener, final DialogInterface.OnDismissListener dismissListener){
		// 仅在未结束的 Activity 上显示
		if (context == null || !(context instanceof Activity) || ((Activity)context).isFinishing()) {
			// Null, non-Activity and finishing contexts all yield null. This is stricter than
			// showConfirmDialog, which accepts non-Activity contexts.
			return null;
		}
		final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
		final ShareLayout layout = new ShareLayout(context, bitmap);
		// The wrapper passes every dismissal (item click, cancel button, outside touch) to the
		// optional listener, and skips it when that listener is null.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);

				}
			}
		});

		layout.addShareItems(shareItem);
		// An item click reports its id before dismissing, so the listener runs while the dialog is
		// still showing. shareListener must be non-null here.
		layout.setOnShareItemClickListener(new ShareLayout.ItemClickListener() {

			@Override
			public void onItemClick(int clickId) {
				shareListener.onShareItemClick(clickId);
				dialog.dismiss();
			}
		});
		layout.setOnShareCancelClickListener(new ShareLayout.CancelListener() {

			@Override
			public void onCancelClick() {
				dialog.dismiss();
			}
		});
		// A minimum width far beyond typical screen widths makes the layout take as much width as
		// the window gives it.
		layout.setMinimumWidth(10000);
		// Anchors the sheet to the bottom edge with no horizontal offset. The changed params only
		// take effect once they are passed back through onWindowAttributesChanged.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		// requestWindowFeature must run before setContentView, or the platform throws. With a
		// bitmap the title area is removed.
		if (bitmap != null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.setContentView(layout);
		// With a bitmap the window gets the mm_trans background and is stretched to fill its
		// parent in both directions.
		if (bitmap != null) {
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.mm_trans);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		}
		dialog.show();
		return dialog;
	}
	
	public static Dialog showShareDialog(Context context, int[] shareItem, final OnShareItemListener shareListener) {
		return showShareDialogWithListener(context, shareItem, shareListener, null);		
	}
	
}
