package com.elveza.android.news.content;

import android.widget.ImageView;

import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.NetworkUtil;

/**
 * Loads news images, honouring the news setting that downloads images on Wi-Fi only.
 */
public final class NewsImageLoader {

    private NewsImageLoader() {
    }

    /** False when images are limited to Wi-Fi and the device is on another network. */
    public static boolean shouldLoadImages() {
        return !WifiDownloadSetting.getInstance().getWifiDownload() || NetworkUtil.isWifi();
    }

    public static void displayImage(String url, ImageView view, int placeholder, int error) {
        if (shouldLoadImages()) {
            ImageLoader.into(url, view, placeholder, error);
        } else {
            view.setImageResource(placeholder);
        }
    }

}
