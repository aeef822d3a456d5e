/*
 * Starts a view intent for an APK file with the package-archive MIME type, using a Uri from
 * FileUriUtil. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Hands a downloaded APK file to the system package installer.
 */
public class ApkInstaller {

    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriUtil.getUriForFile(context, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileUriUtil.grantReadPermission(intent);
        context.startActivity(intent);
    }
}
