/*
 * Detects the vendor system through the push configuration and opens this app's details page in
 * that vendor's app store.
 */
package com.elveza.android.rating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.config.PushConfig;

public class HuaweiMarket {

    /**
     * 判断当前是否位华为设备
     *
     * @return true，位华为设备
     */
    public static boolean isHuaweiDevice() {
        return PushConfig.isHuaweiSystem();
    }

    /**
     * 跳转到华为应用市场
     */
    public static void openHuaweiAppMarket(Activity activity) {
        // Posted to the UI thread so callers on any thread can use it. Any exception, such as no
        // activity handling the intent, is only printed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String packageName = activity.getPackageName();
                    if (TextUtils.isEmpty(packageName)) {
                        return;
                    }
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.huawei.appmarket");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
