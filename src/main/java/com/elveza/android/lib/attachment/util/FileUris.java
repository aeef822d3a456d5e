package com.elveza.android.lib.attachment.util;

import android.content.Context;
import android.net.Uri;

import com.elveza.android.util.FileUriUtil;

import java.io.File;

/**
 * Content address of a downloaded attachment, through the app's file provider, so another app
 * may read it.
 */
public class FileUris {

    public static Uri fromFile(Context context, File file) {
        return FileUriUtil.getUriForFile(context, file);
    }
}
