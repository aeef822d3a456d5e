/*
 * Shows short toast messages for the social package, passing either a text or a string resource
 * resolved through the app context to ToastUtil.
 */
package com.vellebex.android.socialsdk.a;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ToastUtil;

/**
 * Short messages (toasts) of the social package.
 */
public class SocialToast {
    public static void show(String message) {
        ToastUtil.show(message);
    }

    public static void show(int resId) {
        ToastUtil.show(AppContextHolder.getContext().getString(resId));
    }
}
