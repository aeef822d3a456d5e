/*
 * Hosts a Hong Kong buy/sell screen: a title bar on top and one child trading fragment in
 * R.id.container. onCreate reads the stock, tab and direction arguments, and initView builds the
 * title bar, shows the child fragment, passes it the stock fields and then clears them. Title-bar
 * refresh goes to the abstract refreshData, while onRefresh2 forwards a refresh to the child
 * fragment. Subclasses supply the title, the data loading, the trade callbacks and the back
 * handling. The pendingLoad flag ties onPause and onResume together so that a refresh runs after
 * each pause once a user is available.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.popup.PopupListWindow;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.model.EmptyResult;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 港股买卖框架fragment
 */
public abstract class HkBuySellFrameBaseFragment extends HkTradeBaseFragment {
    /**
     * Static, so every instance of every subclass shares one value: the simple class name of
     * whichever instance ran onCreate last.
     */
    protected static String tag;
    private LinearLayout layout;
    protected String stockMarket;
    protected String stockCode;
    protected String stockName;
    //tradeDirection 表示交易方向
    protected String tradeDirection;

    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    /**
     * Comes from the "tab_position" argument and defaults to 0; onRefresh2 only logs it.
     */
    protected int tabPosition = 0;

    protected int subTabPosition = 0;

    /**
     * Holds whatever FragmentUtils.showFragment returned, which may not be the instance built by
     * createBuySellFragment; stays null if that method returns null.
     */
    protected Fragment contentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each field is assigned only when its key is present, so a missing key leaves the field
        // at its default (0 or null).
        tag = getClass().getSimpleName();

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("tab_position")) {
                tabPosition = args.getInt("tab_position", 0);
            }
            if (args.containsKey("sub_tab_position")) {
                subTabPosition = args.getInt("sub_tab_position");
            }

            if (args.containsKey("stock_market")) {
                stockMarket = args.getString("stock_market");
                // An empty or null market replaces an explicit value with getDefaultMarket(); a
                // missing key still leaves stockMarket null.
                if (TextUtils.isEmpty(stockMarket)) {
                    stockMarket = getDefaultMarket();
                }
            }
            if (args.containsKey("stock_code")) {
                stockCode = args.getString("stock_code");
            }
            if (args.containsKey("stock_name")) {
                stockName = args.getString("stock_name");
            }
            if (args.containsKey("trade_direction")) {
                tradeDirection = args.getString("trade_direction");
                if (TextUtils.isEmpty(tradeDirection)) {
                    tradeDirection = tabPosition == 1 ? "" : "";
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_buy_sell_frame;
    }

    @Override
    protected void initView() {
        initTitleBar();
        Fragment buySellFragment = createBuySellFragment();
        if (null != buySellFragment) {
            // Only the class and its canonical name (used as the tag) are passed, so the
            // parameters below go to the returned fragment, not to buySellFragment.
            contentFragment = FragmentUtils.showFragment(getChildFragmentManager(), R.id.container, buySellFragment.getClass(), buySellFragment.getClass().getCanonicalName());
            if (contentFragment instanceof TradeBuySellBaseFragment) {
                ((TradeBuySellBaseFragment) contentFragment).setParameter("stock_market", stockMarket);
                ((TradeBuySellBaseFragment) contentFragment).setParameter("stock_code", stockCode);
                ((TradeBuySellBaseFragment) contentFragment).setParameter("stock_name", stockName);
            }
            // 清除带进来的股票
            clearStockParams();
        }
    }

    protected void initTitleBar() {
        titleBar = (TradeTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        // When a user is logged in, the title is that user's getKhmc() joined to the default title
        // by "-", e.g. "X" and "Buy" give "X-Buy"; otherwise it is the default title alone.
        String defaultTitle = !HkTradeAccountManager.getInstance().isCurrentHasLoginUser() ? getDefaultTitle() : HkTradeAccountManager.getInstance().getUser().getKhmc() + "-" + getDefaultTitle();
        titleBar.updateTitle(defaultTitle);
        titleBar.setOnRefreshListener(new TradeTitleBar.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        titleBar.setOnLeftClickedListener(new TradeTitleBar.OnLeftClickedListener() {
            @Override
            public void onLeftClicked() {
                // getActivity() is assumed non-null while the title bar is shown.
                getActivity().onBackPressed();
            }
        });
        titleBar.getmImageArrow().setVisibility(View.GONE);
        titleBar.showMoreBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });
    }

    protected PopupListWindow popupMenu;

    private void showMoreMenu(View v) {
        // The popup is created once and reused, but its item list is rebuilt on every open.
        if (popupMenu == null) {
            popupMenu = new PopupListWindow(getContext());
        }
        ArrayList<PopupListWindow.SimplePopupItem> moreMenu = new ArrayList<>();
        moreMenu.add(new PopupListWindow.SimplePopupItem(LocaleResources.getString("", ""), R.drawable.td_ic_buysell_service, DensityUtil.dpToPx(5.0F)));
        moreMenu.add(new PopupListWindow.SimplePopupItem(LocaleResources.getString("", ""), R.drawable.td_ic_buysell_help, DensityUtil.dpToPx(5.0F)));
        popupMenu.setData(moreMenu);

        popupMenu.setItemClickListener(new PopupListWindow.ItemClickListener() {
            @Override
            public void onItemClick(int position, PopupListWindow.PopupItem item) {
                // Items are told apart by comparing their text with the localized labels used to
                // build them, not by position.
                popupMenu.dismiss();
                // 客服
                if (TextUtils.equals(item.getText(), LocaleResources.getString("", ""))) {
                    Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent(getContext());
                    intent.putExtra("url", TradeHkUsaConfigManager.getInstance().lookUpLinkUrl("list_hk_online"));
                    intent.putExtra("", "");
                    getContext().startActivity(intent);
                }
                // 常见问题
                else if (TextUtils.equals(item.getText(), LocaleResources.getString("", ""))) {
                    Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent(getContext());
                    intent.putExtra("url", TradeHkUsaGlobalConfigManager.getInstance().TR_HK_CJWT);
                    getContext().startActivity(intent);
                }
            }

        });
        // Offsets the popup 70dp to the left of and 1dp below the anchor view.
        popupMenu.showAsDropDown(v, DensityUtil.dpToPx(-70.0F), DensityUtil.dpToPx(1.0F));
    }

    /**
     * Does nothing before initTitleBar has set titleBar.
     */
    public void updateTitle(String title) {
        if (titleBar != null) {
            titleBar.updateTitle(title);
        }
    }

    /**
     * Default child fragment; subclasses may override, and returning null leaves no child shown.
     */
    protected Fragment createBuySellFragment() {
        return new EmTradeBuySellFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isLogin = HkTradeAccountManager.getInstance().isUserAvailable();
        // pendingLoad starts true, so the first resume with an available user refreshes; if no
        // user is available it stays true until a later resume where one is.
        if (isLogin && pendingLoad) {
            refresh2();
            pendingLoad = false;
        }
    }

    boolean pendingLoad = true;

    @Override
    public void onPause() {
        super.onPause();
        // Each pause re-arms the flag, so the next resume with an available user reloads.
        pendingLoad = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(tag, "onDestroy " + this);
    }

    @Override
    protected String getTradeType() {
        return null;
    }

    /**
     * Load Data
     */
    protected abstract void refreshData();

    @Override
    public void onRefresh2() {
        Logger.log(tag, "refreshBlocked mTabSelectPosition=" + tabPosition);
        if (contentFragment != null) {
            Logger.log(tag, "refreshBlocked");
            if (contentFragment instanceof HkTradeBaseFragment) {
                ((HkTradeBaseFragment) contentFragment).refresh2();
            } else if (contentFragment instanceof TradeBaseFragment) {
                ((TradeBaseFragment) contentFragment).refresh();
            }
        }
    }

    /**
     * Ends the title bar's refresh indicator and does nothing before titleBar is set.
     */
    public void finishRefresh() {
        if (titleBar != null) {
            titleBar.notifyRefreshCompleted();
        }
    }

    public void clearStockParams() {
        stockMarket = null;
        stockCode = null;
        stockName = null;
    }

    public abstract void handleTradeCallback(int eventQuote, String oldData, String data,
                                             String subData);

    public abstract boolean canGoBack();

    @Override
    public boolean onBackPressed2() {
        if (canGoBack()) {
            handleBackPressed();
            return true;
        }
        return false;
    }

    protected abstract String getDefaultTitle();

    protected String getDefaultMarket() {
        return "";
    }

    public abstract void handleBackPressed();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result for request code 101 is acted on; all other results are only
        // passed to super.
        if (requestCode == 101 && resultCode == Activity.RESULT_CANCELED) {
            notifyAndFinish();
        }
    }

    private void notifyAndFinish() {
        // Posts an EmptyResult on the default EventBus before finishing the activity, so
        // subscribers are notified while it closes.
        EventBus.getDefault().post(new EmptyResult());
        activity.finish();
    }
}
