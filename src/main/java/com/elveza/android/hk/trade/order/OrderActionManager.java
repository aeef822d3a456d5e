/*
 * Drives the cancel and change flows for one day's order through a single shared instance. execute
 * checks its inputs and stores the activity, order, operation type and listener in fields.
 * checkLoginThenProceed then shows a login dialog, or for the US market opens the trade entry
 * screen, and dispatchOperate hands over to dialogActions, which asks the user to confirm or edit
 * the order. submitOrder sends the request and keeps its requestId; the matching TradeRequest
 * event from EventBus closes the progress dialog and shows a result dialog whose button reports
 * success or failure to the listener. Events arrive only after register, and each accepted execute
 * replaces the state of any earlier call.
 */
package com.elveza.android.hk.trade.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.elveza.android.common.NeLoginDialogHelper;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.trade.DictLabelUtil;
import com.elveza.android.hk.trade.fragment.HkCancelOrderDialogFragment;
import com.elveza.android.trade.callback.OrderOperateListener;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.trade.callback.TradeStateCallbacks;
import com.elveza.android.trade.fragment.ProgressDialogFragment;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.holder.ValueHolder;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.SubmitEntrustRequest;
import com.elveza.service.hk.trade.common.HkTradeContext;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.OrderFormatter;
import com.elveza.service.hk.trade.common.UsaEntrustSeatType;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.trade.OrderOperateType;
import com.elveza.trade.util.OrderStatusChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderActionManager {
    /**
     * Id of the last submitted cancel or change request, 0 before any submission;
     * onEvent(TradeRequest) drops responses whose id differs, so only the newest submission's
     * answer is shown.
     */
    private int requestId;

    /**
     * The host screen, listener, order and operation type are written only by execute and read by
     * every later step, so a second execute before the first finishes sends the dialogs and the
     * result callback to the newer call.
     */
    private FragmentActivity hostActivity;
    private OrderOperateListener resultListener;
    private DailyEntrust entrust;
    private OrderOperateType operateType;

    /**
     * Kept so the response handler can dismiss it; the field still holds the dialog after
     * dismissal and is replaced on the next showProgress.
     */
    protected ProgressDialogFragment progressDialog;

    /**
     * Private so the only instance is SingletonHolder.INSTANCE.
     */
    private OrderActionManager() {

    }

    /**
     * The holder class is initialised on first access, so the instance is created lazily and the
     * JVM's class initialisation makes that creation thread-safe.
     */
    public static OrderActionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 未注册时注册到事件总线
     */
    public void register() {
        // Checking first avoids the exception EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 已注册时从事件总线注销
     */
    public void unregister() {
        // Checking first turns a call on an unregistered instance into a no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * @param activity      FragmentActivity
     * @param entrust       委托详情信息
     * @param operateType   区分开撤单还是改单操作
     * @param resultListener 改撤单结果返回监听器，成功或失败回调
     */
    public void execute(Activity activity, DailyEntrust entrust,
                        OrderOperateType operateType, OrderOperateListener resultListener) {
        // Each check fails fast through onFailure and leaves the stored state untouched; in this
        // first case the listener receives null as the type.
        if (operateType == null) {
            if (resultListener != null) {
                resultListener.onFailure(operateType);
            }

            return;
        }

        // A FragmentActivity is required because the dialog fragments are shown through its
        // support fragment manager; a plain Activity or null fails this check.
        if (!(activity instanceof FragmentActivity)) {
            if (resultListener != null) {
                resultListener.onFailure(operateType);
            }

            return;
        }

        if (entrust == null) {
            if (resultListener != null) {
                resultListener.onFailure(operateType);
            }

            return;
        }

        // State is stored only after all three checks pass, so a rejected call does not disturb a
        // flow already in progress.
        this.hostActivity = (FragmentActivity) activity;
        this.operateType = operateType;
        this.entrust = entrust;
        this.resultListener = resultListener;

        checkLoginThenProceed();
    }

    /**
     * POSTING delivers on whichever thread posted the event, so the UI work below is moved to the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onEvent(TradeRequest request) {
        // the order's answer: the function code 7 of the cancel or change (the server's status is apart)
        if (request.type != 7) {
            return;
        }
        // Responses to any other request are ignored; for example, after a submit that returned id
        // 12, a response carrying id 11 returns here.
        if (requestId != request.requestId) {
            return;
        }

        // In the cancel path no progress dialog is created, so dismissProgress finds nothing new
        // to close and the result dialog appears directly.
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                showResultDialog(request.success, request.msg);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ValueHolder valueHolder) {
        // A ValueHolder of type 4 resumes the operation with the stored order and type; in the
        // US-market branch, which opens the entry screen instead of a login dialog, this is the
        // only call that continues the flow. Other types are ignored.
        if (valueHolder.getType() == 4) {
            AppInfo.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    dispatchOperate();
                }
            });
        }
    }

    protected void showProgress(String message) {
        // Any exception while showing is caught and printed, so the caller still goes on to
        // submitOrder even if the dialog never appears.
        try {
            progressDialog = ProgressDialogFragment.newInstance("", message);
            progressDialog.show(hostActivity.getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissProgress() {
        try {
            if (progressDialog != null) {
                // dismissAllowingStateLoss lets the dialog close even after the activity has saved
                // its state.
                progressDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkLoginThenProceed() {
        // Non-US markets continue only when the login result reports success; a failed, cancelled
        // or timed-out login ends the flow without calling the listener.
        if (ModuleRouter.getService(TradeHelper.class).isUsaMarket()) {
            startTradeEntry();
        } else {
            NeLoginDialogHelper dialog = new NeLoginDialogHelper();
            dialog.show("",
                    hostActivity, new TradeStateCallbacks.StateListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(boolean isLoginSuccess, String message) {
                            if (isLoginSuccess) {
                                dispatchOperate();
                            }
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onTimeout() {

                        }
                    });
        }
    }

    private void dispatchOperate() {
        // Only CANCEL_ORDER and CHANGE_ORDER are handled; any other type does nothing and the
        // listener is never called.
        if (OrderOperateType.CANCEL_ORDER.equals(operateType)) {
            dialogActions.onCancelOrder();
        } else if (OrderOperateType.CHANGE_ORDER.equals(operateType)) {
            dialogActions.onChangeOrder();
        }
    }

    /**
     * Launches TradeHKEntryActivity with the current fund id and request code 4; the activity
     * result goes to the host activity, not to this class.
     */
    private void startTradeEntry() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("", true);
        bundle.putString("", HkTradeAccountManager.getInstance().getCurrentFundId());

        Intent entryIntent = new Intent(hostActivity, TradeHKEntryActivity.class);
        entryIntent.putExtras(bundle);
        hostActivity.startActivityForResult(entryIntent, 4);
    }

    /**
     * Order number, price, quantity and security code come from the passed order, so a change can
     * send the user's new price and quantity in a temporary order while a cancel passes the stored
     * one; the action value chooses revoke or change.
     */
    private void submitOrder(DailyEntrust entrust, String action) {
        BaseRequest request = new SubmitEntrustRequest(HkTradeContext.getTradeAccount(),
                entrust.getmWtbh(), entrust.getmWtjg(), entrust.getmWtsl(), action, entrust.getmZqdm());
        // 市场代码取自当前操作的委托，而非传入的委托
        request.setMarketCode(DictLabelUtil.fromLabel(this.entrust.getmJysc()));
        // The new id replaces the previous one, so answers to earlier submissions no longer match
        // in onEvent.
        requestId = HkTradeServiceImpl.getInstance()
                .revokeOrChangeOrder(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
    }

    private void showResultDialog(boolean success, String errorMessage) {
        // On success the server message is replaced by a fixed text chosen by operation type; on
        // failure request.msg is shown unchanged.
        if (success) {
            if (OrderOperateType.CHANGE_ORDER.equals(operateType)) {
                errorMessage = LocaleResources.getString("", "");
            } else if (OrderOperateType.CANCEL_ORDER.equals(operateType)) {
                errorMessage = LocaleResources.getString("", "");
            } else {
                errorMessage = "";
            }
        }
        AlertDialog dialog = DialogUtil.createDialog(hostActivity, "", errorMessage, LocaleResources.getString("", ""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listener is told of the outcome only here, when the user presses the
                        // dialog button.
                        if (success) {
                            if (resultListener != null) {
                                resultListener.onSuccess(operateType);
                            }
                        } else {
                            if (resultListener != null) {
                                resultListener.onFailure(operateType);
                            }
                        }
                    }
                });
        // Outside touches cannot close the dialog, since closing it that way would skip the
        // listener call in the button handler.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static class SingletonHolder {
        private final static OrderActionManager INSTANCE = new OrderActionManager();
    }

    /**
     * Builds the confirmation dialog for a cancel and the edit dialog for a change, both reading
     * the order stored by execute.
     */
    protected OrderActionCallback dialogActions = new OrderActionCallback() {
        @Override
        public void onCancelOrder() {
            StringBuilder builder = new StringBuilder();
            HkUser user = HkTradeAccountManager.getInstance().getUser();
            // The account line is added only when a user is available; otherwise the message
            // starts with the security code line.
            if (user != null) {
                builder.append(
                        String.format(
                                LocaleResources.getString("", ""),
                                user.getKhmc(),
                                user.getUserId()))
                        .append("");
            }

            final DailyEntrust entrust = OrderActionManager.this.entrust;
            builder.append(String.format(LocaleResources.getString("", ""), entrust.getmZqdm()))
                    .append("");
            builder.append(String.format(LocaleResources.getString("", ""),
                    OrderFormatter.format(entrust)))
                    .append("");
            builder.append(String.format(
                    LocaleResources.getString("", ""),
                    entrust.getWtsxValue()
            )).append("");

            String textColor = "";
            String entrustKey = "";
            String entrustValue = "";

            // Buy and sell orders get a colour and formatted labels; any other direction falls
            // back to plain labels and leaves textColor empty, which also selects the uncoloured
            // trading-period line below.
            if (OrderStatusChecker.isBuy(entrust.getMmsmKey())) {
                textColor = "";
                entrustKey = String.format(
                        "",
                        LocaleResources.getString("", ""), "");
                entrustValue = String.format(
                        "",
                        LocaleResources.getString("", ""), "");

            } else if (OrderStatusChecker.isSell(entrust.getMmsmKey())) {
                textColor = "";
                entrustKey = String.format(
                        "",
                        LocaleResources.getString("", ""), "");
                entrustValue = String.format(
                        "",
                        LocaleResources.getString("", ""), "");
            } else {
                entrustKey = LocaleResources.getString("", "") + "";
                entrustValue = LocaleResources.getString("", "") + "";
            }

            // The trading-period line appears only for US-market orders on the IB seat type whose
            // attribute is not wtsx_usa_sjp.
            if (HkTradeDict.scdm_usa.getValue().equalsIgnoreCase(DictLabelUtil.fromLabel(OrderActionManager.this.entrust.getmJysc()))) {
                if (UsaEntrustSeatType.IB.equals(UsaTradeHelper.getInstance().getEntrustSeatType())) {
                    if (!HkTradeDict.wtsx_usa_sjp.getValue().equals(entrust.getWtsxKey())) {
                        if (StringUtils.isEmpty(textColor)) {
                            //展示交易时段
                            builder.append(LocaleResources.getString("", "") + UsaTradeHelper.getInstance().parseEntrustPeriod(entrust.getmPqph()).getLabel());
                            builder.append("");
                        } else {
                            builder.append(String.format("", LocaleResources.getString("", ""), textColor));
                            builder.append(UsaTradeHelper.getInstance().parseEntrustPeriod(entrust.getmPqph()).getLabel());
                            builder.append("");
                        }
                    }
                }
            }

            // Price and quantity are appended last, whichever labels were chosen above.
            builder.append(entrustKey)
                    .append(entrust.getmWtjg())
                    .append("")
                    .append(entrustValue)
                    .append(entrust.getmWtsl())
                    .append("");
            // The confirm button submits the stored order with the revoke action without showing
            // progress; the other button only closes the dialog, and the listener is not called.
            DialogUtil.createDialog(hostActivity,
                    LocaleResources.getString("", ""),
                    builder.toString(), 3,
                    LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LocaleResources.getString("", "");
                            submitOrder(OrderActionManager.this.entrust, HkTradeDict.wtlx_revoke.getValue());
                        }
                    },
                    LocaleResources.getString("", ""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }

        @Override
        public void onChangeOrder() {
            final DailyEntrust entrust = OrderActionManager.this.entrust;
            // The edit dialog is filled from the stored order, including the market code derived
            // from its exchange label.
            HkCancelOrderDialogFragment cancelDialog = HkCancelOrderDialogFragment.newInstance(
                    entrust.getmZqdm(),
                    entrust.getmZqjtmc(),
                    entrust.getWtsxValue(),
                    entrust.getmWtjg(),
                    entrust.getIssj(),
                    entrust.getmWtsl(),
                    entrust.getMmsmKey(),
                    entrust.getMmsmValue(), DictLabelUtil.fromLabel(OrderActionManager.this.entrust.getmJysc()));
            cancelDialog.setOnOrderChangeListener(new HkCancelOrderDialogFragment.OrderChangeListener() {
                @Override
                public void onOrderChanged(String orderPrice, String requestCount) {
                    showProgress(LocaleResources.getString("", ""));

                    // The temporary order carries only the original order number and security code
                    // plus the price and quantity the user entered; submitOrder takes the market
                    // code from the stored order.
                    DailyEntrust tempEntrust = new DailyEntrust();
                    tempEntrust.setmWtbh(entrust.getmWtbh());
                    tempEntrust.setmWtjg(orderPrice);
                    tempEntrust.setmWtsl(requestCount);
                    tempEntrust.setmZqdm(entrust.getmZqdm());
                    submitOrder(tempEntrust, HkTradeDict.wtlx_change_order.getValue());
                }
            });
            cancelDialog.show(hostActivity.getSupportFragmentManager(), "");
        }
    };

    /**
     * Implemented by dialogActions, which is protected, so code in the same package can replace
     * the cancel and change dialogs.
     */
    public interface OrderActionCallback {
        void onCancelOrder();

        void onChangeOrder();
    }
}
