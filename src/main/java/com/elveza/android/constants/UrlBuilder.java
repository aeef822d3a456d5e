/*
 * Appends device and app details to a base URL. Path segments carry the platform, the Android
 * release, the app name and the version code. A query then carries the ali and wechat flags, the
 * current user's PI and a random number.
 */
package com.elveza.android.constants;

import android.os.Build;

import com.elveza.account.AccountManager;
import com.elveza.android.util.AppInfo;

public class UrlBuilder {

    public static String buildUrl(String url, boolean ali, boolean wechat) {
        // currentUser is dereferenced directly, so a user object must be set before this runs.
        String pi = AccountManager.currentUser.getPI();
        String osVersion = Build.VERSION.RELEASE;
        String appName = AppInfo.getAppName();
        int versionCode = AppInfo.getVersionCode(); //应用程序App版本号
        //随机值
        long random = (long) (Math.random() * 10.0 * 1E09);

        StringBuffer sb = new StringBuffer();
        sb.append(url);
        // A slash is added only if missing, so "base" and "base/" both lead to "base/android/...".
        sb.append(url.endsWith("/") ? "" : "/");
        sb.append("android/");
        sb.append(osVersion + "/"); //当前 Android Version码
        sb.append(appName + "/");   //当前 App Name
        sb.append(versionCode + "?");   //App VersionCode
        // Each boolean becomes 1 or 0, e.g. ali=1&wechat=0.
        sb.append("ali=" + (ali ? 1 : 0));
        sb.append("&wechat=" + (wechat ? 1 : 0));
        sb.append("&pi=" + pi);
        sb.append("&r=" + random);

        return sb.toString();
    }

}
