/*
 * Shows trade ads either as an image carousel (CarouseAdView) or as one styled line of text in the
 * inner SingleWordAdView. The setData overloads take a TradeAdUI or lists of TradeHomePageAdItem;
 * each clears the old child views before building new ones. Empty input instead hides this view
 * and calls AdEmptyListener. Lists become HomePageData through convertToHomePageData, which
 * appends extraParams to each link, so the params overloads store the params before converting.
 * After the boolean overload with true, onInterceptTouchEvent claims every touch so child views
 * never receive it.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.ad.HomePageAd;
import com.elveza.android.ad.filter.AdFilterManager;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.TradeMiddleAdConfigManager;
import com.elveza.kaihu.R;
import com.elveza.my.TradeHomePageAdItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 开户界面AdView
 *
 */

public class KaihuAdView extends LinearLayout {
    private CarouseAdView carouselView;

    private SingleWordAdView singleWordView;

    private TradeMiddleAdConfigManager.TradeAdUI adUI;

    private boolean interceptTouch = false;

    private HashMap<String, String> extraParams;

    private AdEmptyListener emptyListener;
    private Context context;
    public KaihuAdView(Context context) {
        this(context, null);
    }

    public KaihuAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KaihuAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Keeps the caller's map itself, unlike the list overload, which copies it.
     */
    public void setData(TradeMiddleAdConfigManager.TradeAdUI adUI, HashMap<String, String> urlParams) {
        extraParams = urlParams;
        setData(adUI);
    }

    public void setData(List<TradeHomePageAdItem> list, Map<String, String> urlParams){
        // The params map and the list are copied, so changes the caller makes afterwards do not
        // reach this view.
        extraParams = urlParams == null ? null : new HashMap<>(urlParams);
        setData(list == null ? null : new ArrayList<>(list));
    }

    public void setOnDataEmptyListener(AdEmptyListener listener) {
        emptyListener = listener;
    }

    public void setData(TradeMiddleAdConfigManager.TradeAdUI adUI) {
        this.adUI = adUI;
        // Hides the view when the TradeAdUI is null or the part used by its type is empty. Nothing
        // in this class sets the view visible again, so a later non-empty call still leaves it
        // hidden.
        if (this.adUI == null || (this.adUI.mType == TradeMiddleAdConfigManager.TradeAdUI.TYPE_SINGLE_WORD_AD && this.adUI.mHomePageSingleWordAd == null)
                || (this.adUI.mType == TradeMiddleAdConfigManager.TradeAdUI.TYPE_THREE_AD && this.adUI.mHomePageAdList.size() == 0)
                || (this.adUI.mType == TradeMiddleAdConfigManager.TradeAdUI.TYPE_MARQUEE_AD && this.adUI.mHomePageViewPagerAdList.size() == 0)) {
            this.setVisibility(GONE);
            if (emptyListener != null) {
                emptyListener.onEmpty();
            }
            return;
        }
        // Only the marquee and single-word types are handled; a TYPE_THREE_AD that passes the
        // check above leaves the existing children as they were.
        switch (this.adUI.mType) {
            case TradeMiddleAdConfigManager.TradeAdUI.TYPE_MARQUEE_AD: {
                removeAllViews();
                initCarousel();
                ArrayList<HomePageData> ads = convertToHomePageData(adUI.mHomePageViewPagerAdList);
                if (ads != null) {
                    carouselView.setData(HomePageAd.fromPageData(ads));
                }
                break;
            }
            case TradeMiddleAdConfigManager.TradeAdUI.TYPE_SINGLE_WORD_AD: {
                removeAllViews();
                initSingleWordView();
                singleWordView.setIconVisibility(GONE);
                final TradeHomePageAdItem singleAd = this.adUI.mHomePageSingleWordAd;
                // The prefix gets colour, 16dp size and bold; the text below gets colour and 16dp
                // size; the two are joined with three spaces.
                SpannableStringBuilder adPrefixBuilder = new SpannableStringBuilder(singleAd.mAdPrefix);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(""));
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
                StyleSpan bold = new StyleSpan(Typeface.BOLD);
                adPrefixBuilder.setSpan(foregroundColorSpan, 0, adPrefixBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                adPrefixBuilder.setSpan(absoluteSizeSpan, 0, adPrefixBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                adPrefixBuilder.setSpan(bold, 0, adPrefixBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableStringBuilder adTextBuilder = new SpannableStringBuilder(singleAd.mText);
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor(""));
                AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(16, true);
                adTextBuilder.setSpan(foregroundColorSpan2, 0, adTextBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                adTextBuilder.setSpan(absoluteSizeSpan2, 0, adTextBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                singleWordView.setText(adPrefixBuilder.append("   ").append(adTextBuilder));
                singleWordView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The prefix is written back into the ad item, so it persists across
                        // clicks and the startsWith check stops it being added twice.
                        if (singleAd.mLinkType.equals("") && !singleAd.mLinkUrl.startsWith("")) {
                            singleAd.mLinkUrl = "" + singleAd.mLinkUrl;
                        }
                        // Links CustomURL cannot handle are ignored, so the click then does
                        // nothing.
                        if (CustomURL.canHandle(singleAd.mLinkUrl)) {
                            CustomURL.handle(singleAd.mLinkUrl);
                        }
                    }
                });
                break;
            }

        }
    }

    /**
     * 是否拦截触摸事件
     * @param ads
     * @param interceptTouch
     */
    public void setData(ArrayList<TradeHomePageAdItem> ads, boolean interceptTouch) {
        // With false, only the flag is stored and the current content is left untouched.
        this.interceptTouch = interceptTouch;
        if(interceptTouch) {
            if(ads == null || ads.isEmpty()) {
                this.setVisibility(GONE);
                if(emptyListener != null) {
                    emptyListener.onEmpty();
                }
                return;
            }

            adUI = new TradeMiddleAdConfigManager.TradeAdUI();
            adUI.mHomePageViewPagerAdList.clear();
            adUI.mHomePageViewPagerAdList.addAll(ads);

            removeAllViews();

            // This carousel is 210dp tall, against 90dp in initCarousel, and gets no background or
            // padding reset.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(210.0F));
            param.setMargins(0, 0, 0, 0);
            carouselView = new CarouseAdView(context, param);
            carouselView.registerAdInterceptor(AdFilterManager.getInstance().getPermissionFilter());

            addView(carouselView);
            ArrayList<HomePageData> homePagedata = convertToHomePageData(adUI.mHomePageViewPagerAdList);
            if (homePagedata != null) {
                carouselView.setData(HomePageAd.fromPageData(homePagedata));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch for this layout, so the carousel's children never see
        // it.
        return interceptTouch;
    }

    /**
     * 以轮播形式展示广告列表
     *
     * @param ads
     */
    public void setData(ArrayList<TradeHomePageAdItem> ads) {
        if (ads == null || ads.isEmpty()) {
            this.setVisibility(GONE);
            if (emptyListener != null) {
                emptyListener.onEmpty();
            }
            return;
        }
        // The list is always shown as a marquee, so the switch below has a single case.
        adUI = new TradeMiddleAdConfigManager.TradeAdUI();
        adUI.mHomePageViewPagerAdList.clear();
        adUI.mHomePageViewPagerAdList.addAll(ads);
        adUI.mType = TradeMiddleAdConfigManager.TradeAdUI.TYPE_MARQUEE_AD;
        switch (adUI.mType) {
            case TradeMiddleAdConfigManager.TradeAdUI.TYPE_MARQUEE_AD:
                removeAllViews();
                initCarousel();
                ArrayList<HomePageData> homePagedata = convertToHomePageData(adUI.mHomePageViewPagerAdList);
                if (homePagedata != null) {
                    carouselView.setData(HomePageAd.fromPageData(homePagedata));
                }
                break;
        }
    }


    /**
     * Returns null for a null list; null items are skipped, so the result can be shorter than the
     * input.
     */
    private ArrayList<HomePageData> convertToHomePageData(ArrayList<TradeHomePageAdItem> ads) {
        if (ads == null)
            return null;
        ArrayList<HomePageData> homepagedata = new ArrayList<>();
        HomePageData data;
        for (TradeHomePageAdItem item : ads) {
            if (item == null)
                continue;
            data = new HomePageData();
            data.setImageUrl(item.mPicUrl);
            data.setIsJumpWebFirst(true);
            String url = item.mLinkUrl;
            // Links that are empty, or ads converted with no params, keep their URL unchanged.
            if (!TextUtils.isEmpty(url) && extraParams != null && !extraParams.isEmpty()) {
                Set<String> paramsKeySet = extraParams.keySet();
                if (!paramsKeySet.isEmpty()) {
                    // The separator added first depends on whether the URL already contains a
                    // marker, so both a bare URL and one that already carries params can be
                    // extended.
                    if (!url.contains("")) {
                        url += "";
                    } else {
                        url += "";
                    }
                    // Each key is followed by a separator, its value and a trailing separator, and
                    // the substring then cuts the last character. HashMap iteration order is
                    // unspecified, so the order of the params is not fixed.
                    for (String key : paramsKeySet) {
                        url += key + "" + extraParams.get(key) + "";
                    }
                    url = url.substring(0, url.length() - 1);
                }
            }
            data.setJumpWebUrl(url);
            homepagedata.add(data);
        }

        return homepagedata;
    }


    /**
     * A 90dp full-width carousel with the ad permission filter attached; this layout's padding is
     * cleared so the carousel runs edge to edge.
     */
    private void initCarousel() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(90.0F));
        param.setMargins(0, 0, 0, 0);
        carouselView = new CarouseAdView(getContext(), param);
        carouselView.registerAdInterceptor(AdFilterManager.getInstance().getPermissionFilter());
        carouselView.setBackgroundResource(R.color.setting_item_select_selector_bg_more);
        this.setPadding(0, 0, 0, 0);
        addView(carouselView);
    }

    /**
     * The width is widened to fill the parent after adding, keeping the 44dp height the inner view
     * set itself.
     */
    private void initSingleWordView() {
        singleWordView = new SingleWordAdView(context);
        setOrientation(LinearLayout.VERTICAL);
        addView(singleWordView);
        ViewGroup.LayoutParams params = singleWordView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        singleWordView.setLayoutParams(params);
    }

    /**
     * A white 44dp row with an icon 17dp from the left and the text 12dp to its right, both
     * centred vertically, with 13dp text.
     */
    private class SingleWordAdView extends RelativeLayout {

        private ImageView icon;

        private TextView textView;

        public SingleWordAdView(Context context) {
            super(context);
            // init icon

            icon = new ImageView(context);
            // A fixed id lets the text be placed RIGHT_OF the icon inside this RelativeLayout.
            icon.setId(0x00fffff0);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconParam.leftMargin = DensityUtil.dpToPx(context, 17.0F);
            iconParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            this.addView(icon, iconParam);

            textView = new TextView(context);
            textView.setTextColor(Color.parseColor(""));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParam.leftMargin = DensityUtil.dpToPx(context, 12.0F);
            textParam.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            textParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            this.addView(textView, textParam);

            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(
                    context, 44.0F)));
            this.setBackgroundColor(Color.WHITE);
        }

        public void setText(CharSequence text) {
            textView.setText(text);
        }

        public void setIconVisibility(int visibility) {
            icon.setVisibility(visibility);
        }
    }

    /**
     * 广告空回调接口
     */
    public interface AdEmptyListener {
        void onEmpty();
    }
}
