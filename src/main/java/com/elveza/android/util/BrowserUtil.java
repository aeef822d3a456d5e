package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.log.Logger;

/**
 * Opens a link from anywhere in the app: app links ({@link CustomURL}) go to their page, web
 * addresses to the in-app web page, anything else to the system.
 */
public class BrowserUtil {

    private static final String TAG = "BrowserUtil";

    public static void openUrl(final Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Trimming first lets a link with surrounding spaces still match.
        url = url.trim();
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url, new CustomURL.UrlHandleListener() {
                @Override
                public boolean onHandle(CustomURL customURL, String s, CustomURL.UrlParams params) {
                    params.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                    return false;
                }
            });
        } else if (StringUtils.isHttpUrl(url)) {
            // Uri.encode keeps the web address's own ? and & apart from the outer link's query.
            CustomURL.handle("dfcft://webh5?url=" + Uri.encode(url));
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (context == null) {
                    // Starting an activity without an activity context needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContextHolder.getContext().startActivity(intent);
                } else {
                    if (!(context instanceof android.app.Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            } catch (RuntimeException e) {
                // Failures such as no app for the scheme are logged, not thrown.
                Logger.error(TAG, "can't open " + url, e);
            }
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
