package com.elveza.android.ad.filter;

import android.text.TextUtils;

import com.elveza.android.ad.AdFilter;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.CollectionUtils;
import com.elveza.permission.PermissionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the ads meant for this build's distribution channel: an ad whose permission map names
 * channels ("channel": "1001,1002") shows only in those; one that names none shows everywhere.
 */
public class ChannelFilter<T extends PermissionItem> implements AdFilter<T> {

    private static final String KEY_CHANNEL = "channel";

    @Override
    public List<T> filter(List<T> items) {
        if (CollectionUtils.isEmpty(items)) {
            return items;
        }
        String channel = AppInfo.getChannelId();
        List<T> filteredItems = new ArrayList<>();
        for (T ad : items) {
            Map<String, String> permission = ad.getPermission();
            String channels = permission == null ? null : permission.get(KEY_CHANNEL);
            if (TextUtils.isEmpty(channels) || contains(channels.split(","), channel)) {
                filteredItems.add(ad);
            }
        }
        return filteredItems;
    }

    private static boolean contains(String[] channels, String channel) {
        for (String c : channels) {
            if (c.trim().equals(channel)) {
                return true;
            }
        }
        return false;
    }
}
