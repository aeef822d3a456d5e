package com.elveza.emlive.home.config;

import com.elveza.emlive.sdk.ApiUrl;

/**
 * Addresses of the contribution (ranking of gifts given) pages and of the script that the H5
 * pages load, all on the live host of ApiUrl.
 */
public class HomeUrls {

    public static String getContributionUrl() {
        return ApiUrl.baseUrl + "/h5/contribution";
    }

    public static String getContributionPath(String code) {
        return getContributionUrl() + "?code=" + android.net.Uri.encode(code);
    }

    public static String getLoadJsUrl() {
        return ApiUrl.baseUrl + "/h5/loadjs";
    }
}
