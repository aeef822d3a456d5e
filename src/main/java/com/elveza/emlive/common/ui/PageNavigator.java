package com.elveza.emlive.common.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.emlive.common.navigation.model.PageSegue;
import com.elveza.emlive.home.view.activity.H5Activity;
import com.elveza.emlive.home.view.fragment.H5Fragment;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.view.activity.VodPlayerActivity;
import com.elveza.emlive.user.view.activity.ExchangeActivity;
import com.elribex.android.util.haitunutil.LogUtil;

/**
 * Opens the page that a PageSegue names: web addresses in the H5 page, "live" and "vod" links
 * (with a channelId parameter) in the live and replay pages, "h5" links with a url parameter in
 * the H5 page, "exchange" links in the ticket exchange page. Returns false for a link that names
 * no known page.
 */
public class PageNavigator {

    private static final String TAG = "PageNavigator";

    public static boolean navigate(Context context, PageSegue segue) {
        if (context == null || segue == null || segue.getUri() == null) {
            return false;
        }
        Intent intent;
        if (segue.isWebPage()) {
            intent = new Intent(context, H5Activity.class);
            intent.putExtra(H5Fragment.EXTRA_URL, segue.getUri().toString());
        } else if ("live".equals(segue.getPage()) || "vod".equals(segue.getPage())) {
            int channelId = parseInt(segue.getSegueParams().get("channelId"));
            if (channelId <= 0) {
                LogUtil.log(TAG, "no channel in " + segue.getUri());
                return false;
            }
            intent = new Intent(context, "live".equals(segue.getPage()) ? LiveActivity.class : VodPlayerActivity.class);
            intent.putExtra("channelId", channelId);
        } else if ("h5".equals(segue.getPage()) && segue.getSegueParams().get("url") != null) {
            intent = new Intent(context, H5Activity.class);
            intent.putExtra(H5Fragment.EXTRA_URL, (String) segue.getSegueParams().get("url"));
        } else if ("exchange".equals(segue.getPage())) {
            intent = new Intent(context, ExchangeActivity.class);
        } else {
            LogUtil.log(TAG, "unknown page " + segue.getUri());
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static int parseInt(Object value) {
        if (value == null || TextUtils.isEmpty(value.toString())) {
            return 0;
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
