/*
 * Shows an advertising carousel in the centre of the home page, filled first from an ad list
 * stored in app config and then from market-ad responses delivered over EventBus. The segment
 * starts hidden and becomes visible when one of these sources yields items. adItems tracks what
 * the carousel currently shows and lastAdList the last server list applied, so later responses
 * rebuild it only when their contents change. The constructor registers with EventBus and
 * onDestroy unregisters, so events reach onEvent only between the two.
 */
package com.elveza.android.berlin.ui.home.flow;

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
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.PointTips;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.config.AllAppConfig;
import com.elveza.config.HomeConfig;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.sdk.home.service.MarketAdService;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CenterBannerSegment extends ModelSegment {

    private CarouseAdView carouselView;

    private int bannerHeight;

    private List<AdItem> adItems;

    /**
     * Null until the first server list is applied; each later list is compared with it to skip
     * rebuilding identical ads.
     */
    private List<MarketAdResponse.AdItem> lastAdList;

    public CenterBannerSegment(Fragment fragment, @NonNull View view) {
        super(fragment, view);
        int screenWidth = DensityUtil.getScreenWidth(this.getViewContext());
        // Worked sizes: a 1080 px wide screen at density 3 gives itemWidth 1080 - 72 = 1008 and
        // bannerHeight (int)(1008 * 0.228) = 229 px, which is set on the ViewPager while the
        // carousel wraps it.
        int itemWidth = screenWidth - DensityUtil.dpToPx(24.0F);
        carouselView = (CarouseAdView) view;
        ViewPager vp = (ViewPager) carouselView.findViewById(R.id.pager_module);
        bannerHeight = (int) (itemWidth * 0.228F);
        carouselView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vp.getLayoutParams().height = bannerHeight;
        carouselView.setInterceptors(null);
        carouselView.setMaxCount(7);
        // The config value is multiplied by 1000, so a value of 3 gives a flip interval of 3000.
        carouselView.setFlipInterval(HomeConfig.bannerSwitchTime.get() * 1000);
        carouselView.setPointResNormal(R.drawable.point_normal_ad);
        carouselView.setPointResSelected(R.drawable.point_selected_ad);
        PointTips pointTips = carouselView.getPointTips();
        // The dots are lifted by 11% of the banner height on top of their existing bottom padding:
        // a 229 px banner adds 25 px.
        int paddingB = (int) (pointTips.getPaddingBottom() + bannerHeight * 0.11F);
        pointTips.setPadding(pointTips.getPaddingLeft(), pointTips.getPaddingTop(), pointTips.getPaddingRight(), paddingB);
        pointTips.setPointHeight(DensityUtil.dpToPx(4.0F));
        pointTips.setPointMargin(DensityUtil.dpToPx(6.0F));
        carouselView.setCornerRadius(DensityUtil.dpToPx(5.0F));
        carouselView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams pointParam = (RelativeLayout.LayoutParams) carouselView.findViewById(R.id.point_pager_module).getLayoutParams();
        pointParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        carouselView.setDefaultResId(R.color.color_c3c3c3);
        EventBus.getDefault().register(this);
        // Hidden until the config list or a server response supplies ads.
        getView().setVisibility(View.GONE);
        carouselView.setOnAdClickListener(new CarouseAdView.OnAdClickListener() {
            @Override
            public void onAdClick(View view, int position, AdItem item) {
                // A tap opens the ad's jump URL and logs the carousel position and the ad's extra
                // info under the banner event key.
                BrowserUtil.openUrl(getViewContext(), item.getJumpUrl());
                EMLogEvent.logWithKeyValue(view, "jgg.banner.banner",
                        "ADLocation", String.valueOf(position),
                        "ADID", item.getExtraInfo());
            }
        });
    }

    @Override
    public void onCreate() {
        // The Callable parses the banner array from the stored home ad config and returns null on
        // any failure; the callback reads that list back from msg.obj and treats null as nothing
        // to show.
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
                        // The stored list is applied only while the carousel is still empty, so a
                        // server list that arrived first is not replaced by it.
                        if (CollectionUtils.isEmpty(adItems)) {
                            try {
                                adItems = AdFactory.createAds(null, defList);
                                carouselView.setData(adItems);
                                // Made visible with a top margin of minus 5 dp, the same layout
                                // the server path applies.
                                getView().setVisibility(View.VISIBLE);
                                ((ViewGroup.MarginLayoutParams) getView().getLayoutParams()).
                                        topMargin = -DensityUtil.dpToPx(5.0F);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeHttpClient event) {
        // Only market-ad responses tagged for the home page are handled, and this carousel reads
        // the gjb_hp_center_ad position from them.
        if (event.type == MarketAdService.TYPE_MARKET_AD && "gjb_homepage".equals(event.tag)) {
            try {
                // needShow stays true unless this event rebuilds the carousel; a rebuilt carousel
                // does not also advance a page.
                boolean needShow = true;
                if (event.success && event.data != null) {
                    MarketAdResponse res = (MarketAdResponse) event.data;
                    MarketAdResponse.AdPosition adPosition = res.getAdPosition("gjb_hp_center_ad");
                    if (adPosition != null) {
                        if (!CollectionUtils.isEmpty(adPosition.getAdlist())) {
                            //避免广告轮播图重复展示，重新刷新数据，
                            List<MarketAdResponse.AdItem> adItemList = adPosition.getAdlist();
                            // Rebuilds only on the first list, or when the new list and the last
                            // one differ in any item (by AdItem equality). A reordered list keeps
                            // the current carousel.
                            if (lastAdList == null || (!CollectionUtils.isEmpty(adItemList) && (!lastAdList.containsAll(adItemList) || !adItemList.containsAll(lastAdList)))) {
                                // Because containsAll in both directions ignores repeats as well
                                // as order, a stored [A, B] and a new [B, A, A] also count as
                                // equal and skip this block.
                                lastAdList = adItemList;
                                adItems = AdFactory.createAds(adPosition, adItemList);
                                carouselView.setData(adItems);
                                needShow = false;
                                getView().setVisibility(View.VISIBLE);
                                ((ViewGroup.MarginLayoutParams) getView().getLayoutParams()).
                                        topMargin = -DensityUtil.dpToPx(5.0F);
                            }
                        }
                    }
                    // A successful response that rebuilds nothing, including one without this ad
                    // position, resets the top margin to zero while the carousel keeps its current
                    // pages.
                    if (needShow) {
                        ((ViewGroup.MarginLayoutParams) getView().getLayoutParams()).
                                topMargin = -DensityUtil.dpToPx(0.0F);
                    }
                }
                if (needShow) {
                    // Failed responses and unchanged lists both reach this point and move the
                    // carousel on to its next page.
                    carouselView.toNextPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
