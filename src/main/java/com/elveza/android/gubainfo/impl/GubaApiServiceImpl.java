/*
 * Implements the guba feature and Q&A provider interfaces by creating fragments, presenters and
 * search sources, and by forwarding text, icon, popup and dialog calls to static helpers. Every
 * factory method here returns a new instance per call, with nothing cached. Two methods carry real
 * logic. The share dialog parses a JSON post and derives the URL, title and content before opening
 * the share sheet. The head-more menu branches on whether the given user id is the current user.
 */
package com.elveza.android.gubainfo.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.LauncherActivityDynamic;
import com.elveza.android.gubainfo.fragment.MessageFragment;
import com.elveza.android.gubainfo.fragment.PostBaseListFragment;
import com.elveza.android.gubainfo.fragment.StockQueryFragment;
import com.elveza.android.gubainfo.manager.NewsCollectManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.replylist.PostReplyList4NewsFragment;
import com.elveza.android.gubainfo.search.GubaAuthorSearch;
import com.elveza.android.gubainfo.search.GubaContentSearch;
import com.elveza.android.gubainfo.search.GubaRecentSearch;
import com.elveza.android.gubainfo.search.GubaStockFriendSearch;
import com.elveza.android.gubainfo.search.StockQuerySearch;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.ui.GubaMMAlter;
import com.elveza.android.gubainfo.ui.GubaMeMMAlter;
import com.elveza.android.gubainfo.ui.StockPostPopWindow;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchSource;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.LogUtils;
import com.elveza.config.GubaConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.guba.provider.ArticleCollectPresenter;
import com.elveza.guba.provider.FeatureProvider;
import com.elveza.guba.provider.HeadMoreDialogCallback;
import com.elveza.guba.provider.PostReplyListView;
import com.elveza.guba.provider.StockQueryView;
import com.elveza.plus.PlusPage;
import com.elveza.qa.api.QAModule;
import com.google.gson.reflect.TypeToken;

public class GubaApiServiceImpl implements FeatureProvider, QAModule {

    @Override
    public Fragment getQAHomeFragment() {
        return new QAHomeFragment();
    }

    @Override
    public PostReplyListView newPostReplyList4NewsFragment() {
        return new PostReplyList4NewsFragment();
    }

    @Override
    public StockQueryView newStockQueryFragment(EditText editText, int queryRangeFlag, String notAddHint) {
        StockQueryFragment fragment = new StockQueryFragment();
        Bundle bundle = new Bundle();
        // The caller's range flag and hint pass through unchanged, while arg_from_page is fixed at
        // 1 for every fragment made here.
        bundle.putInt("arg_from_page", 1);
        bundle.putInt("query_range_flag", queryRangeFlag);
        bundle.putString("not_add_hint", notAddHint);
        fragment.setArguments(bundle);
        fragment.setEditText(editText);
        return fragment;
    }

    @Override
    public ArticleCollectPresenter getGubaArticleCollect() {
        return new NewsCollectManager();
    }

    @Override
    public Fragment getGubaMsgFragment() {
        return new MessageFragment();
    }

    @Override
    public SearchSource getAuthorSearch(@NonNull SearchCallback l) {
        return new GubaAuthorSearch(l);
    }

    @Override
    public SearchSource getContentSearch(@NonNull SearchCallback l) {
        return new GubaContentSearch(l);
    }

    @Override
    public SearchSource getRecentSearch(@NonNull SearchCallback l) {
        return new GubaRecentSearch(l);
    }

    @Override
    public SearchSource getStockFriendSearch(@NonNull SearchCallback l) {
        return new GubaStockFriendSearch(l);
    }

    @Override
    public SearchSource getStockSearch(@NonNull SearchCallback l) {
        return new StockQuerySearch(l);
    }

    @Override
    public void setVIcon(ImageView v, String desc) {
        GubaUtils.setVIcon(v, desc);
    }

    public CharSequence handQAEmoji(CharSequence content) {
        return SpannableUtil.handQAEmoji(content);
    }

    public SpannableStringBuilder getQuestionTagNewText(Context context, String questionDetailOrAnyText, int tagType, int tagVisible, String tipsContent) {
        return QASpannableUtil.getQuestionTagNewText(context,questionDetailOrAnyText,tagType,tagVisible,tipsContent);
    }

    public SpannableStringBuilder getRecommendTagText(String tagType, String tipsContent) {
        return QASpannableUtil.getRecommendTagText(tagType, tipsContent);
    }

    @Override
    public void showStockPostPopWindow(Activity activity, String code, String stockName) {
        StockPostPopWindow.show(activity, code, stockName);
    }

    @Override
    public PlusPage getLauncherDynamic() {
        return new LauncherActivityDynamic();
    }

    @Override
    public Intent getStartReplyDialogIntent(String stockName, String stockCode, int from, String postSourceNo, boolean isWechatEnable) {
        // Only the draft's at-text is filled, with the stock name; the other fields stay as the
        // new DraftsData has them.
        final DraftsData draftsData = new DraftsData();
        draftsData.setAtText(stockName);
        // The WeChat flag is negated on the way in, so isWechatEnable true arrives as false; the
        // application context is used, so the caller supplies no Activity.
        return StartActivityUtils.getStartReplyDialogIntent(AppContextHolder.getContext(), stockCode, from, postSourceNo,
                stockName, draftsData, !isWechatEnable);
    }

    @Override
    public void gubaShareDialog(String content, Activity activity) {
        // The TypeToken gives the JSON helper its target type, so content must hold the JSON of a
        // single PostArticle.
        PostArticle mPostInfo = JsonUtil.fromJson(content, new TypeToken<PostArticle>(){});
        // A null parse result ends the method before any bitmap is decoded or any dialog is shown.
        if (mPostInfo == null) {
            return;
        }
        // The default drawable id is mapped through LocaleResources, then decoded fresh on each
        // call to serve as the share image.
        Bitmap defaultImg = BitmapFactory.decodeResource(
                AppContextHolder.getContext().getResources(), LocaleResources.getResourceId(R.drawable.wx_default_image));
        // Five share-type codes, handed to ShareHelper in this order.
        int[] shareTypes = {9, 1, 2, 3, 0};
        String shareUrl = GubaConfig.createShareUrl(mPostInfo.getPost_id());
        // The formatted content is used twice: as the share body and as one input to the title.
        String shareContent = LogUtils.format(mPostInfo.getPost_content());
        // The title combines the formatted user name, the stock bar name, the formatted content,
        // the post title and the source post id.
        String shareTitle = GubaUtils.getShareTitle_WX_PYQ(
                PostArticleUtils.getPostUserNameFormat(mPostInfo), mPostInfo.getStockBarNameFormat(),
                shareContent, mPostInfo.getPost_title(), mPostInfo.getSource_post_id());

        // The callback is built from the activity and the parsed post; the two nulls leave those
        // ShareHelper arguments unset.
        ShareHelper.showShareDialog(shareTypes, activity, shareUrl, shareTitle, shareContent, defaultImg, null, null, new PostBaseListFragment.MyShareCallback(activity, null,mPostInfo));
    }

    @Override
    public void headMoreDialog(Activity activity, String userId, boolean isContentMine, HeadMoreDialogCallback callback) {
        // For the current user, GubaMeMMAlter's menu opens and a non-null callback fires at once
        // with isContentMine; for anyone else, GubaMMAlter receives the callback, possibly null,
        // and decides when to call it.
        if(UserHomeHelper.isMe(userId)){
            GubaMeMMAlter.onMeHeadMoreClicked(activity);
            if(callback!=null) {
                callback.onMoreOptionSelected(isContentMine);
            }
        }else {
            GubaMMAlter.onHeadMoreClicked(activity, isContentMine, userId, callback);
        }
    }
}
