/*
 * Shows the current trade account's revocable (cancellable) orders in a paged list, lets the user
 * confirm a cancel for one order, and reacts to session expiry and account changes. The
 * "stock_market" and "stock_code" arguments feed the isXxxStock helpers. Those helpers pick the
 * market type, which in turn picks the query call, price display, logo and which login entry
 * activity to open. Replies come back through handleTradeEvent and are matched against the stored
 * request ids. A query reply appends rows and may advance pageIndex, while a cancel reply shows a
 * dialog whose OK button reloads from page one. Exits and re-logins go through the listener's
 * onDone, or through entry activities with request codes 100 and 101 that onActivityResult then
 * handles.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.base.stock.BackPressHandler;
import com.elveza.android.common.NeLoginDialogHelper;
import com.elveza.android.common.activity.TradeAGTEntryActivity;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeUSAEntryActivity;
import com.elveza.android.common.trade.DictLabelUtil;
import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.view.HkTradeLogoutDialogFragment;
import com.elveza.android.common.view.HkTradePopupAccountView;
import com.elveza.android.hk.trade.adapter.RevocableEntrustAdapter;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.trade.callback.TradeStateCallbacks;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.widget.TradeListViewV3;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import com.elveza.service.hk.trade.model.EmptyResult;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.model.ValueFilter;
import com.elveza.service.hk.trade.common.HkTradeContext;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.OrderFormatter;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.CancelEntrustRequest;
import com.elveza.service.hk.trade.request.SubmitEntrustRequest;
import com.elveza.service.trade.bean.User;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.trade.util.OrderStatusChecker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both the close button and the back key end the screen the same way, by calling the done callback
 * when one is set.
 */
public class HkThunderRevokeFragment extends HkTradeBaseFragment implements View.OnClickListener, BackPressHandler {

    /**
     * Id of the last cancel submission; a type 7 reply is only treated as this screen's cancel
     * result when its requestId equals this value.
     */
    private int revokeRequestId;

    /**
     * Id of the last list query; type 12 and type 48 replies are only shown when their requestId
     * equals this value.
     */
    private int queryRequestId;

    /**
     * Built in setupListView over the same entrusts instance the fragment fills, so clearing or
     * appending to entrusts and then notifying the adapter is how the list view changes.
     */
    protected com.elveza.android.common.adapter.RevocableEntrustAdapter adapter;

    private TradeListViewV3 listView;

    private TextView noRevocableText;

    private ImageView marketImage;

    /**
     * One-based page number sent with each query; onRefresh2 resets it to 1, and showEntrustList
     * raises it only after a full page arrives.
     */
    private int pageIndex = 1;

    private String stockMarket;

    private String stockCode;

    /**
     * Market and code joined together, set only when a non-empty code was passed; the market
     * helpers use it instead of stockMarket in that case.
     */
    private String stockId;

    private HkTradePopupAccountView accountView;

    /**
     * Kept so that showing a new logout dialog can first dismiss the one already shown.
     */
    private HkTradeLogoutDialogFragment logoutDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_thunder_revoke;
    }

    @Override
    protected void initView() {
        // Arguments must be read before the views are bound, because setupAccountView and
        // setupListView call the market helpers that read stockMarket and stockId.
        loadArguments();
        bindViews();
    }

    /**
     * With no arguments bundle, all three stock fields stay null, so every market helper takes its
     * market branch and gets false from the null check.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            stockMarket = arguments.getString("stock_market");
            stockCode = arguments.getString("stock_code", "");
            if (!TextUtils.isEmpty(stockCode)) {
                stockId = StockMarketUtil.joinMarketAndCode(stockMarket, stockCode);
            }
        }
    }

    /**
     * Each market helper has the same shape: with a stock code it classifies the joined stockId
     * through StockMarketUtil, and without one it checks the market string, returning false when
     * that is null.
     */
    private boolean isHkStock() {
        if (TextUtils.isEmpty(stockCode)) {
            return stockMarket != null && stockMarket.startsWith("");
        } else {
            return StockMarketUtil.isHkCode(stockId);
        }
    }

    private boolean isAhStock() {
        if (TextUtils.isEmpty(stockCode)) {
            return stockMarket != null && stockMarket.startsWith("");
        } else {
            return StockMarketUtil.isLegacyCode(stockId);
        }
    }

    private boolean isSaStock() {
        if (TextUtils.isEmpty(stockCode)) {
            return stockMarket != null && stockMarket.startsWith("");
        } else {
            return StockMarketUtil.isStandardCode(stockId);
        }
    }

    /**
     * Unlike the other helpers, this one accepts either of two market prefixes when no code is
     * given, and uses the either-code check on stockId otherwise.
     */
    private boolean isAgtStock() {
        if (TextUtils.isEmpty(stockCode)) {
            return stockMarket != null && (stockMarket.startsWith("") || stockMarket.startsWith(""));
        } else {
            return StockMarketUtil.isEitherCode(stockId);
        }
    }

    /**
     * Finds the views inside rootView, wires the close button to onClick, then configures the
     * account popup and the list.
     */
    private void bindViews() {
        accountView = (HkTradePopupAccountView) rootView.findViewById(R.id.account);
        marketImage = (ImageView) rootView.findViewById(R.id.image_trade_thunder_market);
        Button close = (Button) rootView.findViewById(R.id.close);
        listView = (TradeListViewV3) rootView.findViewById(R.id.data_list);
        noRevocableText = (TextView) rootView.findViewById(R.id.no_revocable_entrust);
        close.setOnClickListener(this);
        setupAccountView();
        setupListView();
    }

    private void setupAccountView() {
        //隐藏退出按钮
        accountView.setHideDeleteView(true);
        //显示下拉箭头
        accountView.changeImageArrowLayout();

        // The logout-all entry here only closes the account popup; it does not log anyone out.
        accountView.setLoginOutAllView(LocaleResources.getString("", ""), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accountView.dismiss();

            }
        });
        // Loading callbacks from the account popup are mapped onto the fragment's progress dialog,
        // and an account state change starts reLogin.
        accountView.setAccountListener(new TradePopupAccountViewV3.AccountCallback() {
            @Override
            public void hideLoading() {
                hideProgressDialog();
            }

            @Override
            public void showLoading(String text) {
                showProgressDialog(text);
            }

            @Override
            public void onStateChanged() {

                reLogin();
            }
        });
        // The popup's account list comes from the account manager's cached data rather than from a
        // new request.
        accountView.setmDataSourceListener(new AccountListAdapter.AccountProvider() {
            @Override
            public ArrayList<? extends User> getAccounts() {
                return HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
            }
        });
        accountView.setAvaterImageVisible(false);

        // The logo follows getTradeType: the HK and USA codes get their own image, and any other
        // type falls back to the AGT image.
        if (TradeConstants.hkCode.equals(getTradeType())) {
            marketImage.setImageResource(R.drawable.ic_trade_thunder_hk);

        } else if (TradeConstants.usaCode.equals(getTradeType())) {
            marketImage.setImageResource(R.drawable.ic_trade_thunder_usa);
        } else {
            marketImage.setImageResource(R.drawable.ic_trade_thunder_agt);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no usable user the screen closes through the listener; otherwise the popup is
        // refreshed with the current user and the list is reloaded from page one via refresh2.
        if (!HkTradeAccountManager.getInstance().isUserAvailable()) {
            if (listener != null) {
                listener.onDone();
            }
        } else {
            accountView.resumeAccountView(HkTradeAccountManager.getInstance().getUser());
            refresh2();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null check because accountView is only assigned once initView has run.
        if (accountView != null) {
            accountView.onDestroy();
        }
    }

    /**
     * Pull-to-refresh at the top is disabled; further pages are fetched through the auto get-more
     * callback, which calls requestRevocableList with the current pageIndex. The price display
     * flags are set once here from the market checks.
     */
    private void setupListView() {
        listView.setHeaderRefreshEnabled(false);
        entrusts = new ArrayList<>();
        adapter = new com.elveza.android.common.adapter.RevocableEntrustAdapter(activity, entrusts);
        adapter.setPlainPrice(isHkStock());
        adapter.setDiscountPrice(isAgtStock());
        adapter.setRevokeListener(itemListener);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setGetMoreEnabled(true);
        listView.setAutoGetMoreEnabled(true);
        listView.setOnRefreshListener(new TradeListViewV3.RefreshListener() {

            @Override
            public void onRefresh() {
                requestRevocableList();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * 请求可撤委托列表
     */
    private void requestRevocableList() {
        // The current fund id fills both account slots, and the page goes in as text, so pageIndex
        // 2 is sent as "2".
        final BaseRequest request = new CancelEntrustRequest(HkTradeAccountManager.getInstance().getCurrentFundId(),
                HkTradeAccountManager.getInstance().getCurrentFundId(), "", "", "", pageIndex + "");
        // The market code comes from getTradeType, so it follows the same HK, AH, SA, else USA
        // order.
        request.setMarketCode(getTradeType());
        // AGT stocks use a separate query call; whichever call runs, its requestId is stored so
        // handleTradeEvent can match the reply.
        if (isAgtStock())
            queryRequestId = HkTradeServiceImpl.getInstance().queryAgtRevocableEntrusts(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
        else
            queryRequestId = HkTradeServiceImpl.getInstance().queryRevocableEntrusts(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
    }

    /**
     * 可撤委托数据
     */
    private ArrayList<RevocableEntrust> entrusts;

    /**
     * 提交撤单请求
     *
     * @param item 选中的委托数据
     */
    private void revokeEntrust(RevocableEntrust item) {
        //生成交易委托单
        final BaseRequest request = new SubmitEntrustRequest(HkTradeContext.getTradeAccount(),
                item.getmWtbh(),
                item.getmWtjg(),
                item.getmWtsl(),
                HkTradeDict.wtlx_revoke.getValue(),
                item.getmZqdm());
        //根据委托数据设置撤单市场类型
        request.setMarketCode(DictLabelUtil.fromLabel(item.getmScdm()));
        // The cancel request reuses the order's number, price, quantity and security code with the
        // revoke entrust type. Its market code comes from the order's own market label, not from
        // getTradeType, and the id is stored to match the type 7 reply.
        revokeRequestId = HkTradeServiceImpl.getInstance().revokeOrChangeOrder(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
    }

    /**
     * 撤单委托项点击监听
     */
    private RevocableEntrustAdapter.OnRevokeListener itemListener = new RevocableEntrustAdapter.OnRevokeListener() {
        /**
         * 弹出对话框显示对应可撤委托数据
         */
        @Override
        public void onRevoke(int p) {
            // Builds an HTML message for the confirm dialog from the tapped row: an account line
            // when a user exists, followed by security, order, side, price and quantity.
            StringBuilder sb = new StringBuilder();
            RevocableEntrust redc = (RevocableEntrust) adapter.getItem(p);
            HkUser user = HkTradeAccountManager.getInstance().getUser();
            if (user != null) {
                sb.append(String.format(LocaleResources.getString("", ""), user.getKhmc(), user.getUserId())).append("");
            }
            sb.append(String.format(LocaleResources.getString("", ""), redc.getmZqdm())).append("")
                    .append(String.format(LocaleResources.getString("", ""), OrderFormatter.format(redc))).append("")
                    .append(String.format(LocaleResources.getString("", ""), redc.getMmfxValue())).append("");

            String color;
            // The text colour depends on the row's buy/sell key; any key matching neither check is
            // shown in 444444.
            if (OrderStatusChecker.isValidFlag(redc.getMmfxKey())) {
                color = "";
            } else if (OrderStatusChecker.isTypeTwo(redc.getMmfxKey())) {
                color = "";
            } else {
                color = "444444";
            }
            // Price and quantity are wrapped in font tags so they show in the chosen colour; each
            // tag is closed after its value is appended.
            String price = String.format("委托价格: <font color=\"#%s\">", color);
            String size = String.format("委托数量: <font color=\"#%s\">", color);
            sb.append(price).append(redc.getmWtjg()).append("</font><br/>")
                    .append(size).append(redc.getmWtsl()).append("</font>");
            DialogUtil.showConfirmDialog(activity,
                    LocaleResources.getString("", ""),
                    sb.toString(),
                    3,
                    LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            final int i = p;
                            // The position is checked again because the list may be cleared or
                            // reloaded while the dialog is open. For example, if p is 3 and a
                            // refresh has left two rows, no cancel is sent. The order sent is read
                            // from entrusts at that position, not the row captured when the dialog
                            // opened.
                            if (i >= 0 && i < entrusts.size()) {
                                showProgressDialog(LocaleResources.getString("", ""));
                                revokeEntrust(entrusts.get(p));
                            }
                        }
                    },
                    LocaleResources.getString("", ""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        @Override
        public void onChange(int p) {
        }
    };

    /**
     * Exit paths call onDone on this when it is set: close button, back key, no usable user, and
     * login results.
     */
    private BackPressHandler.DoneCallback listener;

    /**
     * Dispatches service replies by type and request id; each handled branch ends by hiding the
     * progress dialog.
     */
    @Override
    public void handleTradeEvent(TradeRequest result) {
        // 查询请求返回空结果
        if (result.status == -1 && result.type == 12) {
            // A type 12 reply with status -1 is handled without comparing request ids: the list is
            // reset and shows the no-more-data text.
            if (listView != null) {
                resetList();
                listView.showNoMoreData(LocaleResources.getString("", ""));
                stopRefreshing();
            }
        } else if ((result.type == 12 || result.type == 48)
                && queryRequestId == result.requestId) {                        //查询可撤委托列表返回
            // A failed query only hides the progress dialog and leaves the rows already loaded in
            // place.
            if (result.success) {
                showEntrustList((List<RevocableEntrust>) result.data); //展示列表数据
                stopRefreshing();
            } else {
                stopRefreshing();
            }

        } else if (result.type == 7 && revokeRequestId == result.requestId) {   //撤单返回
            // Whether the cancel succeeds or fails, a dialog is shown, and its OK button reloads
            // the list.
            if (result.success) {
                showErrorDialog(LocaleResources.getString("", ""));
            } else {
                showErrorDialog(result.msg);
            }
            stopRefreshing();
        }
    }

    @Override
    protected void onRefresh2() {
        Logger.debug(logTag, "refreshBlocked ");
        // Resetting the page to 1 and clearing the rows before the request keeps the new first
        // page from being appended to old rows.
        pageIndex = 1;
        if (entrusts != null) {
            entrusts.clear();
        }
        resetList();
        requestRevocableList();
    }

    /**
     * 弹出对话框显示信息
     *
     * @param message 传入的显示信息字符串
     */
    private void showErrorDialog(String message) {
        // Touching outside does not dismiss this dialog, so the reload in its OK handler runs
        // through the button.
        final AlertDialog sign = DialogUtil.createDialog(activity, "",
                message,
                LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        refresh2();
                    }
                });
        sign.setCanceledOnTouchOutside(false);
        sign.show();
    }

    /**
     * 展示可撤委托列表数据
     */
    private void showEntrustList(List<RevocableEntrust> lists) {
        // A null list is ignored. An empty page shows the empty-state text only when nothing is
        // loaded yet, so an empty later page keeps the earlier rows visible.
        if (lists != null) {
            if (lists.size() == 0) {
                //没有可撤委托时显示提示并隐藏列表
                if (entrusts == null || entrusts.size() == 0) {
                    noRevocableText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } else {
                entrusts.addAll(lists);
                boolean fetchMore;
                // Ten rows counts as a full page. For example, 10 rows on page 1 set pageIndex to
                // 2 and keep get-more on, while 7 rows leave pageIndex unchanged and turn get-more
                // off.
                if (lists.size() < 10) {
                    fetchMore = false;
                } else {
                    pageIndex = pageIndex + 1;
                    fetchMore = true;
                }
                if (fetchMore) {
                    listView.setGetMoreEnabled(true);
                } else {
                    listView.setGetMoreEnabled(false);
                }

                adapter.notifyDataSetChanged();
                noRevocableText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every reply branch in handleTradeEvent ends here; the list view itself needs no stop call.
     */
    private void stopRefreshing() {
        hideProgressDialog();
    }

    /**
     * 重置可撤委托列表数据
     */
    private void resetList() {
        // Guarded on listView because it is only set in bindViews. Shows the list, hides the empty
        // text, empties the shared rows, and rebuilds the footer and list state so paging starts
        // fresh.
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            noRevocableText.setVisibility(View.GONE);
            entrusts.clear();
            adapter.notifyDataSetChanged();
            listView.removeFooter();
            listView.initFooterView();
            listView.initList();
        }
    }

    @Override
    protected String getTradeType() {
        // Market priority is HK, then AH, then SA, and everything else is reported as USA; an AGT
        // stock is not given its own code here.
        return isHkStock() ? HkTradeDict.scdm_hk.getValue() : (isAhStock() ? HkTradeDict.scdm_ha.getValue() : (isSaStock() ?
                HkTradeDict.scdm_sa.getValue() : HkTradeDict.scdm_usa.getValue()));
    }

    @Override
    public void onClick(View v) {
        // The close button only ends the screen through the listener; with no listener set,
        // nothing happens.
        if (v.getId() == R.id.close) {
            if (listener != null) {
                listener.onDone();
            }
        }

    }

    @Override
    public boolean onBackPressed2() {
        // Back is consumed only when a listener exists to close the screen; otherwise the base
        // class decides.
        if (listener != null) {
            listener.onDone();
            return true;
        }
        return super.onBackPressed2();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ValueFilter result) {
        // A session-expiry event always logs out the current fund first, even when the screen is
        // not active; the dialog is then only shown to an active screen.
        HkTradeAccountManager.getInstance().loginOutFunc(HkTradeAccountManager.getInstance().getCurrentFundId(), true, result.strict);

        //界面激活时才弹出登陆界面
        if (!isActive()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("istimeout", true);

        // A non-empty name in the event is used as the message; otherwise the strict flag picks
        // between two localized texts.
        if (!TextUtils.isEmpty(result.name)) {
            showLogoutDialog(result.name, bundle);
        } else {
            if (result.strict) {
                showLogoutDialog(LocaleResources.getString("", ""), bundle);
            } else {
                showLogoutDialog(LocaleResources.getString("", ""), bundle);
            }
        }
    }

    public void showLogoutDialog(String message, final Bundle extra) {
        try {
            // Any dialog already showing is dismissed first, so repeated events leave a single
            // logout dialog. Failures while showing are printed and swallowed.
            if (this.logoutDialog != null) {
                this.logoutDialog.dismiss();
            }
            logoutDialog = HkTradeLogoutDialogFragment.newInstance("", "", message,
                    new TradeLogoutDialogFragment.OnLogoutListener() {

                        @Override
                        public void onLogout() {
                            // Logging in again opens the entry activity that matches the market
                            // (HK, then AGT, else USA) with request code 100, passing the timeout
                            // flag and the current user's id.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("istimeout", true);
                            bundle.putString("login_funcid", HkTradeAccountManager.getInstance().getUser().getUserId());
                            if (isHkStock()) {
                                Intent intent = new Intent(activity, TradeHKEntryActivity.class);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 100);
                            } else if (isAgtStock()) {
                                Intent intent = new Intent(activity, TradeAGTEntryActivity.class);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 100);
                            } else {
                                Intent intent = new Intent(activity, TradeUSAEntryActivity.class);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 100);
                            }
                        }


                    });
            logoutDialog.show(getChildFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the timeout re-login and code 101 is the forced re-login from reLogin. Only
        // a cancelled result is acted on; other results fall through with no action.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // After a cancelled re-login, the manager switches to another user and an
                    // EmptyResult event is posted; the screen closes only if no logged-in user
                    // remains.
                    HkTradeAccountManager.getInstance().switchToNewUser();
                    EventBus.getDefault().post(new EmptyResult());

                    if (!HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
                        if (listener != null) {
                            listener.onDone();
                        }
                    }
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_CANCELED) {
                    closeWithResult();
                }
                break;
            default:
                break;
        }
    }

    private void closeWithResult() {
        // Posts an EmptyResult event before closing, so subscribers hear of the exit before the
        // done callback runs.
        EventBus.getDefault().post(new EmptyResult());
        if (listener != null) {
            listener.onDone();
        }
    }

    private void reLogin(){
        // When the helper reports the USA market, a forced login entry activity is started with
        // code 101. Otherwise a login dialog is shown, whose success repeats the onResume check,
        // and whose finish, cancel and timeout callbacks close the screen.
        if (ModuleRouter.getService(TradeHelper.class).isUsaMarket()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isForced", true);
            bundle.putString("login_funcid", HkTradeAccountManager.getInstance().getCurrentFundId());
            Intent intent = null;
            if (isHkStock()) {
                intent = new Intent(activity, TradeHKEntryActivity.class);
            } else if (isAgtStock()) {
                intent = new Intent(activity, TradeAGTEntryActivity.class);
            } else {
                intent = new Intent(activity, TradeUSAEntryActivity.class);
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 101);
        } else {
            new NeLoginDialogHelper().show("", activity, new TradeStateCallbacks.StateListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(boolean result, String message) {
                    if (result) {
                        if (!HkTradeAccountManager.getInstance().isUserAvailable()) {
                            if (listener != null) {
                                listener.onDone();
                            }
                        } else {
                            accountView.resumeAccountView(HkTradeAccountManager.getInstance().getUser());
                            refresh2();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    closeWithResult();
                }

                @Override
                public void onCancel() {
                    closeWithResult();
                }

                @Override
                public void onTimeout() {
                    closeWithResult();
                }
            });
        }
    }

}
