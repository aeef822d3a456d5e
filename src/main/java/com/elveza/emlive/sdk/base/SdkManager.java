package com.elveza.emlive.sdk.base;

import android.text.TextUtils;

import com.elveza.emlive.sdk.ApiUrl;
import com.elveza.emlive.sdk.account.AccountConfig;
import com.elveza.emlive.sdk.cash.CashConfig;
import com.elveza.emlive.sdk.statistics.StatisticsApiUrl;
import com.elribex.android.util.ConfigPreference;

/**
 * Sets up the live SDK at start: the server host ("emlive_api_host") and the video key
 * ("emlive_video_key") come from the settings; without them the defaults of ApiUrl stay.
 */
public class SdkManager {

    public static void init() {
        String host = ConfigPreference.getString("emlive_api_host", null);
        if (!TextUtils.isEmpty(host)) {
            ApiUrl.setHost(host);
            AccountConfig.baseUrl = host;
            CashConfig.baseUrl = host;
            StatisticsApiUrl.STATISTICS_URL = host;
        }
        String videoKey = ConfigPreference.getString("emlive_video_key", null);
        if (!TextUtils.isEmpty(videoKey)) {
            ApiUrl.videoKey = videoKey;
        }
    }
}
