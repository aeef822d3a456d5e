/*
 * Unlocks an existing quick login with the locally stored QuKey and can also query CA status. The
 * presenter registers on EventBus when constructed and keeps one request id per call. login sets
 * server info, posts onRefreshStart to the main thread and sends an unlockQuickLogin request.
 * queryCaStatus sends a separate CA query. onEvent routes each reply by id: a successful unlock
 * saves the user, refreshes HK message content and calls onRefreshEnd. Most other unlock outcomes
 * close quick login and report through onEntrustResult. setView must come before login, and
 * unregister stops event delivery.
 */
package com.elveza.android.common.hktrade;

import android.text.TextUtils;

import com.elveza.android.common.view.OrderResultListener;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.codec.CodecHolder;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.bean.CAStatus;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.QuickLoginUnlockResult;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.hk.trade.request.QuKeyLoginRequest;
import com.elveza.service.hk.trade.request.SummaryRequest;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.trade.security.TradeStatusHelper;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 港美快捷登录解锁
 *
 */
public class HkQuickLoginUnlockPresenter implements QuickLoginUnlockContract {

    private int requestId;
    /**
     * Kept separate from requestId, so an unlock reply and a CA reply can each be recognised.
     */
    private int caStatusRequestId;
    private String accountId;
    private OrderResultListener view;

    public HkQuickLoginUnlockPresenter() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(OrderResultListener view) {
        this.view = view;
    }

    @Override
    public void login(String accountId) {
        TradeHkUsaGlobalConfigManager.getInstance().setServerInfo(accountId);
        // The posted callback may run after the request below has already been sent.
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                view.onRefreshStart();
            }
        });

        this.accountId = accountId;
        // Uses the QuKey already stored for this account, the encoded device info and an empty
        // last argument.
        QuKeyLoginRequest request = new QuKeyLoginRequest(accountId,
                CodecHolder.Encoder.encode(DeviceInfo.getDeviceInfo(AppContextHolder.getContext()).getBytes()),
                HkTradeAccountManager.getInstance().getQuKey(accountId), "");
        requestId = HkTradeServiceImpl.getInstance().unlockQuickLogin(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
    }

    /**
     * 查询CA状态
     */
    @Override
    public void queryCaStatus() {
        // The CA query carries a SummaryRequest with no fields set.
        SummaryRequest request = new SummaryRequest();
        caStatusRequestId = HkTradeServiceImpl.getInstance().queryCAStatus(
                HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
    }

    /**
     * Runs on the posting thread (ThreadMode.POSTING), so view calls here stay on that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TradeRequest response) {
        if (response.requestId == requestId) {
            if (response.success) {
                if (response.data != null) {
                    QuickLoginUnlockResult result = ((List<QuickLoginUnlockResult>) response.data).get(0);
                    // Only a Rapid_Flag of "1" counts as success; any other flag closes quick
                    // login for the account.
                    if ("1".equals(result.getRapid_Flag())) { //成功
                        saveQuickLoginUser(result);
                        notifyMessageCenter();
                        view.onRefreshEnd();
                    } else {
                        //关闭港美快捷登录
                        HkTradeAccountManager.getInstance().closeQuickLogin(HkTradeAccountManager.getInstance().getCurrentUser(accountId));
                        //失败
                        view.onEntrustResult(accountId, response.msg);
                    }
                } else {
                    HkTradeAccountManager.getInstance().closeQuickLogin(HkTradeAccountManager.getInstance().getCurrentUser(accountId));
                    //登陆失败
                    view.onEntrustResult(accountId, response.msg);
                }
            } else {
                // An errorCode of 0 is the only failure that leaves quick login open; it calls
                // onDataCleared instead.
                if (response.errorCode == 0) {
                    view.onDataCleared();
                } else {
                    //关闭港美快捷登录
                    HkTradeAccountManager.getInstance().closeQuickLogin(HkTradeAccountManager.getInstance().getCurrentUser(accountId));
                    //登陆失败
                    view.onEntrustResult(accountId, response.msg);
                }
            }
        } else if (response.requestId == caStatusRequestId) {
            if (response.success) {
                if (response.data != null) {
                    CAStatus status = ((List<CAStatus>) response.data).get(0);
                    // The status is written to the user from getUser(), which is not looked up by
                    // accountId.
                    HkTradeAccountManager.getInstance().getUser().setCAStatus(status.CAStatus);
                    // Success with data calls onQuoteUpdated; null data or a failure calls
                    // onStockSelected with the message.
                    view.onQuoteUpdated(response.msg);
                } else {
                    view.onStockSelected(response.msg);
                }
            } else {
                view.onStockSelected(response.msg);
            }
        }
    }

    /**
     * 将查询得到的QuickLoginUnlockResult信息保存至user中
     */
    private void saveQuickLoginUser(QuickLoginUnlockResult info) {
        // Fills the same fields as the open flow, with two differences. The QuKey stays the
        // locally stored one, and the timeout comes from the reply's getCssj().
        HkUser user = HkTradeAccountManager.getInstance().getCurrentUser(accountId);
        if (user == null) {
            user = new HkUser();
        }
        user.setUserId(accountId);
        user.setKey(accountId);
        user.setKhmc(info.getmKhmc());
        user.setmSfhqsshq(info.getmSfhqsshq());
        user.setHsUserId(info.getmUserId());
        user.setPassword("");
        user.setYybdm("100");
        user.setMac(ScreenUtil.getMacAddress());
        user.setVersioncode(AppInfo.getVersionCode());
        user.setHardwareinfo(CodecHolder.Encoder.encode(DeviceInfo.getDeviceInfo(AppContextHolder.getContext()).getBytes()) + "|" + info.getmClientip());
        user.setDisplayName(info.getmKhmc());
        user.setType((short) 1);
        //生成uuid
        user.setUuid(UUID.randomUUID().toString());
        //快捷登录token记录
        user.setmToken(info.getmSyspm3());
        user.setmNeSession(info.getmNeSession());
        user.setmNeSessionKeepWhenTradeSessionTimeout(
                HkTradeLocalManager.getNeSessionCloseWhenTradeSessionTimeout(AppContextHolder.getContext(), accountId));
        user.setmQuickLogin(true);
        user.setLoginStatus(true);
        user.setLoginTimeoutStatus(false);
        user.setmQuKey(HkTradeAccountManager.getInstance().getQuKey(accountId));
        user.setMgkrz(info.getmMgkrz());
        user.setGgkrz(info.getmGgkrz());
        user.setAgktzt(info.getmAgktzt());
        user.setAgkrz(info.getmAgkrz());
        user.setEntrustSeat(info.getmSeatNo());
        // Example: "30" sets 30, while a non-numeric value only prints a stack trace and leaves
        // the earlier timeout.
        if (!TextUtils.isEmpty(info.getCssj())) {
            try {
                user.setmTimeout(Integer.parseInt(info.getCssj()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The account becomes the current fund before the user is added, and then the US question
        // status is refreshed.
        HkTradeAccountManager.getInstance().setCurrentFundId(accountId);
        HkTradeAccountManager.getInstance().addUser(user);
        TradeStatusHelper.refreshUsQuestionStatus();
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private void notifyMessageCenter() {
        // Refreshes the HK message content after a successful unlock.
        MessageContentFactory.createContent(MessageConst.MessageMarketType.HK).refresh();
    }
}
