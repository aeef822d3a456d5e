/*
 * Builds the intents that open guba pages and starts them. Most methods write extras under the key
 * constants declared here and pass the intent to start, which drops a null context and adds
 * FLAG_ACTIVITY_NEW_TASK for a context that is not an Activity. The for-result variants start from
 * a fragment or activity instead, and news, notice and report items go through ContentRouter. The
 * image viewer gets its photo list from the ImageItemListManager singleton rather than from the
 * intent, so that list is set before the viewer starts. Shorter overloads fill defaults (false
 * flags, anchor 0, a null stock list) and delegate to the fullest variant.
 */
package com.elveza.android.gubainfo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.elveza.android.account.activity.RecommendSelfStockActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.util.ContentRouter;
import com.elveza.android.gubainfo.activity.GubaContentActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProfileActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GubaInfoShowUserImage;
import com.elveza.android.gubainfo.activity.GubaWebViewAcitivity;
import com.elveza.android.gubainfo.activity.ImageViewerActivity;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.photo.ImageItem;
import com.elveza.service.guba.bean.DynamicSelfStock;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.SelfStockCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the pages of the guba module: post content, user home, stock bar, reply and refer
 * dialogs, image viewers, web pages and stock details.
 */
public class StartActivityUtils {

    /** Extras read by the post content page. */
    public static final String EXTRA_POST_ID = "mainpostid";
    public static final String EXTRA_POST_TYPE = "posttype";
    public static final String EXTRA_TO_REPLY = "intent_to_reply";
    public static final String EXTRA_IS_FAKE = "intent_is_fake";
    public static final String EXTRA_REPLY_ID = "intent_reply_id";
    public static final String EXTRA_SHOW_COMMENT_OF_COMMENT = "intent_comment_of_comment";
    /** Extras read by the user home page. */
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_ANCHOR = "anchor";
    /** Extras read by the post page when it opens as a refer (repost). */
    public static final String EXTRA_REFER_ONLY = "intent_refer_only";

    /**
     * Every launch that goes through here is silently skipped when context is null, so callers get
     * no error for a missing context.
     */
    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // An application or service context has no task of its own, and startActivity from it
        // needs FLAG_ACTIVITY_NEW_TASK; an Activity launches into its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shared by the plain and for-result launches so both write the same four extras; callers have
     * already rejected an empty postId, while postType may still be null.
     */
    private static Intent contentIntent(Context context, String postId, String postType, boolean toReply, boolean isFake) {
        Intent intent = new Intent(context, GubaContentActivity.class);
        intent.putExtra(EXTRA_POST_ID, postId);
        intent.putExtra(EXTRA_POST_TYPE, postType);
        intent.putExtra(EXTRA_TO_REPLY, toReply);
        intent.putExtra(EXTRA_IS_FAKE, isFake);
        return intent;
    }

    public static void startGubaContent(Context context, String postId, String postType) {
        startGubaContent(context, postId, postType, false, false);
    }

    public static void startGubaContent(Context context, String postId, String postType, boolean toReply) {
        startGubaContent(context, postId, postType, toReply, false);
    }

    /**
     * Fullest overload: a null context or a null or empty postId drops the call, so no content
     * page opens without a post id.
     */
    public static void startGubaContent(Context context, String postId, String postType, boolean toReply, boolean isFake) {
        if (context == null || TextUtils.isEmpty(postId)) {
            return;
        }
        start(context, contentIntent(context, postId, postType, toReply, isFake));
    }

    /**
     * The request code of the for-result launch; onActivityResult of the calling fragment compares
     * against it.
     */
    public static final int REQUEST_CODE_CONTENT = 1001;

    public static void startGubaContentForResult(Fragment fragment, String postId, String postType, boolean toReply) {
        startGubaContentForResult(fragment, postId, postType, toReply, false);
    }

    public static void startGubaContentForResult(Fragment fragment, String postId, String postType, boolean toReply, boolean isFake) {
        // getActivity() is null while the fragment is detached, and the intent needs it as its
        // context, so the call is dropped then.
        if (fragment == null || fragment.getActivity() == null || TextUtils.isEmpty(postId)) {
            return;
        }
        // Started through the fragment, so the result is delivered to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(contentIntent(fragment.getActivity(), postId, postType, toReply, isFake), REQUEST_CODE_CONTENT);
    }

    /**
     * Notices (type "3") and reports (type "2") are shown on the news detail page.
     */
    public static void startGubaContentNoticeReport(Context context, String infoCode, String type, boolean toReply) {
        ContentRouter.openNewsDetail(context, infoCode, type, toReply);
    }

    public static void startNewsDetailAc(Context context, String newsId, String newsType, boolean toReply) {
        ContentRouter.openNewsDetail(context, newsId, newsType, toReply);
    }

    /**
     * The reply detail (replies to one reply) is a view of the content page.
     */
    public static void startCommentOfComment(Context context, String replyId, boolean showCommentOfComment) {
        if (context == null || TextUtils.isEmpty(replyId)) {
            return;
        }
        // Unlike contentIntent this intent carries no EXTRA_POST_ID, only the reply id and the
        // display flag.
        Intent intent = new Intent(context, GubaContentActivity.class);
        intent.putExtra(EXTRA_REPLY_ID, replyId);
        intent.putExtra(EXTRA_SHOW_COMMENT_OF_COMMENT, showCommentOfComment);
        start(context, intent);
    }

    /**
     * startUserHome and startUserHomePage are the same launch under two names; without an anchor
     * it is 0.
     */
    public static void startUserHome(Context context, String uid) {
        startUserHomePage(context, uid, 0);
    }

    public static void startUserHome(Context context, String uid, int anchor) {
        startUserHomePage(context, uid, anchor);
    }

    public static void startUserHomePage(Context context, String uid) {
        startUserHomePage(context, uid, 0);
    }

    public static void startUserHomePage(Context context, String uid, int anchor) {
        if (context == null || TextUtils.isEmpty(uid)) {
            return;
        }
        Intent intent = new Intent(context, GubaInfoProfileActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        // Written as an int extra, so it has to be read back with getIntExtra.
        intent.putExtra(EXTRA_ANCHOR, anchor);
        start(context, intent);
    }

    /**
     * A stock bar opens on the detail page of its stock.
     */
    public static void startStockHome(Context context, Guba guba) {
        // A null bar drops the call here; an empty code is dropped later in openStockActivity.
        if (guba == null) {
            return;
        }
        openStockActivity(context, guba.getStockCodeWithMarket(), guba.getStockbar_name());
    }

    /**
     * The self stocks of a user, shown by the stock table module.
     */
    public static void startSelfStockBar(Context context, String uid) {
        Intent intent = new Intent();
        // The page is addressed by class name as a string, so this class needs no compile-time
        // reference to the stock table module.
        intent.setClassName(context, "com.elveza.android.stocktable.activity.SelfStockActivity");
        intent.putExtra(EXTRA_UID, uid);
        // REORDER_TO_FRONT brings a running instance of the page forward instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        start(context, intent);
    }

    public static void openStockActivity(Context context, String codeWithMarket, String name) {
        openStockActivity(context, codeWithMarket, name, null);
    }

    /**
     * With a list of the user's self stocks the detail page can page through them.
     */
    public static void openStockActivity(Context context, String codeWithMarket, String name, List<?> stockList) {
        if (context == null || TextUtils.isEmpty(codeWithMarket)) {
            return;
        }
        Intent intent = new Intent(context, StockActivity.class);
        Bundle bundle = new Bundle();
        // The opened stock itself always travels under the key "stock", whether or not a list is
        // given.
        bundle.putSerializable("stock", new Stock(codeWithMarket, name));
        // Only DynamicSelfStock items are added; other element types are skipped, but the
        // navigation flag is still set whenever the list is non-empty. Example: a list of one
        // DynamicSelfStock and one String gives a manager with one stock and the flag true.
        if (stockList != null && !stockList.isEmpty()) {
            NearStockManager manager = NearStockManager.newInstance();
            for (Object item : stockList) {
                if (item instanceof DynamicSelfStock) {
                    DynamicSelfStock stock = (DynamicSelfStock) item;
                    // The security code is converted by SelfStockCodec before it is stored, so the
                    // manager holds the converted form, not the raw code.
                    manager.add(SelfStockCodec.dealStockToLocal(stock.getSecuCode()), stock.getStockName());
                }
            }
            bundle.putSerializable(NearStockManager.KEY_NEAR_STOCK_MANAGER, manager);
            bundle.putBoolean("key_is_show_stock_navigation", true);
        }
        intent.putExtras(bundle);
        start(context, intent);
    }

    public static void startRecommendSelfStockAc(Context context) {
        start(context, new Intent(context, RecommendSelfStockActivity.class));
    }

    public static void startWebUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, GubaWebViewAcitivity.class);
        intent.putExtra("url", url);
        start(context, intent);
    }

    public static void startSingleImgDetail(Context context, String imgUrl, int defaultResId) {
        if (context == null || TextUtils.isEmpty(imgUrl)) {
            return;
        }
        Intent intent = new Intent(context, GubaInfoShowUserImage.class);
        intent.putExtra("intent_img_url", imgUrl);
        intent.putExtra("intent_default_res", defaultResId);
        start(context, intent);
    }

    /**
     * Previews photos: either the given list (shared through ImageItemListManager) or, when
     * isPreviewSelected, only the selected paths.
     */
    public static void startImageViewActForResult(int requestCode, Activity activity, List<ImageItem> photoList,
                                                  ArrayList<String> selectedList, int position, int maxCount,
                                                  boolean isPreviewSelected) {
        // Set before the viewer starts so it finds the list when it opens; setImageItemList stores
        // a copy, so later changes the caller makes to photoList do not reach the viewer, and a
        // null list clears the stored one.
        ImageItemListManager.getInstance().setImageItemList(photoList);
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        // The selected paths do travel in the intent; only the full photo list goes through the
        // singleton.
        intent.putStringArrayListExtra(ImageViewerActivity.INTENT_IMAGE_PATH_LIST, selectedList);
        intent.putExtra(ImageViewerActivity.INTENT_CURRENT_POSITION, position);
        intent.putExtra(ImageViewerActivity.INTENT_MAX_COUNT, maxCount);
        intent.putExtra(ImageViewerActivity.INTENT_IS_PREVIEW_SELECTED, isPreviewSelected);
        // Started for a result so the caller gets the viewer's outcome under its own requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reply dialog: type 0 replies to post tid (hid, if set, is the reply answered); other types
     * are common replies to news (1), reports (2) or notices (3) with id tid.
     */
    public static Intent getStartReplyDialogIntent(Context context, String tid, int type, String hid, String hintText,
                                                   DraftsData draftsData, boolean isReferVisible) {
        Intent intent = new Intent(context, ReplyDialogActivity.class);
        // Type 0 sends tid under TAG_TID; any other value sends it under TAG_ID with the type
        // under TAG_TTYPE. Example: type 2 with tid "x" gives TAG_ID "x" and TAG_TTYPE 2, and no
        // TAG_TID.
        if (type == 0) {
            intent.putExtra(ReplyDialogActivity.TAG_TID, tid);
        } else {
            intent.putExtra(ReplyDialogActivity.TAG_ID, tid);
            intent.putExtra(ReplyDialogActivity.TAG_TTYPE, type);
        }
        // hid and hintText are always written, even when null.
        intent.putExtra(ReplyDialogActivity.TAG_HID, hid);
        intent.putExtra(ReplyDialogActivity.TAG_HINT_TEXT, hintText);
        // The draft extra is left out when there is no draft, so an absent key means nothing to
        // restore.
        if (draftsData != null) {
            intent.putExtra(ReplyDialogActivity.TAG_DRAFTS_DATA, draftsData);
        }
        intent.putExtra(ReplyDialogActivity.TAG_IS_REFER_VISIBLE, isReferVisible);
        // The flag is added here because the intent is returned and may be started by the caller
        // without going through start; when start adds it again the flags are ORed, so nothing
        // changes.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startReplyDialog(Context context, String tid, String hid, String hintText, DraftsData draftsData) {
        // A reply to a post: type 0 with the refer option visible.
        start(context, getStartReplyDialogIntent(context, tid, 0, hid, hintText, draftsData, true));
    }

    /**
     * Refer (repost) of a post: the post page opened on its refer form.
     */
    public static void startRefer(Context context, String stockCode, String tid, String atText, String postTitle,
                                  String postText, String imgUrl) {
        Intent intent = new Intent(context, GubaInfoProjPostActivity.class);
        // This flag makes the post page open on its refer form; the other extras use literal keys
        // that the post page reads by the same strings.
        intent.putExtra(EXTRA_REFER_ONLY, true);
        intent.putExtra("stockId", stockCode);
        intent.putExtra("TID", tid);
        intent.putExtra("AT_TEXT", atText);
        intent.putExtra("POST_TITLE", postTitle);
        intent.putExtra("POST_TEXT", postText);
        intent.putExtra("IMG_URL", imgUrl);
        start(context, intent);
    }
}
