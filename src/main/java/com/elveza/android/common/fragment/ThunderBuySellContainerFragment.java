/*
 * Hosts a quick buy/sell panel for a stock page. It shows either an account popup or a
 * not-logged-in label, and embeds a ThunderTabFragment as a child that receives the stock,
 * keyword, refresh and controller calls. The stock given to setStock decides the market code from
 * getTradeType, which picks the market icon, the extra login parameters and the route the expand
 * button opens. Login screens are started for result with request code 100 from the logout dialog
 * and 101 from the account popup. On resume the stored userId and currentFundId are compared with
 * HkTradeAccountManager to detect an account switch, and a whitelist request for the logged-in
 * fund updates the cached user when its reply arrives.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.stock.StockPageView;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeUSAEntryActivity;
import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.view.HkTradeLogoutDialogFragment;
import com.elveza.android.common.view.HkTradePopupAccountView;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.CustomURL;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.bean.HkRzWhiteList;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.model.EmptyBase;
import com.elveza.service.hk.trade.model.EmptyResult;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.model.ValueFilter;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.AccountRequest;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.trade.bean.User;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThunderBuySellContainerFragment extends HkTradeBaseFragment implements View.OnClickListener, StockPageView {
    protected TextView unloginTextView;
    protected HkTradePopupAccountView popupAccountView;
    private ImageView marketImage;
    /**
     * Child panel created in initTabFragment and null before that, so the setters keep their
     * values in fields and initTabFragment applies them again.
     */
    private ThunderTabFragment tfFragment;
    /**
     * Controller supplied by the host page; its onAction is called on back press, on a cancelled
     * login, on an account switch and on certain user states found on resume.
     */
    private StockPageView.StockController callback;
    /**
     * Last user id seen. refreshAccount compares it with the current user to decide whether to
     * request the trade config again.
     */
    private String userId = "";
    private HkTradeLogoutDialogFragment hkTradeLogoutDialogFragment;
    /**
     * Null until the host calls setStock; while null, getTradeType returns the hk code and the
     * expand button does nothing.
     */
    private Stock stock;
    /**
     * Holds the request id returned by the latest requestRzWhiteList call, not a status;
     * handleTradeEvent accepts only a reply carrying this id.
     */
    private int sessionStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.td_thunder_buysell_container_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so that later resumes re-request the config only if a different user has
        // logged in since creation.
        userId = HkTradeAccountManager.getInstance().getUser().getUserId();
        if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            requestTradeConfig();
        }
    }

    @Override
    protected void initView() {
        initViews();
        initTabFragment();
        // Seeded only when still null, so a value already stored by the EmptyBase event handler is
        // kept.
        if (currentFundId == null) {
            currentFundId = HkTradeAccountManager.getInstance().getCurrentFundId();
        }
    }

    private void initViews() {
        View view = getView();
        marketImage = view.findViewById(R.id.image_trade_thunder_market);
        unloginTextView = view.findViewById(R.id.tv_thunder_account_unlogin);
        popupAccountView = view.findViewById(R.id.account);
        popupAccountView.setHideDeleteView(true);
        popupAccountView.changeImageArrowLayout();
        // The popup's bottom action gets a localized label with fallback text, and its click
        // handler only dismisses the popup.
        popupAccountView.setLoginOutAllView(LocaleResources.getString("tufssx", "收起"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupAccountView.dismiss();
            }
        });

        popupAccountView.setAccountListener(new TradePopupAccountViewV3.AccountCallback() {

            @Override
            public void hideLoading() {
                ThunderBuySellContainerFragment.this.hideProgressDialog();
            }

            @Override
            public void showLoading(String msg) {
                ThunderBuySellContainerFragment.this.showProgressDialog(msg);
            }

            // A state change in the popup opens the login screen, whose result comes back with
            // request code 101.
            @Override
            public void onStateChanged() {
                startLoginActivity();
            }
        });
        // The account list is read from the manager's cache each time the popup asks for it, so it
        // reflects the latest logins.
        popupAccountView.setmDataSourceListener(new AccountListAdapter.AccountProvider() {
            @Override
            public ArrayList<? extends User> getAccounts() {
                return HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
            }
        });
        popupAccountView.setAvaterImageVisible(false);
        // getTradeType depends on stock; if setStock has not been called yet, the popup is set to
        // the hk code.
        popupAccountView.setMarket(getTradeType());

        view.findViewById(R.id.iv_thunder_expand).setOnClickListener(this);
        // hk and usa codes get their own icons; the sa and ha codes returned by getTradeType both
        // fall through to the third icon.
        if (TradeConstants.hkCode.equals(getTradeType())) {
            marketImage.setImageResource(R.drawable.td_ic_hk);
        } else if (TradeConstants.usaCode.equals(getTradeType())) {
            marketImage.setImageResource(R.drawable.td_ic_usa);
        } else {
            marketImage.setImageResource(R.drawable.td_ic_agt);
        }
        updateLoginState();
    }

    private void updateLoginState() {
        if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            unloginTextView.setVisibility(View.GONE);
            popupAccountView.setVisibility(View.VISIBLE);
        } else {
            unloginTextView.setVisibility(View.VISIBLE);
            popupAccountView.setVisibility(View.GONE);
        }
    }

    private void initTabFragment() {
        // When arguments exist, this is the fragment's own arguments object, so the two keys below
        // are added to it, and the child receives the caller's extras plus these keys.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("source_to_position", HkPositionAdapter.SourceType.tradeFragment);
        bundle.putString("stock_market_code", getTradeType());
        tfFragment = (ThunderTabFragment) switchFragment(getChildFragmentManager(), R.id.fl_tab_container, ThunderTabFragment.class, ThunderTabFragment.class.getName(), -1, -1, false, bundle);
        // Pushes a stock and callback that were set before the child existed; passing null values
        // along is harmless because both setters just store them.
        setStock(stock);
        setCallback(callback);
    }

    @Override
    public void setStock(Stock stock) {
        this.stock = stock;
        if (tfFragment != null) {
            tfFragment.setStock(stock);
        }
    }

    @Override
    public void setKeyword(String s) {
        if (this.tfFragment != null) {
            tfFragment.setStockCode(s);
        }
    }

    @Override
    public void onRefresh() {
        if (tfFragment != null) {
            tfFragment.refreshBuySell();
        }
    }

    /**
     * Returns true when the back press was consumed: an open keyboard is hidden first; otherwise
     * the controller handles it; false lets the host continue.
     */
    @Override
    public boolean onBackPressed2() {
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().hideAll();
            return true;
        }
        if (callback != null) {
            callback.onAction();
            return true;
        }
        return false;
    }

    /**
     * Checks run in order US, standard, legacy and the first match wins; a stock matching none of
     * them, or no stock, yields the hk code.
     */
    @Override
    protected String getTradeType() {
        String marketType = TradeConstants.hkCode;
        if (stock == null) {
            return marketType;
        }
        if (StockMarketUtil.isUsExchangeCode(this.stock.getStockCodeWithMarket())) {
            marketType = TradeConstants.usaCode;
        } else if (StockMarketUtil.isStandardCode(this.stock.getStockCodeWithMarket())) {
            marketType = TradeConstants.saCode;
        } else if (StockMarketUtil.isLegacyCode(this.stock.getStockCodeWithMarket())) {
            marketType = TradeConstants.haCode;
        }
        return marketType;
    }

    @Override
    public void setCallback(StockController callback) {
        this.callback = callback;
        if (tfFragment != null) {
            tfFragment.setQuoteCallback(callback);
        }
    }

    /**
     * Only the expand button is handled. Market checks run in the order isGangGu, isUSA,
     * isHuShenGeGu, mapping to 1, 2, 3; any other stock opens a fixed route, but only if CustomURL
     * can handle it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_thunder_expand) {
            if (stock == null) {
                return;
            }
            EMLogEvent.w(v,"fx.db.jy.jd.jyxd");
            if (stock.isGangGu()) {
                openTradeByMarket(1);
            } else if (stock.isUSA()) {
                openTradeByMarket(2);
            } else if (stock.isHuShenGeGu()) {
                openTradeByMarket(3);
            } else {
                String htsc_ht_url = "dfcft://hktrade?tradeflag=webh5&is_trade_shortcut=true&url=%2FHSGT%2FIndex";
                if (CustomURL.canHandle(htsc_ht_url)) {
                    CustomURL.handle(htsc_ht_url);
                }
            }
        }
    }

    /**
     * When native international trade is off, every market goes to the web page, and the stock's
     * isUSA flag picks the page. Otherwise each branch first checks that its base route can be
     * handled, then appends login flag, code, name and the CA suffix to it.
     */
    private void openTradeByMarket(int i) {
        if (!TradeHkUsaGlobalConfigManager.getInstance().isInternationalNativeTrade()) {
            openWebTrade(getContext(), stock.isUSA());
            return;
        }
        if (i == 1) {
            if (CustomURL.canHandle("dfcft://hktrade?tab_position=0&sub_tab_position=0")) {
                String str = "dfcft://hktrade?tab_position=0&sub_tab_position=0"
                        + "&islogin=1&stock_code=" + stock.getStockCodeWithMarket() + "&stock_name=" + stock.getStockName() + getRequestCaSuffix();
                CustomURL.handle(str);
            }
        } else if (i == 2) {
            if (CustomURL.canHandle("dfcft://usatrade?tab_position=0&sub_tab_position=0")) {
                String str = "dfcft://usatrade?tab_position=0&sub_tab_position=0"
                        + "&islogin=1&stock_code=" + stock.getStockCodeWithMarket() + "&stock_name=" + stock.getStockName() + getRequestCaSuffix();
                CustomURL.handle(str);
            }

        } else {
            if (CustomURL.canHandle("dfcft://agttrade?tab_position=0&sub_tab_position=0")) {
                String str = "dfcft://agttrade?tab_position=0&sub_tab_position=0"
                        + "&islogin=1&stock_code=" + stock.getStockCodeWithMarket() + "&stock_name=" + stock.getStockName() + getRequestCaSuffix();
                CustomURL.handle(str);
            }

        }
    }

    /**
     * 跳转交易时是否需要带上requestCA参数
     */
    public String getRequestCaSuffix() {
        // Returns "&requestCA=1" when the manager reports the user as unavailable, and an empty
        // string otherwise, so callers can always append the result.
        boolean isAccountLocked = !HkTradeAccountManager.getInstance().isUserAvailable();
        {
            return isAccountLocked ? "&requestCA=1" : "";
        }
    }

    /**
     * Static so it needs only a Context; isYiji true opens TR_USA and false opens TR_HK, both
     * through the h5 module with web trade flags.
     */
    public static void openWebTrade(Context context, boolean isYiji) {
        String url = isYiji ? TradeHkUsaGlobalConfigManager.TR_USA : TradeHkUsaGlobalConfigManager.TR_HK;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("trade_flag", "webh5");
        bundle.putBoolean("trade_other", true);
        ModuleRouter.open(context, ModuleNames.h5Module, bundle);
    }

    /**
     * Always asks for session login and CA. It also adds validateAgt for the ha and sa markets,
     * and login_funcid when TradeHelper reports a USA market. The entry activity is chosen from
     * the fragment arguments by isHkTrade, not from the stock.
     */
    private void startLoginActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("islogin", "1");
        bundle.putString("requestSessionLogin", "1");
        bundle.putString("requestCA", "1");
        if (TradeConstants.haCode.equals(getTradeType()) || TradeConstants.saCode.equals(getTradeType())) {
            bundle.putString("validateAgt", "1");
        }
        if (ModuleRouter.getService(TradeHelper.class).isUsaMarket()) {
            bundle.putString("login_funcid", ModuleRouter.getService(TradeHelper.class).getTitle());
        }
        Intent intent;
        if (isHkTrade()) {
            intent = new Intent(activity, TradeHKEntryActivity.class);
        } else {
            intent = new Intent(activity, TradeUSAEntryActivity.class);
        }
        intent.putExtras(bundle);
        // Request code 101; a cancelled result is turned into notifyLogout by onActivityResult.
        startActivityForResult(intent, 101);
    }

    /**
     * Called on each custom resume. For example, if userId is "A" and the current user is now "B",
     * userId becomes "B" and the config is requested again; if it is still "A", nothing is
     * requested.
     */
    private void refreshAccount() {
        popupAccountView.resumeAccountView(HkTradeAccountManager.getInstance().getUser());
        //登录状态切换
        updateLoginState();
        if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            //切换账号后重新请求
            if (!TextUtils.equals(userId, HkTradeAccountManager.getInstance().getUser().getUserId())) {
                userId = HkTradeAccountManager.getInstance().getUser().getUserId();
                requestTradeConfig();
            }
        }
    }

    /**
     * 是否港股通
     */
    protected boolean isHkTrade() {
        Bundle extras = getArguments();
        String codeWithMarket = null;
        String code = null;
        String market = null;
        if (null != extras) {
            code = extras.getString("stock_code");
            market = extras.getString("stock_market");
            if (!TextUtils.isEmpty(code)) {
                codeWithMarket = StockMarketUtil.joinMarketAndCode(market, code);
            }
        }
        if (TextUtils.isEmpty(code)) {
            return null == market ? false : market.startsWith("HK");
        } else {
            return StockMarketUtil.isPrefixW(codeWithMarket);
        }
    }


    /**
     * Posts EmptyResult so subscribers can react to the logout, then lets the controller handle
     * the cancelled login.
     */
    private void notifyLogout() {
        EventBus.getDefault().post(new EmptyResult());
        if (callback != null) {
            callback.onAction();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 comes from the logout dialog's login screen, 101 from startLoginActivity. Only a
        // cancelled login is acted on.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // After a cancelled re-login the manager switches to another user; the
                    // controller is called only if no logged-in user remains.
                    HkTradeAccountManager.getInstance().switchToNewUser();
                    EventBus.getDefault().post(new EmptyResult());
                    if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser() && callback != null) {
                        callback.onAction();
                    }
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_CANCELED) {
                    notifyLogout();
                }
                break;
        }
    }

    /**
     * Delivered on the posting thread. The current fund is logged out first even when the fragment
     * is inactive; the dialog is shown only when active, using the event's name as the message if
     * present, else the strict text, else the timeout text.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ValueFilter valueFilter) {
        HkTradeAccountManager.getInstance().loginOutFunc(HkTradeAccountManager.getInstance().getCurrentFundId(), true, valueFilter.strict);
        if (isActive()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("istimeout", true);

            if (!TextUtils.isEmpty(valueFilter.name)) {
                showLogoutDialog(valueFilter.name, bundle);
            } else if (valueFilter.strict) {
                showLogoutDialog(LocaleResources.getString("ubqwlp", "您的登录状态已失效，请重新登录"), bundle);
            } else {
                showLogoutDialog(LocaleResources.getString("fcnvlr", "会话已超时，请重新登录!"), bundle);
            }
        }
    }

    /**
     * Resyncs currentFundId on the main thread so the next onResume does not treat this change as
     * an account switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyBase emptyBase) {
        currentFundId = HkTradeAccountManager.getInstance().getCurrentFundId();
    }

    public void showLogoutDialog(String msg, final Bundle bundle) {
        // If dismissing or showing throws, no dialog appears and the login screen opens instead.
        try {
            // Dismisses any earlier dialog so that repeated timeout events leave at most one on
            // screen.
            if (null != hkTradeLogoutDialogFragment) {
                hkTradeLogoutDialogFragment.dismiss();
            }
            // Choosing to log in opens the entry activity with request code 100, passing the
            // timeout flag and the current user id as login_funcid.
            hkTradeLogoutDialogFragment = HkTradeLogoutDialogFragment.newInstance("1", "", msg, new TradeLogoutDialogFragment.OnLogoutListener() {
                @Override
                public void onLogout() {
                    Bundle extras = new Bundle();
                    extras.putBoolean("istimeout", true);
                    extras.putString("login_funcid", HkTradeAccountManager.getInstance().getUser().getUserId());
                    if (isHkTrade()) {
                        Intent intent = new Intent(getActivity(), TradeHKEntryActivity.class);
                        intent.putExtras(extras);
                        ThunderBuySellContainerFragment.this.startActivityForResult(intent, 100);
                    } else {
                        Intent intent = new Intent(getActivity(), TradeUSAEntryActivity.class);
                        intent.putExtras(extras);
                        ThunderBuySellContainerFragment.this.startActivityForResult(intent, 100);
                    }
                }
            });
            hkTradeLogoutDialogFragment.show(getChildFragmentManager(), null);
        } catch (Exception e) {
            // When the dialog cannot be shown, the login screen is opened directly instead.
            startLoginActivity();
        }
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        refreshAccount();
    }

    /**
     * Fund id at the last sync, compared in onResume against the manager's current fund id.
     */
    private String currentFundId;

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // Deferred to the view's message queue so the checks run after onResume has returned.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    // 判断是否切换了账号
                    if (!TextUtils.equals(currentFundId, HkTradeAccountManager.getInstance().getCurrentFundId())) {
                        if ("1".equals(HkTradeAccountManager.getInstance().getUser().getCAStatus())) {
                            if (callback != null) {
                                callback.onAction();
                            }
                        }

                    }
                    // For the ha and sa markets only, an Agktzt value of "0" also triggers the
                    // controller.
                    if (TradeConstants.haCode.equals(getTradeType()) || TradeConstants.saCode.equals(getTradeType())) {
                        if ("0".equals(HkTradeAccountManager.getInstance().getUser().getAgktzt())) {
                            if (callback != null) {
                                callback.onAction();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check because the fragment can be destroyed before initViews has found the popup.
        if (popupAccountView != null) {
            popupAccountView.onDestroy();
        }
    }

    /**
     * Sends nothing when no user is logged in; each call overwrites sessionStatus, so only the
     * reply to the latest request is applied.
     */
    private void requestTradeConfig() {
        if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            AccountRequest req = new AccountRequest(HkTradeAccountManager.getInstance().getCurrentFundId());
            // The id returned by requestRzWhiteList is kept so handleTradeEvent can match the reply to
            // this request.
            sessionStatus = HkTradeServiceImpl.getInstance().requestRzWhiteList(HkTradeConfigManager.getInstance().getTradeConfigURL(), req).requestId;
        }
    }

    @Override
    public void handleTradeEvent(TradeRequest tradeRequest) {
        super.handleTradeEvent(tradeRequest);
        // Code 37 marks the whitelist reply, and the id check drops replies to earlier requests or
        // to other fragments' requests.
        if (tradeRequest.code == 37 && sessionStatus == tradeRequest.requestId) {
            if (tradeRequest.isSuccess()) {
                ArrayList<HkRzWhiteList> list = (ArrayList<HkRzWhiteList>) tradeRequest.data;
                // A failed reply or a null or empty list leaves the user unchanged; otherwise the
                // first entry's value is copied onto the cached user, which addUser then stores
                // back.
                if (list != null && list.size() > 0) {
                    HkUser user = HkTradeAccountManager.getInstance().getUser();
                    user.setSfzbmdn(list.get(0).Sfzbmdn);
                    HkTradeAccountManager.getInstance().addUser(user);
                }

            }
        }
    }
}
