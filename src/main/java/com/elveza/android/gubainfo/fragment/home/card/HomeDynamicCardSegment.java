/*
 * Hosts the top ad card of the dynamic tab and shows the ads either as an auto-flipping carousel
 * or as a horizontal list. The constructor sets up both views, hides the whole segment and ties
 * the presenter to the parent fragment's custom lifecycle. The presenter answers through
 * showSuccess or showFailed. The ad key picks the carousel for the single position and the list
 * for the multiple position, and only then does the segment become visible, with the other view
 * hidden. An empty list, an unknown key or a failure hides the segment.
 */
package com.elveza.android.gubainfo.fragment.home.card;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.ad.AdFactory;
import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.mvp.fragment.CustomLifecycleFragment;
import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.HomeConfig;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.sdk.home.bean.old.MarketAdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：动态tab动态配置Segment
 */
public class HomeDynamicCardSegment extends Segment implements HomeDynamicCardContract.IHomeDynamicCardView {

    private final HomeDynamicCardContract.IHomeDynamicCardPresenter mPresenter;
    private final View mView;

    private CarouseAdView mCarouseAdView;
    private RecyclerView mRecyclerView;
    private HomeDynamicCardRecyclerAdapter mHomeDynamicCardRecyclerAdapter;

    public HomeDynamicCardSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        mView = view;
        initView(mView);
        //默认隐藏,收到响应数据时显示
        getView().setVisibility(View.GONE);
        mPresenter = new HomeDynamicCardPresenter(this);
        // The presenter subscribes to results in its onCreate, which comes from this lifecycle;
        // with any other kind of parent fragment the presenter is not attached here.
        if (getParentFragment() instanceof CustomLifecycleFragment) {
            ((CustomLifecycleFragment) getParentFragment()).getCustomLifecycle().addObserver(mPresenter);
        }
    }

    @Override
    public void showSuccess(String adKey, MarketAdResponse.AdPosition position, List<MarketAdResponse.AdItem> list) {
        // An empty list hides the whole segment rather than showing an empty carousel or list.
        if (CollectionUtils.isEmpty(list)) {
            hide();
            return;
        }
        // A null or empty key falls back to the single position, so the ads appear in the
        // carousel.
        if (StringUtils.isEmpty(adKey)) {
            adKey = "gjb_dtsy_top_single";
        }
        if ("gjb_dtsy_top_single".equals(adKey)) {
            showSingleView(position, list);
        } else if ("gjb_dtsy_top_multiple".equals(adKey)) {
            showMultipleView(position, list);
        } else {
            hide();
        }
    }

    @Override
    public void showFailed() {
        hide();
    }

    public void refresh() {
        if (mPresenter != null) {
            // Only a new request is sent here; the views change when the response event reaches
            // showSuccess or showFailed.
            mPresenter.refresh();
        }
    }

    public void toNextPage() {
        // The page is advanced by hand only while the carousel is the visible mode; in list mode
        // this does nothing.
        if (mCarouseAdView != null && mCarouseAdView.getVisibility() == View.VISIBLE) {
            mCarouseAdView.toNextPage();
        }
    }

    private void initView(View view) {
        mCarouseAdView = (CarouseAdView) view.findViewById(R.id.carouseAdView);
        mCarouseAdView.setCarouseAdapterFactory(new HomeDynamicCardCarouselAdapterFactory());
        // This listener takes over from the carousel adapter's own click fallback and does the
        // same thing: it logs the event tag, then opens the URL with the tapped view's context.
        mCarouseAdView.setOnAdClickListener(new CarouseAdView.OnAdClickListener() {
            @Override
            public void onAdClick(View view, int position, AdItem item) {
                if (item == null) {
                    return;
                }
                if (StringUtils.isNotEmpty(item.getLogEventTag())) {
                    EMLogEvent.logEvent("page.shouye", item.getLogEventTag());
                }
                BrowserUtil.openUrl(view.getContext(), item.getJumpUrl());
            }
        });
        //初始赋值给个空List
        mCarouseAdView.setData(new ArrayList<AdItem>());
        mCarouseAdView.setCornerRadius(DensityUtil.dpToPx(6f));
        mCarouseAdView.setInterceptors(null);
        // The configured switch time is taken as seconds and turned into milliseconds; a value of
        // 5 gives a 5000 ms flip interval.
        mCarouseAdView.setFlipInterval(HomeConfig.bannerSwitchTime.get() * 1000);
        mCarouseAdView.setPointResNormal(R.drawable.point_normal_ad);
        mCarouseAdView.setPointResSelected(R.drawable.point_selected_ad);
        // The carousel's page indicator is centred horizontally by editing its layout params,
        // which requires its parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCarouseAdView.findViewById(R.id.point_pager_module).getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mCarouseAdView.setDefaultResId(R.color.transparent);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(LinearLayoutManager.HORIZONTAL);
        // A transparent 12dp divider acts as a gap only between cards, with none before the first
        // card or after the last.
        decoration.setDividerColor(R.color.transparent);
        decoration.setShowFirstDivider(false);
        decoration.setShowLastDivider(false);
        decoration.setDividerSize(DensityUtil.dpToPx(12f));
        mRecyclerView.addItemDecoration(decoration);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mHomeDynamicCardRecyclerAdapter = new HomeDynamicCardRecyclerAdapter();
        mRecyclerView.setAdapter(mHomeDynamicCardRecyclerAdapter);
    }

    private void showSingleView(MarketAdResponse.AdPosition position, List<MarketAdResponse.AdItem> list) {
        show();
        // The carousel is filled from the same position and list that the presenter matched,
        // converted to ad items by AdFactory.
        mCarouseAdView.setData(AdFactory.createAds(position, list));
        mCarouseAdView.toNextPage();
        mCarouseAdView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void showMultipleView(MarketAdResponse.AdPosition position, List<MarketAdResponse.AdItem> list) {
        show();
        // The whole list is replaced, and a full data-set change refreshes every row.
        mHomeDynamicCardRecyclerAdapter.setDataList(AdFactory.createAds(position, list));
        mHomeDynamicCardRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.setVisibility(View.VISIBLE);
        mCarouseAdView.setVisibility(View.GONE);
    }
}
