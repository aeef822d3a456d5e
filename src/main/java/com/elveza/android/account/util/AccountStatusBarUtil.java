/*
 * Colors the status bar to fit the current skin, and does nothing where StatusBarUtil reports no
 * support.
 */
package com.elveza.android.account.util;

import android.app.Activity;
import android.os.Build;

import com.elveza.android.account.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StatusBarUtil;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class AccountStatusBarUtil {
    public static void applyStatusBarColor(Activity activity) {
        if (StatusBarUtil.isSupported(activity)) {
            // For the black skin only the color is set, and light mode is left untouched.
            if (SkinManager.getInstance() == SkinTheme.BLACK) {
                StatusBarUtil.setStatusBarColor(activity, ResourceUtil.getColor(R.color.em_skin_color_6_3));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtil.setStatusBarColor(activity, ResourceUtil.getColor(R.color.em_skin_color_6_3));
                StatusBarUtil.setLightMode(activity, true);
            } else {
                // 6.0 以下不切换状态栏文字颜色，改用另一种背景色
                StatusBarUtil.setStatusBarColor(activity, ResourceUtil.getColor(R.color.em_skin_color_43));
            }
        }
    }
}
