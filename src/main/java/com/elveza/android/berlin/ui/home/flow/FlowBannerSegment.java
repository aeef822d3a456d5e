/*
 * Runs the top banner carousel of the home page, seeded from an ad list in app config and replaced
 * by market-ad responses arriving over EventBus. Whenever the banner is shown or hidden the host
 * fragment is told, so it can lay out its title bar, and getVisibleHeight reports the space the
 * banner takes. adItems holds what the carousel shows and lastAdList the last server list, which
 * decides whether a response rebuilds the pages. Skin changes refresh the carousel adapter, and
 * EventBus registration spans from the constructor to onDestroy.
 */
package com.elveza.android.berlin.ui.home.flow;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.ad.AdFactory;
import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.GjbHomeFragment;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.AllAppConfig;
import com.elveza.config.HomeConfig;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.service.MarketAdService;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import skin.lib.SkinChangeListener;
import skin.lib.SkinTheme;

public class FlowBannerSegment extends ModelSegment implements SkinChangeListener {

    private final CarouseAdView carouselView;

    private int bannerHeight;

    private List<AdItem> adItems;
    /**
     * Null before the first server list, and an empty list after a response without ads, which
     * makes the next non-empty list count as changed.
     */
    private List<MarketAdResponse.AdItem> lastAdList;

    public FlowBannerSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        int screenWidth = DensityUtil.getScreenWidth(this.getViewContext());
        carouselView = (CarouseAdView) view;
        ViewPager vp = (ViewPager) carouselView.findViewById(R.id.pager_module);
        // The height is 36.4% of the screen width: a 1080 px screen gives (int)(393.12) = 393 px
        // for the ViewPager.
        bannerHeight = (int) (screenWidth * 0.364F);
        carouselView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vp.getLayoutParams().height = bannerHeight;
        carouselView.setInterceptors(null);
        carouselView.setMaxCount(7);
        carouselView.setFlipInterval(HomeConfig.bannerSwitchTime.get() * 1000);
        carouselView.setPointResNormal(R.drawable.point_normal_ad);
        carouselView.setPointResSelected(R.drawable.point_selected_ad);
        RelativeLayout.LayoutParams pointParam = (RelativeLayout.LayoutParams) carouselView.findViewById(R.id.point_pager_module).getLayoutParams();
        // The dots are aligned to the right edge with a 10 dp margin.
        pointParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pointParam.rightMargin = DensityUtil.dpToPx(10.0F);
        carouselView.setDefaultResId(R.color.em_skin_color_122);
        EventBus.getDefault().register(this);
        // Hidden until the config list or a server response supplies ads.
        getView().setVisibility(View.GONE);
        carouselView.setOnAdClickListener(new CarouseAdView.OnAdClickListener() {
            @Override
            public void onAdClick(View view, int position, AdItem item) {
                BrowserUtil.openUrl(getViewContext(), item.getJumpUrl());
                // Only ads that carry a log tag are logged; the URL is opened either way.
                if (StringUtils.isNotEmpty(item.getLogEventTag())) {
                    EMLogEvent.w("page.shouye", item.getLogEventTag());
                }
            }
        });
    }

    @Override
    public void onCreate() {
        // The Callable parses the banner array from the stored home ad config and returns null on
        // any failure; the callback reads that list back from msg.obj.
        EMThreadFactory.newThread().start(new Callable<List<MarketAdResponse.AdItem>>() {
            @Override
            public List<MarketAdResponse.AdItem> call() throws Exception {
                try {
                    String def = AllAppConfig.homdAdConfig.get();
                    if (def != null) {
                        JSONObject joDef = new JSONObject(def);
                        String data = joDef.optString("banner");
                        if (data != null) {
                            List<MarketAdResponse.AdItem> defList = JsonUtil.fromJson(data, new TypeToken<List<MarketAdResponse.AdItem>>() {
                            });
                            return defList;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.obj != null) {
                    List<MarketAdResponse.AdItem> defList = (List<MarketAdResponse.AdItem>) msg.obj;
                    if (!CollectionUtils.isEmpty(defList)) {
                        // The stored list fills only an empty carousel, so server ads that arrived
                        // first are kept.
                        if (CollectionUtils.isEmpty(adItems)) {
                            adItems = AdFactory.createAds(null, defList);
                            carouselView.setData(adItems);
                            getView().setVisibility(View.VISIBLE);
                            notifyBannerShown();
                        }
                    }
                }
                return true;
            }
        });
    }
    /**
     * 更新BannerView高度
     */
    public void updateBannerHeight(Configuration configuration){
        if (carouselView != null){
            // Recomputes the height from the current screen width with the same 36.4% ratio, so a
            // new width after a configuration change resizes the pager.
            int screenWidth = DensityUtil.getScreenWidth(this.getViewContext());
            ViewPager vp = (ViewPager) carouselView.findViewById(R.id.pager_module);
            bannerHeight = (int) (screenWidth * 0.364F);
            carouselView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            vp.getLayoutParams().height = bannerHeight;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeHttpClient event) {
        if (event.type == MarketAdService.TYPE_MARKET_AD && "gjb_homepage".equals(event.tag)) {
            boolean needShowPager = true;
            if (event.success && event.data != null) {
                MarketAdResponse res = (MarketAdResponse) event.data;
                // Reads the gjb_hp_top_ad position of the home-page market-ad responses.
                MarketAdResponse.AdPosition adPosition = res.getAdPosition("gjb_hp_top_ad");
                if (adPosition != null && !CollectionUtils.isEmpty(adPosition.getAdlist())) {
                    List<MarketAdResponse.AdItem> adItemList = adPosition.getAdlist();
                    //避免广告轮播图重复展示，重新刷新数据，
                    if (lastAdList == null || (!CollectionUtils.isEmpty(adItemList) && !lastAdList.equals(adItemList))) {
                        // List equals is order-sensitive, so the same ads in a new order also
                        // rebuild the carousel here.
                        lastAdList = adItemList;
                        adItems = AdFactory.createAds(adPosition, adItemList);
                        carouselView.setData(adItems);
                        // A rebuilt carousel does not also advance a page.
                        needShowPager = false;
                        getView().setVisibility(View.VISIBLE);
                        notifyBannerShown();
                    }
                } else {
                    // A response without this position or with no ads empties the carousel, hides
                    // it and tells the fragment, and lastAdList becomes an empty list rather than
                    // null.
                    lastAdList = new ArrayList<>();
                    carouselView.setData(new ArrayList<AdItem>());
                    getView().setVisibility(View.GONE);
                    notifyBannerHidden();
                }
            }
            // Reached after failures, unchanged lists and the empty case alike, and advances the
            // carousel one page.
            if (needShowPager) {
                carouselView.toNextPage();
            }
        }
    }

    public int getVisibleHeight() {
        // Returns 0 while the view is missing, GONE or INVISIBLE, and otherwise its laid-out
        // height.
        if (getView() != null && getView().getVisibility() == View.VISIBLE) {
            return getView().getHeight();
        }
        return 0;
    }

    // 通知首页Banner已显示或隐藏
    private void notifyBannerShown() {
        ((GjbHomeFragment) FlowBannerSegment.this.getFragment()).resetTitleBarLayout();
    }

    /**
     * Both notify methods cast the host fragment to GjbHomeFragment, so this segment must live in
     * that fragment; a shown banner resets the title bar layout and a hidden one prepares a title
     * bar refresh.
     */
    private void notifyBannerHidden() {
        ((GjbHomeFragment) FlowBannerSegment.this.getFragment()).prepareTitleBarRefresh();
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Notifying the banner adapter rebinds the visible pages under the new theme.
        if (carouselView != null && carouselView.getBannerAdapter() != null) {
            carouselView.getBannerAdapter().notifyDataSetChanged();
        }
    }
}
