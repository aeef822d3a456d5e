/*
 * Shows the detail screen for one theme, given by the theme id passed in the intent, and closes at
 * once when that id is missing. It sets up a title bar with an optional parent-theme subtitle. It
 * registers a theme detail request whose string response is added to a configured page address
 * that an embedded web view loads. It also adds four segments keyed by the theme id. A share
 * dialog sends a screenshot of the screen or a text summary. The web helper gets the activity's
 * resume, pause, destroy and activity-result events.
 */
package com.elveza.android.stockpick.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.h5.base.H5AttachView;
import com.elveza.android.h5.base.WebViewLogger;
import com.elveza.android.listener.OnShareItemListener;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.list.ThemeDetailModel;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.segment.DeepestThemeDetailTopSegment;
import com.elveza.android.stockpick.segment.DeepestThemeRelevantNewsSegment;
import com.elveza.android.stockpick.segment.DeepestThemeRelevantThemeSegment;
import com.elveza.android.stockpick.segment.RelevantStockSegment;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.stockpick.util.StockPickTitleBarHelper;
import com.elveza.android.ui.DialogHelper;
import com.elveza.android.util.ColorSpan;
import com.elveza.android.util.TimeUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.config.ThematicInvestmentConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBarWithSubTitle;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class DeepestThemeDetailActivity extends StockPickDsyActivity {
    /**
     * Assigned in initSegments, which does not run when onCreate finishes early, so the lifecycle
     * methods check it for null.
     */
    private H5AttachView webHelper;
    private String themeId;
    private String themeName;
    private String parentThemeName;
    private EMTitleBarWithSubTitle titleBar;
    private RelevantStockSegment relevantStockSegment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invest_activity_deepest_theme_detail);

        Intent intent = getIntent();
        themeId = intent.getStringExtra("theme_id");
        // An empty id ends the activity before any request, segment or web helper is created.
        if (TextUtils.isEmpty(themeId)) {
            finish();
            return;
        }
        themeName = intent.getStringExtra("theme_name");
        parentThemeName = intent.getStringExtra("parent_theme_name");
        setupTitleBar(themeName, parentThemeName);

        // themeDetailCallback is a field initializer, so it already exists when onCreate builds
        // the model.
        ThemeDetailModel themeDetailModel = new ThemeDetailModel(themeDetailCallback);
        themeDetailModel.setThemeId(themeId);

        getReqModelManager().register(themeDetailModel);

        themeDetailModel.startRequest();

        initSegments();
    }

    private void initSegments() {
        // Each segment gets its own container view and the shared request model manager, and is
        // given the theme id through its own setter.
        DeepestThemeDetailTopSegment topSegment = new DeepestThemeDetailTopSegment(this, findViewById(R.id.layout_detail_top), getReqModelManager());
        topSegment.setCategory(themeId);
        getSegmentManager().add(topSegment);

        relevantStockSegment = new RelevantStockSegment(this, findViewById(R.id.layout_detail_relevant_stock), getReqModelManager());
        relevantStockSegment.sortBy(themeId);
        getSegmentManager().add(relevantStockSegment);

        DeepestThemeRelevantThemeSegment relevantThemeSegment = new DeepestThemeRelevantThemeSegment(this, findViewById(R.id.layout_detail_relevant_theme), getReqModelManager());
        relevantThemeSegment.setFilter(themeId);
        getSegmentManager().add(relevantThemeSegment);

        DeepestThemeRelevantNewsSegment deepestThemeRelevantNewsSegment = new DeepestThemeRelevantNewsSegment(this, findViewById(R.id.layout_detail_relevant_news), getReqModelManager());
        deepestThemeRelevantNewsSegment.setCategory(themeId);
        getSegmentManager().add(deepestThemeRelevantNewsSegment);

        SubtitleBar hotTopic = (SubtitleBar) findViewById(R.id.sb_hot_topic);
        hotTopic.initSubtitleBar(LocaleResources.getString(""));
        WebView wvView = findViewById(R.id.wv_hot_discuss);
        // The anonymous subclass gives the helper this activity as its root activity.
        webHelper = new H5AttachView(wvView, null) {
            @Override
            public Activity getRootActivity() {
                return DeepestThemeDetailActivity.this;
            }
        };
        wvView.getSettings().setSupportZoom(false);
        webHelper.initBgColor(0, getResources().getColor(R.color.invest_loading_hint_text));
        // The web view stays invisible until onPageFinished shows it.
        webHelper.getWebview().setVisibility(View.INVISIBLE);
        webHelper.setWebCallBack(new WebViewLogger() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webHelper.getWebview().getVisibility() != View.VISIBLE) {
                    webHelper.getWebview().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private final DataCallback<String> themeDetailCallback = new DataCallback<String>() {
        @Override
        public void onSuccess(String responseStr) {
            loadHotDiscuss(responseStr);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // A failed request hides the whole screen_container section.
            findViewById(R.id.screen_container).setVisibility(View.GONE);
        }

        // An empty response hides the section. Otherwise the address is the configured base, then
        // the response, then "?theme=" and the skin name. For example, with response "abc" and a
        // non-white skin it loads base + "abc?theme=black".
        public void loadHotDiscuss(String responseStr) {
            if (StringUtils.isEmpty(responseStr)) {
                findViewById(R.id.screen_container).setVisibility(View.GONE);
                return;
            }

            boolean isWhiteTheme = SkinManager.getInstance() == SkinTheme.WHITE;
            webHelper.loadUrl(ThematicInvestmentConfig.hotDiscussH5Url.get() + responseStr + "?theme=" + (isWhiteTheme ? "white" : "black"));
            findViewById(R.id.screen_container).setVisibility(View.VISIBLE);
        }
    };

    private void setupTitleBar(String themeName, String parentThemeName) {
        titleBar = findViewById(R.id.title_bar);
        StockPickTitleBarHelper.init(this, titleBar);
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        titleBar.setTitleText(themeName);

        // With no parent name, or one equal to the theme name, the subtitle is hidden and the main
        // title is centered when it sits in a RelativeLayout.
        if (TextUtils.isEmpty(parentThemeName) || parentThemeName.equals(themeName)) {
            titleBar.hiddenSubTitleCtv();
            TextView tvCtvTitle = titleBar.getMainTitleCtv();
            ViewGroup.LayoutParams params = tvCtvTitle.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) params;
                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                tvCtvTitle.setLayoutParams(rlParams);
            }
        } else {
            //日夜间专题设置
            boolean isWhiteTheme = SkinManager.getInstance().equals(SkinTheme.WHITE);
            // Two spaces pad each side and the span runs from 1 to length - 1, so one space at
            // each end stays outside it. For parent "AI", "  AI  " has length 6 and the span
            // covers indexes 1 to 4.
            String subTitle = "  " + parentThemeName + "  ";
            SpannableStringBuilder builder = new SpannableStringBuilder(subTitle);
            // The white skin uses white colors with true; other skins use 0xFF3074C2 with false.
            builder.setSpan(isWhiteTheme ? new ColorSpan(Color.WHITE, Color.WHITE, true) : new ColorSpan(0xFF3074C2, Color.WHITE, false), 1, subTitle.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleBar.setSubTitleText(builder);
        }
    }

    private void showShareDialog() {
        DialogHelper.showShareDialog(this, new int[]{}, new OnShareItemListener() {
            @Override
            public void onShareItemClick(int what) {
                // 分享图片
                Bitmap bmp = captureScreenshot();
                if (bmp == null) {
                    return;
                }

                switch (what) {
                    // Option 0 sends plain text through a chooser: the theme name, the related
                    // stocks' up/down summary and the current time.
                    case 0: {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");

                        String shareMsg = themeName + "\n" +
                                LocaleResources.getString("") +
                                relevantStockSegment.getUpDownSummary() +
                                LocaleResources.getString("") +
                                TimeUtil.getCurrentTime() +
                                LocaleResources.getString("") +
                                LocaleResources.getString("");
                        intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                        startActivity(Intent.createChooser(intent, LocaleResources.getString("")));
                        break;
                    }
                    case 1: {
                        // Options 1 and 2 share the same image and differ only in the last
                        // argument.
                        ShareHelper.shareStockImage(DeepestThemeDetailActivity.this, bmp, "", null, false);
                        break;
                    }
                    case 2: {
                        ShareHelper.shareStockImage(DeepestThemeDetailActivity.this, bmp, "", null, true);
                        break;
                    }
                    case 3:
                        String topicMsg = "#" + LocaleResources.getString("") +
                                "#" + LocaleResources.getString("") +
                                themeName + "/" + parentThemeName;
                        Toast.makeText(DeepestThemeDetailActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                        // The activity's hashCode is the scene id; the topic text and the
                        // screenshot go to the social SDK.
                        SocialShareScene socialShareScene = new SocialShareScene(hashCode(), topicMsg, bmp);
                        com.vellebex.android.socialsdk.SocialEntry.shareToWeibo(DeepestThemeDetailActivity.this, socialShareScene, false);
                        break;
                }
            }
        });
    }

    private Bitmap captureScreenshot() {
        // The capture is built from the title bar, the main layout and screen_container.
        return ShareHelper.captureLayoutWithFooter(DeepestThemeDetailActivity.this, titleBar, (LinearLayout) findViewById(R.id.ll_main_layout), (LinearLayout) findViewById(R.id.screen_container));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webHelper != null) {
            webHelper.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webHelper != null) {
            webHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webHelper != null) {
            webHelper.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webHelper != null) {
            webHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

}
