/*
 * Buy/sell screen for Hong Kong, US and other markets that adds a popup account header, a market
 * badge and an ad marquee to TradeBuySellBaseFragment. registerStockReceiver binds and configures
 * these views. selectByCode sets stock type, keyboard type, badge and titles for the chosen
 * market, and onStockSelected swaps the bottom tab fragment to match. Each refreshBlocked reloads
 * the ads: loadAd starts a lazily built controller whose callback, on the view's UI thread,
 * broadcasts the response and passes it to showAd, which filters it and drives the marquee.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.agt.trade.fragment.AgtTradeTabBottomFragment;
import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.view.HkTradePopupAccountView;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.hk.trade.fragment.HkTradeTabBottomFragment;
import com.elveza.android.hk.trade.fragment.TradeBrokenTabBottomFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.util.AdListUtils;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.usa.trade.fragment.UsaTradeTabBottomFragment;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EmTradeBuySellFragment extends TradeBuySellBaseFragment {

    protected final String tag = "";

    /**
     * Market badge switched by selectByCode.
     */
    private ImageView marketImage;

    protected HkTradePopupAccountView accountView;

    private TextView buySaleTitle;
    private TradeQrqmAdController adController;

    private View marqueeContainer;
    private TextView marqueeText;
    /**
     * Ads currently shown; the marquee click and close handlers read it, and every showMarquee
     * call replaces it.
     */
    private List<TradeQrqmAdController.AdItem> adItems;
    /**
     * Location passed to the ad controller; adKey picks and records ads for the marquee, and
     * neither is reassigned in this class.
     */
    private String adLocation = "";
    private String adKey = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_buysell;
    }

    @Override
    protected void registerStockReceiver() {
        super.registerStockReceiver();
        marketImage = (ImageView) mRootView.findViewById(R.id.image_trade_thunder_market);
        accountView = (HkTradePopupAccountView) mRootView.findViewById(R.id.account);
        // The header hides its delete view, its own popup and the avatar; its log-out-all entry
        // only dismisses the popup.
        accountView.setHideDeleteView(true);
        accountView.changeImageArrowLayout();

        accountView.setLoginOutAllView(LocaleResources.getString("", ""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountView.dismiss();
            }
        });
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountCallback() {
            @Override
            public void hideLoading() {
                hideProgressDialog();
            }
            @Override
            public void showLoading(String msg) {
                showProgressDialog(msg);
            }

            @Override
            public void onStateChanged() {
                onAccountStateChanged();
            }
        });
        // Accounts listed in the popup come from the HK trade account cache.
        accountView.setmDataSourceListener(new AccountListAdapter.AccountProvider() {

            @Override
            public ArrayList<? extends User> getAccounts() {
                return HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);
        accountView.disablePopAccountShow();
        // Sets marqueeContainer and marqueeText, which showMarquee and the close handler rely on.
        bindMarquee(mRootView);
        // Looks up the same account view again to set the function user-name color.
        HkTradePopupAccountView accountView = ((HkTradePopupAccountView) mRootView.findViewById(R.id.account));
        accountView.setFuncUserNameColor(ResourceUtil.getColor(R.color.em_skin_color_304));
        buySaleTitle = (TextView) mRootView.findViewById(R.id.buy_sale_title);
    }


    @Override
    public void onStockSelected(String code) {
        if (!isAdded()) return;

        // Scrolls back to the top before the bottom tab is swapped.
        mScrollView.scrollTo(0, 0);
        Class fragmentClz;
        Bundle bundle = new Bundle();
        bundle.putSerializable("", HkPositionAdapter.SourceType.tradeFragment);
        bundle.putString("", code);
        // When the current trade dict is wtsx_sgd, TradeBrokenTabBottomFragment wins over the
        // market code; otherwise HK and US codes get their own tab and any other code gets
        // AgtTradeTabBottomFragment.
        if (HkTradeDict.wtsx_sgd.getValue().equals(segment.getPresenter().getCurrentTradeDict().getValue()))
            fragmentClz = TradeBrokenTabBottomFragment.class;
        else if (TradeConstants.hkCode.equals(code))
            fragmentClz = HkTradeTabBottomFragment.class;
        else if (TradeConstants.usaCode.equals(code))
            fragmentClz = UsaTradeTabBottomFragment.class;
        else
            fragmentClz = AgtTradeTabBottomFragment.class;
        // add tab in new container
        TradeTabBaseFragment mOld = tabFragment;
        // The tag joins class name and code, so each class and market pair has its own tag.
        tabFragment = (TradeTabBaseFragment) showOrCreateFragment(getChildFragmentManager(), R.id.tab_bottom, fragmentClz,
                fragmentClz.getName() + code, -1, -1, false, bundle);
        tabFragment.bindScrollView(mScrollView);
        // Data is refreshed only when a tab existed before; the first tab shown is not refreshed
        // here.
        if (mOld != null) {
            tabFragment.refreshData();
        }
    }


    @Override
    protected void selectByCode(String code) {
        super.selectByCode(code);
        if (!isAdded()) return;
        // Market badge, keyboard and titles change only under an HkBuySellFrameBaseFragment
        // parent; the account header below is updated under any parent.
        if (getParentFragment() instanceof HkBuySellFrameBaseFragment) {
            String market = "";
            String stockType = null;
            if (TradeConstants.hkCode.equals(code)) {
                setStockType(STOCK_TYPE_HK);
                // Each market gets its own keyboard type: 31 for HK, 32 for US and 30 for any
                // other code.
                applyKeyboardType(31);
                stockType = LocaleResources.getString("", "");
                marketImage.setImageResource(R.drawable.td_ic_hk);
                market = "";
            } else if (TradeConstants.usaCode.equals(code)) {
                setStockType(STOCK_TYPE_USA);
                applyKeyboardType(32);
                stockType = LocaleResources.getString("", "");
                marketImage.setImageResource(R.drawable.td_ic_usa);
            } else {
                setStockType(STOCK_TYPE_AGT);
                applyKeyboardType(30);
                stockType = LocaleResources.getString("", "");
                marketImage.setImageResource(R.drawable.td_ic_agt);
            }
            ((HkBuySellFrameBaseFragment) getParentFragment()).updateTitle(stockType);
            // The title is formatted with market, which only the HK branch assigns.
            buySaleTitle.setText(String.format(LocaleResources.getString(""), market));
        }
        if (accountView != null) {
            accountView.resumeCenterView(HkTradeAccountManager.getInstance().getUser(), code);
        }
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        if (accountView != null) {
            accountView.resumeAccountView(HkTradeAccountManager.getInstance().getUser());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (accountView != null) {
            accountView.onDestroy();
        }
    }

    private void applyKeyboardType(int keyboardType) {
        // Without a query view the keyboard type is left as it is.
        if (queryView == null) return;
        queryView.setKeyboardType(keyboardType);
    }


    @Override
    protected void refreshBlocked() {
        super.refreshBlocked();
        // Every blocked refresh reloads the ads after the base work.
        loadAd();
    }

    /**
     * 港美股广告
     *
     */
    public void loadAd() {
        // The controller and its listener are created once and reused; later calls only start a
        // new load.
        if (adController == null) {
            adController = new TradeQrqmAdController(getContext());
            adController.setAdListener(new TradeQrqmAdController.AdListener() {
                @Override
                public void onAdLoaded(final TradeQrqmAdController.AdResponse res) {
                    // Responses arriving while the fragment has no view are dropped; otherwise
                    // they are handled on the view's UI thread.
                    if (EmTradeBuySellFragment.this.getView() != null)
                        EmTradeBuySellFragment.this.getView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (res != null){
                                    // Non-null responses are also broadcast on the default
                                    // EventBus; showAd still runs for null, which hides the
                                    // marquee.
                                    EventBus.getDefault().post(res);
                                }
                                showAd(res);
                            }
                        });
                }

                @Override
                public void onAssetLoaded(TradeQrqmAdController.AdResponse res, TradeQrqmAdController.AssetInfo info) {
                }
            });
        }
        adController.start(adLocation, TradeQrqmAdController.Market.HKUSA);
    }


    public void showAd(TradeQrqmAdController.AdResponse res) {
        List<TradeQrqmAdController.AdItem> adItemList = new ArrayList<>();
        // Without a response, its ad map or an entry for adKey, the list stays empty and the
        // marquee is hidden.
        if (res != null && res.adsByPosition != null && res.adsByPosition.containsKey(adKey)) {
            List<TradeQrqmAdController.AdItem> ads = res.adsByPosition.get(adKey);
            adItemList = AdListUtils.filterAds(adKey, ads);

            if (res.closeConfigs != null && res.closeConfigs.get(adKey) != null) {
                int closeType = res.closeConfigs.get(adKey).closeType;
                // The close button shows only for close type 4; with no close config for adKey its
                // visibility is left as it was.
                mRootView.findViewById(R.id.iv_marquee_close).setVisibility(closeType == 4 ? View.VISIBLE : View.GONE);
            }
        }
        showMarquee(adItemList);
    }

    private void bindMarquee(final View view) {
        marqueeContainer = view.findViewById(R.id.ll_marquee_container);
        marqueeText = (TextView) view.findViewById(R.id.tv_marquee);
        marqueeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first ad is opened, and only when its jumpUrl passes the prefix check
                // or CustomURL can handle it.
                if (adItems != null && adItems.size() > 0) {
                    String url = adItems.get(0).jumpUrl;
                    if (url != null && (url.startsWith("") || CustomURL.canHandle(url))) {
                        BrowserUtil.openUrl(getContext(), adItems.get(0).jumpUrl);
                    }
                }
            }
        });

        view.findViewById(R.id.iv_marquee_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the marquee and records the current ads as closed under adKey
                // through AdUtils.
                marqueeContainer.setVisibility(View.GONE);
                AdUtils.saveClosedAds(adKey, AdListUtils.toAdRecords(adItems));
            }
        });
    }

    @UiThread
    private void showMarquee(List<TradeQrqmAdController.AdItem> adItemList) {
        // Stored before the attach check, so the click and close handlers see the latest list even
        // when the views are not updated.
        this.adItems = adItemList;
        if (!isAdded()) {
            return;
        }
        // Only the first ad's title is shown.
        if (adItemList.size() > 0) {
            marqueeContainer.setVisibility(View.VISIBLE);
            marqueeText.setText(adItemList.get(0).title);
        } else {
            marqueeContainer.setVisibility(View.GONE);
        }
    }

    private void onAccountStateChanged() {
    }

}
