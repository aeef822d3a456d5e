/*
 * Builds a vertical advertising strip that is rebuilt in one of five shapes: a three-cell
 * icon-and-text grid, an image carousel, a single styled text line, a QRQM layout (asset summary
 * or closable carousel, with a flipping marquee beneath), or a fallback default image. setData
 * drives the first three shapes from a TradeAdUI, and assembleQRQMAdView or initQRQMAdDefaultView
 * drive the last two. Every builder clears the children with removeAllViews before adding new
 * ones, so only one shape is shown at a time. The QRQM inputs are kept in fields, and the tag
 * trade_qrqm_default_ad records which QRQM shape was built, so reSkin can rebuild that shape for a
 * new theme. The view registers itself with the hosting BaseSkinActivity while attached and
 * unregisters on detach.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.ad.HomePageAd;
import com.elveza.android.ad.filter.AdFilterManager;
import com.elveza.android.bridge.action.entry.builder.ActionBuilder;
import com.elveza.android.bridge.action.entry.builder.ActionLauncher;
import com.elveza.android.common.trade.SkinColors;
import com.elveza.android.trade.R;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.util.CommonUtils;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeMiddleAdConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeHomePageAdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.lib.BaseSkinActivity;
import skin.lib.Reskinnable;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * A LinearLayout whose children are replaced wholesale by each build method; the fields below hold
 * the current cells and the QRQM inputs that reSkin needs to rebuild.
 */
public class TradeAdView extends LinearLayout implements Reskinnable {
    private static final String TAG = "TradeAdView";

    private Context context;
    /**
     * These point to the IconTextItem cells from the most recent three-cell or single-word build;
     * removeAllViews detaches them but does not clear these references.
     */
    private IconTextItem topView;
    private IconTextItem bottomLeftView, bottomRightView;
    private TradeMiddleAdConfigManager.TradeAdUI adUi;
    private CarouseAdView carouselView;

    /**
     * Height of the carousel and default-image rows, 80dp unless changed; it is read when a layout
     * is built, so setmHeightForViewPager only affects later builds.
     */
    private int viewPagerHeight = DensityUtil.dpToPx(80);
    /**
     * Top margin above the carousel, default-image and asset rows, 15dp unless changed; like the
     * height, it is read only when a layout is built.
     */
    private int viewPagerTopMargin = DensityUtil.dpToPx(15);

    private boolean reSkinEnabled;
    /**
     * Prefix for per-item log tags in convertAdItems; each carousel item gets this prefix plus its
     * 1-based position, and a null prefix leaves the items untagged.
     */
    private String clickLogEventStr = "";// 添加埋点

    /**
     * These QRQM fields are written together by assembleQRQMAdView and read back by reSkin, which
     * rebuilds the same layout from them after a theme change.
     */
    boolean isMoneyStyle;//是否是可见余额
    AssetsListener assetsListener;//资产点击事件
    TradeQrqmAdController.AssetInfo moneyData;//可见余额资产数据
    TradeQrqmAdController.AdResponse qrqmAdData;//广告数据
    String adPositionKey;//广告位置
    String moneyPositionKey;//可见余额位置
    String marqueePositionKey;//跑马灯广告位置

    /**
     * The default-image resources start at 0, not -1, so the -1 guard in showDefaultImage only
     * blocks the image when a caller passes -1 explicitly.
     */
    int defaultAdImgRes;//默认显示的图片
    int defaultAdImgResBlack;//黑色主题默认显示的图片
    String defaultAdSkipUrl;//默认显示的跳转地址
    /**
     * Written by addQrqmCarouselAd through setOnCloseClickListener, so each carousel build
     * replaces any listener a caller set earlier.
     */
    private OnCloseListener closeListener;

    /**
     * Set only by addQrqmCarouselAd and null until that method has built a carousel; getCloseIV
     * exposes it so callers can style it.
     */
    public ImageView mCloseIV;//广告关闭按钮

    public interface OnCloseListener {
        public void onClose();
    }

    public interface AssetsListener {
        public void onAssetsClick();
    }

    /**
     * Called when the user taps the total-money or daily-gain text; addMoneyAdView shows a
     * progress bar just before the call.
     */
    public void setmAssetsListener(AssetsListener assetsListener) {
        this.assetsListener = assetsListener;
    }

    /**
     * Every constructor ends here, so a new view always starts with the three-cell placeholder
     * layout and topView and the two bottom cells are non-null from the start.
     */
    public TradeAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initThreeCellLayout();
    }

    /**
     * 添加埋点
     */
    public void setClickLogEventStr(String clickLogEventStr) {
        this.clickLogEventStr = clickLogEventStr;
    }

    /**
     * Chooses a layout from adUi.mType and hides the view when the data for that type is missing
     * or empty; only the three-cell, marquee and single-word types are handled.
     */
    public void setData(TradeMiddleAdConfigManager.TradeAdUI adUi) {
        this.adUi = adUi;

        // The view is hidden when adUi is null, a single-word ad has no item, or the three-cell or
        // marquee list has no entries; the else branch does not set the visibility back to
        // VISIBLE.
        if (this.adUi == null ||
                (this.adUi.mType == TradeMiddleAdConfigManager.TradeAdUI.TYPE_SINGLE_WORD_AD && this.adUi.mHomePageSingleWordAd == null) ||
                (this.adUi.mType == TradeMiddleAdConfigManager.TradeAdUI.TYPE_THREE_AD && this.adUi.mHomePageAdList.size() == 0) ||
                (this.adUi.mType == TradeMiddleAdConfigManager.TradeAdUI.TYPE_MARQUEE_AD && this.adUi.mHomePageViewPagerAdList.size() == 0)) {
            setVisibility(View.GONE);
        } else {
            switch (this.adUi.mType) {
                case TradeMiddleAdConfigManager.TradeAdUI.TYPE_THREE_AD:
                    // The grid is rebuilt from scratch so the old cells are detached and new
                    // placeholder cells take their place before any data is bound.
                    removeAllViews();
                    initThreeCellLayout();
                    // Data is bound only when the list has exactly three entries, in the order
                    // top, bottom-left, bottom-right; with any other count the placeholder texts
                    // and icons stay.
                    if (this.adUi.mHomePageAdList != null && this.adUi.mHomePageAdList.size() == 3) {
                        // ImageLoader receives a local drawable as fallback, so the loudspeaker,
                        // HK and USD icons show while a URL loads or when it has none.
                        topView.setIconLoadUrl(this.adUi.mHomePageAdList.get(0).mIconUrl, R.drawable.trade_ad_loudspeaker);
                        topView.setContentText(this.adUi.mHomePageAdList.get(0).mText);
                        topView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener reads adUi again when tapped, so after a later
                                // setData it opens the link from the new data; the context must be
                                // an Activity for the cast to work.
                                CommonUtils.openH5Page((Activity) context, TradeAdView.this.adUi.mHomePageAdList.get(0).mLinkUrl);
                            }
                        });
                        bottomLeftView.setIconLoadUrl(this.adUi.mHomePageAdList.get(1).mIconUrl, R.drawable.trade_ad_hk);
                        bottomLeftView.setContentText(this.adUi.mHomePageAdList.get(1).mText);
                        bottomLeftView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtils.openH5Page((Activity) context, TradeAdView.this.adUi.mHomePageAdList.get(1).mLinkUrl);
                            }
                        });
                        bottomRightView.setIconLoadUrl(this.adUi.mHomePageAdList.get(2).mIconUrl, R.drawable.trade_ad_usd);
                        bottomRightView.setContentText(this.adUi.mHomePageAdList.get(2).mText);
                        bottomRightView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtils.openH5Page((Activity) context, TradeAdView.this.adUi.mHomePageAdList.get(2).mLinkUrl);

                            }
                        });
                    }


                    break;
                case TradeMiddleAdConfigManager.TradeAdUI.TYPE_MARQUEE_AD:
                    removeAllViews();
                    initCarouselLayout();
                    // convertAdItems returns null only for a null list, and the carousel is then
                    // left with no data.
                    ArrayList<HomePageData> adItems = convertAdItems(this.adUi.mHomePageViewPagerAdList);
                    if (null != adItems) {
                        this.carouselView.setData(HomePageAd.fromPageData(adItems));
                    }

                    break;
                case TradeMiddleAdConfigManager.TradeAdUI.TYPE_SINGLE_WORD_AD:
                    removeAllViews();
                    // The single-word layout is one full-width cell with its icon hidden, and the
                    // whole line of text sits in that cell.
                    initSingleWordLayout();
                    topView.setIconVisibility(View.GONE);
                    final TradeHomePageAdItem singleWordAd = this.adUi.mHomePageSingleWordAd;
                    // Color.parseColor throws IllegalArgumentException on a malformed color; it is
                    // caught and printed, and the cell keeps its default background.
                    try {
                        if (!TextUtils.isEmpty(singleWordAd.mBgColor)) {
                            topView.setBackgroundColor(Color.parseColor(singleWordAd.mBgColor));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null prefix or text becomes an empty span so the append below never
                    // receives null.
                    SpannableStringBuilder titleSpannableStringBuilder = new SpannableStringBuilder(singleWordAd.mAdPrefix == null ? "" : singleWordAd.mAdPrefix);
                    // The skin colors are read once, at build time, so this text keeps these
                    // colors after a theme change until setData runs again.
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_16));//前景色
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
                    titleSpannableStringBuilder.setSpan(foregroundColorSpan, 0,
                            titleSpannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleSpannableStringBuilder.setSpan(absoluteSizeSpan, 0,
                            titleSpannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    SpannableStringBuilder infoSpannableStringBuilder = new SpannableStringBuilder(singleWordAd.mText == null ? "" : singleWordAd.mText);
                    ForegroundColorSpan infoforegroundColorSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_23));//前景色
                    AbsoluteSizeSpan infoabsoluteSizeSpan = new AbsoluteSizeSpan(14, true);
                    infoSpannableStringBuilder.setSpan(infoforegroundColorSpan, 0,
                            infoSpannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    infoSpannableStringBuilder.setSpan(infoabsoluteSizeSpan, 0,
                            infoSpannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The result is the prefix span, two spaces, then the text span; both spans
                    // are 14dp, and the size flag true means device-independent pixels.
                    topView.setContentText(titleSpannableStringBuilder.append("  ").append(infoSpannableStringBuilder));
                    topView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!TextUtils.isEmpty(singleWordAd.mLinkUrl) && !TextUtils.isEmpty(singleWordAd.mLinkType)) {
                                if (singleWordAd.mLinkType.equals("")) {
                                    if (!TextUtils.isEmpty(singleWordAd.mLinkType) && !singleWordAd.mLinkUrl.startsWith("")) {
                                        singleWordAd.mLinkUrl = "" + singleWordAd.mLinkUrl;
                                    }
                                }
                            }

                            // A non-empty link is passed to CustomURL only when
                            // CustomURL.canHandle accepts it; any other link does nothing on tap.
                            if (!TextUtils.isEmpty(singleWordAd.mLinkUrl)) {
                                if (CustomURL.canHandle(singleWordAd.mLinkUrl)) {
                                    CustomURL.handle(singleWordAd.mLinkUrl);
                                }
                            }

                        }
                    });
                    break;
            }
        }

    }

    /**
     * Maps each non-null item to a HomePageData that opens its link URL first; a null input list
     * gives null, and an empty list gives an empty list.
     */
    private ArrayList<HomePageData> convertAdItems(ArrayList<TradeHomePageAdItem> tradeHomePageAdItems) {
        ArrayList<HomePageData> adItems = null;
        if (tradeHomePageAdItems != null) {
            adItems = new ArrayList<>();
            for (int i = 0; i < tradeHomePageAdItems.size(); i++) {

                final TradeHomePageAdItem newAdItem = tradeHomePageAdItems.get(i);
                if (null != newAdItem) {

                    HomePageData adItem = new HomePageData();
                    adItem.setImageUrl(newAdItem.mPicUrl);
                    adItem.setIsJumpWebFirst(true);
                    adItem.setJumpWebUrl(newAdItem.mLinkUrl);
                    // The index i counts skipped null items too, so the suffix is the item's
                    // position in the source list: with prefix p and a null second item, the tags
                    // are p1 and p3.
                    if (clickLogEventStr != null) {
                        adItem.setLogeventStr(clickLogEventStr + (i + 1));
                    }
                    adItems.add(adItem);

                }
            }
        }
        return adItems;
    }

    /**
     * One grid cell: an icon vertically centered with 15dp left and right margins, then a 13dp
     * text to its right, in a cell 44dp high that wraps its width.
     */
    private class IconTextItem extends RelativeLayout {

        private ImageView iconView;
        private TextView contentView;

        public IconTextItem(Context context) {
            super(context);
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DensityUtil.dpToPx(context, 15f);
            lp.rightMargin = DensityUtil.dpToPx(context, 15f);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(iconView, lp);

            contentView = new TextView(context);
            contentView.setTextColor(TradeAdView.this.context.getResources().getColor(R.color.trade_ad_content_text));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(contentView, lp);

            // LinearLayout params are set here so the parent builders can cast getLayoutParams to
            // LinearLayout.LayoutParams and change the width or weight.
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 44f)));
        }

        public void setContentText(CharSequence text) {
            contentView.setText(text);
        }

        public void setIconLoadUrl(String url, int resId) {
            ImageLoader.load(url, iconView, resId);
        }

        public void setIconVisibility(int visibility) {
            iconView.setVisibility(visibility);
        }
    }

    public TradeAdView(Context context) {
        this(context, null);
    }

    public TradeAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Replaces topView with a new full-width cell centered in the strip, with no padding; the
     * bottom cells from earlier builds are not recreated.
     */
    private void initSingleWordLayout() {
        topView = new IconTextItem(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        addView(topView);

        // The cast is valid because IconTextItem sets LinearLayout params in its constructor, and
        // addView keeps them.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        topView.setLayoutParams(lp);
        setPadding(0, 0, 0, 0);

    }

    /**
     * Layout: the top cell spans the full width, then a 1px horizontal divider, then a row in
     * which the two bottom cells share the width equally (weight 1 each) around a 1px vertical
     * divider.
     */
    private void initThreeCellLayout() {
        topView = new IconTextItem(context);
        // The placeholders stay in place until setData binds a three-item list or the public
        // setters change them.
        topView.setContentText(LocaleResources.getString("", ""));
        topView.setIconLoadUrl("", R.drawable.trade_ad_loudspeaker);

        bottomLeftView = new IconTextItem(context);
        bottomLeftView.setContentText(LocaleResources.getString("", ""));
        bottomLeftView.setIconLoadUrl("", R.drawable.trade_ad_hk);

        bottomRightView = new IconTextItem(context);
        bottomRightView.setContentText(LocaleResources.getString("", ""));
        bottomRightView.setIconLoadUrl("", R.drawable.trade_ad_usd);

        setOrientation(LinearLayout.VERTICAL);

        addView(topView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        topView.setLayoutParams(lp);

        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.trade_list_divider));
        addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));

        LinearLayout bottomLayout = new LinearLayout(context);
        addView(bottomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        bottomLayout.addView(bottomLeftView);
        lp = (LinearLayout.LayoutParams) bottomLeftView.getLayoutParams();
        lp.weight = 1f;
        bottomLeftView.setLayoutParams(lp);
        divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.trade_list_divider));
        bottomLayout.addView(divider, new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
        bottomLayout.addView(bottomRightView);
        lp = (LinearLayout.LayoutParams) bottomRightView.getLayoutParams();
        lp.weight = 1f;
        bottomRightView.setLayoutParams(lp);


        // The 8dp horizontal and 10dp vertical padding apply only to this layout; the other
        // builders reset the padding to zero.
        setPadding(DensityUtil.dpToPx(context, 8), DensityUtil.dpToPx(context, 10),
                DensityUtil.dpToPx(context, 8), DensityUtil.dpToPx(context, 10));
    }

    /**
     * The carousel uses the current viewPagerHeight and viewPagerTopMargin and passes each ad
     * through the permission filter from AdFilterManager.
     */
    private void initCarouselLayout() {
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, viewPagerHeight);
        params.setMargins(0, viewPagerTopMargin, 0, 0);
        carouselView = new CarouseAdView(getContext(), params);
        carouselView.registerAdInterceptor(AdFilterManager.getInstance().getPermissionFilter());
        carouselView.setBackgroundResource(R.color.setting_item_select_selector_bg_more);
        setPadding(0, 0, 0, 0);
        addView(carouselView);
    }

    /**
     * Convenience overload that passes empty position keys through to the full version.
     */
    public void assembleQRQMAdView(boolean isMoneyStyle, TradeQrqmAdController.AssetInfo assetInfo, TradeQrqmAdController.AdResponse adResponse) {
        assembleQRQMAdView(isMoneyStyle, assetInfo, adResponse, "", "", "");
    }

    /**
     * Stores every input for later use by reSkin, then builds the top module, which is either the
     * asset summary or the closable carousel, followed by the marquee.
     */
    public void assembleQRQMAdView(boolean isMoneyStyle, TradeQrqmAdController.AssetInfo assetInfo, TradeQrqmAdController.AdResponse adResponse,
                                   String adPositionKey, String moneyPositionKey, String marqueePositionKey) {
        this.isMoneyStyle = isMoneyStyle;
        this.moneyData = assetInfo;
        this.qrqmAdData = adResponse;
        this.adPositionKey = adPositionKey;
        this.moneyPositionKey = moneyPositionKey;
        this.marqueePositionKey = marqueePositionKey;

        removeAllViews();

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);

        // The false tag marks the strip as built from QRQM data, so reSkin calls this method again
        // instead of showDefaultImage.
        setTag(R.id.trade_qrqm_default_ad, false);
        /**
         * 先添加可见余额模块
         */
        if (isMoneyStyle) {//处理可见余额
            // The top module comes first and the marquee is added after it, so in this vertical
            // layout the marquee always sits below.
            addMoneyAdView(assetInfo, adResponse, moneyPositionKey);
        } else {
            addQrqmCarouselAd(adResponse, adPositionKey);
        }
        /**
         * 再添加跑马灯广告
         */
        addMarqueeAd(adResponse, marqueePositionKey);

    }

    /**
     * Uses the bundled light and black default images, and the URL that getZjccSkipUrl resolves
     * when the tap happens.
     */
    public void initQRQMAdDefaultView() {
        initQRQMAdDefaultView(R.drawable.trade_qrqm_default_ad, R.drawable.trade_qrqm_default_ad_black, getZjccSkipUrl());
    }

    /**
     * Saves the images and link that showDefaultImage and reSkin use, then shows the default image
     * in place of any current content.
     */
    public void initQRQMAdDefaultView(int defaultAdImgRes, int defaultAdImgRes_BlackTheme, String skipUrl) {
        this.defaultAdImgRes = defaultAdImgRes;
        this.defaultAdSkipUrl = skipUrl;
        this.defaultAdImgResBlack = defaultAdImgRes_BlackTheme;

        removeAllViews();

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);

        showDefaultImage();
    }

    /**
     * Replaces the children with one full-width image of viewPagerHeight that opens
     * defaultAdSkipUrl in the browser, and sets the default-ad tag to true.
     */
    private void showDefaultImage() {
        Logger.debug(TAG, "initDefaultMainAd mDefaultAdImgRes=" + defaultAdImgRes + ",mDefaultAdImgRes_BlackTheme=" + defaultAdImgResBlack);

        removeAllViews();

        // The image is added only when neither resource is -1; passing -1 for either leaves the
        // strip empty and the tag unchanged.
        if (defaultAdImgRes != -1 && defaultAdImgResBlack != -1) {
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, viewPagerHeight);
            params.setMargins(0, viewPagerTopMargin, 0, 0);

            ImageView adView = new ImageView(getContext());
            adView.setImageResource(defaultAdImgRes);
            adView.setScaleType(ImageView.ScaleType.FIT_XY);
            adView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserUtil.openUrl(getContext(), defaultAdSkipUrl);
                }
            });
            // setImageResource was called just before, but this call sets the image again by
            // theme, so under the BLACK theme the black resource is the one shown.
            applySkinDefaultImage(adView);

            setTag(R.id.trade_qrqm_default_ad, true);
            addView(adView, params);

        }
    }


    /**
     * Looks up the config item grid_position, builds an ActionLauncher from it and returns that
     * launcher's URL; any exception, or a null launcher, gives an empty string.
     */
    private String getZjccSkipUrl() {
        String url = "";

        try {
            TradeConfigManager tradeConfigManager = TradeConfigManager.getInstance();
            String itemId = "grid_position";
            TradeEntryCommonItem item = tradeConfigManager.lookUpItem(itemId);
            ActionBuilder actionBuilder = new ActionBuilder(item);
            ActionLauncher actionLauncher = actionBuilder.build();
            if (actionLauncher != null) {
                url = actionLauncher.getUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * Builds the carousel for one ad position from the ads not yet closed, with a close button
     * whose tap hides the strip and records every shown ad as closed.
     */
    private void addQrqmCarouselAd(TradeQrqmAdController.AdResponse adResponse, final String positionKey) {
        // Both maps are needed here, and the position key must be present in adsByPosition; the
        // same key is later looked up in closeConfigs.
        if (adResponse == null || adResponse.adsByPosition == null || adResponse.closeConfigs == null || !adResponse.adsByPosition.containsKey(positionKey)) {
            Logger.error(TAG, "initQrqmNomalLayout empty result");
            // showDefaultImage sets the default-ad tag to true when its resources allow it, so a
            // later reSkin shows the default image rather than rebuilding from the response; the
            // strip itself stays hidden.
            showDefaultImage();
            setVisibility(View.GONE);
            return;
        }
        List<TradeQrqmAdController.AdItem> adList = adResponse.adsByPosition.get(positionKey);
        TradeQrqmAdController.CloseConfig adGlobalSetting = adResponse.closeConfigs.get(positionKey);

        // Filters out ads already saved as closed for this position; when every ad has been
        // closed, the strip is hidden in the same way as for an empty response.
        final List<TradeQrqmAdController.AdItem> adListFilter = getUnClosedAds(positionKey, adList);
        if (adListFilter == null || adListFilter.size() <= 0) {
            showDefaultImage();
            setVisibility(View.GONE);
            return;
        }

        RelativeLayout rl = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewPagerHeight);
        params.setMargins(0, viewPagerTopMargin, 0, 0);

        CarouseAdView adView = new CarouseAdView(getContext(), params);
        adView.registerAdInterceptor(AdFilterManager.getInstance().getPermissionFilter());
        // The background is chosen by comparing SkinManager.getInstance() with SkinTheme.BLACK; in
        // every other case the regular selector color is used.
        if (SkinManager.getInstance() == SkinTheme.BLACK) {
            adView.setBackgroundResource(R.color.setting_item_selector_bg_blackmode);
        } else {
            adView.setBackgroundResource(R.color.setting_item_select_selector_bg_more);
        }
        adView.setPointResNormal(R.drawable.td_index_point_normal_ad);
        adView.setPointResSelected(R.drawable.td_index_point_selected_ad);
        adView.getPointTips().setPointHeight(DensityUtil.dpToPx(4));
        // This relies on CarouseAdView containing a child with id point_pager_module inside a
        // RelativeLayout; its page dots move to the bottom-right with margins of 15dp right and
        // 9dp bottom.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.findViewById(R.id.point_pager_module).getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = DensityUtil.dpToPx(15);
        layoutParams.bottomMargin = DensityUtil.dpToPx(9);

        // Image URLs are chosen per theme by pickAdText, so a theme change needs a rebuild; reSkin
        // does this through assembleQRQMAdView.
        ArrayList<HomePageData> homePageAds = convertQrqmAds(adListFilter);
        adView.setData(HomePageAd.fromPageData(homePageAds));
        rl.addView(adView);

        mCloseIV = new ImageView(getContext());
        if (adGlobalSetting != null) {
            // The close button is visible only when closeType is 4 and hidden for any other value;
            // with no config for the key, its visibility is left as it was created.
            mCloseIV.setVisibility((adGlobalSetting.closeType == 4) ? View.VISIBLE : View.GONE);
        }
        // The tap goes through the closeListener field, so it calls whichever listener is current
        // when the tap happens.
        mCloseIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(20), DensityUtil.dpToPx(20));
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addView(mCloseIV, closeLayoutParams);

        addView(rl, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.VISIBLE);

        // Installed after the views are built, so it replaces any listener a caller set before
        // this call; the close action hides the strip and saves closed records for all filtered
        // ads under positionKey, and getUnClosedAds drops those ads on the next build.
        setOnCloseClickListener(new OnCloseListener() {
            @Override
            public void onClose() {
                setVisibility(View.GONE);
                List<AdUtils.ClosedAdRecord> records = transformClosedAds(adListFilter);
                AdUtils.saveClosedAds(positionKey, records);
            }
        });

    }

    /**
     * Builds the asset summary (total assets and daily profit, with a mask toggle, a tip dialog
     * and a link to the asset page), plus one line of ad text from the first ad for positionKey.
     */
    private void addMoneyAdView(TradeQrqmAdController.AssetInfo assetInfo, TradeQrqmAdController.AdResponse adResponse, final String positionKey) {
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, viewPagerHeight);
        params.setMargins(0, viewPagerTopMargin, 0, 0);

        // The layout is inflated with no parent, so its own root layout params are ignored and the
        // params built above apply when it is added.
        final View moneyView = LayoutInflater.from(getContext()).inflate(R.layout.trade_qrqm_ad_money_layout, null);

        final TextView totleMoneyTV = moneyView.findViewById(R.id.totle_money_v);
        final TextView totleGainTV = moneyView.findViewById(R.id.totle_gain_v);

        final ProgressBar loadView = moneyView.findViewById(R.id.load_view);
        loadView.setVisibility(View.GONE);

        // One listener is shared by the total and the profit text: it shows the progress bar and
        // asks the host to reload assets through assetsListener; nothing here hides the bar again
        // except a rebuild.
        View.OnClickListener loadMoneyListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadView != null) {
                    loadView.setVisibility(VISIBLE);
                }

                if (assetsListener != null) {
                    assetsListener.onAssetsClick();
                }

            }
        };

        totleMoneyTV.setOnClickListener(loadMoneyListener);
        totleGainTV.setOnClickListener(loadMoneyListener);


        // A value that is missing, empty, or the literal text null in any letter case is shown as
        // --; for example fundAll "NULL" becomes --.
        String totle = "";
        String gain = "";
        if (assetInfo != null) {
            totle = assetInfo.fundAll;
            gain = assetInfo.dayProfit;
        }

        if (TextUtils.isEmpty(totle)) {
            totle = "--";
        }

        if (TextUtils.isEmpty(gain)) {
            gain = "--";
        }

        if (totle.equalsIgnoreCase("null")) {
            totle = "--";
        }

        if (gain.equalsIgnoreCase("null")) {
            gain = "--";
        }

        totleMoneyTV.setText(totle);
        totleGainTV.setText(gain);

        int gainColor = pickGainColor(gain);
        totleGainTV.setTextColor(gainColor);
        // The real values are kept as tags so updateMoneyVisibility can put them back after
        // showing the **** mask.
        totleMoneyTV.setTag(R.id.trade_qrqm_money, totle);
        totleGainTV.setTag(R.id.trade_qrqm_money, gain);

        // The stored flag isShow defaults to true, meaning the amounts are visible.
        SharedPreferences sp = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
        // 默认值
        boolean isShow = true;

        if (sp != null) {
            isShow = sp.getBoolean("isShow", true);
        }

        final ImageView enableShowTV = (ImageView) moneyView.findViewById(R.id.enable_show_iv);
        // The flag is inverted because the last parameter of updateMoneyVisibility means mask:
        // with a stored true the call passes false and the real amounts are shown.
        updateMoneyVisibility(enableShowTV, totleMoneyTV, totleGainTV, !isShow);

        LinearLayout totalMoneyLL = (LinearLayout) moneyView.findViewById(R.id.money_touch_ll);
        totalMoneyLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the stored flag and then applies its old value as the mask argument:
                // with stored true, it writes false and calls with true, so the amounts become
                // ****.
                boolean isShow = true;
                SharedPreferences sp = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
                if (sp != null) {
                    isShow = sp.getBoolean("isShow", true);
                    // commit writes the change synchronously, so the next tap and the next rebuild
                    // read the new value.
                    sp.edit().putBoolean("isShow", !isShow).commit();
                }

                updateMoneyVisibility(enableShowTV, totleMoneyTV, totleGainTV, isShow);

            }
        });


        final ImageView moneyTip = moneyView.findViewById(R.id.money_tip_iv);
        LinearLayout totleGainLL = moneyView.findViewById(R.id.gain_touch_ll);
        totleGainLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explanation dialog appears only when the context is an Activity; its single
                // button simply dismisses it.
                if (getContext() != null && getContext() instanceof Activity) {
                    DialogUtil.showDialog((Activity) getContext(), LocaleResources.getString(""
                            , ""), LocaleResources.getString("", ""),
                            LocaleResources.getString("", ""),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                }
            }
        });


        // Tapping anywhere else on the summary opens the asset page, wrapped as a quicktrade link
        // by buildQuickTradeUrl.
        moneyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeGlobalConfigManager.getInstance();
                // buildQuickTradeUrl returns the URL unchanged if it is already a dfcft quicktrade
                // link, and otherwise wraps it in one.
                BrowserUtil.openUrl(getContext(), buildQuickTradeUrl(TradeGlobalConfigManager.TRADE_QRQM_AD_ASSERT_URL));
            }
        });

        TextView sdxTestTV = (TextView) moneyView.findViewById(R.id.sdx_test_str);
        // When the response lacks this position, the ad text is hidden and the whole strip is set
        // to GONE, but the summary view is still built and added below.
        if (adResponse == null || adResponse.adsByPosition == null || !adResponse.adsByPosition.containsKey(positionKey)) {
            sdxTestTV.setVisibility(View.INVISIBLE);
            setVisibility(View.GONE);
        } else {
            List<TradeQrqmAdController.AdItem> adList = adResponse.adsByPosition.get(positionKey);
            if (adList != null && adList.size() > 0) {
                // Only the first ad for this position is used; its title becomes the text, and its
                // jumpUrl is opened on tap when the ad is not null.
                final TradeQrqmAdController.AdItem adItem = adList.get(0);
                if (adItem != null) {
                    String adText = adItem.title;
                    if (TextUtils.isEmpty(adText)) {
                        sdxTestTV.setVisibility(View.INVISIBLE);
                    } else {
                        sdxTestTV.setText(adText);
                        sdxTestTV.setVisibility(View.VISIBLE);
                    }
                } else {
                    sdxTestTV.setVisibility(View.INVISIBLE);
                }

                sdxTestTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (adItem != null) {
                            BrowserUtil.openUrl(getContext(), adItem.jumpUrl);
                        }

                    }
                });
            } else {
                sdxTestTV.setVisibility(View.INVISIBLE);
            }
            // The strip is made visible whenever the position key exists, even if the ad list
            // turns out to be empty.
            setVisibility(View.VISIBLE);
        }

        // The theme colors are applied before the view is added, overriding the inflated defaults
        // for the container background and the total-money text.
        applySkinToMoneyView(moneyView);

        addView(moneyView, params);

    }

    /**
     * Only the BLACK theme uses the black-theme resource; DEFAULT, WHITE and any other value use
     * defaultAdImgRes.
     */
    private void applySkinDefaultImage(ImageView adView) {
        if (SkinManager.getInstance() == SkinTheme.DEFAULT) {
            adView.setImageResource(defaultAdImgRes);
        } else if (SkinManager.getInstance() == SkinTheme.WHITE) {
            adView.setImageResource(defaultAdImgRes);
        } else if (SkinManager.getInstance() == SkinTheme.BLACK) {
            adView.setImageResource(defaultAdImgResBlack);
        } else {
            adView.setImageResource(defaultAdImgRes);
        }
    }

    /**
     * WHITE and any theme other than BLACK give a white container with the default text color;
     * BLACK gives the black-theme background with white text.
     */
    private void applySkinToMoneyView(View moneyView) {
        LinearLayout carouselContainer = (LinearLayout) moneyView.findViewById(R.id.qrqm_content_view);
        TextView totleMoneyTV = (TextView) moneyView.findViewById(R.id.totle_money_v);
        if (SkinManager.getInstance() == SkinTheme.WHITE) {
            carouselContainer.setBackgroundColor(getResources().getColor(R.color.white));
            totleMoneyTV.setTextColor(getResources().getColor(R.color.trade_qrqm_assert_default_color));
        } else if (SkinManager.getInstance() == SkinTheme.BLACK) {
            carouselContainer.setBackgroundColor(getResources().getColor(R.color.trade_qrqm_assert_ad_black_theme));
            totleMoneyTV.setTextColor(getResources().getColor(R.color.white));
        } else {
            carouselContainer.setBackgroundColor(getResources().getColor(R.color.white));
            totleMoneyTV.setTextColor(getResources().getColor(R.color.trade_qrqm_assert_default_color));
        }
    }

    /**
     * Despite its name, this returns an image URL for the current theme: DEFAULT uses imageUrl,
     * WHITE uses imageUrl2, BLACK uses imageUrl3, and WHITE or BLACK fall back to imageUrl when
     * their own URL is empty.
     */
    private String pickAdText(TradeQrqmAdController.AdItem adItem) {
        String adText = "";

        if (SkinManager.getInstance() == SkinTheme.DEFAULT) {
            adText = adItem.imageUrl;
        } else if (SkinManager.getInstance() == SkinTheme.WHITE) {

            adText = adItem.imageUrl2;
            if (TextUtils.isEmpty(adText)) {
                adText = adItem.imageUrl;
            }
        } else if (SkinManager.getInstance() == SkinTheme.BLACK) {

            adText = adItem.imageUrl3;
            if (TextUtils.isEmpty(adText)) {
                adText = adItem.imageUrl;
            }
        } else {
            adText = adItem.imageUrl;
        }

        return adText;
    }

    /**
     * Empty, --, 0, 0.0 and 0.00 keep the default color; any other text starting with - gets the
     * down color, and the rest get the up color, so -12.30 is down and 3.50 is up.
     */
    private int pickGainColor(String gain) {
        int gainColor = getResources().getColor(R.color.trade_qrqm_assert_default_color);
        if (TextUtils.isEmpty(gain) || gain.equalsIgnoreCase("--") ||
                gain.equalsIgnoreCase("0.00") || gain.equalsIgnoreCase("0.0") || gain.equalsIgnoreCase("0")) {

        } else if (gain.startsWith("-")) {
            gainColor = SkinColors.getDownColor();
        } else {
            gainColor = SkinColors.getUpColor();
        }

        return gainColor;
    }

    /**
     * The parameter isShow actually means mask: true shows the closed-eye icon and **** in the
     * default color, and false restores the tagged values and recolors the profit with
     * pickGainColor.
     */
    private void updateMoneyVisibility(ImageView enableShowTV, TextView totleMoneyTV, TextView totleGainTV, boolean isShow) {
        if (isShow) {
            if (enableShowTV != null) {
                enableShowTV.setImageResource(R.drawable.trade_btn_yanjingbi);
            }

            if (totleMoneyTV != null) {
                totleMoneyTV.setText("****");
            }

            if (totleGainTV != null) {
                totleGainTV.setText("****");
                totleGainTV.setTextColor(getResources().getColor(R.color.trade_qrqm_assert_default_color));
            }
        } else {
            if (enableShowTV != null) {
                enableShowTV.setImageResource(R.drawable.trade_btn_yanjing);
            }

            if (totleMoneyTV != null) {
                Object totleObj = totleMoneyTV.getTag(R.id.trade_qrqm_money);
                if (totleObj != null && totleObj instanceof CharSequence) {
                    totleMoneyTV.setText((CharSequence) totleObj);
                }
            }

            if (totleGainTV != null) {
                Object gainObj = totleGainTV.getTag(R.id.trade_qrqm_money);
                // The restore is skipped when the tag is missing or not a CharSequence, leaving
                // whatever text the view shows at that moment.
                if (totleGainTV != null && gainObj != null && gainObj instanceof CharSequence) {
                    totleGainTV.setText((CharSequence) gainObj);

                    int gainColor = pickGainColor(gainObj.toString());
                    totleGainTV.setTextColor(gainColor);
                }
            }
        }
    }

    /**
     * Builds a dfcft quicktrade link with the query parameters tradeflag, is_trade_shortcut=1 and
     * url, where url is the given address encoded as a query value.
     */
    private String buildQuickTradeUrl(String weburl) {
        String convertUrl = "";

        try {
            // A null weburl throws NullPointerException here; the catch turns that, like any other
            // exception, into an empty string.
            if (weburl.startsWith("dfcft://quicktrade")) {
                convertUrl = weburl;
            } else {
                Uri.Builder uriBuilder = Uri.parse("dfcft://quicktrade").buildUpon();
                uriBuilder.appendQueryParameter("tradeflag", "");
                uriBuilder.appendQueryParameter("is_trade_shortcut", "1");
                uriBuilder.appendQueryParameter("url", weburl);

                convertUrl = uriBuilder.build().toString();
            }
        } catch (Exception e) {
            convertUrl = "";
        }

        return convertUrl;
    }


    /**
     * Adds a ViewFlipper below the top module with one row per non-null ad; it returns without
     * adding anything when the response, the map, the key or the list is missing.
     */
    private void addMarqueeAd(TradeQrqmAdController.AdResponse adResponse, String positionKey) {
        if (adResponse == null) {
            return;
        }
        Map<String, List<TradeQrqmAdController.AdItem>> adMap = adResponse.adsByPosition;

        if (adMap == null || !adMap.containsKey(positionKey)) {
            return;
        }
        LinearLayout.LayoutParams adParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int topMargin = DensityUtil.dpToPx(1);
        adParams.setMargins(0, topMargin, 0, 0);

        final View adView = LayoutInflater.from(getContext()).inflate(R.layout.trade_qrqm_ad_layout, null);
        final ViewFlipper marqueeView = adView.findViewById(R.id.marquee_view);

        List<TradeQrqmAdController.AdItem> adList = adMap.get(positionKey);
        if (adList == null) {
            return;
        }
        // Auto-flipping is turned off for a single ad and on otherwise, including for an empty
        // list, in which case the flipper is added with no rows.
        if (adList.size() == 1) {
            marqueeView.setAutoStart(false);
        } else {
            marqueeView.setAutoStart(true);
        }

        for (int i = 0; i < adList.size(); i++) {
            final TradeQrqmAdController.AdItem adItem = adList.get(i);
            if (adItem != null) {
                View itemView = createMarqueeItem(adItem.imageUrl, adItem.title);
                // Each row captures its own ad and opens jumpUrl only when it is non-empty.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(adItem.jumpUrl)) {
                            BrowserUtil.openUrl(getContext(), adItem.jumpUrl);
                        }
                    }
                });

                marqueeView.addView(itemView);
            }
        }

        addView(adView, adParams);
    }

    /**
     * Inflates one marquee row, loads the ad image into it and sets its title; the row is inflated
     * with no parent, and the flipper gives it layout params when it is added.
     */
    private View createMarqueeItem(String imgUrl, String adText) {
        View adItemView = LayoutInflater.from(getContext()).inflate(R.layout.trade_qrqm_ad_subitem_layout, null);

        ImageView mImg = adItemView.findViewById(R.id.img);
        ImageLoader.load(imgUrl, mImg);

        TextView mTv = adItemView.findViewById(R.id.tv);
        mTv.setText(adText);

        return adItemView;
    }

    /**
     * Returns null for a null list and otherwise one HomePageData per non-null ad, with the
     * theme-specific image and the link opened first; unlike convertAdItems, no log tags are set.
     */
    private ArrayList<HomePageData> convertQrqmAds(List<TradeQrqmAdController.AdItem> tradeHomePageAdItems) {
        if (tradeHomePageAdItems == null) {
            return null;
        }
        ArrayList<HomePageData> adItems = new ArrayList<>();

        for (TradeQrqmAdController.AdItem newAdItem : tradeHomePageAdItems) {
            if (newAdItem == null) {
                continue;
            }

            String imgUrl = pickAdText(newAdItem);
            String linkUrl = newAdItem.jumpUrl;

            HomePageData adItem = new HomePageData();
            adItem.setImageUrl(imgUrl);
            adItem.setIsJumpWebFirst(true);
            adItem.setJumpWebUrl(linkUrl);

            adItems.add(adItem);
        }

        return adItems;
    }


    /**
     * Affects only layouts built after this call; views already built keep their height.
     */
    public void setmHeightForViewPager(int height) {
        this.viewPagerHeight = height;
    }

    /**
     * Like the height, this affects only layouts built after this call.
     */
    public void setmTopMarginForViewPager(int topMargin) {
        this.viewPagerTopMargin = topMargin;
    }

    /**
     * These setters change the cells last built by initThreeCellLayout or initSingleWordLayout;
     * the bottom cells exist only from a three-cell build, which the constructor always performs.
     */
    public void setTopIconLoadUrl(String url, int defaultDrawable) {
        topView.setIconLoadUrl(url, defaultDrawable);
    }

    public void setTopContentText(String contentText) {
        topView.setContentText(contentText);
    }

    public void setBottomLeftIconLoadUrl(String url, int defaultDrawable) {

        bottomLeftView.setIconLoadUrl(url, defaultDrawable);
    }

    public void setBottomLeftContentText(String contentText) {
        bottomLeftView.setContentText(contentText);
    }

    public void setBottomRightIconLoadUrl(String url, int defaultDrawable) {
        bottomRightView.setIconLoadUrl(url, defaultDrawable);
    }

    public void setBottomRightContentText(String contentText) {
        bottomRightView.setContentText(contentText);
    }

    /**
     * When enabled, reSkin also repaints the strip background with skin color 6.
     */
    public void setIsReSkin(boolean isReSkin) {
        this.reSkinEnabled = isReSkin;
    }

    /**
     * Called on theme changes while the view is registered: it rebuilds the QRQM layout or the
     * default image, depending on the tag; strips built only by setData have no tag and get at
     * most the background repaint.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {

        if (reSkinEnabled) {
            setBackgroundColor(SkinManager.getInstance().
                    getColor(R.color.em_skin_color_6));
        }

        /**
         * 刷新默认显示
         */
        Object obj = getTag(R.id.trade_qrqm_default_ad);
        // The tag is set only by assembleQRQMAdView (false) and showDefaultImage (true); until one
        // of them runs, nothing is rebuilt here.
        if (obj != null && obj instanceof Boolean) {
            boolean isDefalut = (Boolean) obj;
            if (!isDefalut) {
                assembleQRQMAdView(isMoneyStyle, moneyData, qrqmAdData, adPositionKey, moneyPositionKey, marqueePositionKey);
            } else {
                showDefaultImage();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The context must be a BaseSkinActivity for this cast to work; registering lets the
        // activity reach this view as a Reskinnable.
        super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a NullPointerException from the removal is ignored here; any other exception still
        // propagates.
        try {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        } catch (NullPointerException e) {
        }
    }

    /**
     * addQrqmCarouselAd calls this on each build, so a listener set by a caller lasts only until
     * the next carousel build.
     */
    public void setOnCloseClickListener(OnCloseListener onCloseClickListener) {
        this.closeListener = onCloseClickListener;
    }

    public ImageView getCloseIV() {
        return mCloseIV;
    }

    /**
     * 获取未关闭过的广告
     */
    public List<TradeQrqmAdController.AdItem> getUnClosedAds(String id, List<TradeQrqmAdController.AdItem> ads) {
        // Keeps the ads for which AdUtils.isAdClosed returns false, checked against a record of
        // eid and dataVersion; a null list gives an empty list, never null.
        List<TradeQrqmAdController.AdItem> finalAds = new ArrayList<>();
        if (ads != null) {
            for (TradeQrqmAdController.AdItem recommendBean : ads) {
                if (
                        !AdUtils.isAdClosed(id, new AdUtils.ClosedAdRecord(recommendBean.eid, recommendBean.dataVersion))
                        ) {
                    finalAds.add(recommendBean);
                }
            }
        }
        return finalAds;
    }

    /**
     * Turns each ad into a closed record with the same eid and dataVersion fields that
     * getUnClosedAds checks, so the saved records match those ads on the next filter.
     */
    public List<AdUtils.ClosedAdRecord> transformClosedAds(List<TradeQrqmAdController.AdItem> ads) {
        List<AdUtils.ClosedAdRecord> closedAdRecords = new ArrayList<>();
        if (ads != null) {
            for (TradeQrqmAdController.AdItem recommendBean : ads) {
                AdUtils.ClosedAdRecord closedAdRecord = new AdUtils.ClosedAdRecord(recommendBean.eid, recommendBean.dataVersion);
                // Each record is stamped with the current time in milliseconds, read separately
                // for each ad.
                closedAdRecord.timestamp = System.currentTimeMillis();
                closedAdRecords.add(closedAdRecord);
            }
        }
        return closedAdRecords;
    }
}
