package com.elveza.emlive.common.ui;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.emlive.common.navigation.model.PageSegue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns page links (web addresses or in-app links such as "emlive://live?channelId=1") into
 * PageSegue objects.
 */
public class SegueParser {

    /** A link is valid when it has both a scheme and a host. */
    public static boolean isValid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }

    public static PageSegue parse(String url) {
        return parse(Uri.parse(url));
    }

    /** Parses the link with the code added as its "code" parameter. */
    public static PageSegue parse(String url, String code) {
        return parse(Uri.parse(url).buildUpon().appendQueryParameter("code", code).build());
    }

    public static PageSegue parse(Uri uri) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return new PageSegue(uri, params);
    }
}
