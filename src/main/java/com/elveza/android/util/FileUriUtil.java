package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Content addresses for the app's files, handed to other apps (camera, cropper, installer)
 * through the app's file provider, authority "(package).fileprovider".
 */
public class FileUriUtil {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Lets the app that receives {@code intent} read and write the content addresses it carries. */
    public static Intent grantUriPermission(Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** Lets the app that receives {@code intent} read the content addresses it carries. */
    public static Intent grantReadPermission(Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
