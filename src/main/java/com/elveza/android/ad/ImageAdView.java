/*
 * Ad view that shows one image ad, with an optional close button from ClosableLayout. The list
 * form of setData runs the registered filters and skips a list equal to the last one. It then
 * picks an ad via AdUtils.randomItem from what AdUtils.filterVisible keeps. The single form loads
 * that ad using the image URL for the current skin theme. A tap logs the ad and opens its jump
 * URL, and the close button appears only for ads whose isEnabled is true.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.base.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 图片广告
 */

public class ImageAdView extends ClosableLayout implements View.OnClickListener, ClosableLayout.OnCloseListener {
    private static final String TAG = "ImageAdView";
    private ImageView imageView;
    private List<AdFilter> interceptors;
    private AdItem ad;
    private List<AdItem> adList;

    public ImageAdView(Context context) {
        super(context);
        interceptors = new ArrayList<>();
        init();
    }

    public ImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        interceptors = new ArrayList<>();
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.layout_image_ad, this);
        imageView = (ImageView) view.findViewById(R.id.ad_image_view);
    }

    /**
     * 设置一张广告图片
     */
    public void setData(AdItem ad) {
        // The base image URL is required even when a themed URL would be shown; a closed ad hides
        // the view.
        if (ad == null || TextUtils.isEmpty(ad.getImageUrl()) || ad.isClosed()) {
            setVisibility(GONE);
            return;
        }
        ad.resetClosed();
        setVisibility(VISIBLE);
        this.ad = ad;
        ImageLoader.load(pickImageUrl(ad), imageView, R.color.transparent);
        // Registering this view again replaces any listener set through setImageClickListener
        // before this call.
        imageView.setOnClickListener(this);
        setCloseVisible(ad.isEnabled());
        // The close listener is set only for closable ads. For other ads it can remain from an
        // earlier ad, but a hidden close button never matches a touch.
        if (ad.isEnabled()) {
            setOnCloseListener(this);
        }
    }

    /**
     * 设置广告列表，从可展示的广告中选取一张展示
     */
    public void setData(List<AdItem> data) {
        data = AdUtils.applyFilters(interceptors, data);
        if (data == null) {
            adList = null;
            setVisibility(GONE);
            return;
        }
        //重复数据无需处理
        if (data.equals(adList)) {
            Logger.log(TAG, "permissionList not changed and return");
            return;
        }
        adList = data;
        List<AdItem> showAds = AdUtils.filterVisible(adList);
        if (!CollectionUtils.isEmpty(showAds)) {
            setData(AdUtils.randomItem(showAds));
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        EMLogEvent.w(v, ad.getLogEventTag());

        //零流量入口链接
        if (ad.getJumpUrl() != null && ad.getJumpUrl().startsWith("http://www.ishwap.com")) {
            EMLogEvent.w(getContext(), "jgg"  + ".lingliuliang");
        }

        BrowserUtil.openUrl(getContext(), ad.getJumpUrl());

    }

    /**
     * Hides the view, then marks the ad closed, so the single-ad setData hides the view for it
     * while its isClosed stays true.
     */
    @Override
    public void onClose() {
        setVisibility(GONE);
        ad.close();
        EMLogEvent.w(this, ad.getLogEventTag() + ".close");
    }

    /**
     * 设置图片点击事件，由使用者处理
     * @param listener
     */
    public void setImageClickListener(OnClickListener listener) {
        imageView.setOnClickListener(listener);
    }

    /**
     * 获取广告实体
     */
    public AdItem getImageAd() {
        return ad;
    }

    public void registerAdInterceptor(AdFilter inceptor) {
        if (inceptor != null && !this.interceptors.contains(inceptor)) {
            this.interceptors.add(inceptor);
        }
    }

    public void setInterceptors(List<AdFilter> interceptors) {
        this.interceptors = interceptors;
    }

    private String pickImageUrl(AdItem ad) {
        String url = null;
        // WHITE and BLACK themes use their own URLs; any other theme, or an empty themed URL,
        // falls back to the base image URL.
        if (SkinManager.getInstance() == SkinTheme.WHITE) {
            url = ad.getWhiteImageUrl();
        } else if (SkinManager.getInstance() == SkinTheme.BLACK) {
            url = ad.getBlackImageUrl();
        }
        if (TextUtils.isEmpty(url)) {
            url = ad.getImageUrl();
        }
        return url;
    }
}
