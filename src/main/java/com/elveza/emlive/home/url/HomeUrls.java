package com.elveza.emlive.home.url;

import com.elveza.emlive.sdk.ApiUrl;

/**
 * Addresses of the account pages of the live module, on the live host of ApiUrl.
 */
public class HomeUrls {

    public static String getBindPhoneUrl() {
        return ApiUrl.baseUrl + "/h5/bindphone";
    }
}
