/*
 * Handles the "more" button on the user's own page: it clears any unread message-box count, logs
 * the tap and shows a bottom sheet of four localized labels. The chosen label is matched by text
 * to open the post screen with a boolean extra, the draft box, or an H5 page at
 * GubaConfig.postGoneUrl.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.DraftBoxActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.config.GubaConfig;
import com.elveza.core.intl.text.LocaleResources;

/**
 * 我的页面右边的更多选项
 *
 */
public class GubaMeMMAlter {

	/**
	 * ME 页面头部更多操作
	 * @param activity
	 */
	public static void onMeHeadMoreClicked(final Activity activity) {
		// A null activity ends the call before any state changes or logging.
		if (activity == null)
			return;

		// 清除消息盒子的未读消息
		if (MessageRegistry.getCount("") > 0) {
			// Unread entries are cleared, flagged in preferences and marked read only when the
			// count is positive, and this runs before the sheet is shown, so opening the menu
			// counts as reading them.
			PreferenceUtil.putBoolean("", true);
			MessageRegistry.clear(new String[]{""});
			MessageRegistry.markRead("");
		}

		EMLogEvent.w(activity, "");
		final String[] items = new String[] { LocaleResources.getString("", ""),
				LocaleResources.getString("", ""),
				LocaleResources.getString("", ""), LocaleResources.getString("", "") };
		GubaDialogUtil.getInstance().showBottomDialog(activity, items, new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
				// Branches compare label text instead of position, so each branch depends on its
				// label matching the string placed in items.
				if (TextUtils.equals(items[which], LocaleResources.getString("", ""))) {
					EMLogEvent.w(activity, "");
					Intent intent = new Intent(activity, GubaInfoProjPostActivity.class);
					intent.putExtra("", true);
					activity.startActivity(intent);
				} else if (TextUtils.equals(items[which], LocaleResources.getString("", ""))) {
					// Opens the same activity as the first branch, with the same extra set to
					// true.
					Intent intent = new Intent(activity, GubaInfoProjPostActivity.class);
					intent.putExtra("", true);
					activity.startActivity(intent);
				} else if (TextUtils.equals(items[which], LocaleResources.getString("", ""))) {
					EMLogEvent.w(activity, "");
					Intent intent = new Intent(activity, DraftBoxActivity.class);
					activity.startActivity(intent);
				} else if (TextUtils.equals(items[which], LocaleResources.getString("", ""))) {//更多操作
					EMLogEvent.w(activity, "");
					// The configured URL is read each time the item is chosen, not when the sheet
					// is built.
					final String gubaPostGone = GubaConfig.postGoneUrl.get();
					Bundle bundle = new Bundle();
					bundle.putString("", "");
					bundle.putString("url", gubaPostGone);
					bundle.putString("", "");
					ModuleRouter.open(activity, ModuleNames.h5Module, bundle);
				}
            }
		});
	}

}
