/*
 * Drives the Hong Kong trade login as a chain of asynchronous requests whose replies arrive as
 * TradeRequest events on the EventBus. showError starts the chain: it stores the credentials and
 * the timeout, then asks for a public key. The key reply triggers the RSA-encrypted login. A
 * successful login caches the account and then queries either customer info or the CA status, and
 * the CA status reply ends in view.onSuccess. Each reply is matched to its step by comparing its
 * requestId with the id saved in a field when that request was sent, so attach must run before
 * showError.
 */
package com.elveza.android.common.hktrade;

import android.text.TextUtils;

import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.view.VerCodeLoginPresenter;
import com.elveza.android.device.DeviceIdProvider;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.util.AppVersionUtil;
import com.elveza.android.util.ContextHolder;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.codec.CodecHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.bean.CAStatus;
import com.elveza.service.hk.trade.bean.CustomerInfo;
import com.elveza.service.hk.trade.bean.HkPublicKey;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.bean.NeCustomer;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.hk.trade.request.FundAccountRequest;
import com.elveza.service.hk.trade.request.LoginRequest;
import com.elveza.service.hk.trade.request.NoticeRequest;
import com.elveza.service.hk.trade.request.SummaryRequest;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.trade.security.RsaUtils;
import com.elveza.service.trade.security.TradeStatusHelper;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 港股交易登录代理类
 */
public class HkTradeLoginPresenter implements ViewPresenter<VerCodeLoginPresenter> {

    private final String logTag = getClass().getSimpleName();
    protected String password;
    protected String userId;
    /**
     * Request ids returned by the service when each step is sent; onEvent compares incoming events
     * against them, and each stays 0 until its request is first issued.
     */
    private int publicKeyRequestId;
    private int neCustomerRequestId;
    /**
     * Trade timeout chosen by getTradeTimeout; it is sent in the login request and stored on the
     * cached user.
     */
    private int timeout;
    private int caStatusRequestId;
    private String deviceId;
    /**
     * Server key text from the first public-key entry; sendLoginRequest needs it set before it can
     * encrypt the password.
     */
    private String publicKeyContent;
    private int customerInfoRequestId;
    private VerCodeLoginPresenter view;

    @Override
    public void attach(VerCodeLoginPresenter view) {
        this.view = view;
        // Registering is what lets onEvent receive the service replies; without it the login chain
        // stops after the first request.
        EventBus.getDefault().register(this);
    }

    /**
     * Despite its name, this starts a login: it keeps the credentials for the later steps, fixes
     * the timeout and server info for this user, tells the view it started and sends only the
     * first request, the public key query. The login itself goes out after the key arrives in
     * onEvent.
     */
    @Override
    public void showError(String userId, String password) {
        Logger.log(logTag, "login................." + userId);
        this.userId = userId;
        this.password = password;
        timeout = getTradeTimeout(userId);
        TradeHkUsaGlobalConfigManager.getInstance().setServerInfo(userId);
        view.onStart();

        requestPublicKey();
    }

    @Override
    public void detach() {
        // After this no replies are delivered, so a login still in progress never reaches the
        // view.
        EventBus.getDefault().unregister(this);
    }

    private void sendLoginRequest() {
        try {
            // The password is RSA-encrypted with the server key from the public key response. If
            // any exception is thrown it is printed and reported to the view, and
            // neCustomerRequestId keeps its previous value.
            byte[] cipher = RsaUtils.encrypt(password.getBytes(), publicKeyContent);
            String securityPwd = CodecHolder.DigestUtils.encode(cipher);
            // The timeout is passed as text, so a timeout of 30 is sent as "30", and the device id
            // is the cached value from getDeviceId.
            LoginRequest loginRequest = new LoginRequest(userId, "1", timeout + "", securityPwd, getDeviceId());
            // The returned id replaces the stored login request id so that the type 33 reply can
            // be matched.
            neCustomerRequestId = HkTradeServiceImpl.getInstance().requestLogin(userId,
                    HkTradeConfigManager.getInstance().getTradeConfigURL(), loginRequest).requestId;
        } catch (Exception e) {
            e.printStackTrace();
            view.onResult(e.getMessage(), "");
        }

    }

    private void requestPublicKey() {
        NoticeRequest noticeRequest = new NoticeRequest(getDeviceId());
        publicKeyRequestId = HkTradeServiceImpl.getInstance().requestPublicKey(userId,
                HkTradeConfigManager.getInstance().getTradeConfigURL(), noticeRequest).requestId;
    }

    private String getDeviceId() {
        // Computed once per presenter and cached; later calls, including the hardware info in
        // initAccountToCache, reuse the same encoded value.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CodecHolder.DigestUtils.encode(
                    DeviceIdProvider.getDeviceId(ContextHolder.getContext()).getBytes());
        }
        return deviceId;
    }

    /**
     * POSTING mode runs this on the thread that posted the event, so view callbacks happen on that
     * thread too. Each branch is chosen by event type plus the stored request id, except the CA
     * status branch, which is matched on request id alone.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public void onEvent(TradeRequest event) {
        Logger.log(logTag, "onHandleTradeEvent event.type=" + event.type + ",event.code=" + event.code + ",event.requestId=" + event.requestId
                + ",neCustomerReqId=" + neCustomerRequestId + ",publicKeyReqId=" + publicKeyRequestId);
        // A code of 0 on a type 1 or 16 event for the login or public-key request is reported as a
        // network error and ends handling before the branches below are checked.
        if (((1 == event.type && 0 == event.code) || (16 == event.type && 0 == event.code))
                && (neCustomerRequestId == event.requestId || publicKeyRequestId == event.requestId)) {
            view.onNetworkError();
            return;
        }
        if (33 == event.type && neCustomerRequestId == event.requestId) {
            List<NeCustomer> neCustomerList = (List<NeCustomer>) event.data;
            if (event.success) {// 登录成功

                // Device stays empty when the list is empty, so the flow then goes straight to the
                // CA status query and no account is cached.
                String device = "";
                if (neCustomerList != null && neCustomerList.size() > 0) {
                    initAccountToCache(neCustomerList.get(0));
                    device = neCustomerList.get(0).getmDevice();
                }
                // Messages are cleared and the verification view flag is reset on every successful
                // login, whichever query follows.
                clearHkMessages();
                HkTradeConfigManager.setNeedShowVerCodeView(false);
                // A device value of "1" adds a customer-info query, which may divert to mobile
                // verification before the CA status step.
                if ("1".equals(device)) {
                    FundAccountRequest fundRequest = new FundAccountRequest(
                            HkTradeAccountManager.getInstance().getCurrentFundId());
                    // The fund id read here is the userId that initAccountToCache just set,
                    // because device can only be "1" when the list was non-empty.
                    customerInfoRequestId = HkTradeServiceImpl.getInstance().queryCustomerInfo(
                            HkTradeConfigManager.getInstance().getTradeConfigURL(), fundRequest).requestId;
                } else {
                    queryCaStatus();
                }
            } else {// 登录失败
                // On failure the second argument carries the first entry's getmDhklx value, or an
                // empty string when no entry came back.
                if (neCustomerList != null && neCustomerList.size() > 0) {
                    view.onResult(event.msg, neCustomerList.get(0).getmDhklx());
                } else {
                    view.onResult(event.msg, "");
                }

            }
        } else if (16 == event.type && publicKeyRequestId == event.requestId) {// 获取公钥
            if (event.success) {// 公钥获取成功
                List<HkPublicKey> hkPublicKeys = (List<HkPublicKey>) event.data;
                if (hkPublicKeys != null && hkPublicKeys.size() > 0) {
                    publicKeyContent = hkPublicKeys.get(0).getKeyContent();
                    // With an empty list or a null key, no login request is sent and the view gets
                    // the failure.
                    if (publicKeyContent != null) {
                        sendLoginRequest();
                    } else {
                        view.onResult(event.msg, "");
                    }
                } else {
                    view.onResult(event.msg, "");
                }
            } else {// 公钥获取失败
                view.onResult(event.msg, "");
            }
        } else if (28 == event.type
                && customerInfoRequestId == event.requestId) {
            if (event.success) {// 客户信息查询成功
                List<CustomerInfo> list = (List<CustomerInfo>) event.data;
                // A failed reply, an empty list or an empty mobile each fall back to the CA status
                // query, so only a non-empty mobile number diverts to showMobileVerify.
                if (list != null && list.size() > 0) {
                    String mobile = list.get(0).getMobile();
                    if (TextUtils.isEmpty(mobile)) {
                        queryCaStatus();
                    } else {
                        showMobileVerify(mobile);
                    }
                } else {
                    queryCaStatus();
                }
            } else {
                queryCaStatus();
            }
        } else if (event.requestId == caStatusRequestId) {
            // Login finishes on success and failure alike; only a successful, non-empty reply
            // updates the current user's CA status from its first entry.
            if (event.success) {
                if (event.data != null && !((List<?>) event.data).isEmpty()) {
                    List<CAStatus> caStatuss = (List<CAStatus>) event.data;
                    CAStatus caStatus = caStatuss.get(0);
                    HkTradeAccountManager.getInstance().getUser().setCAStatus(caStatus.CAStatus);
                    notifyLoginFinished();
                } else {
                    notifyLoginFinished();
                }
            } else {
                notifyLoginFinished();
            }
        }
    }

    /** 保存已登录的用户到账户列表与本地 */
    public void saveUser(HkUser user) {
        // A null user is ignored.
        if (user != null) {
            HkTradeAccountManager.getInstance().addUser(user);
        }
    }

    private void queryCaStatus() {
        SummaryRequest summaryRequest = new SummaryRequest();
        // The new id replaces the previous one, and its reply is then caught by the
        // request-id-only branch in onEvent.
        caStatusRequestId = HkTradeServiceImpl.getInstance().queryCAStatus(
                HkTradeConfigManager.getInstance().getTradeConfigURL(), summaryRequest).requestId;
    }

    private void notifyLoginFinished() {
        // The view is null here only if attach was never called; the check then skips the
        // callback.
        if (view != null) {
            view.onSuccess();
        }
    }

    private void showMobileVerify(String mobile) {
        if (view != null) {
            // The mobile number is handed to showLoginError, which is how the view is asked to
            // verify it.
            view.showLoginError(mobile);
        }
    }

    private void initAccountToCache(NeCustomer neCustomer) {
        Logger.log(logTag, "initAccountToCache start");
        // An existing user for this id is updated in place, otherwise a new one is built; either
        // way it is added and then made the current fund account.
        HkUser hkUser = HkTradeAccountManager.getInstance().getCurrentUser(userId);
        if (null == hkUser) {
            hkUser = new HkUser();
        }
        hkUser.setUserId(userId);
        hkUser.setKey(userId);
        hkUser.setKhmc(neCustomer.getmKhmc());
        hkUser.setmSfhqsshq(neCustomer.getmSfhqsshq());
        hkUser.setHsUserId(neCustomer.getmUserId());
        hkUser.setPassword(password);
        hkUser.setYybdm("100");
        hkUser.setMac(NetworkUtil.getMacAddress());
        hkUser.setVersioncode(AppVersionUtil.getVersionCode());
        // Hardware info joins the encoded device id and the client IP with a pipe, in the form
        // deviceId|clientIp.
        hkUser.setHardwareinfo(getDeviceId() + '|' + neCustomer.getmClientip());
        hkUser.setDisplayName(neCustomer.getmKhmc());
        hkUser.setType((short) 1);
        // A fresh random UUID is assigned on every login, even when an existing user is reused.
        hkUser.setUuid(UUID.randomUUID().toString());
        hkUser.setmTimeout(timeout);
        hkUser.setmToken(neCustomer.getmSyspm3());
        hkUser.setmNeSession(neCustomer.getmNeSession());
        hkUser.setmNeSessionKeepWhenTradeSessionTimeout(HkTradeLocalManager
                .getNeSessionCloseWhenTradeSessionTimeout(ContextHolder.getContext(), userId));
        // These flags mark a normal, logged-in session that has not timed out.
        hkUser.setmQuickLogin(false);
        hkUser.setLoginStatus(true);
        hkUser.setLoginTimeoutStatus(false);
        hkUser.setmQuKey(HkTradeAccountManager.getInstance().getQuKey(userId));
        hkUser.setMgkrz(neCustomer.getmMgkrz());
        hkUser.setGgkrz(neCustomer.getmGgkrz());
        hkUser.setAgktzt(neCustomer.getmAgktzt());
        hkUser.setAgkrz(neCustomer.getmAgkrz());
        hkUser.setmDevice(neCustomer.getmDevice());
        hkUser.setEntrustSeat(neCustomer.getmSeatNo());


        // The user is added, then made current by its userId, and after that the trade info is
        // refreshed.
        HkTradeAccountManager.getInstance().addUser(hkUser);
        HkTradeAccountManager.getInstance().setCurrentFundId(userId);
        TradeStatusHelper.refreshTradeInfo();
        Logger.log(logTag, "initAccountToCache end : " + userId);
    }

    private void clearHkMessages() {
        MessageContentFactory.createContent(MessageConst.MessageMarketType.HK).clear();
    }

    private int getTradeTimeout(String userId) {
        // The stored position indexes TradeConstants.refreshIntervals. A position at or past the
        // end falls back to index 3, so with a 5-element array a stored 7 yields
        // refreshIntervals[3].
        int offlineTimePosition = HkTradeLocalManager.getTradeOnlineTimePosition(ContextHolder.getContext(), userId);
        if (offlineTimePosition >= TradeConstants.refreshIntervals.length)
            offlineTimePosition = 3;
        Logger.log(logTag, "getCurrentFuncIdTimeout userId=" + userId + ","
                + TradeConstants.refreshIntervals[offlineTimePosition]);
        return TradeConstants.refreshIntervals[offlineTimePosition];
    }
}
