package com.vellebex.android.socialsdk.a;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ToastUtil;

/**
 * Short messages (toasts) of the social package.
 */
public class b {
    public static void a(String message) {
        ToastUtil.show(message);
    }

    public static void a(int resId) {
        ToastUtil.show(AppContextHolder.getContext().getString(resId));
    }
}
