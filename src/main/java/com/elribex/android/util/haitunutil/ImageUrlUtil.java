package com.elribex.android.util.haitunutil;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.emlive.sdk.ApiUrl;

/**
 * Addresses of images in a given size: the image server serves each picture under its address
 * plus a size segment, for example ".../a.jpg" at size "180" is ".../a.jpg/180".
 */
public final class ImageUrlUtil {

    private ImageUrlUtil() {
    }

    /**
     * The address with the size segment; an empty address or size gives the address as it is.
     */
    public static String getSizedUrl(String url, String size) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(size)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        return uri.buildUpon().appendPath(size).build().toString();
    }


    /**
     * A user's avatar under the live server: "avatar/{uid}/{size}?v={version}", the version
     * changing whenever the user uploads a new picture.
     */
    public static String getAvatarUrl(String uid, String size, int version) {
        return Uri.parse(ApiUrl.baseUrl).buildUpon().appendPath("avatar").appendPath(uid)
                .appendPath(size).appendQueryParameter("v", String.valueOf(version))
                .build().toString();
    }
}
