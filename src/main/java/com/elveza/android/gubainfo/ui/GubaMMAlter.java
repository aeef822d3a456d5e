/*
 * Shows the bottom action sheet for another user's avatar "more" button and carries out the chosen
 * action: reporting the user, or adding or removing them from the blacklist. Each blacklist action
 * sends a request through GubaUserBlackManager, broadcasts a local intent on success, shows the
 * server message and reports the resulting blacklist state to the HeadMoreDialogCallback.
 * Reporting first goes through the login dialog, then either opens an H5 report page or walks a
 * native reason picker and confirmation before GubaReportManager sends the report. The uid is kept
 * in the static mUid so that the login callback and the confirmation step, which receive no uid,
 * can read it; a later call to onHeadMoreClicked replaces it.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.manager.GubaReportManager;
import com.elveza.android.gubainfo.manager.GubaUserBlackManager;
import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.login.LoginCallback;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtil;
import com.elveza.config.GubaConfig;
import com.elveza.config.JuBaoConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.guba.provider.HeadMoreDialogCallback;

public class GubaMMAlter {
	private static String mUid;

	/**
	 * 处理头像更多按钮弹框：举报、加入或移出黑名单
	 */
	public static void onHeadMoreClicked(final Context context, final boolean userBlack, final String uid, final HeadMoreDialogCallback callback) {
		if (context == null)
			return;
		// Stored statically because MyLoginCallBack and makeSure run after this method returns and
		// only see mUid.
		mUid = uid;
		String itemBlackListText;
		if (!userBlack) {
			itemBlackListText = LocaleResources.getString("", "");
		} else {
			itemBlackListText = LocaleResources.getString("", "");
		}
		// The blacklist label varies with userBlack, and the click handler below matches the
		// chosen label text to pick the add or remove path.
		final String[] items = new String[]{LocaleResources.getString("", ""), itemBlackListText};
		GubaDialogUtil.getInstance().showBottomDialog(context, items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (TextUtils.equals(items[which], LocaleResources.getString("", ""))) {
					// The callback gets the unchanged userBlack right away, because reporting does
					// not alter blacklist state.
					onReportClicked(context);
					if (callback != null) {
						callback.onMoreOptionSelected(userBlack);
					}

				} else if (TextUtils.equals(items[which], LocaleResources.getString("", ""))) {
					addToBlackList(context, userBlack, uid, callback);

				} else if (TextUtils.equals(items[which], LocaleResources.getString("", ""))) {

					removeFromBackList(context, userBlack, uid, callback);
				}
			}
		});
	}

	private static void removeFromBackList(final Context context, final boolean userBlack, String uid, final HeadMoreDialogCallback callback) {
		EMLogEvent.w(context, "gb.gr.heimingdan");
		// The response Handler is created on the calling thread, which is the dialog's click
		// thread, so its handleMessage can show toasts and touch UI.
		GubaUserBlackManager.getInstanceCanclePullBlack(uid).send(new Handler() {
			public void handleMessage(android.os.Message msg) {
				Bundle data = (Bundle) msg.obj;
				// msg.obj is expected to be a Bundle holding the "isSuccess" flag and an optional
				// serialized WriteRespData.
				boolean isSuccess = data.getBoolean("isSuccess");
				WriteRespData writeRespData = (WriteRespData) data.getSerializable("WriteRespData");
				if (isSuccess) {
					Intent intent = new Intent("com.gubainfo.user_cancel_black");
					// Other screens can listen for this local action to refresh after a user is
					// taken off the blacklist.
					LocalBroadcastUtil.sendBroadcast(context,intent);
					if (callback != null) {
						callback.onMoreOptionSelected(false);
					}

				} else {
					if (callback != null) {
						// On failure the callback is told the state from before the request, so
						// the caller does not flip its button.
						callback.onMoreOptionSelected(userBlack);
					}

				}
				if (writeRespData != null) {
					// The server message is toasted whether or not the request succeeded.
					Toast.makeText(context, writeRespData.getMe(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private static void addToBlackList(final Context context, final boolean userBlack, final String uid, final HeadMoreDialogCallback callback) {
		String title = LocaleResources.getString("");
		String positiveText = LocaleResources.getString("");
		String negativeText = LocaleResources.getString("");
		// Inflated with no parent, so the dialog decides how the view is laid out.
		View inflate = LayoutInflater.from(context).inflate(R.layout.ui_guba_custom_dialog_blacklist_view, null);

		GubaDialogUtil.getInstance().showCustomDialog(context, title, inflate, positiveText, null, negativeText, true, new GubaDialogUtil.DialogClikListener() {
			@Override
			public void onPositiveClick(DialogInterface dialog, int which) {
				super.onPositiveClick(dialog, which);
				// 将用户添加到黑名单
				EMLogEvent.w(context, "gb.gr.heimingdan");
				// The request is sent only after the user confirms in the dialog; cancelling sends
				// nothing.
				GubaUserBlackManager.getInstancePullBlack(uid).send(new Handler() {
					public void handleMessage(android.os.Message msg) {
						Bundle data = (Bundle) msg.obj;
						boolean isSuccess = data.getBoolean("isSuccess");
						WriteRespData writeRespData = (WriteRespData) data.getSerializable("WriteRespData");
						if (isSuccess) {
							Intent intent = new Intent("com.gubainfo.user_is_black");
							LocalBroadcastUtil.sendBroadcast(context,intent);
							if (callback != null) {
								// Success reports true, meaning the user is now blacklisted, after
								// broadcasting the matching local action.
								callback.onMoreOptionSelected(true);
							}
						} else {
							if (callback != null) {
								callback.onMoreOptionSelected(userBlack);
							}
						}
						if (writeRespData != null) {
							Toast.makeText(context, writeRespData.getMe(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			@Override
			public void onNegativeClick(DialogInterface dialog, int which) {
				super.onNegativeClick(dialog, which);
				// Cancel still calls back with the unchanged state so the caller always hears an
				// outcome.
				dialog.dismiss();
				if (callback != null) {
					callback.onMoreOptionSelected(userBlack);
				}
			}
		});
	}

	/**
	 * 举报
	 *
	 * @param context 上下文环境
	 */
	private static void onReportClicked(final Context context) {
		((BaseActivity) context).openLoginDialog(new MyLoginCallBack(context));

	}

	/**
	 * Runs after login succeeds; it keeps the context so the native reason dialogs can be anchored
	 * to it.
	 */
	private static class MyLoginCallBack implements LoginCallback {
		private Context context;

		MyLoginCallBack(Context context) {
			this.context = context;
		}

		@Override
		public void onFinish() {
			if (JuBaoConfig.isNewPage.get()) { // H5举报界面
				// For mUid "123" this gives the configured report URL followed by
				// "?report_type=person&uid=123", opened in the H5 module with the application
				// context.
				final String url = GubaConfig.reportH5Url.get() + "?report_type=person&uid=" + mUid;
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, bundle);
			} else {
				selectedReason(context);
			}
		}
	}

	/**
	 * Static, so the last reason chosen survives across dialog instances and between the reason
	 * dialog and its positive button.
	 */
	private static int selectedIndex = 0;

	private static void selectedReason(final Context context) {
		String[] reasonsTwo = new String[]{LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString("")};
		AlertDialog.Builder builder = new AlertDialog.Builder(context, com.elveza.android.lib_dialog.R.style.EMDialogListTheme);
		builder.setTitle(LocaleResources.getString("")).setSingleChoiceItems(reasonsTwo, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only records the choice; nothing is sent until the positive button is pressed.
				selectedIndex = which;
			}
		}).setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Report types start at 1, so the first reason (which 0) becomes type 1 and the
				// third becomes type 3.
				int type = selectedIndex + 1;
				makeSure(context, type);
				dialog.dismiss();
			}
		}).setNegativeButton(LocaleResources.getString(""), null).create().show();
	}

	private static void makeSure(final Context context, final int type) {
		// The context is cast to Activity here and to BaseActivity in onReportClicked, so callers
		// must pass an activity of that kind for the report path.
		DialogUtil.showDialog((Activity) context, "", LocaleResources.getString(""), LocaleResources.getString(""),
				LocaleResources.getString(""), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						EMLogEvent.w(context, "gb.gr.heimingdan");
						// Sends the report for the stored mUid with single-space strings in the
						// four text arguments; the empty handler ignores the response, so the user
						// gets no result feedback.
						GubaReportManager.getInstanceReport(mUid, " ", " ", " ", " ", type).send(new Handler() {
							public void handleMessage(android.os.Message msg) {
							}
						});

						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}
}
