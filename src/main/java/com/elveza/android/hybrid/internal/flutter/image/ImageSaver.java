/*
 * Saves raw image bytes as a new entry in the shared Images media store and returns the file path
 * recorded for it. The MIME type is sniffed from the bytes' header; when a folder name is given,
 * the entry's file path is placed under that folder in the public Pictures directory with a
 * timestamp name. The row is inserted first, then filled with the bytes, then updated with their
 * size, and a failed write deletes the row. Any failure yields null.
 */
package com.elveza.android.hybrid.internal.flutter.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

public class ImageSaver {

    /**
     * Returns null for a null context, null bytes (the stream constructor throws and the outer
     * catch answers) or any exception; otherwise the DATA path of the inserted row.
     */
    public static String saveImage(final Context context, byte[] bytes, final String locationUrl) {
        if (context == null) return null;
        try {
            ContentResolver resolver = context.getContentResolver();
            BufferedInputStream inputStream = new BufferedInputStream(new ByteArrayInputStream(bytes));
            String mimeType = null;
            try {
                // Reads the header through mark/reset without consuming it; an unrecognised header
                // leaves mimeType null.
                mimeType = URLConnection.guessContentTypeFromStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Uri uri = null;
            String url = "";
            ContentValues values = new ContentValues();
            if (locationUrl != null) {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), locationUrl);
                // Creates the folder and its parents when missing; the result is not checked, so a
                // failure only shows up at insert or write.
                file.mkdirs();
                String fileEx = null;
                // Example: "image/png" splits into ["image","png"], giving
                // Pictures/<locationUrl>/<millis>.png; a null or slash-less type falls back to the
                // .jpeg extension.
                if (mimeType != null && mimeType.contains("/")) {
                    String[] fileTemp = mimeType.split("/");
                    if (fileTemp.length > 1) {
                        fileEx = fileTemp[1];
                    }
                }
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath() + "/" + System.currentTimeMillis() + "." + (fileEx == null ? "jpeg" : fileEx));
            }

            // Title, display name and description are the same fixed strings for every saved
            // image.
            values.put(MediaStore.Images.Media.TITLE,"Camera");
            values.put(MediaStore.Images.Media.DISPLAY_NAME,"Camera");
            values.put(MediaStore.Images.Media.DESCRIPTION,"pic");
            // A null mimeType is stored as a null column value.
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            try {
                // Inserting before writing creates an empty entry; the catch below deletes it if
                // the write fails, so no empty row is left behind.
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (bytes != null) {
                    OutputStream outputStream = resolver.openOutputStream(uri);
                    try {
                        outputStream.write(bytes);
                    } finally {
                        outputStream.close();
                    }
                    // Cleared so the update changes only the SIZE column.
                    values.clear();
                    values.put(MediaStore.Images.Media.SIZE, bytes.length);
                    resolver.update(uri, values, null, null);
                } else {
                    resolver.delete(uri, null, null);
                    uri = null;
                }
            } catch (Exception e) {
                if (uri != null) {
                    resolver.delete(uri, null, null);
                    uri = null;
                }
                e.printStackTrace();
                return null;
            }
            // If no row is left, the empty string is returned rather than null.
            if (uri != null) {
                url = getImagePath(uri, resolver);
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the DATA column of the row the uri points to, after moving to its first result.
     */
    private static String getImagePath(Uri uri, ContentResolver resolver) {
        String path = null;
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA
        };
        Cursor cursor = resolver.query(uri, projection , null, null, null);
        cursor.moveToFirst();
        final int index = cursor.getColumnIndex(projection[0]);
        path = cursor.getString(index);
        cursor.close();

        return path;
    }
}
