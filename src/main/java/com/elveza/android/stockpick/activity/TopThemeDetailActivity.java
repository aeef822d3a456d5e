/*
 * Shows a theme's detail screen from two embedded H5 web views plus a related-news segment, all
 * keyed by the "theme_id" intent extra. onCreate first loads the detail page. Only when that page
 * finishes without a handled error does the code resize its container to wrap content, start the
 * related-news load and start the ThemeDetailModel request. That request's callback then either
 * loads the hot-discussion page into the second web view and shows the screen container, or hides
 * the container. Lifecycle and activity-result calls are forwarded to both web views, and the
 * title bar's right button opens a share dialog built on a captured bitmap of the screen.
 */
package com.elveza.android.stockpick.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.h5.base.H5AttachView;
import com.elveza.android.h5.base.WebViewLogger;
import com.elveza.android.listener.OnShareItemListener;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.list.ThemeDetailModel;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.segment.RelevantNewsSegment;
import com.elveza.android.stockpick.ui.FollowHintDialog;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.stockpick.util.StockPickTitleBarHelper;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.TimeUtil;
import com.elveza.config.ThematicInvestmentConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.vellebex.android.socialsdk.SocialEntry;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 题材投资Activity
 */
public class TopThemeDetailActivity extends StockPickDsyActivity {

    /**
     * Registered with the request manager in onCreate but not started there; startRequest is
     * called from the detail page's onPageFinished, and the result arrives in themeCallback.
     */
    private ThemeDetailModel themeDetailModel;
    /**
     * Receives the hot-discussion id from ThemeDetailModel; onError hides the whole screen
     * container, so the hot-discussion area never appears when the request fails.
     */
    private final DataCallback<String> themeCallback = new DataCallback<String>() {

        @Override
        public void onSuccess(String hotDiscussId) {
            loadHotDiscuss(hotDiscussId);
        }

        @Override
        public void onError(int code, String msg) {
            findViewById(R.id.screen_container).setVisibility(View.GONE);
        }

        // A null or empty id (per StringUtils.isEmpty) hides the container instead of loading.
        // Otherwise the URL is the configured base, then the id, then "?theme=white" or
        // "?theme=black" by the current skin, e.g. id "42" under the WHITE skin gives base +
        // "42?theme=white".
        private void loadHotDiscuss(String hotDiscussId) {
            if (!StringUtils.isEmpty(hotDiscussId)) {
                boolean isWhite = SkinManager.getInstance() == SkinTheme.WHITE;
                hotDiscussWebView.loadUrl(ThematicInvestmentConfig.hotDiscussH5Url.get() + hotDiscussId + "?theme=" + (isWhite ? "white" : "black"));
                findViewById(R.id.screen_container).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.screen_container).setVisibility(View.GONE);
            }
        }

    };

    private EMTitleBar titleBar;
    private H5AttachView hotDiscussWebView;
    private H5AttachView detailWebView;
    private RelevantNewsSegment relevantNewsSegment;
    /**
     * Set from the title the detail page reports through setTitleBar and used in share text; it
     * stays null until the page reports one, which the Weibo branch checks for.
     */
    private String themeTitle;

    /**
     * Holds the detail web view; its layout params are switched to the scroll view's measured
     * height on error and to wrap content after an error-free load.
     */
    private FrameLayout webViewContainer;

    /**
     * Deep link raised by the detail page; shouldOverrideUrlLoading intercepts it to show
     * FollowHintDialog instead of navigating.
     */
    private final String bindAlertUrl = "dfcft://thematicinvestment/bindalert";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_activity_top_theme);
        // Without a theme id nothing can be loaded, so the activity toasts and finishes before any
        // field is assigned, which is why the lifecycle overrides below null-check their fields.
        final String themeId = getIntent().getStringExtra("theme_id");
        if (StringUtils.isEmpty(themeId)) {
            Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        titleBar = findViewById(R.id.title_bar);
        StockPickTitleBarHelper.init(this, titleBar);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        final NestedScrollView scrollView = findViewById(R.id.scrollview);

        themeDetailModel = new ThemeDetailModel(themeCallback);
        themeDetailModel.setThemeId(themeId);
        getReqModelManager().addModel(themeDetailModel);
        webViewContainer = findViewById(R.id.webViewcontainer);

        WebView wv = findViewById(R.id.wv_theme_detail);
        wv.getSettings().setSupportZoom(false);
        // The page's title goes both to the title bar and to themeTitle for sharing.
        detailWebView = new H5AttachView(wv, null) {

            @Override
            public void setTitleBar(String title, String url) {
                themeTitle = title;
                titleBar.setTitleText(title);
            }

            @Override
            public Activity getRootActivity() {
                return TopThemeDetailActivity.this;
            }
        };

        detailWebView.initBgColor(Color.TRANSPARENT, getResources().getColor(R.color.invest_loading_hint_text));
        detailWebView.setWebCallBack(new WebViewLogger() {
            // Set when isHandleShowErrorLayout sees error code 0 so the following onPageFinished
            // skips the resize and data loads; it is cleared on each page start and after each
            // finish so one failed load does not block later ones.
            boolean errorShown = false;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                errorShown = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!errorShown) {
                    // Wrap content lets the container follow the page's real height inside the
                    // scroll view, undoing the full-height size an error sets.
                    webViewContainer.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) detailWebView.getWebview().getLayoutParams();
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    detailWebView.getWebview().setLayoutParams(layoutParams);
                    // Related news and the hot-discussion request start here, so they run after
                    // each error-free finish of the detail page rather than in onCreate.
                    relevantNewsSegment.loadForStock(themeId);
                    themeDetailModel.startRequest();
                }
                errorShown = false;
            }

            @Override
            public boolean isHandleShowErrorLayout(int errorCode) {
                // Only error code 0 resizes the container, to the scroll view's measured height,
                // so the error layout fills the visible area; every code still goes to the super
                // implementation, whose result is returned.
                if (errorCode == 0) {
                    errorShown = true;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    layoutParams.height = scrollView.getMeasuredHeight();
                    webViewContainer.setLayoutParams(layoutParams);
                }
                return super.isHandleShowErrorLayout(errorCode);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Exact string match; returning true stops the web view from loading the deep
                // link.
                if (bindAlertUrl.equals(url)) {
                    FollowHintDialog.create(TopThemeDetailActivity.this).show();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        SubtitleBar subtitleBar = findViewById(R.id.sb_hot_topic);
        subtitleBar.initSubtitleBar(LocaleResources.getString(""));

        // Assigned before the detail page load starts, so the field is set by the time
        // onPageFinished calls loadForStock on it.
        relevantNewsSegment = new RelevantNewsSegment(this, findViewById(R.id.layout_relevant_news), getReqModelManager(), 1);
        getSegmentManager().addSegment(relevantNewsSegment);

        // Detail URL is the configured base followed by the theme id, then color and platform
        // query parameters.
        detailWebView.loadUrl(ThematicInvestmentConfig.detailH5Url.get() + themeId + "&color=" + (SkinManager.getInstance() == SkinTheme.WHITE ? "" : "") + "&platform=andorid");

        WebView wv2 = findViewById(R.id.wv_hot_discuss);
        hotDiscussWebView = new H5AttachView(wv2, null) {

            @Override
            public Activity getRootActivity() {
                return TopThemeDetailActivity.this;
            }
        };
        hotDiscussWebView.initBgColor(Color.TRANSPARENT, getResources().getColor(R.color.invest_loading_hint_text));
        wv2.getSettings().setSupportZoom(false);
        // Kept invisible until its first onPageFinished makes it visible, so the empty view is not
        // shown while the page loads.
        wv2.setVisibility(View.INVISIBLE);
        hotDiscussWebView.setWebCallBack(new WebViewLogger() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (hotDiscussWebView.getWebview().getVisibility() != View.VISIBLE) {
                    hotDiscussWebView.getWebview().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hotDiscussWebView != null) {
            hotDiscussWebView.onDestroy();
        }
        if (detailWebView != null) {
            detailWebView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hotDiscussWebView != null) {
            hotDiscussWebView.onResume();
        }
        if (detailWebView != null) {
            detailWebView.onResume();
        }
        // Quotes in the related-news segment are re-requested on every resume.
        if(relevantNewsSegment != null) relevantNewsSegment.requestQuotes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hotDiscussWebView != null) {
            hotDiscussWebView.onPause();
        }
        if (detailWebView != null) {
            detailWebView.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hotDiscussWebView != null) {
            hotDiscussWebView.onActivityResult(requestCode, resultCode, data);
        }
        if (detailWebView != null) {
            detailWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ////////分享//////////////

    /**
     * 显示分享dialog
     */
    private void showShareDialog() {
        // The listener maps item types: 0 sends text through the system chooser, 1 and 2 share the
        // image with the last flag false and true, 3 shares to Weibo; other types do nothing.
        DialogHelper.showShareDialog(this, new int[] {}, new OnShareItemListener() {

            @Override
            public void onShareItemClick(int type) {
                // Capture happens before the type switch, so a failed capture cancels every
                // branch, including the text share that does not use the bitmap.
                final Bitmap bitmap = captureScreen();
                // 截图失败
                if (bitmap == null) {
                    return;
                }
                switch (type) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, themeTitle + LocaleResources.getString("") + TimeUtil.getCurrentTime() + LocaleResources.getString("") + LocaleResources.getString(""));
                        startActivity(Intent.createChooser(intent, LocaleResources.format("", "")));
                        break;
                    case 1:
                        ShareHelper.shareStockImage(TopThemeDetailActivity.this, bitmap, "", null, false);
                        break;
                    case 2:
                        ShareHelper.shareStockImage(TopThemeDetailActivity.this, bitmap, "", null, true);
                        break;
                    case 3:
                        String title = "#" + LocaleResources.getString("") + "#" + LocaleResources.getString("") + (themeTitle == null ? "" : ("-" + themeTitle));
                        Toast.makeText(TopThemeDetailActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                        // The activity's hash code is passed as the scene's first argument,
                        // together with the title and the captured bitmap.
                        SocialShareScene socialShareScene = new SocialShareScene(
                                TopThemeDetailActivity.this.hashCode(), title, bitmap
                        );
                        SocialEntry.shareToWeibo(TopThemeDetailActivity.this, socialShareScene, false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Passes the title bar, the main layout and the screen container to ShareHelper; the caller
     * treats a null result as a failed capture.
     */
    private Bitmap captureScreen() {
        return ShareHelper.captureLayoutWithFooter(this, titleBar, (LinearLayout) findViewById(R.id.ll_main_layout),
                        (LinearLayout) findViewById(R.id.screen_container));
    }

}
