package com.elveza.emlive.common.navigation.model;

import android.net.Uri;

import java.util.Map;

/**
 * A parsed page link: the address it came from, the page it names (scheme and host) and its
 * query parameters.
 */
public class PageSegue {

    private final Uri uri;
    private final Map<String, Object> segueParams;

    public PageSegue(Uri uri, Map<String, Object> segueParams) {
        this.uri = uri;
        this.segueParams = segueParams;
    }

    public Uri getUri() {
        return uri;
    }

    public Map<String, Object> getSegueParams() {
        return segueParams;
    }

    /** True for a web address, which the H5 page shows. */
    public boolean isWebPage() {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** The page name of an in-app link (its host), e.g. "live" of "emlive://live?channelId=1". */
    public String getPage() {
        return uri.getHost();
    }
}
