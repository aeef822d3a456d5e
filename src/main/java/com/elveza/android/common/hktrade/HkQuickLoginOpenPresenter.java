/*
 * Turns on quick login for one account and stores the resulting session as the current HK/US user.
 * The presenter registers on EventBus when constructed. login sets the account's server info,
 * posts onFocusGained to the main thread and sends an openQuickLogin request, keeping its id.
 * onEvent ignores replies with other ids. On success it writes the first result into an HkUser,
 * refreshes the HK message content and calls onFocusLost; on failure it passes the message to
 * onTextChanged. setView must come before login, and unregister stops event delivery.
 */
package com.elveza.android.common.hktrade;

import android.text.TextUtils;

import com.elveza.android.common.view.InputFocusListener;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.codec.CodecHolder;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.QuickLoginOpenResult;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.hk.trade.request.LoginRequest;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.trade.security.TradeStatusHelper;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 港美开通快捷登录
 *
 */
public class HkQuickLoginOpenPresenter implements QuickLoginOpenContract {

    /**
     * Id of the pending openQuickLogin request. It is 0 until login runs.
     */
    private int requestId;
    /**
     * Saved by login so that saveQuickLoginUser can fill the user when the reply arrives.
     */
    private String accountId;
    private String key;
    private String timeout;
    private InputFocusListener view;

    public HkQuickLoginOpenPresenter() {
        // The presenter receives every TradeRequest posted on the default bus until unregister is
        // called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setView(InputFocusListener view) {
        this.view = view;
    }

    @Override
    public void login(String accountId, String key, String timeout) {
        TradeHkUsaGlobalConfigManager.getInstance().setServerInfo(accountId);
        // The posted callback may run after the request below has already been sent.
        AppInfo.postToMainThread(new Runnable() {
            @Override
            public void run() {
                view.onFocusGained();
            }
        });
        this.accountId = accountId;
        this.key = key;
        this.timeout = timeout;
        // The device info is encoded with CodecHolder before being sent; the same encoding is
        // stored later as hardware info.
        LoginRequest request = new LoginRequest(accountId, "1",
                timeout, key,
                CodecHolder.Encoder.encode(DeviceInfo.getDeviceInfo(AppContextHolder.getContext()).getBytes()));
        requestId = HkTradeServiceImpl.getInstance().openQuickLogin(
                HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
    }

    /**
     * With POSTING, EventBus runs this on the thread that posted the reply, so the view callbacks
     * here are not moved to the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TradeRequest response) {
        if (response.requestId == requestId) {
            if (response.success) {
                // Only the first result is used. A successful reply with null data gives the view
                // no callback.
                if (response.data != null) {
                    QuickLoginOpenResult result = ((List<QuickLoginOpenResult>) response.data).get(0);
                    saveQuickLoginUser(result);
                    notifyMessageCenter();
                    view.onFocusLost();
                }
            } else {
                //登陆失败
                view.onTextChanged(response.msg);
            }
        }
    }

    /**
     * 将查询得到的QuickLoginOpenResult信息保存至user中
     */
    private void saveQuickLoginUser(QuickLoginOpenResult info) {
        // Reuses the stored user for this account when there is one, otherwise starts a new one;
        // either way the fields below are overwritten.
        HkUser user = HkTradeAccountManager.getInstance().getCurrentUser(accountId);
        if (user == null) {
            user = new HkUser();
        }
        user.setUserId(accountId);
        user.setKey(accountId);
        user.setKhmc(info.getmKhmc());
        user.setmSfhqsshq(info.getmSfhqsshq());
        user.setHsUserId(info.getmUserId());
        // The password is blanked, and the token from the reply is kept instead.
        user.setPassword("");
        user.setYybdm("100");
        user.setMac(ScreenUtil.getMacAddress());
        user.setVersioncode(AppInfo.getVersionCode());
        // Example layout: encoded device info, then "|", then the client IP from the reply.
        user.setHardwareinfo(CodecHolder.Encoder.encode(DeviceInfo.getDeviceInfo(AppContextHolder.getContext()).getBytes()) + "|" + info.getmClientip());
        user.setDisplayName(info.getmKhmc());
        user.setType((short) 1);
        //生成uuid
        user.setUuid(UUID.randomUUID().toString());
        //快捷登录token记录
        user.setmToken(info.getmSyspm3());
        user.setmNeSession(info.getmNeSession());
        // Copies the locally stored session-timeout setting for this account.
        user.setmNeSessionKeepWhenTradeSessionTimeout(
                HkTradeLocalManager.getNeSessionCloseWhenTradeSessionTimeout(AppContextHolder.getContext(), accountId));
        // The QuKey comes from this reply; the unlock flow reuses the stored one instead.
        user.setmQuKey(info.getQukey());
        user.setmQuickLogin(true);
        user.setLoginStatus(true);
        user.setLoginTimeoutStatus(false);
        user.setMgkrz(info.getmMgkrz());
        user.setGgkrz(info.getmGgkrz());
        user.setAgkrz(info.getmAgkrz());
        user.setAgktzt(info.getmAgktzt());
        user.setEntrustSeat(info.getmSeatNo());
        // The timeout given to login is parsed here. "30" sets 30; "abc" only prints a stack trace
        // and leaves the earlier value.
        if (!TextUtils.isEmpty(timeout)) {
            try {
                user.setmTimeout(Integer.parseInt(timeout));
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
        MessageContentFactory.createContent(MessageConst.MessageMarketType.HK).refresh();
    }
}
