/*
 * Shows one news article or report in a WebView and connects the page to the host
 * NewsDetailActivity. Arguments read in onAttach pick the item and the offline flag, onCreateView
 * builds the WebView, and onActivityCreated registers three event-bus loaders and starts loading.
 * Content comes from the network (and is then cached) or, when reading offline or with no network,
 * from the local cache on a background thread. Either way applyNewsContent turns it into an
 * ArticleContent, renders its HTML and sets up the activity's bottom bar and comment list. After
 * the page finishes, image ratios and sources are pushed into the page script, and the JsBridge
 * registered as "android" handles the page's calls for stocks, images, replies, video and sharing.
 */
package com.elveza.android.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.h5.module.H5Activity2;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.attachment.AttachmentViewer;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.PlayerListener;
import com.elveza.android.logevent.AdLogHelper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.news.activity.NewsImageViewerActivity;
import com.elveza.android.news.article.ArticleContent;
import com.elveza.android.news.article.ArticleFactory;
import com.elveza.android.news.article.NewsArticlePage;
import com.elveza.android.news.article.ui.ArticleWebView;
import com.elveza.android.news.article.ui.video.ArticleVideoPlayer;
import com.elveza.android.news.bean.NewsShare;
import com.elveza.android.news.content.NewsChannelHelper;
import com.elveza.core.format.NumberFormatter;
import com.elveza.android.news.content.NewsFontConfig;
import com.elveza.android.news.content.NewsImageLoader;
import com.elveza.android.news.content.NewsNavigator;
import com.elveza.android.news.content.NewsTypeHelper;
import com.elveza.android.news.content.NewsViewLogger;
import com.elveza.android.news.feed.NewsCollectStateLoader;
import com.elveza.android.news.feed.NewsContentLoader;
import com.elveza.android.news.feed.NewsRSCountLoader;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.Image;
import com.elveza.service.news.bean.NewsContentResp;
import com.elveza.service.news.bean.NewsDetailCollectStateResp;
import com.elveza.service.news.bean.NewsDetailRSCountReq;
import com.elveza.service.news.bean.NewsDetailRSCountResp;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * 文章详情页面
 */
public class NewsDetailFragment extends NewsDsyEventBusBaseFragment {
    public static final String TAG = "NewsDetailFragment";
    /**
     * Page name passed to AdLogHelper with every "newspage.open" event, logged on both success and
     * failure of the content request.
     */
    private static final String NEWS_DETAIL_PAGE = "newspage";

    /**
     * Null until applyNewsContent succeeds; the share, image and bridge methods read it, so they
     * depend on content having loaded first.
     */
    private ArticleContent article;

    /**
     * Created in initWebView and returned as this fragment's root view; releaseResources destroys
     * it.
     */
    private ArticleWebView webView;

    /**
     * Looked up in the activity's layout, not in this fragment's view, so initWebView needs the
     * activity field set by onAttach.
     */
    private TextView tvFontTip;
    /**
     * The three loaders are created and registered on the event bus in onActivityCreated; their
     * results arrive through the callbacks declared below.
     */
    private NewsCollectStateLoader collectStateLoader;
    private NewsRSCountLoader shareCountLoader;
    private NewsContentLoader contentLoader;

    @NonNull
    private NewsDetailActivity activity;

    /**
     * Read from the "news_id" argument; used as the request id, the cache key and the log id.
     */
    private String newsId;

    /**
     * Read from the "news_type" argument; NewsTypeHelper.isReport on it switches several steps
     * between the news and report flows.
     */
    private String newsType;

    /**
     * Sampled once in onCreateView; it chooses the cache or network path and the WebView cache
     * mode, and is not refreshed later.
     */
    private boolean networkAvailable = true;
    /**
     * When true, content comes only from the cache, comments are hidden, images are not loaded and
     * showReply shows a toast instead of scrolling.
     */
    private boolean offlineRead = false;
    /**
     * Set only by the cached-load path in loadCachedContent.
     */
    private NewsContentResp newsContent;
    /**
     * Current font level, taken from NewsFontConfig in onCreateView; adjustFontSize keeps changes
     * within 1 to 4.
     */
    private int fontLevel;

    /**
     * Filled only when the article is a NewsArticlePage; setImageSizes and the bridge's showImage
     * index into it by page position.
     */
    private ArrayList<Image> images;

    /**
     * Stays -1 until the share-count response arrives or setShareCount is called; showNewsContent
     * copies whatever value it holds at that moment into NewsShare.
     */
    private int shareCount = -1;

    /**
     * Set when the page asks for a specific image; it lets the next loadImage call load a source
     * even when automatic image loading is off, then it is cleared.
     */
    private boolean imageLoadPending = false;
    private JsBridge jsBridge = new JsBridge();
    /**
     * Stamped by requestNewsContent so both content callbacks can log the elapsed milliseconds.
     */
    private long loadStartTime = 0;
    /**
     * Limits error recovery to a single extra network request; see handleLoadError.
     */
    private boolean retried = false;
    /**
     * Built lazily by getShareBitmap and recycled in releaseResources.
     */
    private Bitmap shareBitmap;

    /**
     * Created on the first video action from the page and reused for later ones.
     */
    private ArticleVideoPlayer videoPlayer;
    /**
     * Callbacks collected by addPlayerCallback; they are attached to the player only at the moment
     * it is created in triggerPageAction.
     */
    private List<PlayerListener.PlayerCallback> playerCallbacks;

    /**
     * Page function name from the most recent video action; notifyVideoStatus calls it with the
     * playback status.
     */
    private String callbackName;//回调

    /**
     * Keys under which triggerPageAction stores video details in the data source extras.
     */
    private String videoIdKey = "videoId";
    private String videoTitleKey = "videoTitle";
    private String videoUrlKey = "videoUrl";
    private String videoSourcePageKey = "videoSourcePage";

    /**
     * 收藏状态返回
     */
    private final DataCallback collectStateCallback = new DataCallback<List<NewsDetailCollectStateResp.ReBean>>() {
        // Collect-state result; both outcomes clear the collect loading indicator in the activity.
        @Override
        public void onSuccess(List<NewsDetailCollectStateResp.ReBean> data) {
            handleCollectState(data);
        }

        // Only the first bean is read, and its id must match the id that was requested: the
        // article's own id for reports (requested from applyNewsContent) or newsId otherwise. A
        // response for a different id leaves the collected state unchanged.
        private void handleCollectState(List<NewsDetailCollectStateResp.ReBean> resultBeans) {
            activity.showCollectLoading(false);
            String id = newsId;
            if (NewsTypeHelper.isReport(newsType)) {
                id = article.newsId;
            }
            // A null or empty list, or a null first element, only logs an error and leaves the
            // activity's collected state as it was.
            if (resultBeans != null && !resultBeans.isEmpty() && resultBeans.get(0) != null) {
                if (StringUtils.isNotEmpty(id)
                        && id.equals(resultBeans.get(0).getId())) {
                    activity.setCollected(resultBeans.get(0).isIs_collect());
                }
            } else {
                Logger.e(TAG, "news detail get collect state success but bean return null");
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            Logger.e(TAG, "news detail get collect state faild");
            activity.showCollectLoading(false);
        }
    };

    /**
     * 分享数返回
     */
    private final DataCallback shareCountCallback = new DataCallback<NewsDetailRSCountResp>() {
        @Override
        public void onSuccess(NewsDetailRSCountResp data) {
            handleRsCount(data);
        }

        // Stores the count and pushes it to the comment fragment and the bottom bar; onError below
        // does nothing, so the count stays at its previous value (-1 at first).
        private void handleRsCount(NewsDetailRSCountResp resultBeans) {
            shareCount = resultBeans.getData().getShareCount();
            activity.setCommentFragmentShareCount(shareCount);
            activity.setBottomViewShareCount(shareCount);
        }

        @Override
        public void onError(int errorCode, String msg) {

        }
    };

    /**
     * 文章详情返回
     */
    private final DataCallback contentCallback = new DataCallback<NewsContentResp>() {
        @Override
        public void onSuccess(NewsContentResp data) {
            handleContent(data);
        }

        // Logs the open event with success flag 1 and elapsed time, and caches the response only
        // after applyNewsContent accepts it, so null or unparsable content is never saved.
        private void handleContent(NewsContentResp resultBeans) {
            final long usedTime = System.currentTimeMillis() - loadStartTime;
            AdLogHelper.log(NEWS_DETAIL_PAGE, 0, "newspage.open", new Object[]{
                    1, usedTime, newsId, ""
            });
            if (!applyNewsContent(resultBeans)) {
                return;
            }
            // 保存文章内容
            NewsApiImpl.getInstance().saveNewsContent(newsId, resultBeans);
        }

        @Override
        public void onError(int errorCode, String msg) {
            // Same open event with flag 0, so success and failure are logged in the same place.
            long usedTime = System.currentTimeMillis() - loadStartTime;
            AdLogHelper.log(NEWS_DETAIL_PAGE, 0, "newspage.open", new Object[]{
                    0, usedTime, newsId, ""
            });
            // An empty message or one of these three codes goes to handleLoadError, which retries
            // once; any other error shows its message through notFoundNewsLoading. For example
            // code -10000002 with message "x" takes the retry path.
            if (!StringUtils.isNotEmpty(msg) || errorCode == -10000001 || errorCode == -10000002 || errorCode == -10000003) {
                handleLoadError();
                return;
            }
            activity.notFoundNewsLoading(msg);
        }
    };

    /**
     * Main-looper handler from the application context, used by scrollToBottom2 to post a delayed
     * script.
     */
    private Handler mainHandler = new Handler(AppContextHolder.getContext().getMainLooper());

    /**
     * Sets the activity field only when the host is a NewsDetailActivity, then reads the item id,
     * type and offline flag from the arguments before any view is created.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        if (context instanceof NewsDetailActivity) {
            this.activity = (NewsDetailActivity) context;
        }
        Bundle arguments = getArguments();
        if (null != arguments) {
            newsId = arguments.getString("news_id");
            newsType = arguments.getString("news_type");
            offlineRead = arguments.getBoolean("isOfflineRead");
        }
    }

    /**
     * Builds the WebView and returns it as the whole fragment view; if initWebView throws, the
     * error is printed and whatever webView holds (possibly null) is returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        networkAvailable = NetworkUtil.isNetworkAvailable();
        fontLevel = NewsFontConfig.getFontSize();
        try {
            initWebView();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return webView;
    }

    /**
     * The loaders must exist and be registered before loadNewsDetail runs, because every request
     * method calls them directly.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        collectStateLoader = new NewsCollectStateLoader(collectStateCallback);
        getEventBus().register(collectStateLoader);
        shareCountLoader = new NewsRSCountLoader(shareCountCallback);
        getEventBus().register(shareCountLoader);
        contentLoader = new NewsContentLoader(contentCallback);
        getEventBus().register(contentLoader);
        EMLogEvent.w(this.activity,"news.read.count");
        loadNewsDetail();
    }

    /**
     * The first failure re-requests content from the network with needReCall set; a second failure
     * shows the load-failed state. A missing cache entry also reaches here, so the offline path
     * gets one network attempt too.
     */
    private void handleLoadError() {
        if (!retried) {
            retried = true;
            requestNewsContent(true);
        } else {
            activity.showLoadFailed();
        }
    }

    /**
     * The network path asks for content, share count and, for non-reports, collect state with type
     * "1" at once; reports wait for the content because their collect request needs the article's
     * id and content type.
     */
    private void loadNewsDetail() {
        if (offlineRead || !networkAvailable) {
            loadCachedContent();
        } else {
            requestNewsContent(false);
            requestShareCount();
            if (!NewsTypeHelper.isReport(newsType)) {
                requestCollectState(this.newsId, "1");
            }
        }
    }

    /**
     * The target is passed to the activity even for logged-out users, but the request and the
     * loading indicator only happen after login.
     */
    private void requestCollectState(String toid, String type) {
        activity.setCollectTarget(toid, type);
        //用户没有登录不取收藏状态
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        activity.showCollectLoading(true);

        collectStateLoader.setParams(toid, type);
        collectStateLoader.startRequest();
    }

    /**
     * The share-count request type is "report" for reports and "news" for everything else.
     */
    private void requestShareCount() {
        String type = "news";
        if (NewsTypeHelper.isReport(newsType)) {
            type = "report";
        }
        NewsDetailRSCountReq.ArgsBean bean = new NewsDetailRSCountReq.ArgsBean(type, newsId);
        shareCountLoader.setArgs(bean);
        shareCountLoader.startRequest();
    }

    /**
     * The cache read runs on a new background thread, so applyNewsContent and everything it calls
     * run off the UI thread on this path; showNewsContent posts its UI work for that reason. Share
     * count and non-report collect state are not requested here.
     */
    private void loadCachedContent() {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                newsContent = NewsApiImpl.getInstance().loadNewsContent(newsId);
                applyNewsContent(newsContent);
            }
        });
    }

    /**
     * @return If the news content is OK.
     */
    private boolean applyNewsContent(NewsContentResp content) {
        // Null content or a factory that cannot build an article both go to handleLoadError and
        // return false, which also stops the success callback from caching the response.
        if (content == null) {
            handleLoadError();
            return false;
        }
        //这块是取的文章内容
        article = ArticleFactory.create(newsType, content);
        if (article == null) {
            handleLoadError();
            return false;
        }
        //设置文章前端内容
        showNewsContent(article.buildHtml());
        //报告类的文章取收藏状态
        if (NewsTypeHelper.isReport(newsType)) {
            requestCollectState(article.newsId, article.contentType);
        }
        // Records an OPEN_NEWS integral code for this newsId once the content has been rendered.
        ModuleRouter.getService(H5Activity2.class).getIntegralManager().addIntegralCode(IH5IntegralManager.TYPE.OPEN_NEWS, newsId);
        return true;
    }

    /**
     * Runs on the UI thread and returns early when the fragment's manager is gone or destroyed,
     * which covers a response arriving after detach. Images are captured before the HTML loads so
     * setImageSizes, which runs when the page finishes, can see them. Any exception is logged and
     * swallowed.
     */
    private void showNewsContent(final String content) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // fragment 已脱离时不处理
                    if(getFragmentManager() == null || getFragmentManager().isDestroyed()){
                        return;
                    }
                    if (article instanceof NewsArticlePage) {
                        NewsArticlePage page = (NewsArticlePage) article;
                        NewsDetailFragment.this.images = page.getImages();
                    }
                    // A null base URL and the article's own HTML; page links are then routed by
                    // shouldOverrideUrlLoading.
                    webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

                    NewsShare share = new NewsShare(
                            article.newsId,
                            article.shareUrl,
                            article.title,
                            article.contentType,
                            article.summary,
                            shareCount,
                            article.commentEnabled);
                    activity.setBottomViewParams(share);
                    activity.setPostInfo(article.newsId, article.contentType);
                    // Comments are hidden for offline reading or when the article disables them;
                    // otherwise a comment list for this post is committed with sort 1 and no
                    // padding.
                    if (offlineRead || !article.commentEnabled) {
                        activity.hideCommentFragment();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("mainpostid", article.newsId);
                        bundle.putString("type", article.contentType);
                        bundle.putInt("sort", 1);
                        bundle.putBoolean("isnewscontent", true);
                        bundle.putBoolean("no_padding", true);
                        activity.commitCommentListFragment(bundle);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "NewsDetailFragment showNewsContent try catch");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing once the activity is finishing; otherwise it updates the bottom bar and, only
     * for page articles when called from the activity, also runs a script in the page on the UI
     * thread.
     */
    public void updateCommentCount(final int commentCount, final boolean fromActivity) {
        final String commentNumFormat = NumberFormatter.formatCount(commentCount);
        if (activity.isFinishing()) {
            return;
        }
        if (fromActivity && article instanceof NewsArticlePage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "" + commentNumFormat + ")";
                    webView.loadUrl(url);
                }
            });
        }
        activity.setBottomViewCommentCount(commentCount);
    }

    /**
     * Only stores the value; views pick it up the next time showNewsContent builds the share
     * parameters.
     */
    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Pinch gestures report a detector of 0 for no step, 1 to enlarge and anything else to shrink.
     * While scaling, adjustFontSize runs without saving, so only the tip label previews the
     * change; at the end it saves and applies. For example at level 2 a pinch outward shows the
     * level 3 label, and releasing it saves 3 and calls setFontLevel(3).
     */
    public void initWebView() throws Exception {
        tvFontTip = (TextView) activity.findViewById(R.id.tv_font_tip);

        webView = new ArticleWebView(activity);
        webView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
        webView.setOnScaleListener(new ArticleWebView.ScaleListener() {
            @Override
            public void scaleChanged(int detector) {
                if (detector == 0) {
                    tvFontTip.setText(NewsFontConfig.getFontSizeLabel(fontLevel));
                } else {
                    adjustFontSize(detector == 1, false);
                }
            }

            @Override
            public void scaleStarted() {
                tvFontTip.setVisibility(View.VISIBLE);
                tvFontTip.setText(NewsFontConfig.getFontSizeLabel(fontLevel));
            }

            @Override
            public void scaleEnded(int detector) {
                if (detector != 0) {
                    adjustFontSize(detector == 1, true);
                }
                tvFontTip.setVisibility(View.GONE);
            }
        });

        WebSettings web = webView.getSettings();

        // On API 11 and later these three named JavaScript interfaces are removed from the WebView
        // before the app's own bridge is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        // JavaScript must be on for the bridge and for the page functions that this class calls
        // through loadUrl.
        web.setJavaScriptEnabled(true);
        web.setSavePassword(false);
        // Without network the WebView prefers cached resources over fetching them.
        if (!networkAvailable) {
            web.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Exposes JsBridge to page scripts as "android"; its annotated methods are called on a
        // WebView thread rather than the UI thread, which is why most of them post their work to
        // the UI thread.
        webView.addJavascriptInterface(jsBridge, "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(TAG, "url=" + url);
                if (StringUtils.isEmpty(url)) {
                    return true;
                }

                Uri uri = Uri.parse(url);
                // Only hierarchical URIs can carry a "newsid" query; when present, a view event is
                // logged with the current article as the previous one. The local newsId shadows
                // the field, hence the qualified access.
                if (!uri.isOpaque()) {
                    String newsId = uri.getQueryParameter("newsid") == null ? "" : uri.getQueryParameter("newsid");
                    if (StringUtils.isNotEmpty(newsId)) {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("Label", "");
                        param.put("PreInfocode", NewsDetailFragment.this.newsId);
                        NewsViewLogger.logViewEvent(getView(), newsType, newsId, param);
                    }
                }

                if (CustomURL.canHandle(url)) {
                    CustomURL.handle(url);
                } else if (url.endsWith(".pdf")) {
                    EMLogEvent.w(activity, "");
                    AttachmentViewer.open(activity, url);
                } else {
                    NewsNavigator.openH5Page(activity, url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Image sizing waits for this callback because the page's image functions only
                // exist once the HTML has loaded; a failure there is printed and does not stop the
                // UI state update or the scroll.
                super.onPageFinished(view, url);

                try {
                    setImageSizes();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (activity != null) {
                    activity.setUIState(2);
                }
                scheduleScrollToReply();
            }
        });

        if (AppInfo.shouldDisableLayer()) {
            resetLayerType();
        }
    }

    /**
     * Waits 500 ms after the page finishes, then scrolls to the replies only if the activity is
     * still alive and its jump type is 1.
     */
    private void scheduleScrollToReply() {
        if (getView() != null) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing() && activity.getJumpType() == 1) {
                        activity.scrollToReply();
                    }
                }
            }, 500l);
        }
    }

    /**
     * Turns off the WebView's hardware layer when AppInfo says layers should be disabled;
     * initWebView checks the same flag before calling.
     */
    protected void resetLayerType() {
        if (AppInfo.shouldDisableLayer()) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Built once from the activity and cached, so all three share actions reuse the same bitmap
     * until releaseResources recycles it.
     */
    public Bitmap getShareBitmap() {
        if (shareBitmap == null) {
            shareBitmap = NewsChannelHelper.getShareBitmap(activity);
        }
        return shareBitmap;
    }

    /**
     * The WebView is destroyed only while it still has a parent, and a bitmap that is already
     * recycled is left alone; the video player is released last.
     */
    public void releaseResources() {
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            }
        }

        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        closeVideoPlayer();
    }

    /**
     * 请求文章内容
     *
     * @param needReCall 是否为失败后的重试请求
     */
    public void requestNewsContent(boolean needReCall) {
        // The start time is reset on every request, including the retry, so the logged time covers
        // only the latest attempt.
        loadStartTime = System.currentTimeMillis();
        contentLoader.setParams(needReCall, newsId, newsType);
        contentLoader.startRequest();
    }

    /**
     * 滚动到最下方。
     */
    public void scrollToBottom2() {
        // Scrolls directly when the content height is known; otherwise it asks the page's
        // scrollToBottom function after 10 ms.
        if (webView.getWebContentHeight() != 0) {
            webView.scrollTo(0, (int) webView.getWebContentHeight());
        } else {
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:scrollToBottom()");
                }
            }, 10);
        }
    }

    /**
     * Delegates to the ArticleWebView's target position of 0.
     */
    public void scrollToTop() {
        webView.setTargetPosition(0);
    }

    /**
     * Builds one height/width ratio per image, joined by "&". A missing width becomes 640 and is
     * written back to the image; a missing emheight falls back to height and then to 200. For
     * example width 640 with heights 480 and 320 gives "0.75&0.5".
     */
    private void setImageSizes() {
        String result = "";
        if (images != null && images.size() > 0) {
            int imageSize = images.size();
            for (int i = 0; i < imageSize; i++) {
                Image image = images.get(i);

                // Default used when parsing fails; it equals the fallback height over the fallback
                // width, 200 / 640.
                double heightWidthRatio = 0.3125;

                String width = image.getWidth();
                String height = image.getEmheight();
                if (StringUtils.isEmpty(width)) {
                    width = "640";
                    // 若获取不到宽则默认为640
                    image.setWidth(width);
                }
                if (StringUtils.isEmpty(height)) {
                    // 若获取不到emheight则用height
                    height = image.getHeight();
                    if (StringUtils.isEmpty(height)) {
                        height = "200";
                    }
                }

                try {
                    heightWidthRatio = Double.parseDouble(height)
                            / Double.parseDouble(width);
                } catch (Exception e) {
                }

                result = i == 0 ? result + heightWidthRatio : result + "&"
                        + heightWidthRatio;
            }

            // Ratios are sent to the page before any source is loaded, and offline reading stops
            // after this step, so no image source is requested from the network.
            final String heightWidthRatio = result;

            final String script = "javascript:setImgArraySize('"
                    + heightWidthRatio + "')";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });

            if (offlineRead) {
                return;
            }

            for (int i = 0, size = images.size(); i < size; i++) {
                final Image contentObj = images.get(i);
                loadImage(i, contentObj);
            }
        }
    }

    /**
     * 加载正文图片，或仅通知前端显示图片占位
     *
     * @param position   图片序号
     * @param contentObj 图片
     */
    private void loadImage(int position, Image contentObj) {
        // Loads the source when NewsImageLoader allows automatic loading or the page has just
        // asked for an image; otherwise the page is told to show the index in its "visible"
        // placeholder state. Because the pending flag is cleared on first use, only one image
        // profits from a single request.
        if(webView == null){
            return;
        }
        if (NewsImageLoader.shouldLoadImages() || imageLoadPending) {
            imageLoadPending = false;
            loadImageSrc(position, contentObj);
        } else {
            callImageJs("", position, "visible");
        }
    }

    /**
     * 加载正文图片的src
     */
    private void loadImageSrc(final int index, final Image image) {
        // Runs on the UI thread and skips an image with a null source; the trimmed source is
        // passed to the page together with its index.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null && image.getSrc() != null) {
                    String url = image.getSrc().trim();
                    final String script = "" + index + "','" + url + "','" + index + "')";
                    webView.loadUrl(script);
                }
            }
        });
    }

    /**
     * Joins the function prefix, index and state into one script and loads it on the UI thread.
     */
    private void callImageJs(final String func, final int index, final String state) {
        runOnUiThread(new Runnable() {
            public void run() {
                final String script = func + index + "','" + state + "')";
                webView.loadUrl(script);
            }
        });
    }

    /**
     * Appends the closing quote, parenthesis and semicolon to the given script prefix before
     * loading it on the UI thread.
     */
    private void callJsFunction(final String script) {
        runOnUiThread(new Runnable() {
            public void run() {
                String tmpScript = script + "');";
                webView.loadUrl(tmpScript);
            }
        });
    }

    /**
     * Methods here are called by page scripts; they rely on article and images having been set by
     * the content path before the page can call them.
     */
    private class JsBridge {

        /**
         * A market of "unloadimg" is used to request an image: the last character of code is
         * parsed as the index, so "img3" loads image 3 and only indexes 0 to 9 fit. Any other call
         * looks up the stock from name.
         */
        @JavascriptInterface
        public void jumpToStock(final String name, final String market, final String code) {
            if (market.equals("unloadimg")) {
                int index = Integer.parseInt(code.substring(code.length() - 1));
                loadImageSrc(index, ((NewsArticlePage) article).getImages().get(index));
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Stock stock = null;
                        // Name is split as "code|market"; these locals shadow the parameters. For
                        // a market using underscores, dots in the code become underscores, so
                        // "AB.C" becomes "AB_C" before the database lookup.
                        String[] splited = StringUtils.isNotEmpty(name) ? name.split("\\|") : null;
                        if (splited != null && splited.length > 1) {
                            String market = splited[1];
                            String code = splited[0];
                            if (!TextUtils.isEmpty(code) && StockMarketUtil.isUnderscoreMarket(market)) {
                                code = code.replace(".", "_");
                            }
                            StockDataBaseHelper.StockRecord record = StockDataBaseHelper.getInstance().queryStockByCodeAndMarket(code, market, true);
                            if (record != null) {
                                final String _market = StockMarketUtil.getMarketPrefix(market, true);
                                final String scode = record.code;
                                stock = new Stock(_market.concat(scode), record.name,
                                        Integer.parseInt(record.market),
                                        record.type, record.priority);
                            }
                        }
                        // An unknown stock shows a toast and stops; the stock screen opens only
                        // while the fragment is still added.
                        if (stock == null) {
                            ToastUtil.show(LocaleResources.getString(""));
                            return;
                        }
                        if (isAdded()) {
                            Intent intent = new Intent();
                            intent.setClassName(activity,
                                    "com.elveza.android.activity.StockActivity");
                            intent.putExtra("stock", stock);
                            intent.putExtra("fromGuba", true);
                            startActivity(intent);
                            EMLogEvent.w(activity,"");
                        }
                    }
                });
            }
        }

        /**
         * Routes an advert link the same way as page navigation, without the PDF case, and logs
         * the advert id as the event.
         */
        @JavascriptInterface
        public void onWebAdvClicked(String link, String adid) {
            if (CustomURL.canHandle(link)) {
                CustomURL.handle(link);
            } else {
                NewsNavigator.openH5Page(activity, link);
            }
            EMLogEvent.w(webView,adid);
        }

        /**
         * The tab variant also logs a navigation event; offline reading shows a toast instead of
         * scrolling, since comments are hidden in that mode.
         */
        @JavascriptInterface
        public void showReply(boolean isTab) {
            if (isTab) {
                EMLogEvent.w(activity,"news.nav.pinglun");
            }
            if (!offlineRead) {
                activity.scrollToReply();
            } else {
                Toast.makeText(activity, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A state not starting with "loadedimg" means the image is still unloaded, so it is marked
         * pending and its source loaded; a loaded image opens the viewer with all sources, empty
         * titles and the tapped index.
         */
        @JavascriptInterface
        public void showImage(int index, String state) {
            if (!state.startsWith("loadedimg")) {
                imageLoadPending = true;
                loadImageSrc(index, images.get(index));
            } else {
                int size = images.size();
                String[] urls = new String[size];
                String[] titles = new String[size];
                for (int i = 0; i < size; i++) {
                    urls[i] = images.get(i).getSrc();
                    titles[i] = "";
                }
                Intent intent = new Intent();
                intent.setClass(activity, NewsImageViewerActivity.class);
                intent.putExtra("imageUrls", urls);
                intent.putExtra("titles", titles);
                intent.putExtra("pos", index);
                startActivity(intent);
            }
        }

        /**
         * Parses the action on the UI thread and acts only on type "video" with a param object;
         * bad JSON is printed and ignored. Position and size arrive in dp and become a pixel Rect;
         * for example left 10, top 20, width 300, height 200 gives Rect(10, 20, 310, 220) in dp
         * before conversion.
         */
        @JavascriptInterface
        public void triggerPageAction(String actionJson) {
            final String actionJson2 = actionJson;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(actionJson2);
                        String type = jsonObject.optString("type", "");
                        if (type.equals("video")) {
                            JSONObject param = jsonObject.optJSONObject("param");
                            if (param != null) {
                                makeActivityNotTranslucent(getActivity());
                                String videoId = param.optString("videoId");
                                String videoUrl = param.optString("videoUrl");
                                String videoType = param.optString("videoType");
                                String videoTitle = param.optString("videoTitle");
                                int videoSize = param.optInt("videoSize");
                                int videoTop = DensityUtil.dpToPx(param.optInt("top"));
                                int videoLeft = DensityUtil.dpToPx(param.optInt("left"));
                                int videoWidth = DensityUtil.dpToPx(param.optInt("width"));
                                int videoHeigth = DensityUtil.dpToPx(param.optInt("height"));

                                callbackName = param.optString("callbackname");//回调
                                // The player is created once and attached to the WebView; its own
                                // callback tells the page status 1 on a non-fullscreen open and 0
                                // on leaving fullscreen, then the callbacks collected so far are
                                // added.
                                if (videoPlayer == null) {
                                    videoPlayer = new ArticleVideoPlayer();
                                    videoPlayer.attach(webView);

                                    videoPlayer.getVideoView().addCallbacks(new PlayerListener.PlayerCallback() {
                                        @Override
                                        public void onOpen(EMMediaDataSource source, boolean fullscreen) {
                                            super.onOpen(source, fullscreen);
                                            if (!fullscreen) {
                                                notifyVideoStatus(videoPlayer.getVideoUrl(), 1);
                                            }
                                        }

                                        @Override
                                        public void onFullscreenChanged(boolean fullscreen) {
                                            super.onFullscreenChanged(fullscreen);
                                            if (!fullscreen) {
                                                notifyVideoStatus(videoPlayer.getVideoUrl(), 0);
                                            }
                                        }
                                    });
                                    if (playerCallbacks != null) {
                                        for (PlayerListener.PlayerCallback callback : playerCallbacks) {
                                            videoPlayer.getVideoView().addCallbacks(callback);
                                        }
                                    }
                                }
                                EMMediaDataSource dataSource = new EMMediaDataSource(videoUrl, EMMediaDataSource.parseMediaType(videoType));
                                dataSource.extras.putLong("com.elveza.android.lib.player.emtheme.DefaultVideoController.videoSize", videoSize);
                                dataSource.extras.putString(videoTitleKey, videoTitle);
                                dataSource.extras.putString(videoUrlKey, videoUrl);
                                dataSource.extras.putString(videoIdKey, videoId);
                                // The player is given the video id here, and any current video is
                                // closed before the new source is opened and positioned.
                                videoPlayer.setVideoUrl(videoId);
                                videoPlayer.getVideoView().close();
                                videoPlayer.getVideoView().open(dataSource);
                                videoPlayer.getVideoView().setVideoRect(new Rect(videoLeft, videoTop,
                                        videoWidth + videoLeft, videoHeigth + videoTop));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void clickRelatedCode(final String code, final String color,
                                     final String minUrl, final boolean isIndex) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // A stock found by code opens the stock screen; otherwise minUrl opens in an
                    // H5 page. An event is logged in both branches.
                    Stock stock = StockDataBaseHelper.getInstance().queryStockUseCode(code);
                    if (stock != null) {
                        Intent intent = new Intent();
                        intent.setClassName(activity,
                                "com.elveza.android.activity.StockActivity");
                        intent.putExtra("stock", stock);
                        intent.putExtra("fromGuba", true);
                        startActivity(intent);
                    } else {
                        Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent(activity);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", minUrl);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    if (isIndex) {
                        EMLogEvent.w(activity,"");
                    } else {
                        EMLogEvent.w(activity,"");
                    }
                }
            });
        }

        /**
         * 分享给微信好友
         */
        @JavascriptInterface
        public void onWXFShareClicked() {
            // Uses the loaded article's title, summary and share URL with the cached bitmap; this
            // and the next method differ only in the final boolean passed to
            // ShareHelper.shareImage.
            ShareHelper.shareImage(activity, article.title, article.summary, article.shareUrl, getShareBitmap(), false);
            EMLogEvent.w(activity,"share.zx.weixin");
        }

        /**
         * 分享到微信朋友圈
         */
        @JavascriptInterface
        public void onWXPYQShareClicked() {
            ShareHelper.shareImage(activity, article.title, article.summary, article.shareUrl, getShareBitmap(), true);
            EMLogEvent.w(activity,"share.zx.pengyouquan");
        }

        /**
         * 分享到新浪微博
         */
        @JavascriptInterface
        public void onSinaWBShareClicked() {
            // Shares text with the cached bitmap through a different ShareHelper method than the
            // two image shares.
            ShareHelper.shareTextWithImage(article.shareUrl, article.title, getShareBitmap(), activity);
            EMLogEvent.w(activity, "share.zx.sina");
        }
    }

    /**
     * Invokes Activity's hidden convertFromTranslucent through reflection before a video is shown;
     * any failure, including a missing method, is silently ignored.
     */
    public void makeActivityNotTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
        }
    }

    /**
     * 通知 H5 视频播放状态
     *
     * @param videoId 视频id
     * @param status  播放状态
     */
    private void notifyVideoStatus(String videoId, int status) {
        // Skipped until a video action has supplied a callback name; otherwise the page function
        // is called with a JSON string holding the id and status, for example status 1 when
        // playback opens inline.
        if (!TextUtils.isEmpty(callbackName)) {
            try {
                JSONObject json = new JSONObject();
                json.put("", videoId);
                json.put("status", status);
                webView.loadUrl("javascript:" + callbackName + "('" + json.toString() + "')");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭视频
     */
    public void closeVideoPlayer() {
        // Releases the player only while its view is open; the player object itself stays in the
        // field.
        if (videoPlayer != null && videoPlayer.getVideoView() != null && videoPlayer.getVideoView().isOpened()) {
            videoPlayer.release();
        }
    }

    /**
     * Same level is a no-op. Growing the text while the view cannot scroll further down calls
     * scrollToBottom2, so a reader at the end stays at the end; for example 2 to 3 at the bottom.
     * The field is updated last so the comparison uses the old level.
     */
    public void setFontLevel(int level) {
        if (fontLevel == level) {
            return;
        }
        callJsFunction(NewsFontConfig.getFontScript(level));

        if (level > fontLevel && !webView.canScrollVertically(1)) {
            scrollToBottom2();
        }
        fontLevel = level;
    }

    /**
     * 字体缩放
     */
    private void adjustFontSize(boolean shouldIncrease, boolean update) {
        // Levels stay within 1 to 4: at a limit a message replaces the label and nothing changes.
        // Without update only the label moves, so repeated previews during one gesture never go
        // past fontLevel plus or minus one; with update the level is saved, applied and logged.
        int level = fontLevel;

        if (shouldIncrease) {
            if (level >= 4) {
                tvFontTip.setText(LocaleResources.getString(""));
                return;
            }
            level++;
            tvFontTip.setText(NewsFontConfig.getFontSizeLabel(level));
        } else {
            if (level <= 1) {
                tvFontTip.setText(LocaleResources.getString(""));
                return;
            }
            level--;
            tvFontTip.setText(NewsFontConfig.getFontSizeLabel(level));
        }
        if (update) {
            NewsFontConfig.saveFontSize(level);
            setFontLevel(level);
            if (shouldIncrease) {
                EMLogEvent.w(activity,"info.font.up");
            } else {
                EMLogEvent.w(activity,"info.font.down");
            }
        }
    }


    /**
     * The list is created on first use; callbacks added after the player exists are only stored,
     * since they are attached when the player is created.
     */
    public void addPlayerCallback(PlayerListener.PlayerCallback callback) {
        if (playerCallbacks == null) {
            playerCallbacks = new ArrayList<>();
        }
        playerCallbacks.add(callback);
    }
}
