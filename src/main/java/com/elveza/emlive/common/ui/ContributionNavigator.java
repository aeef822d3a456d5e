/*
 * Opens the contribution page for a given code. When the configured contribution URL parses as
 * valid and the user is logged in, the URL and code go through SegueParser into a PageSegue for
 * PageNavigator. Otherwise a path built from the code is opened through Navigator. A failed
 * PageNavigator call is only logged. getLoadJsPath reads the "load_js_path" parameter from the
 * load-JS URL and returns null when it is missing.
 */
package com.elveza.emlive.common.ui;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.model.PageSegue;
import com.elveza.emlive.home.config.HomeUrls;
import com.elribex.android.util.AppUtil;
import com.elribex.android.util.haitunutil.LogUtil;

public class ContributionNavigator {

    private static final String logTag = "c";

    public static void openContribution(@NonNull final Context context, @NonNull String code) {
        // An empty code returns before any URL is read.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String contributionUrl = HomeUrls.getContributionUrl();

        // Both conditions are needed for the segue route; a logged-out user or an invalid URL
        // falls back to the path route.
        if (SegueParser.isValid(contributionUrl) && AppUtil.isLogin()) {
            PageSegue contributionSegue = SegueParser.parse(HomeUrls.getContributionUrl(), code);
            if (!PageNavigator.navigate(context, contributionSegue)) {
                LogUtil.log(logTag, "startContributionActivity error");
                return;
            }
        } else {
            String contributionPath = HomeUrls.getContributionPath(code);
            Navigator.navigate(context, contributionPath);
            return;
        }
    }

    public static String getLoadJsPath() {
        String url = HomeUrls.getLoadJsUrl();
        if (SegueParser.isValid(url)) {
            PageSegue segue = SegueParser.parse(url);
            // Null is returned when the URL is invalid, the segue has no parameter map, or the key
            // is absent.
            if (null != segue.getSegueParams() && segue.getSegueParams().containsKey("load_js_path")) {
                return (String) segue.getSegueParams().get("load_js_path");
            }
        }
        return null;
    }
}
