/*
 * Banner carousel that shows ads in a looping CarouselViewPager with page dots, and an optional
 * close button inherited from ClosableLayout. setData passes the list through AdUtils.applyFilters
 * with the registered filters and keeps open ads up to maxCount. It creates the adapter on first
 * use and hands it the list, which the adapter pads with wrap-around copies, so page indices here
 * refer to that padded list. Auto flipping is switched on or off from visibility, window focus and
 * attach state, but only once an adapter exists.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.adapter.AdvertAdapter;
import com.elveza.android.base.R;
import com.elveza.android.logevent.AdLogHelper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.PointTips;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播位
 */
public class CarouseAdView extends ClosableLayout implements ViewPager.OnPageChangeListener, ClosableLayout.OnCloseListener {
    private static final String TAG = "CarouseAdView";

    private CarouselViewPager viewPager;
    private PointTips pointTips;
    private AbsCarouselAdapder adapter;
    private OnAdClickListener adClickListener;
    private int cornerRadius;
    private int maxCount = 100; //最大允许展示数量
    private List<AdFilter> interceptors; //拦截器
    private List<AdItem> ads; //最后一次传入的广告
    private final List<AdItem> showAds = new ArrayList<>(); //筛选后用来展示的广告
    private int defaultResId = R.color.transparent;
    private AbsCarouselAdapder.AdapterFactory adapterFactory;

    public CarouseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        interceptors = new ArrayList<>();
        init();
    }

    public CarouseAdView(Context context, ViewGroup.LayoutParams params) {
        super(context);
        interceptors = new ArrayList<>();
        init();
        setLayoutParams(params);
    }

    public void setCarouseAdapterFactory(AbsCarouselAdapder.AdapterFactory factory) {
        this.adapterFactory = factory;
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.layout_carousel_ad, this);
        viewPager = (CarouselViewPager) view.findViewById(R.id.pager_module);
        pointTips = (PointTips) view.findViewById(R.id.point_pager_module);

        viewPager.setOnPageChangeListener(this);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setFlipInterval(long flipInterval) {
        viewPager.setFlipInterval(flipInterval);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAutoFlip(visibility == View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        updateAutoFlip(hasWindowFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAutoFlip(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateAutoFlip(false);
    }

    /**
     * Visibility and focus changes before the first non-empty setData are ignored because there is
     * no adapter yet; flipping is enabled only while the view is actually shown.
     */
    private void updateAutoFlip(boolean enable) {
        if (viewPager == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        viewPager.setAutoFlipEnabled(enable && isShown());
    }

    public void onThemeChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置广告数据
     */
    public void setData(@Nullable List<AdItem> ads) {
        setData(ads, false);
    }

    /**
     * 设置广告数据
     * @param scrollToNextPage 设置数据时是否滚到第二个位置
     */
    public void setData(@Nullable List<AdItem> ads, boolean scrollToNextPage) {
        // A null result from the filters hides the view and forgets the last list, so the next
        // list is processed again rather than skipped as a duplicate.
        ads = AdUtils.applyFilters(interceptors, ads);
        if (ads == null) {
            this.ads = null;
            setVisibility(GONE);
            return;
        }
        //重复数据无需处理
        if (ads.equals(this.ads)) {
            Logger.log(TAG, "permissionList not changed and return");
            return;
        }
        // Later calls compare against this filtered list with List.equals, element by element, and
        // equal contents return early above without touching the pager.
        this.ads = ads;
        showAds.clear();

        //数据通过遍历挑选出需要展示的数据
        for (AdItem ad : this.ads) {
            if (!ad.isClosed()) {
                ad.resetClosed(); //当ad没有被有效关闭时，重置其关闭状态，该步骤与拦截器的作用并不等同
                // Closed ads are skipped, and at most maxCount open ads are kept in input order;
                // e.g. with maxCount 3 and five open ads, only the first three are shown.
                if (showAds.size() < maxCount) {
                    showAds.add(ad);
                }
            }
        }

        if (showAds.size() > 0) {
            // The adapter is built once, from the factory if one is set and otherwise as an
            // AdvertAdapter. Corner radius and placeholder are copied only here, so changing them
            // later does not reach an existing adapter.
            if (adapter == null) {
                if (adapterFactory != null) {
                    adapter = adapterFactory.onCreateAdapter(getContext());
                } else {
                    adapter = new AdvertAdapter(getContext());
                }
                adapter.setCornerRadius(cornerRadius);
                adapter.setDefaultResId(defaultResId);
                adapter.setData(showAds);
                viewPager.setAdapter(adapter);
            } else {
                adapter.setData(showAds);
            }
            // The pager also refuses flipping below four padded pages, i.e. two real ads.
            viewPager.setAutoFlipEnabled(showAds.size() > 1 && isShown());
            if (adClickListener != null) {
                adapter.setOnAdClickListener(adClickListener);
            }
            if (pointTips != null) {
                // Dots are sized by the real ad count, not the padded page count.
                viewPager.setPointTips(pointTips, showAds.size());
            }
            if (scrollToNextPage && viewPager.getChildCount() > 1) {
                toNextPage();
            } else {
                // Page 1 is the first real ad after the leading copy, e.g. [C,A,B,C,A] starts on
                // A; a single ad has no padding and starts at 0. getChildCount above counts page
                // views attached to the pager, not ads.
                viewPager.setCurrentItem(adapter.getCount() == 1 ? 0 : 1);
            }
            setVisibility(VISIBLE);
         } else {
            setVisibility(GONE);
        }
    }

    public void toNextPage() {
        if (viewPager.getChildCount() > 1) {
            viewPager.toNextPage();
        }
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    public void setPointResNormal(int res) {
        pointTips.setResPointNormal(res);
    }

    public void setPointResSelected(int res) {
        pointTips.setResPointSelected(res);
    }

    /**
     * Hides the whole carousel first, then marks the ad on the current page closed through
     * AdItem.close and logs its tag with a ".close" suffix.
     */
    @Override
    public void onClose() {
        setVisibility(GONE);
        int position = viewPager.getCurrentItem();
        // 页面索引包含首尾补位，需按适配器数据取广告
        AdItem item = adapter.getData().get(position);
        if (item != null) {
            item.close();
            EMLogEvent.w(this, item.getLogEventTag() + ".close");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager raises isAutoFlip before forwarding a selection caused by the flip timer or by
        // its silent wrap jump. So only other page changes, such as user swipes, report the ad's
        // click log event.
        if (!viewPager.isAutoFlip()) {
            AdLogHelper.report(adapter.getData().get(position).getClickLogEvent());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.adClickListener = listener;
        // The listener is kept so an adapter created later by setData also gets it.
        if (adapter != null) {
            adapter.setOnAdClickListener(listener);
        }
    }

    /**
     * 注册广告过滤器，如果希望自定义广告的展示规则，可以实现{@link AdFilter}，并通过这里注册进来
     */
    public void registerAdInterceptor(AdFilter<AdItem> filter) {
        if (filter != null && !interceptors.contains(filter)) {
            interceptors.add(filter);
        }
    }

    /**
     * 设置拦截器
     */
    public void setInterceptors(List<AdFilter> interceptors) {
        // The given list object replaces the current one and is used directly, so
        // registerAdInterceptor afterwards adds to the caller's list.
        this.interceptors = interceptors;
    }

    public void setCornerRadius(int radius) {
        this.cornerRadius = radius;
    }

    public PointTips getPointTips() {
        return pointTips;
    }

    public AbsCarouselAdapder getBannerAdapter() {
        return adapter;
    }

    public interface OnAdClickListener {

        void onAdClick(View v, int position, AdItem item);

    }
}
