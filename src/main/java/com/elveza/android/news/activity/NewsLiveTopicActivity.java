/*
 * Shows a live topic page in a web view hosted inside the news-detail screen, with share,
 * comment-list and collect actions around it. getIntentData reads the topic name, title and share
 * URL, then resolves the page address from the topic module info, using the module's local path
 * when it is ready and its online URL otherwise. initWebFragment attaches the web view, loads that
 * address and intercepts navigation. One fixed URL scrolls to the comments, and a link carrying a
 * newsid switches the screen to that item's comment list and requests its collect state. The
 * collecting flag acts as a lock shared by the collect and cancel actions, the state loader and
 * the collect callbacks, and each of them clears it when its request ends.
 */
package com.elveza.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.FallGroundModuleInfo;
import com.elveza.android.h5.base.H5AttachView;
import com.elveza.android.h5.base.WebViewLogger;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.article.ui.ArticleWebView;
import com.elveza.android.news.bean.NewsShare;
import com.elveza.android.news.feed.NewsCollectStateLoader;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.guba.provider.ArticleCollectPresenter;
import com.elveza.guba.provider.FeatureProvider;
import com.elveza.service.news.bean.NewsDetailCollectStateResp;

import java.util.List;

import skin.lib.SkinManager;

/**
 * TITLE: 资讯直播话题类
 */
public class NewsLiveTopicActivity extends NewsDetailBaseActivity {

    public static final String TAG = "NewsLiveTopicActivity";
    // 正文
    private String topicUrl;
    /**
     * shareTitle and shareUrl come from the intent and feed both the title-bar share button and
     * the bottom bar once comment counts arrive.
     */
    private String topicName;
    private String shareTitle;

    private String shareUrl;


    /**
     * Wraps the article web view. It is created only once in initWebFragment and reused if that
     * method runs again, then released in destroyViewAndData.
     */
    private H5AttachView webHelper;

    // 收藏标示位
    private boolean collecting = false;
    // 收藏helper
    private ArticleCollectPresenter collectHelper;

    // ====收藏状态加载====
    private EventDispatcher displayLoader;
    private NewsCollectStateLoader commentLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 收藏等初始化
        initCollect();

        // The state loader is added to the dispatcher, and its results come back through
        // collectStateListener. That listener is a field initializer, so it already exists when
        // onCreate passes it here.
        displayLoader = new EventDispatcher();
        commentLoader = new NewsCollectStateLoader(collectStateListener);

        displayLoader.addHandler(commentLoader);
    }

    public void setCollecting(boolean collecting) {
        this.collecting = collecting;
    }

    /**
     * 设置评论数
     *
     * @param bundle bundle
     * @param type   1 刷新
     *               4 添加
     */
    @Override
    public void setCountFromGuBa(Bundle bundle, int type) {
        // Only bundles for the news item this screen shows are applied. Type 1 replaces the count
        // with allCount, switches to UI state 2 (which reveals the share button) and hands the
        // share data to the bottom bar. Type 4 bumps the local count by one, for example 12 to 13,
        // without asking the server.
        if (bundle != null && mNewsId.equals(bundle.get(""))) {
            switch (type) {
                case 1:
                    mCommentCount = bundle.getInt("allCount");
                    Logger.e(TAG, "comment response,count is" + mCommentCount);
                    setUIState(2);
                    NewsShare newsShare = new NewsShare();
                    newsShare.setNewsId(mNewsId);
                    newsShare.setShareTitle(shareTitle);
                    newsShare.setShareUrl(shareUrl);
                    setBottomViewParams(newsShare);
                    setBottomViewCommentCount(mCommentCount);
                    break;
                case 4:
                    mCommentCount++;
                    Logger.e(TAG, "fake comment added!");
                    setBottomViewCommentCount(mCommentCount);
                    break;
            }
        }
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        // The status bar is tinted to the skin's title-bar color only where translucency is
        // supported.
        if (isTranslucentSupport()) {
            StatusBarUtil.setStatusBarColor(activity, SkinManager.getInstance().getColor(R.color.title_bar_bg));
        }
    }


    @Override
    protected void initTitleBar() {
        mTitleBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_1));
        mTitleBar.setTitleText(LocaleResources.getString(""));
        mTitleBar.setRightText(LocaleResources.getString(""));
        // Shares the page's title and URL with an empty digest and type "1"; the button is visible
        // only in UI state 2.
        mTitleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsShare newsShare = new NewsShare();
                newsShare.setShareUrl(shareUrl);
                newsShare.setShareTitle(shareTitle);
                newsShare.setShareDigest("");
                newsShare.setShareGubaType("1");
                shareClick(newsShare);
            }
        });
        mTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the title bar is delegated to the web helper; nothing happens if the web
                // view was never created.
                if (webHelper != null) {
                    webHelper.onBackPressed();
                }
            }
        });
    }

    @Override
    protected void initWebFragment() {
        // The container's own layout params are reused as the web view's params when it is added.
        ViewGroup.LayoutParams parentParams = mWebViewContainer.getLayoutParams();
        if (webHelper == null) {
            // The web view is built with the application context, and getRootActivity is
            // overridden so the helper can still reach this activity.
            ArticleWebView articleWebView = new ArticleWebView(getApplication());
            Bundle param = new Bundle();
            webHelper = new H5AttachView(articleWebView, param) {
                @Override
                public Activity getRootActivity() {
                    return NewsLiveTopicActivity.this;
                }
            };
        }
        //添加到父布局中去
        mWebViewContainer.addView(webHelper.getWebview(), parentParams);
        webHelper.setWebCallBack(new WebViewLogger() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    // This fixed URL is the page's request to show comments. It scrolls to the
                    // reply area and returns true, so the web view does not navigate.
                    if (url.equals("emh5://emshowcomment")) {
                        // 点击评论
                        scrollToReply();
                        return true;
                    }
                    //点击评论列表
                    if (url.startsWith("")) {
                        // The newsid query parameter, or an empty string when it is absent,
                        // identifies the news item. With an id, the item is marked read, set as
                        // the collect target and its collect state is requested; then the
                        // comment-list fragment opens for that post with sort 1. The URL is
                        // consumed either way, so the web view never loads it.
                        Uri videoUri = Uri.parse(url);

                        String docId = null == videoUri.getQueryParameter("newsid") ? "" : videoUri.getQueryParameter("newsid");
                        if (StringUtils.isNotEmpty(docId)) {
                            NewsFilter.markRead(docId);

                            setCollectParams(docId, "1");

                            loadComments(docId, "1");


                            //直接显示评论列表
                            setUIState(2);
                            Bundle bundle = new Bundle();
                            bundle.putString("mainpostid", docId);
                            bundle.putString("type", "1");
                            bundle.putInt("sort", 1);
                            bundle.putBoolean("isnewscontent", true);

                            commitCommentListFragment(bundle);
                        }
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean isHandleShowErrorLayout(int errorCode) {
                // Error code 0 puts the screen into UI state 1 and tells the helper not to show
                // its own error layout; other codes are left to the helper.
                if (errorCode == 0) {
                    setUIState(1);
                    return true;
                }
                return false;
            }
        });
        webHelper.loadUrl(topicUrl);
    }

    @Override
    public void scrollToReply() {
        super.scrollToReply();
        if (webHelper != null) {
            // Besides the base scrolling, the page is scrolled down by its document height, which
            // lands at its bottom.
            webHelper.executeJS("var currentHeight = document.documentElement.offsetHeight;\n" +
                    "window.scrollTo(0, currentHeight);");
        }
    }

    @Override
    public void scrollToArticle() {
        super.scrollToArticle();
        if (webHelper != null) {
            webHelper.executeJS("window.scrollTo(0, 0);");
        }
    }

    @Override
    public void setUIState(int state) {
        super.setUIState(state);
        // The share button is shown only in state 2, which setCountFromGuBa and the comment-list
        // link both set.
        if (2 != state) {
            mTitleBar.hiddenRightCtv();
        } else {
            mTitleBar.showRightCtv();
        }
    }

    @Override
    protected void reLoadData() {
        super.reLoadData();
        if (webHelper != null) {
            webHelper.reload();
        }
    }

    @Override
    protected void destroyViewAndData() {
        super.destroyViewAndData();
        // Each helper is released only if it was created.
        if (webHelper != null) {
            webHelper.onDestroy();
        }
        if (collectHelper != null) {
            collectHelper.destroy();
        }
        if (displayLoader != null) {
            displayLoader.unregisterFromBus();
        }
    }

    @Override
    protected void getIntentData(Intent intent) {
        String topic = intent.getStringExtra("topic_name");
        // Nothing is read and no URL is resolved unless topic_name is non-empty.
        if (StringUtils.isNotEmpty(topic)) {
            this.shareTitle = intent.getStringExtra("title");
            this.topicName = intent.getStringExtra("topic_name");
            this.shareUrl = intent.getStringExtra("share_url");
            loadTopicUrl();
        }
    }

    /**
     * 加载直播话题的url
     */
    private void loadTopicUrl() {
        FallGroundModuleInfo moduleInfo = FallGroundManager.getModuleInfo(FallGroundManager.newTopicModule);

        // Without module info there is no address to load, so the activity toasts and finishes.
        if (moduleInfo != null) {
            if (moduleInfo.isFallGroundReady()) {
                // 如果落地包可用,则设为落地包地址
                topicUrl = moduleInfo.getFallGroundPath() + "";
            } else {
                // 否则使用在线地址
                topicUrl = moduleInfo.getOnlineUrl();
            }
        } else {
            Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
    }

    private void initCollect() {
        // The collect service comes from the module router and may be absent, so every later use
        // checks it for null. Each callback clears collecting, which releases the lock taken in
        // checkCollectAllowed, and touches the bottom bar only while the activity is not
        // finishing. onCollectResult marks the item collected when success is true, while
        // onReportResult marks it with the opposite of success.
        if (collectHelper == null) {
            collectHelper = ModuleRouter.getService(FeatureProvider.class).getGubaArticleCollect();
            if (collectHelper != null)
                collectHelper.init(new ArticleCollectPresenter.ArticleCollectCallback() {

                    @Override
                    public void onCollectFinished() {
                        // 收藏返回
                        collecting = false;
                        if (!isFinishing()) {
                            mBottomView.setCollected(false);
                            showCollectToast(LocaleResources.getString(""));
                        }
                    }

                    @Override
                    public void onCollectResult(boolean success, String msg) {
                        collecting = false;
                        if (!isFinishing()) {
                            mBottomView.setCollected(success);
                            showCollectToast(msg);
                        }
                    }

                    @Override
                    public void onCancelFinished() {
                        collecting = false;
                        if (!isFinishing()) {
                            mBottomView.setCollected(true);
                            showCollectToast(LocaleResources.getString(""));
                        }
                    }

                    @Override
                    public void onReportResult(boolean success, String msg) {
                        collecting = false;
                        if (!isFinishing()) {
                            mBottomView.setCollected(!success);
                            showCollectToast(msg);
                        }
                    }

                });
        }
    }

    /**
     * Points the collect service at the news item picked from the comment-list link.
     */
    public void setCollectParams(String newsId, String type) {
        if (collectHelper != null) {
            collectHelper.setNewsId(newsId);
            collectHelper.setGubaType(type);
        }
    }

    /**
     * 点击收藏
     */
    @Override
    protected void doCollect() {
        super.doCollect();

        // checkCollectAllowed returns true to block, either because the login dialog path was
        // taken or because a collect request is still in flight. When it returns false it has
        // already taken the lock.
        if (checkCollectAllowed())
            return;
        EMLogEvent.w(this, "news.tbar.shoucang");

        if (collectHelper != null)
            collectHelper.doCollect();
    }

    /**
     * 点击取消收藏
     */
    @Override
    protected void cancelCollect() {
        super.cancelCollect();
        if (checkCollectAllowed())
            return;
        if (collectHelper != null)
            collectHelper.cancelCollect();
    }

    /**
     * The login check runs before the lock, so a blocked login never sets collecting, and the
     * popup is dismissed before the lock test. The method returns false only after setting
     * collecting to true, which the collect callbacks clear.
     */
    private boolean checkCollectAllowed() {
        // 检测是否已登录,未登录统一处理
        if (openLoginDialog()) {
            return true;
        }
        mBottomView.dismissPopWindow();
        // 检测收藏是否已锁定
        if (collecting) {
            Logger.e(TAG, "NewsBottomView collect btn is lock");
            return true;
        } else {
            collecting = true;
        }
        return false;
    }

    // ===============================================收藏

    /**
     * 收藏状态加载回调
     */
    private final DataCallback collectStateListener = new DataCallback() {

        @Override
        public void onSuccess(Object results) {
            // Results arrive as an untyped object and are cast to the list of collect-state beans.
            onCollectStateLoaded((List<NewsDetailCollectStateResp.ReBean>) results);
        }

        public void onCollectStateLoaded(List<NewsDetailCollectStateResp.ReBean> beans) {
            // The lock taken in loadComments is released first, whatever the payload. The
            // collected state is applied only when the first bean exists and has a non-empty id.
            setCollecting(false);

            if (beans != null && !beans.isEmpty() && beans.get(0) != null) {
                if (StringUtils.isNotEmpty(beans.get(0).getId())) {
                    setCollected(beans.get(0).isIs_collect());
                }
            } else {
                Logger.e(TAG, "news detail get collect state success but bean return null");
            }
        }

        @Override
        public void onError(int code, String errorMsg) {
            // Errors also release the lock, so collect taps are not blocked after a failed lookup.
            Logger.e(TAG, "news detail get collect state faild");
            setCollecting(false);
        }
    };

    private void loadComments(String docId, String type) {
        // Without a login there is no collect state to fetch, and the lock is not taken. Otherwise
        // collecting stays true until collectStateListener reports success or error, which blocks
        // collect taps during the lookup.
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        setCollecting(true);
        commentLoader.setParams(docId, type);
        commentLoader.startRequest();
    }


    public void setCollected(boolean collect) {
        // Skipped when mBottomView is null.
        if (mBottomView != null)
            mBottomView.setCollected(collect);
    }
}
