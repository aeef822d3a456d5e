package com.elveza.android.lib.attachment.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * File name and MIME type of an attachment address, from the last path segment.
 */
public class MimeUtil {

    /** Last path segment of the address, e.g. "report.pdf"; null when there is none. */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? null : name;
    }

    /** MIME type for the file name's extension, e.g. "application/pdf"; null when unknown. */
    public static String getMimeType(String url) {
        String name = getFileName(url);
        if (name == null || name.lastIndexOf('.') < 0) {
            return null;
        }
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null && "pdf".equals(extension)) {
            type = "application/pdf";
        }
        return type;
    }
}
