/*
 * Drives a trading entry screen with three sub-tabs, each showing a child content fragment, a
 * child bottom-list fragment and an assets panel, plus a login header, a marquee ad and an
 * optional rating prompt. The active sub-tab sets marketCode and the currency, and these feed
 * every account, fund and ad request. Requests are fired from refresh paths, and each reply comes
 * back through handleTradeEvent, which matches it by type and stored request id, updates the
 * shared HkUser and can chain further requests. Static sIsFirstAssetsQuery is shared by every
 * instance and decides whether account status must be fetched again or can be shown from the
 * cached user. EventBus events drive logout, config refresh and the reset of that flag.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.agt.trade.fragment.AgtTradeEntryBottomFragment;
import com.elveza.android.jump.link.action.builder.ActionLauncher;
import com.elveza.android.jump.link.action.builder.EntryBuilder;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.view.HkTradeLogoutDialogFragment;
import com.elveza.android.common.view.HkTradePopupAccountView;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.fragment.HkTradeEntryBottomFragment;
import com.elveza.android.home.event.HomeEvent;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageCenterFragment;
import com.elveza.android.rating.HuaweiMarket;
import com.elveza.android.rating.TradeRatingHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.controller.TradeQrqmAdController;
import com.elveza.android.trade.ui.BottomPopDialog;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.util.AdListUtils;
import com.elveza.android.trade.util.CommonUtils;
import com.elveza.android.trade.widget.TradeAssetsView;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.trade.widget.TradeScrollViewV2;
import com.elveza.android.usa.trade.fragment.UsaTradeEntryBottomFragment;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.AbstractRefreshChecker;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.holder.ValueHolder;
import com.elveza.my.TradeEntryListItem;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.model.ValueFilter;
import com.elveza.service.hk.trade.bean.AgtAccountStatus;
import com.elveza.service.hk.trade.bean.HkMisc;
import com.elveza.service.hk.trade.bean.HkRzWhiteList;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.StoreRatingControl;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.AccountInfoRequest;
import com.elveza.service.hk.trade.request.AccountRequest;
import com.elveza.service.hk.trade.request.AccountSummaryRequest;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.ExchangeRateRequest;
import com.elveza.service.trade.bean.User;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the header buttons registered in initView all go through the
 * single onClick switch on view id.
 */
public class TradeHKUSAEntryFragment extends HkTradeBaseFragment implements View.OnClickListener {


    /**
     * Static, so it is shared across all instances of this fragment: true forces a fresh
     * account-status request in resumeAccountInfo, and it becomes false once a non-empty
     * white-list reply arrives.
     */
    private static boolean sIsFirstAssetsQuery = true;
    /**
     * Market code of the visible sub-tab; getTradeType returns it, and it chooses the margin check
     * and the market sent with the total-fund request.
     */
    protected String marketCode = HkTradeDict.scdm_hk.getValue();
    /**
     * When false, the assets panel is hidden and the account header and marquee are not set up.
     */
    private boolean nativeTrade = true;
    private FrameLayout headContainer;
    private TradePopupAccountViewV3.AccountListener popupAccountListener;
    private HkTradePopupAccountView popupAccountView;
    private TradeAssetsView assetsView;
    public static String sCommonHiddenStatusText = "";
    private TextView openAccountTextView;
    /**
     * Currency id sent with the total-fund request; switchCurrency keeps it in step with the
     * sub-tab.
     */
    private String currencyId = HkTradeRule.BZ.HKD.getId();
    private TradeHKEntryFragment hkEntryFragment;
    private TradeUSAEntryFragment usaEntryFragment;
    private TradeAGTEntryFragment agtEntryFragment;
    private HkTradeEntryBottomFragment hkEntryBottomFragment;
    private UsaTradeEntryBottomFragment usaEntryBottomFragment;
    private AgtTradeEntryBottomFragment agtEntryBottomFragment;
    private ScrollView moreListScrollView;

    private AlertDialog storeRatingDialog;
    private RelativeLayout loginLayout;
    private RelativeLayout unLoginHeadLayout;
    private HkTradeLogoutDialogFragment logoutDialogFragment;

    private View marqueeContainer;
    private TextView marqueeTextView;
    private TradeQrqmAdController adController;
    private List<TradeQrqmAdController.AdItem> marqueeAdList;
    private EMPtrLayout refreshLayout;

    /**
     * Fixed sub-tab indexes; they match the positions accepted by setSubTabPosition and the
     * sub_tab_position argument.
     */
    private final int tabHk = 0;
    private final int tabUsa = 1;
    private final int tabAgt = 2;

    /**
     * Ids of the latest outgoing requests; handleTradeEvent compares replies against them so that
     * stale or foreign replies are ignored.
     */
    private int totalFundReqId;
    private int fundAccountReqId;
    private int rzWhiteListReqId;    //融资列表reqId
    private int accountStatusReqId;
    /**
     * Holds the rating dialog so onPause can dismiss it; the dialog's buttons set it back to null.
     */
    private AlertDialog assetViewDialog;

    /**
     * Hands the first TotalFundInfo to the thread this Handler was built on, which is the thread
     * that created the fragment, so the assets view is updated there. It then ends the
     * pull-to-refresh and may start the rating check.
     */
    private Handler assetViewHandler = new Handler() {
        public void handleMessage(Message msg) {
            TotalFundInfo fundUserInfo = (TotalFundInfo) msg.obj;
            assetsView.setAssetsData(fundUserInfo);
            if (refreshLayout != null) {
                refreshLayout.refreshComplete();
            }
            checkStoreRating(fundUserInfo, assetsView);

        }
    };
    /**
     * Shared by the sub-tab loaders: switching currency and then resuming both popup panes keeps
     * the account header in step with the newly chosen market.
     */
    private BottomPopDialog.ItemClickListener subTabListener = new BottomPopDialog.ItemClickListener() {
        @Override
        public void onItemClick2(String name) {
            switchCurrency(name);
            if (popupAccountView != null) {
                popupAccountView.resumeAccountView(HkTradeAccountManager.getInstance().getUser());
                popupAccountView.resumeCenterView(HkTradeAccountManager.getInstance().getUser(),
                        getTradeType());
            }
        }

        @Override
        public void onViewClick(View v) {

        }
    };
    private String adMarketKey = "";
    private String adPositionKey = "";
    private int subTabPosition = 0;
    private boolean fragmentActive = true;

    /**
     * Stores the cover-expanded flag under the currency the assets view shows now, so this must
     * run before setAssetType changes that type.
     */
    private void saveAssetsExpandState() {
        if (assetsView == null) {
            return;
        }
        String assetsType = assetsView.getAssetsType();
        // For example, if the view shows HKD and is expanded, hkExpanded becomes true; a label
        // matching none of the three leaves all flags unchanged.
        if (HkTradeRule.BZ.HKD.getLabel().equals(assetsType)) {
            hkExpanded = assetsView.ismCoverExpanded();
        } else if (HkTradeRule.BZ.USD.getLabel().equals(assetsType)) {
            usdExpanded = assetsView.ismCoverExpanded();
        } else if (HkTradeRule.BZ.RMB.getLabel().equals(assetsType)) {
            rmbExpanded = assetsView.ismCoverExpanded();
        }
    }

    private boolean hkExpanded = false;
    private boolean usdExpanded = false;
    private boolean rmbExpanded = false;


    /**
     * Reapplies the saved flag for the currency about to be shown; an unknown label gives false,
     * so the cover opens collapsed.
     */
    private void restoreAssetsExpandState(String ccyLabel) {
        if (assetsView == null) {
            return;
        }
        boolean expandState = false;
        if (HkTradeRule.BZ.HKD.getLabel().equals(ccyLabel)) {
            expandState = hkExpanded;
        } else if (HkTradeRule.BZ.USD.getLabel().equals(ccyLabel)) {
            expandState = usdExpanded;
        } else if (HkTradeRule.BZ.RMB.getLabel().equals(ccyLabel)) {
            expandState = rmbExpanded;
        }
        // The hidden-amount state is a static on TradeAssetsView, so it is shared rather than
        // stored per currency.
        assetsView.updateHiddenStatus(TradeAssetsView.sCommonHiddenStatus);
        assetsView.updateCoverExpanded(expandState);
    }

    /**
     * A missing bundle or missing key keeps position 0, the first sub-tab.
     */
    private void readSubTabArgument() {
        Bundle args = this.getArguments();
        if (args != null) {
            subTabPosition = args.getInt("sub_tab_position", 0);
        }
    }

    /**
     * Public entry for switching sub-tabs from outside; it uses the variant that also refreshes
     * the popup account panes.
     */
    public void setSubTabPosition(int position) {
        this.subTabPosition = position;
        showCurrentSubTab();
    }

    /**
     * Used during view setup; it does nothing when the fragment is detached, and any position
     * other than 0, 1 or 2 loads nothing.
     */
    private void showSubTabDeferred(int position) {
        if (!isAdded()) {
            return;
        }
        if (position == 0) {
            loadSubTabFragments(tabHk);
        } else if (position == 1) {
            loadSubTabFragments(tabUsa);
        } else if (position == 2) {
            loadSubTabFragments(tabAgt);
        }
    }

    /**
     * Same position mapping as showSubTabDeferred, but it routes through subTabListener so the
     * account popup is resumed as well.
     */
    private void showCurrentSubTab() {
        if (!isAdded()) {
            return;
        }
        if (subTabPosition == 0) {
            loadSubTabFragmentsWithListener(tabHk);
        } else if (subTabPosition == 1) {
            loadSubTabFragmentsWithListener(tabUsa);
        } else if (subTabPosition == 2) {
            loadSubTabFragmentsWithListener(tabAgt);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so subTabPosition is known before initView chooses which sub-tab to
        // show.
        readSubTabArgument();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the popup, dismisses this fragment's notices and unregisters the ad controller,
        // each only when it exists.
        if (popupAccountView != null) {
            popupAccountView.onDestroy();
        }
        NoticeUtils.getInstance().dismiss(this);
        if (adController != null) {
            adController.unregister();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshNativeTradeMode();
    }

    /**
     * The log line prints the value from before the update, and the new value comes from the
     * overridable isNativeTradeMode.
     */
    public void refreshNativeTradeMode() {
        Logger.info(logTag, "configChanged mIsNativeTrade=" + nativeTrade);
        nativeTrade = isNativeTradeMode();
    }


    /**
     * 返回当前Fragment的布局资源ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_usa_entry;
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        // The order of steps matters: the open-account text view must be found before
        // refreshOpenAccountText writes to it, and moreListScrollView must be found before
        // showSubTabDeferred passes it to the child fragments.
        loginLayout = rootView.findViewById(R.id.login_layout);
        unLoginHeadLayout = rootView.findViewById(R.id.unLogin_head_layout);
        View unLoginView = rootView.findViewById(R.id.unLogin_head_view);
        unLoginView.findViewById(R.id.note).setOnClickListener(this);
        openAccountTextView = unLoginView.findViewById(R.id.oepnacc);
        refreshOpenAccountText();
        openAccountTextView.setOnClickListener(this);
        rootView.findViewById(R.id.unlogin_guide).setOnClickListener(this);

        headContainer = rootView.findViewById(R.id.head);
        assetsView = rootView.findViewById(R.id.assets_view);
        // The fragment is bound before the click listeners are attached, as each listener calls
        // back into this fragment.
        assetsView.bindFragment(this);
        bindAssetsListeners();

        refreshLayout = rootView.findViewById(R.id.ptr_frame_layout);
        // Load-more is off, and pulling down runs refresh2, whose refresh path refreshes all
        // views; the spinner ends when assetViewHandler handles the total-fund reply.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setRefreshHandler(new AbstractRefreshChecker() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Logger.info(logTag, "pull to refresh");

                refresh2();
            }
        });

        moreListScrollView = rootView.findViewById(R.id.more_list_scrollView);
        ((TradeScrollViewV2) moreListScrollView).init(rootView.findViewById(R.id.content_list));

        // Picks the sub-tab from the argument read in onCreate; this variant only switches
        // currency, since the popup account view may not exist yet.
        showSubTabDeferred(subTabPosition);
        setupMarqueeView(rootView);
    }

    /**
     * Help and risk taps open the same notice page; the upgrade tap opens the margin-account
     * upgrade link.
     */
    private void bindAssetsListeners() {
        assetsView.setHelpClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRiskNoticePage();
            }
        }).setUpgradeRzClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpgradeMarginAccount();
            }
        }).setRiskClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRiskNoticePage();
            }
        });
    }

    /**
     * The link comes from config under the key upgrade_margin_account and is marked as needing
     * login; nothing happens when no launcher is built.
     */
    private void openUpgradeMarginAccount() {
        EntryBuilder builder = new EntryBuilder();
        String url = TradeHkUsaConfigManager.getInstance()
                .lookUpLinkUrl("upgrade_margin_account");
        ActionLauncher pair = builder.setUrl(url).setNeedLogin(true).setFullScreen(false).create().getLauncher();
        if (pair != null) {
            pair.launch(activity);
        }
    }

    /**
     * Picks one of two notice pages depending on whether the current market's account is a margin
     * account, then opens it through the H5 module.
     */
    private void openRiskNoticePage() {
        String url = isRzrqAccount() ?
                "https://docs.example/page/rzzhsm.html" :
                "https://docs.example/page/xjzhsm.html";
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, bundle);
    }

    /**
     * Maps a currency label to its id; null or an unknown label falls back to the HKD id, so a
     * typo in a label silently yields HKD.
     */
    private String currencyLabelToId(String currencyLabel) {
        if (currencyLabel != null) {
            if (currencyLabel.equals(HkTradeRule.BZ.HKD.getLabel())) {
                return HkTradeRule.BZ.HKD.getId();
            } else if (currencyLabel.equals(HkTradeRule.BZ.USD.getLabel())) {
                return HkTradeRule.BZ.USD.getId();
            } else if (currencyLabel.equals(HkTradeRule.BZ.RMB.getLabel())) {
                return HkTradeRule.BZ.RMB.getId();
            }
        }
        return HkTradeRule.BZ.HKD.getId();
    }

    @Override
    protected String getTradeType() {
        return marketCode;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible again; hiding it triggers no work.
        if (!hidden) {
            refreshAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume goes through refresh2, so the views are reloaded whenever the screen
        // returns.
        refresh2();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any open rating dialog when paused so it does not stay attached while the
        // screen is in the background.
        if (assetViewDialog != null) {
            assetViewDialog.dismiss();
            assetViewDialog = null;
        }
    }

    @Override
    protected void onRefresh2() {
        // Work is skipped when hidden or inactive, but loadAdController below still runs in every
        // case.
        if (!isHidden() && isFragmentActive()) {
            refreshAllViews();
            // Notice type is 102 with no usable user, 103 when the current user is an only-NeLogin
            // user, and 104 for any other logged-in user.
            int type = 102;
            if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                if (HkTradeAccountManager.getInstance().isCurrentOnlyNeLoginUser()) {
                    type = 103;
                } else {
                    type = 104;
                }
            }
            if (assetsView != null) {
                assetsView.refreshBlocked();
            }
            NoticeUtils.getInstance().show(this, type, true, NoticeUtils.MarketType.HK);
        }

        loadAdController();
    }

    /**
     * Shows both the content fragment and the bottom list for the chosen tab, binds them to the
     * shared scroll view, then sets the market code before switching currency. For example,
     * position 1 gives the USA market code and the USD label, so the next total-fund request asks
     * for USD.
     */
    private void loadSubTabFragments(int subTabPositon) {
        FragmentManager fm = getChildFragmentManager();
        if (subTabPositon == 0) {
            hkEntryFragment = (TradeHKEntryFragment) FragmentUtils.showFragment(fm, R.id.content, TradeHKEntryFragment.class, "TradeHKEntryFragment");
            hkEntryFragment.setScrollView(moreListScrollView);
            hkEntryBottomFragment = (HkTradeEntryBottomFragment) FragmentUtils.showFragment(fm, R.id.content_list, HkTradeEntryBottomFragment.class, "TradeHKEntryFragment");
            hkEntryBottomFragment.bindScrollView(moreListScrollView);
            marketCode = HkTradeDict.scdm_hk.getValue();
            switchCurrency(HkTradeRule.BZ.HKD.getLabel());
        } else if (subTabPositon == 1) {
            usaEntryFragment = (TradeUSAEntryFragment) FragmentUtils.showFragment(fm, R.id.content, TradeUSAEntryFragment.class, "TradeUSAEntryFragment");
            usaEntryFragment.setScrollView(moreListScrollView);
            usaEntryBottomFragment = (UsaTradeEntryBottomFragment) FragmentUtils.showFragment(fm, R.id.content_list, UsaTradeEntryBottomFragment.class, "TradeUSAEntryFragment");
            usaEntryBottomFragment.bindScrollView(moreListScrollView);
            marketCode = HkTradeDict.scdm_usa.getValue();
            switchCurrency(HkTradeRule.BZ.USD.getLabel());
        } else if (subTabPositon == 2) {
            agtEntryFragment = (TradeAGTEntryFragment) FragmentUtils.showFragment(fm, R.id.content, TradeAGTEntryFragment.class, "TradeAGTEntryFragment");
            agtEntryFragment.setScrollView(moreListScrollView);
            agtEntryBottomFragment = (AgtTradeEntryBottomFragment) FragmentUtils.showFragment(fm, R.id.content_list, AgtTradeEntryBottomFragment.class, "TradeAGTEntryFragment");
            agtEntryBottomFragment.bindScrollView(moreListScrollView);
            marketCode = HkTradeDict.scdm_ha.getValue();
            switchCurrency(HkTradeRule.BZ.RMB.getLabel());
        }
    }

    /**
     * Same as loadSubTabFragments except that currency is switched through subTabListener, which
     * also resumes both popup panes with the current user.
     */
    private void loadSubTabFragmentsWithListener(int subTabPositon) {
        FragmentManager fm = getChildFragmentManager();
        if (subTabPositon == 0) {
            hkEntryFragment = (TradeHKEntryFragment) FragmentUtils.showFragment(fm, R.id.content, TradeHKEntryFragment.class, "TradeHKEntryFragment");
            hkEntryFragment.setScrollView(moreListScrollView);
            hkEntryBottomFragment = (HkTradeEntryBottomFragment) FragmentUtils.showFragment(fm, R.id.content_list, HkTradeEntryBottomFragment.class, "TradeHKEntryFragment");
            hkEntryBottomFragment.bindScrollView(moreListScrollView);
            marketCode = HkTradeDict.scdm_hk.getValue();
            subTabListener.onItemClick2(HkTradeRule.BZ.HKD.getLabel());
        } else if (subTabPositon == 1) {
            usaEntryFragment = (TradeUSAEntryFragment) FragmentUtils.showFragment(fm, R.id.content, TradeUSAEntryFragment.class, "TradeUSAEntryFragment");
            usaEntryFragment.setScrollView(moreListScrollView);
            usaEntryBottomFragment = (UsaTradeEntryBottomFragment) FragmentUtils.showFragment(fm, R.id.content_list, UsaTradeEntryBottomFragment.class, "TradeUSAEntryFragment");
            usaEntryBottomFragment.bindScrollView(moreListScrollView);
            marketCode = HkTradeDict.scdm_usa.getValue();
            subTabListener.onItemClick2(HkTradeRule.BZ.USD.getLabel());
        } else if (subTabPositon == 2) {
            agtEntryFragment = (TradeAGTEntryFragment) FragmentUtils.showFragment(fm, R.id.content, TradeAGTEntryFragment.class, "TradeAGTEntryFragment");
            agtEntryFragment.setScrollView(moreListScrollView);
            agtEntryBottomFragment = (AgtTradeEntryBottomFragment) FragmentUtils.showFragment(fm, R.id.content_list, AgtTradeEntryBottomFragment.class, "TradeAGTEntryFragment");
            agtEntryBottomFragment.bindScrollView(moreListScrollView);
            marketCode = HkTradeDict.scdm_ha.getValue();
            subTabListener.onItemClick2(HkTradeRule.BZ.RMB.getLabel());
        }
    }

    /**
     * Central refresh: it rebuilds the header, reloads assets, tells the first visible content
     * fragment it is shown, and refreshes every bottom list created so far. The content fragments
     * are checked in the order HK, USA, AGT, and only the first non-hidden one gets onVisible.
     */
    public void refreshAllViews() {
        refreshAccountPopup();

        refreshAssetsVisibility();

        if (hkEntryFragment != null && !hkEntryFragment.isHidden()) {
            hkEntryFragment.onVisible();
        } else if (usaEntryFragment != null && !usaEntryFragment.isHidden()) {
            usaEntryFragment.onVisible();
        } else if (agtEntryFragment != null && !agtEntryFragment.isHidden()) {
            agtEntryFragment.onVisible();
        }

        if (hkEntryBottomFragment != null) {
            hkEntryBottomFragment.refreshData();
        }
        if (usaEntryBottomFragment != null) {
            usaEntryBottomFragment.refreshData();
        }
        if (agtEntryBottomFragment != null) {
            agtEntryBottomFragment.refreshData();
        }

        // The message badge is updated only when a user is logged in.
        if (HkTradeAccountManager.getInstance().isUserAvailable()) {
            updateMessageCenterBadge();
        }

        loadAdController();
    }

    protected void updateMessageCenterBadge() {
        MessageContentFactory.createContent(MessageConst.MessageMarketType.HK).requestUpdate();
    }

    /**
     * 查询总资产信息
     */
    private void queryTotalFund() {
        // The reply arrives in handleTradeEvent as type 13, and only a reply whose id equals
        // totalFundReqId is used.
        Logger.info(logTag, "totalFundQuery");
        BaseRequest exchangeRateRequest = new ExchangeRateRequest(HkTradeAccountManager.getInstance().getCurrentFundId(), currencyId);
        exchangeRateRequest.setMarketCode(getTradeType());
        totalFundReqId = HkTradeServiceImpl.getInstance().requestTotalFund(HkTradeConfigManager.getInstance().getTradeConfigURL(), exchangeRateRequest).requestId;
    }

    /**
     * The reply arrives as type 28 and updates the HK content fragment.
     */
    private void queryFundInfo() {
        AccountInfoRequest request = new AccountInfoRequest(HkTradeAccountManager.getInstance().getCurrentFundId());
        fundAccountReqId = HkTradeServiceImpl.getInstance().requestAccountInfo(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;

    }

    /**
     * 获取融资融券模块
     */
    private void queryCenterInfo() {
        // The reply arrives as type 37 and stores the white-list flag on the user.
        AccountRequest requester = new AccountRequest(HkTradeAccountManager.getInstance().getCurrentFundId());
        rzWhiteListReqId = HkTradeServiceImpl.getInstance().requestRzWhiteList(HkTradeConfigManager.getInstance().getTradeConfigURL(), requester).requestId;

    }

    private void queryAccountStatus() {
        // The reply arrives as type 43 and, whether or not it succeeds, leads on to
        // queryCenterView and queryTotalFund.
        AccountSummaryRequest summaryRequest = new AccountSummaryRequest(HkTradeAccountManager.getInstance().getCurrentFundId());
        accountStatusReqId = HkTradeServiceImpl.getInstance().requestAccountStatus(HkTradeConfigManager.getInstance().getTradeConfigURL(), summaryRequest).requestId;

    }


    @Override
    public void handleTradeEvent(TradeRequest event) {
        // Each branch below checks the event type and, except for type 123 and types 7 and 8, also
        // requires the request id to match the one this fragment stored.
        Logger.info(logTag, "onHandleTradeEvent event.type=" + event.type + ",event.code=" + event.errorCode + ",mTotalFundReqId=" + totalFundReqId + ",event.requestId=" + event.requestId);

        // This branch returns early, so when it matches, the total-fund data branch below is not
        // reached for the same event.
        if (13 == event.type && event.errorCode == 0 && totalFundReqId == event.requestId) {
            //总资产接口请求异常
            Logger.info(logTag, "networkException");
            hideProgressDialog();
            showErrorDialog(LocaleResources.getString("", ""));
            return;
        }

        if (event.type == 13 && totalFundReqId == event.requestId && event.isSuccess()) {
            //查询总资产信息
            ArrayList<TotalFundInfo> list = (ArrayList<TotalFundInfo>) event.data;
            // Only the first element is used; an empty or null list leaves the assets view and the
            // refresh spinner untouched.
            if (list != null && list.size() > 0) {
                Logger.info(logTag, "onHandleTradeEvent " + event.isSuccess());
                Message.obtain(assetViewHandler, 0, list.get(0)).sendToTarget();
            }
        }
        if (event.type == 123) {
            // The status parsed from the JSON body is passed to the message icon on the UI thread;
            // unparsable content gives 0.
            int status = parseResultStatus(event.content);
            Logger.info("TradeLogin", event.content + ">>>>" + status);
            updateMessageIconOnUi(status);
        }

        if (event.type == 28 && fundAccountReqId == event.requestId && event.isSuccess()) {
            ArrayList<HkMisc> fundMiscArray = (ArrayList<HkMisc>) event.data;
            if (fundMiscArray != null && fundMiscArray.size() > 0) {
                Logger.info(logTag, "onHandleTradeEvent " + event.isSuccess());

                // The zts value of the first record reaches the HK content fragment only while
                // that fragment is visible.
                if (hkEntryFragment != null && !hkEntryFragment.isHidden()) {
                    hkEntryFragment.refreshAdapterItem(fundMiscArray.get(0).zts);
                }
            }
        }

        if (event.type == 37 && rzWhiteListReqId == event.requestId && event.isSuccess()) {
            ArrayList<HkRzWhiteList> rzWhiteList = (ArrayList<HkRzWhiteList>) event.data;
            if (rzWhiteList != null && rzWhiteList.size() > 0) {
                // The static flag turns false only when the list has data, so an empty reply
                // leaves the next resume asking for account status again.
                sIsFirstAssetsQuery = false;
                HkUser user = HkTradeAccountManager.getInstance().getUser();
                user.setSfzbmdn(rzWhiteList.get(0).Sfzbmdn);
                HkTradeAccountManager.getInstance().addUser(user);
            }
            // Runs whether or not the list had data, so the center pane always shows the user as
            // stored.
            if (popupAccountView != null) {
                popupAccountView.resumeCenterView(HkTradeAccountManager.getInstance().getUser(),
                        getTradeType());
            }
        }


        // Unlike the other branches, success is checked inside, so a failed status reply still
        // resumes the header and sends the follow-up requests.
        if (event.type == 43 && accountStatusReqId == event.requestId) {
            if (event.isSuccess()) {
                ArrayList<AgtAccountStatus> statusList = (ArrayList<AgtAccountStatus>) event.data;

                if (statusList != null && statusList.size() > 0) {
                    Logger.info(logTag, "query Account Status: " + event.isSuccess());
                    AgtAccountStatus accountStatus = statusList.get(0);
                    HkUser user = HkTradeAccountManager.getInstance().getUser();
                    user.setAgktzt(accountStatus.Agktzt);
                    // For example, Zhzt "2" sets both Ggkrz and Mgkrz to "1", while "0" or any
                    // other value sets both to "0"; the user is then saved back through addUser.
                    if ("1".equalsIgnoreCase(accountStatus.Zhzt) ||
                            "2".equalsIgnoreCase(accountStatus.Zhzt)) {
                        user.setGgkrz("1");
                        user.setMgkrz("1");
                    } else {
                        user.setGgkrz("0");
                        user.setMgkrz("0");
                    }
                    HkTradeAccountManager.getInstance().addUser(user);
                }
            }
            if (popupAccountView != null) {
                popupAccountView.resumeAccountView(HkTradeAccountManager.getInstance()
                        .getUser());
            }
            // Chained here because resumeAccountInfo, on a first query, only asks for status and
            // relies on this reply to continue.
            queryCenterView();
            queryTotalFund();
        } else if ((event.type == 7 || event.type == 8) && event
                .needRefresh) {
            queryTotalFund();
        }
    }

    /**
     * The event may arrive off the main thread, so the icon update is posted to the UI thread.
     */
    protected void updateMessageIconOnUi(final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMessageIconView2(status);
            }
        });
    }

    private void updateMessageIconView2(int statu) {
        // Only acts in native mode with a logged-in user and exactly one header child of the
        // expected view class; anything else leaves the icon as it is.
        if (nativeTrade && HkTradeAccountManager.getInstance().isUserAvailable() && headContainer
                .getChildCount() == 1) {
            View v = headContainer.getChildAt(0);
            if (v instanceof TradePopupAccountViewV3) {
                ((TradePopupAccountViewV3) v).updateMessageIconView(statu);
            }
        }

    }

    /**
     * Returns Result only when Status is 1, so {"Status":1,"Result":3} gives 3 while a Status of
     * 0, empty text or bad JSON gives 0.
     */
    private int parseResultStatus(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                return 0;
            }
            JSONObject json = new JSONObject(data);
            if (json.getInt("Status") == 1) {
                return json.getInt("Result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * POSTING runs on the poster's thread, so both branches move their work to the UI thread;
     * types other than 1 and 3 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final ValueHolder event) {
        Logger.info(logTag, "onHandleTradeEvent TradeNotifyEvent " + event.getType());

        if (event.getType() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshNativeTradeMode();
                    refreshAllViews();
                }
            });
        } else if (event.getType() == 3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    queryCenterView();
                }
            });

        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ValueFilter valueFilter) {

        // Logs out the current fund account first, then closes the popup, so the dialog is shown
        // over a logged-out header.
        HkTradeAccountManager.getInstance().loginOutFunc(HkTradeAccountManager.getInstance().getCurrentFundId(),
                true, valueFilter.strict);
        if (popupAccountView != null) {
            popupAccountView.dismiss();
        }
        // The dialog is shown only when active, and a non-empty name is used as its message in
        // place of the localized text.
        if (isActive()) {
            Bundle istimeoutBundle = new Bundle();
            istimeoutBundle.putBoolean("istimeout", true);
            if (!TextUtils.isEmpty(valueFilter.name)) {
                showLogoutDialog(valueFilter.name, istimeoutBundle);
            } else if (valueFilter.strict) {
                showLogoutDialog(LocaleResources.getString("", ""), istimeoutBundle);
            } else {
                showLogoutDialog(LocaleResources.getString("", ""), istimeoutBundle);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TradeHkUsaConfigManager.ConfigUpdatedEvent event) {
        if (event == null) {
            return;
        }
        // The config can update after the fragment is detached, so the text is refreshed only
        // while it is added.
        if (isAdded()) {
            refreshOpenAccountText();
        }
    }

    private void refreshOpenAccountText() {
        // Keeps the current text when the config holds no entry.
        TradeEntryListItem hkStockOneMinuteKaihu =
                TradeHkUsaConfigManager.getInstance().getHkStockOneMinuteKaihu();
        if (hkStockOneMinuteKaihu != null) {
            openAccountTextView.setText(hkStockOneMinuteKaihu.getmText());
        }
    }

    public void showLogoutDialog(String name, Bundle istimeoutBundle) {

        // Closes any earlier dialog so only one logout prompt is open at a time.
        if (logoutDialogFragment != null) {
            logoutDialogFragment.dismiss();
        }

        logoutDialogFragment = HkTradeLogoutDialogFragment.newInstance("1", "", name,
                new TradeLogoutDialogFragment.OnLogoutListener() {
                    @Override
                    public void onLogout() {
                        // Reopens the entry screen with request code 100 and the current user id;
                        // onActivityResult acts on a cancelled result for that code.
                        Bundle loginBundle = new Bundle();
                        loginBundle.putBoolean("istimeout", true);
                        loginBundle.putString("login_funcid", HkTradeAccountManager.getInstance().getUser().getUserId
                                ());
                        Intent intent = new Intent(getActivity(), TradeHKEntryActivity.class);
                        intent.putExtras(loginBundle);
                        startActivityForResult(intent, 100);
                    }
                });

        logoutDialogFragment.show(getChildFragmentManager(), null);
    }

    public void showErrorDialog(String message) {
        // Reuses the storeRatingDialog field, so a new error replaces any dialog held there.
        if (storeRatingDialog != null) {
            storeRatingDialog.dismiss();
        }
        String title = LocaleResources.getString("", "");
        storeRatingDialog = DialogUtil.createDialog(activity, title, message,
                LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        storeRatingDialog.dismiss();
                    }
                });
        if (!storeRatingDialog.isShowing()) {
            storeRatingDialog.show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled re-login from the logout dialog makes the account manager switch to another
        // user.
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            HkTradeAccountManager.getInstance().switchToNewUser();
        }
    }


    /**
     * The expand state must be saved before the new label is applied, since saving reads the
     * view's current type; then the id used by queryTotalFund is updated.
     */
    private void switchCurrency(String label) {
        saveAssetsExpandState();
        restoreAssetsExpandState(label);
        String currencyId = currencyLabelToId(label);
        this.currencyId = currencyId;
        if (assetsView != null) {
            assetsView.setAssetType(label);
        }
    }

    private void refreshAssetsVisibility() {
        //资产情况
        if (nativeTrade) {
            assetsView.setVisibility(View.VISIBLE);

            if (HkTradeAccountManager.getInstance().isUserAvailable()) {      //登录之后才查询
                // The fund-info request is sent only for the HK market code; the account info is
                // resumed for every market.
                if (TradeConstants.hkCode.equalsIgnoreCase(getTradeType())) {
                    queryFundInfo();
                }
                resumeAccountInfo();
            } else if (hkEntryFragment != null && !hkEntryFragment.isHidden()) {
                // With no user, the visible HK content fragment is reset by passing "0".
                hkEntryFragment.refreshAdapterItem("0");
            }
        } else {
            assetsView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the cached user without a request when the account is a margin account, when the first
     * query has already been done, or on the AGT tab when Agktzt is "0"; only otherwise is the
     * white list requested.
     */
    private void queryCenterView() {
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        if (isRzrqAccount() || !sIsFirstAssetsQuery
                || (tabAgt == subTabPosition && "0".equals(user.getAgktzt()))) {
            if (popupAccountView != null) {
                popupAccountView.resumeCenterView(user, getTradeType());
            }
            return;
        }
        queryCenterInfo();
    }


    /**
     * Three paths: a margin account shows cached data and requests center info and total fund; a
     * first query asks only for account status and lets the type 43 reply continue; otherwise
     * cached views are shown and only the total fund is requested. The return value is always
     * true.
     */
    private boolean resumeAccountInfo() {
        if (isRzrqAccount()) {
            if (popupAccountView != null) {
                popupAccountView.resumeAccountView(HkTradeAccountManager.getInstance()
                        .getUser());
            }
            queryCenterView();
            queryTotalFund();
        } else {
            if (sIsFirstAssetsQuery) {
                queryAccountStatus();
            } else {
                if (popupAccountView != null) {
                    popupAccountView.resumeAccountView(HkTradeAccountManager.getInstance().getUser());
                    popupAccountView.resumeCenterView(HkTradeAccountManager.getInstance().getUser(),
                            getTradeType());
                }
                queryTotalFund();
            }
        }
        return true;
    }

    /**
     * Any market code other than the HK or USA code falls through to the AGT margin check.
     */
    private boolean isRzrqAccount() {
        if (TradeConstants.hkCode.equals(getTradeType())) {
            return HkTradeAccountManager.getInstance().isHkRzrqAccount();
        } else if (TradeConstants.usaCode.equals(getTradeType())) {
            return HkTradeAccountManager.getInstance().isUSARzrqAccount();
        } else {
            return HkTradeAccountManager.getInstance().isAGTRzrqAccount();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Uses the configured open-account URL when one is present.
        if (id == R.id.oepnacc) {
            EMLogEvent.w(v, "");
            String url = TradeHkUsaConfigManager.getInstance().fetchHkListMenuEntryUrl();
            if (TextUtils.isEmpty(url)) {
                CommonUtils.handleCustomUrl("");
            } else {
                CommonUtils.handleCustomUrl(url);
            }
        } else if (id == R.id.note) {
            EMLogEvent.w(v, "");
            // In international native-trade mode the trade module is opened; otherwise every
            // account is logged out before the frame activity starts.
            if (TradeHkUsaGlobalConfigManager.getInstance().isInternationalNativeTrade()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromTradeAccount", true);
                ModuleRouter.open(getActivity(), ModuleNames.tradeModule,
                        "", bundle,
                        0);
            } else {
                HkTradeAccountManager.getInstance().loginOutAllFunc();
                Intent intent = new Intent();
                intent.setClass(activity, HkTradeFrameActivity.class);
                startActivity(intent);
            }

        } else if (id == R.id.open_agt) {
            // The AGT opening link is launched without requiring login.
            EntryBuilder builder = new EntryBuilder();
            ActionLauncher pair = builder.setFullScreen(false).setNeedLogin(false).
                    setUrl(TradeHkUsaGlobalConfigManager.TR_HK_AGT_OPEN).create().getLauncher();
            if (pair != null) {
                pair.launch(getActivity());
            }
        } else if (id == R.id.unlogin_guide) {
            // The deposit link from config requires login, and nothing happens when no launcher is
            // built.
            EntryBuilder builder = new EntryBuilder();
            String url = TradeHkUsaConfigManager.getInstance()
                    .lookUpLinkUrl("deposit_funds");
            ActionLauncher pair = builder.setFullScreen(false).setNeedLogin(true).setUrl(url).create().getLauncher();
            if (pair != null) {
                pair.launch(getContext());
            }
        }
    }


    private void refreshAccountPopup() {
        // Nothing changes outside native mode. When logged in, pull-to-refresh is on and the
        // account header is shown; when logged out, it is off and the login prompt is shown.
        if (nativeTrade) {
            if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshEnabled(true);
                }
                loginLayout.setVisibility(View.VISIBLE);
                unLoginHeadLayout.setVisibility(View.GONE);
                // If the header already holds the popup view, only its skin styles are reapplied
                // and the method returns, so listeners are not added again.
                if (headContainer.getChildCount() == 1) {
                    View v = headContainer.getChildAt(0);
                    if (v instanceof HkTradePopupAccountView) {
                        popupAccountView.setIconTextStyle(SkinManager.getInstance().getId(R.color.em_skin_color_12_1)
                                , SkinManager.getInstance().getId(R.drawable.message_icon_hk_home));
                        ((HkTradePopupAccountView) v).setAvaterImage(SkinManager.getInstance().getId(R.drawable.ic_trade_message));
                        ((HkTradePopupAccountView) v).setAvaterImageVisible(true);
                        popupAccountView.customArrowRes(R.drawable.ic_login_assets_arrow_hk,
                                R.drawable.ic_login_assets_arrow_up_hk);
                        ((HkTradePopupAccountView) v).setFuncUserNameColor(SkinManager.getInstance().getColor(R.color
                                .em_skin_color_307));
                        return;
                    }
                }

                // Builds a fresh popup view with its icons, styles and listeners, then replaces
                // everything in the header with it at a height of 30 dp.
                popupAccountView = new HkTradePopupAccountView(activity, 0);
                popupAccountView.setAvaterImage(SkinManager.getInstance().getId(R.drawable.ic_trade_message));
                popupAccountView.setAvaterImageVisible(true);
                popupAccountView.customArrowRes(R.drawable.ic_login_assets_arrow_hk,
                        R.drawable.ic_login_assets_arrow_up_hk);
                popupAccountView.setIconTextStyle(SkinManager.getInstance().getId(R.color.em_skin_color_12_1)
                        , SkinManager.getInstance().getId(R.drawable.message_icon_hk_home));
                popupAccountView.setFuncUserNameColor(SkinManager.getInstance().getColor(R.color.em_skin_color_307));
                // Tapping the logo opens the HK message center in the trade module, marked as
                // logged in.
                popupAccountListener = popupAccountView.new ForwardingListener() {

                    @Override
                    public void onLogoClick() {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                                TradeMessageCenterFragment.class.getCanonicalName());
                        bundle.putSerializable("mark_type",
                                MessageConst.MessageMarketType.HK);
                        bundle.putString("islogin", "1");
                        ModuleRouter.open(TradeHKUSAEntryFragment.this.activity, ModuleNames.tradeModule,
                                "", bundle);
                    }

                };
                popupAccountView.setmListener(popupAccountListener);
                popupAccountView.setAccountListener(new TradePopupAccountViewV3.AccountCallback() {
                    @Override
                    public void hideLoading() {
                        hideProgressDialog();
                    }

                    @Override
                    public void showLoading(String message) {
                        showProgressDialog(message);
                    }

                    // A change of account state refreshes this screen and then tells the parent
                    // fragment, if it implements BaseCallback.
                    @Override
                    public void onStateChanged() {
                        refreshAllViews();
                        if (getParentFragment() instanceof TradePopupAccountViewV3.BaseCallback) {
                            ((TradePopupAccountViewV3.BaseCallback) getParentFragment())
                                    .onStateChanged();
                        }
                    }
                });
                popupAccountView.setmDataSourceListener(new AccountListAdapter.AccountProvider() {
                    @Override
                    public ArrayList<? extends User> getAccounts() {
                        // The popup's account list comes from the manager's cached list.
                        return HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
                    }
                });

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(30.0F));
                popupAccountView.setLayoutParams(lp);
                headContainer.removeAllViews();
                headContainer.addView(popupAccountView);
            } else {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshEnabled(false);
                }
                unLoginHeadLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                // The empty listener takes taps on the logged-out header so they do not reach the
                // views behind it.
                unLoginHeadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    private void setupMarqueeView(View view) {
        // Outside native mode the marquee views are never looked up or wired.
        if (!nativeTrade) return;
        marqueeContainer = view.findViewById(R.id.ll_marquee_container);
        marqueeTextView = view.findViewById(R.id.tv_marquee);
        marqueeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first ad is shown and clicked, and its URL opens only if it starts with
                // "http" or CustomURL can handle it.
                if (marqueeAdList == null || marqueeAdList.size() <= 0) return;
                String jumpUrl = marqueeAdList.get(0).jumpUrl;
                if (jumpUrl != null && (jumpUrl.startsWith("http") || CustomURL.canHandle(jumpUrl))) {
                    BrowserUtil.openUrl(getContext(), marqueeAdList.get(0).jumpUrl);
                }

            }
        });
        view.findViewById(R.id.iv_marquee_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the marquee and records the current ad list as closed under adPositionKey,
                // so AdListUtils.filterAds can leave them out of later loads.
                marqueeContainer.setVisibility(View.GONE);
                AdUtils.saveClosedAds(adPositionKey, AdListUtils.toAdRecords(marqueeAdList));
            }
        });

    }

    @UiThread
    private void showMarquee(List<TradeQrqmAdController.AdItem> list) {
        // The list is stored even when the fragment is detached, so the click and close handlers
        // see the latest ads.
        marqueeAdList = list;
        if (!isAdded()) {
            return;
        }
        if (list.size() > 0) {
            marqueeContainer.setVisibility(View.VISIBLE);
            marqueeTextView.setText(list.get(0).title);
        } else {
            marqueeContainer.setVisibility(View.GONE);
        }
    }

    public void onAdDataLoaded(TradeQrqmAdController.AdResponse response) {
        // Starts as an empty list, so a null response or one with no entry for adPositionKey hides
        // the marquee.
        List<TradeQrqmAdController.AdItem> adItemList = new ArrayList<>();
        if (response != null && response.adsByPosition != null && response.adsByPosition.containsKey(adPositionKey)) {
            List<TradeQrqmAdController.AdItem> ads = response.adsByPosition.get(adPositionKey);
            adItemList = AdListUtils.filterAds(adPositionKey, ads);
            if (response.closeConfigs != null && response.closeConfigs.get(adPositionKey) != null) {
                int closeType = response.closeConfigs.get(adPositionKey).closeType;
                // 关闭按钮仅在关闭类型为 4 时显示
                rootView.findViewById(R.id.iv_marquee_close).setVisibility(closeType == 4 ? View.VISIBLE : View.GONE);
            }
        }
        // The assets view gets the whole response, including null.
        showMarquee(adItemList);
        if (assetsView != null) {
            assetsView.setAdData(response);
        }

    }

    public void loadAdController() {
        // The controller and its listener are created once; each later call only restarts loading
        // with the same keys.
        if (adController == null) {
            adController = new TradeQrqmAdController(getContext());
            adController.setAdListener(new TradeQrqmAdController.AdListener() {
                @Override
                public void onAssetLoaded(final TradeQrqmAdController.AdResponse response, TradeQrqmAdController.AssetInfo a) {

                }

                @Override
                public void onAdLoaded(final TradeQrqmAdController.AdResponse response) {
                    // When the view is gone the response is dropped; otherwise it is handled on
                    // the main thread through the view's queue, after being posted as a sticky
                    // EventBus event when not null.
                    if (getView() != null) {
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null) {
                                    EventBus.getDefault().postSticky(response);
                                }
                                onAdDataLoaded(response);
                            }
                        });
                    }
                }
            });
        }
        adController.start(adMarketKey, TradeQrqmAdController.Market.HKUSA);
    }

    /**
     * Stores the flag used by onRefresh2 and passes it to the base class; a refresh runs only if
     * the fragment is visible and now active.
     */
    public void onActiveChanged(boolean active) {
        this.fragmentActive = active;
        setActive(active);
        if (!isHidden() && isFragmentActive()) {
            refreshAllViews();
        }
    }

    public boolean isFragmentActive() {
        return this.fragmentActive;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent event) {
        // Code 755 clears the shared flag so the next resume sends a fresh account-status request.
        if (event.code == 755) {
            sIsFirstAssetsQuery = true;
        }
    }

    /**
     * This class always reports native mode; as it is protected, a subclass can override it to
     * change what refreshNativeTradeMode stores.
     */
    protected boolean isNativeTradeMode() {
        return true;
    }

    /**
     * @param fundUserInfo:交易资产
     * @param tradeAssetsView:资产视图
     **/
    private void checkStoreRating(final TotalFundInfo fundUserInfo, TradeAssetsView tradeAssetsView) {
        // Shows the rating prompt only when the device check and shouldShowRating both pass, the
        // control fetched for the view's currency allows it for these assets, and an activity is
        // still attached. The dialog is kept in assetViewDialog so onPause can close it, and
        // either button clears that field.
        if (HuaweiMarket.isHuaweiDevice()) {
            if (TradeRatingHelper.shouldShowRating()) {
                TradeRatingHelper.fetchRatingControl(TradeRatingHelper.getCurrencyCode(tradeAssetsView), new TradeRatingHelper.RatingCallback() {
                    @Override
                    public void onControlLoaded(StoreRatingControl control) {
                        if (TradeRatingHelper.isRatingAllowed(control, fundUserInfo)) {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                assetViewDialog = TradeRatingHelper.showRatingDialog(activity, LocaleResources.getString("", ""),
                                        LocaleResources.getString("", ""),
                                        new TradeRatingHelper.ClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                HuaweiMarket.openHuaweiAppMarket(getActivity());
                                                TradeRatingHelper.acceptRating(view);
                                                assetViewDialog = null;
                                            }
                                        }, new TradeRatingHelper.ClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                TradeRatingHelper.refuseRating(view);
                                                assetViewDialog = null;
                                            }
                                        });
                            }
                        }
                    }
                });
            }
        }
    }
}
