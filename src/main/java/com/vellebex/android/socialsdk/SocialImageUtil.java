/*
 * Supplies image bytes for sharing: it downloads URLs into byte arrays, checks they decode as
 * bitmaps, and re-encodes bitmaps as JPEG, lowering quality until a size limit in KB is met.
 * Thumbnails are made either by downloading and compressing to 32 KB or by scaling a bitmap to 145
 * by 145 first. It also reports whether given app packages are installed and enabled, and appends
 * timestamps to URLs.
 */
package com.vellebex.android.socialsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elveza.live.third.R;
import com.vellebex.android.socialsdk.util.SocialStringChecks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Image download, compression and package helpers for sharing
 */

public class SocialImageUtil {
    /**
     * Returns null for an empty URL or for downloaded bytes that BitmapFactory cannot decode; a
     * null or zero-length download is passed through as is.
     */
    public static byte[] downloadValidImage(String url) {
        if (TextUtils.isEmpty(url))
            return null;

        byte[] data = downloadUrlBytes(url);

        if (data != null && data.length != 0) {
            Bitmap tmpBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (tmpBitmap == null) {
                return null;
            }
        }
        return data;
    }

    public static byte[] downloadUrlBytes(String url) {
        InputStream inputStream = null;

        try {
            URL pictureUrl = new URL(url);
            URLConnection conn = pictureUrl.openConnection();
            HttpURLConnection httpConn = !url.startsWith("https") ? (HttpURLConnection) conn : (HttpsURLConnection) conn;

            httpConn.setConnectTimeout(10000);

            // Only a 200 response opens the input stream; any other code, or a caught exception,
            // leaves it null, and readStreamBytes then returns null.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpConn.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return readStreamBytes(inputStream);
    }

    /**
     * Copies the stream one byte at a time into memory; if reading throws, including on a null
     * stream, the exception is printed and null is returned.
     */
    public static byte[] readStreamBytes(InputStream stream) {
        byte[] buffer = null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int i;

            while ((i = stream.read()) != -1) {
                bos.write(i);
            }

            buffer = bos.toByteArray();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buffer;
    }

    /**
     * 在传入的URL后追加当前时间戳
     *
     * @param url
     * @return
     */
    public static String appendTimestamp(String url) {
        // A null URL yields only the millisecond timestamp digits; otherwise the digits are
        // appended directly with no separator.
        return url == null ? String.valueOf(System.currentTimeMillis()) : url + System.currentTimeMillis();
    }

    /**
     * 压缩 bytes
     *
     * @param originalData
     * @param maxSizeInKb
     * @return
     */
    public static byte[] compressBytesIfLarger(byte[] originalData, float maxSizeInKb) {
        // Throws on null input since the length is read first; bytes that do not decode as a
        // bitmap are returned unchanged.
        Bitmap bitmap = BitmapFactory.decodeByteArray(originalData, 0, originalData.length);
        if (bitmap != null) {
            // The size is a truncated KB count of a quality-100 JPEG, so with a limit of 32, a
            // 33,700-byte encoding counts as 32 KB and the original bytes are kept.
            long originalSize = getBitmapSizeKb(bitmap);
            if (originalSize <= maxSizeInKb) {
                return originalData;
            } else {
                return compressBitmapToSize(bitmap, maxSizeInKb);
            }
        }

        return originalData;
    }

    /**
     * Starts at JPEG quality 100 and lowers it by 5 per pass, resetting the buffer and
     * re-encoding, until the output is at most maxSizeInKb; e.g. with a 32 KB limit, if quality
     * 100 gives 90 KB and quality 70 gives 31 KB, six passes run and the quality-70 bytes are
     * returned.
     */
    private static byte[] compressBitmapToSize(Bitmap bitmap, float maxSizeInKb) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);

        while ((bos.toByteArray().length / 1024f) > maxSizeInKb) {
            quality -= 5;
            bos.reset();
            if (quality > 0) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            } else {
                break;
            }
        }

        return bos.toByteArray();
    }

    private static long getBitmapSizeKb(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream ();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] buffer = bos.toByteArray();

        // Integer division truncates, e.g. 2,047 bytes report as 1 KB.
        return buffer.length/1024;
    }

    /**
     * 判断QQ是否可用
     *
     * @param context
     * @return
     */
    public static boolean isQqInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * 判断微博是否可用
     *
     * @param context
     * @return
     */
    public static boolean isWeiboInstalled(Context context) {
        return isPackageInstalled(context, "com.sina.weibo");
    }

    /**
     * True only when the package exists and its application is enabled; a missing package raises
     * NameNotFoundException, which ends in false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(packageName, 0);
            if (pinfo != null) {
                return  pinfo.applicationInfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean isRecycle) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        // Recycling comes after compress, because the bitmap's pixels are needed to encode it.
        if (isRecycle) {
            bitmap.recycle();
        }

        byte[] bytes = bos.toByteArray();

        try {
            bos.close();
        } catch (Exception e) {
            //do nothing
        }

        return bytes;
    }

    public static byte[] getDefaultIconBytes(Context context) {
        return bitmapToBytes(BitmapFactory.decodeResource(context.getResources(), R.drawable.es_icon_default), true);
    }

    /**
     * Non-positive resource ids and any decode or scale failure give null; the icon is scaled to
     * 145 by 145 before encoding.
     */
    public static byte[] getResourceIconBytes(Context context, int resourceId) {
        if (resourceId > 0) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
                bitmap = Bitmap.createScaledBitmap(bitmap, 145,145,true);
                return bitmapToBytes(bitmap, true);
            } catch (Exception e) {
                //nothing
            }
        }

        return null;
    }

    /**
     * If the download returns null, compressBytesIfLarger throws, the exception is swallowed, and
     * the null download result is returned.
     */
    public static byte[] loadThumbnail(String url) {
        byte[] data = null;

        if (SocialStringChecks.isValidUrl(url)) {
            try {
                data = downloadUrlBytes(url);
                data = compressBytesIfLarger(data, 32f);
            } catch (Exception ex) {
                // Do nothing
            }
        }

        return data;
    }

    /**
     * A null or recycled bitmap, or an exception while scaling or compressing, gives null.
     */
    public static byte[] createThumbnail(Bitmap oriBitmap) {
        byte[] thumbData = null;

        if (oriBitmap != null && !oriBitmap.isRecycled()) {
            try {
                Bitmap bitmap = Bitmap.createScaledBitmap(oriBitmap, 145, 145, true);
                thumbData = compressBitmapToSize(bitmap, 32f);
                bitmap.recycle();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return thumbData;
    }

    /**
     * 处理lead的URL
     * @param context
     * @param url
     * @return leadurl
     */
    public static String rewriteLeadUrl(Context context, String url) {
        // The rebuild is attempted only for a non-empty URL and when the context's package name
        // matches the one given here.
        if (!TextUtils.isEmpty(url)) {
            if (context != null && context.getPackageName().equals("com.elveza.android.lead")) {
                try {
                    StringBuilder sb = new StringBuilder(url);
                    url = new URL(url).getQuery();
                    if (TextUtils.isEmpty(url)) {
                        sb.append("");
                    } else {
                        boolean appendNeeded = true;
                        if (url.contains("pkg")) {
                            url = url.substring(url.indexOf("pkg") + 3).trim();
                            if (url.startsWith("=")) {
                                appendNeeded = false;
                            }
                        }
                        if (appendNeeded) {
                            sb.append("");;
                        }
                    }
                    url = sb.toString();
                } catch (Exception ex) {}
            }
        }

        return url;
    }
}
