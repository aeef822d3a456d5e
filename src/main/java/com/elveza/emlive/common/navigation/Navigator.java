package com.elveza.emlive.common.navigation;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.elveza.emlive.common.ui.PageNavigator;
import com.elveza.emlive.common.ui.SegueParser;
import com.elveza.emlive.home.view.activity.H5Activity;
import com.elveza.emlive.home.view.activity.LoginActivity;
import com.elveza.emlive.home.view.fragment.H5Fragment;
import com.elveza.emlive.sdk.ApiUrl;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.svod.LabelSpecActivity;
import com.elveza.emlive.svod.SmallVideoPlayActivity;
import com.elribex.android.util.haitunutil.LogUtil;

/**
 * Opens the pages of the live module: links, the login page when a step needs an account, the
 * short-video page of a post, the label page, the recharge and other web pages.
 */
public class Navigator {

    private static final String TAG = "Navigator";

    /** True when logged in; otherwise opens the login page and returns false. */
    public static boolean checkLogin(Context context) {
        if (AccountManager.isLoggedIn()) {
            return true;
        }
        start(context, new Intent(context, LoginActivity.class));
        return false;
    }

    /** Opens a web address or an in-app link. */
    public static void navigate(Context context, String path) {
        if (!SegueParser.isValid(path) || !PageNavigator.navigate(context, SegueParser.parse(path))) {
            LogUtil.log(TAG, "cannot open " + path);
        }
    }

    /** Opens the web page for a result (the page sets it before it closes). */
    public static void startForResult(Activity activity, String url, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra(H5Fragment.EXTRA_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The recharge page of the account's balance. */
    public static void openRecharge(Context context) {
        if (context == null || !checkLogin(context)) {
            return;
        }
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(H5Fragment.EXTRA_URL, ApiUrl.baseUrl + "/h5/recharge");
        start(context, intent);
    }

    /** The system's list of downloads (where saved videos show). */
    public static void openDownloadManager(Context context) {
        if (context == null) {
            return;
        }
        try {
            start(context, new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
        } catch (ActivityNotFoundException e) {
            LogUtil.logException(TAG, e);
        }
    }

    /** The page of a label: its posts, title and picture. */
    public static void openKeyword(Context context, int labelId, String labelName, String labelImgUrl) {
        Intent intent = new Intent(context, LabelSpecActivity.class);
        intent.putExtra("label_id", labelId);
        intent.putExtra("label_name", labelName);
        intent.putExtra("label_img_url", labelImgUrl);
        start(context, intent);
    }

    /** The short-video page of a post; notScroll keeps it to this one post. */
    public static void openRecord(Context context, RecordEntity record, boolean notScroll) {
        openRecord(context, record, notScroll, -1);
    }

    /** As openRecord, for the post of this id with the given data type (list it came from). */
    public static void openRecordById(Context context, String socialId, int dataType, boolean notScroll, RecordEntity record) {
        LogUtil.log(TAG, "open post " + socialId);
        openRecord(context, record, notScroll, dataType);
    }

    /** As openRecord, from a label's list (tag). */
    public static void openRecordWithTag(Context context, RecordEntity record, String tag) {
        LogUtil.log(TAG, "open post from tag " + tag);
        openRecord(context, record, true);
    }

    /** The post's page, where its comments are listed. */
    public static void openComment(Context context, String socialId, int commentCount, boolean notScroll, RecordEntity record) {
        LogUtil.log(TAG, "open comments of " + socialId + " (" + commentCount + ")");
        openRecord(context, record, notScroll);
    }

    /** The post page of a replay, after the replay has ended. */
    public static void openRecordDetail(Context context, RecordEntity record) {
        openRecord(context, record, true);
    }

    private static void openRecord(Context context, RecordEntity record, boolean notScroll, int dataType) {
        if (context == null || record == null) {
            return;
        }
        SmallVideoPlayActivity.currentRecord = record;
        Intent intent = new Intent(context, SmallVideoPlayActivity.class);
        intent.putExtra("is_not_scroll", notScroll);
        intent.putExtra("extra_data_type", dataType);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
