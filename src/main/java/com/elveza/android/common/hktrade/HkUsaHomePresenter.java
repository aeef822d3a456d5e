/*
 * Drives login and account switching for the HK/US trade home page. Login is an async chain.
 * requestCustomer asks for a public key (type 16), and onEvent matches the reply by the stored
 * request id and calls submitLogin (type 1). After a successful login, the customer is cached into
 * HkTradeAccountManager, HK messages are cleared and account state is queried (type 37). If the
 * device flag is "1", a customer info query (type 28) then chooses between plain success and phone
 * authentication. userId, password, timeout and publicKey are shared fields set before the chain
 * starts and read by later steps, so a new login overwrites them.
 */
package com.elveza.android.common.hktrade;

import android.text.TextUtils;

import com.elveza.android.common.trade.TradeConstants;
import com.elveza.android.common.view.PhoneAuthLoginView;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.codec.CodecHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.holder.ValueHolder;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.bean.CustomerInfo;
import com.elveza.service.hk.trade.bean.GetPhoneCaptcha;
import com.elveza.service.hk.trade.bean.HkPublicKey;
import com.elveza.service.hk.trade.bean.HkRzWhiteList;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.hk.trade.request.AccountRequest;
import com.elveza.service.hk.trade.request.FundAccountRequest;
import com.elveza.service.hk.trade.request.LoginRequest;
import com.elveza.service.hk.trade.request.NoticeRequest;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.security.RsaUtils;
import com.elveza.service.trade.security.TradeStatusHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 港美股交易首页的登录与账户切换逻辑。
 */
public class HkUsaHomePresenter implements TradeUserCallback {

    private static final String logTag = "HkUsaHomePresenter";
    private PhoneAuthLoginView view;
    /**
     * Each id holds the latest request of its kind; onEvent compares them with event.requestId so
     * it ignores responses it did not send.
     */
    private int publicKeyReqId, customerReqId, deviceReqId, captchaReqId, kycReqId, kycQueryReqId, whiteListReqId;
    /**
     * Set by autoLoginSilently or onLoginFailed, then read by submitLogin and initAccountToCache.
     */
    protected String userId, password;
    private String publicKey;
    /**
     * Taken from refreshIntervals for the account, sent in the login request as text and stored on
     * the cached user.
     */
    private int timeout;
    /**
     * Lazily filled by getDeviceId and reused for every later request.
     */
    private String deviceId;
    /**
     * True on the autoLoginSilently path and false on the onLoginFailed path.
     */
    protected boolean isSilentLogin = false;

    public HkUsaHomePresenter(PhoneAuthLoginView view) {
        this.view = view;
        // Registration is needed for onEvent to receive TradeRequest results, and it lasts until
        // onRefresh unregisters.
        EventBus.getDefault().register(this);
    }

    private void submitLogin() {
        try {
            String vercode = view.getVerCodeText();
            // Needs publicKey from the type 16 response. The password is RSA-encrypted with it,
            // then Base64-encoded. Any exception is printed and reported to the view as a failed login.
            String encryptedPassword = CodecHolder.base64.encode(RsaUtils.encryptByPublicKey(password.getBytes(), publicKey));

            // The timeout is sent as its decimal string. Storing customerReqId lets the type 1
            // branch of onEvent recognize the login result.
            LoginRequest loginRequest = new LoginRequest("1", userId, encryptedPassword, timeout + "", getDeviceId(), vercode);
            this.customerReqId = HkTradeServiceImpl.getInstance().login(userId, HkTradeConfigManager.getInstance().getTradeConfigURL(), loginRequest).requestId;
        } catch (Exception e) {
            e.printStackTrace();
            view.loginFail(e.getMessage());
        }
    }

    @Override
    public void onLoadStart() {
        view.jumpToLoginPage();
    }

    /**
     * As in onLoginFailed, timeout is recomputed here for the account being logged in.
     */
    protected void autoLoginSilently(String account, String password) {
        Logger.debug(logTag, "autoLoginSilently " + account);
        TradeHkUsaGlobalConfigManager.getInstance().setServerInfo(account);
        // loginStart is posted to the main thread here, whereas onLoginFailed calls it directly.
        AppInfo.postToMainThread(new Runnable() {

            @Override
            public void run() {
                view.loginStart();
            }
        });
        // These fields must be set before requestCustomer, because the key and login responses
        // read them.
        isSilentLogin = true;
        userId = account;
        this.password = password;
        timeout = getTradeTimeout(account);
        requestCustomer();
    }

    @Override
    public void onUserLoaded(User user) {
        if (user == null)
            return;

        // A logged-in user becomes the current fund, a ValueHolder(3) event is posted and the view
        // refreshes. Otherwise the view opens the streamlined login page for that key. Both paths
        // refresh the status data afterwards.
        if (HkTradeAccountManager.getInstance().isLogin(user.getKey())) {
            TradeHkUsaGlobalConfigManager.getInstance().setServerInfo(user.getUserId());
            HkTradeAccountManager.getInstance().setCurrentFundId(user.getKey(), true);
            EventBus.getDefault().post(new ValueHolder(3));
            view.notifyAccountStateChanged();
        }
        else {
            view.jumpToLoginStreamlinePage(user.getKey());
        }

        TradeStatusHelper.refreshUsQuestionStatus();
        TradeStatusHelper.refreshTradeInfo();
    }

    @Override
    public void onUserRemoved(User user) {
        if (user == null)
            return;

        // 移除当前账户
        if (user.getKey().equals(HkTradeAccountManager.getInstance().getCurrentFundId())) {
            // The switch runs before removeFunc, because switchToPreviousFund locates the current
            // key in the account list to find its neighbour.
            switchToPreviousFund();
        }

        HkTradeAccountManager.getInstance().removeFunc(user.getKey());
    }

    @Override
    public void onLogout() {
        // Logs out every account, then lets the view redraw.
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        view.notifyAccountStateChanged();
    }

    @Override
    public void onSessionTimeout() {
        // Session expiry is handled like removal of the current account: it moves to the previous
        // one.
        switchToPreviousFund();
    }

    /**
     * With more than one listed account, the current key's position is found and the previous key
     * is chosen cyclically. For example, with 3 keys and the current one at 0, (0 - 1 + 3) % 3 = 2
     * picks the last. The current fund is logged out. A logged-in target becomes current, while a
     * timed-out target is re-logged silently with its stored credentials. If the current key is
     * not in the list, nothing changes. With zero or one account, the current fund is cleared and
     * logged out.
     */
    private void switchToPreviousFund() {
        String settingKey = HkTradeAccountManager.getInstance().getCurrentFundId();
        LinkedHashMap<String, HkUser> userMaps = HkTradeAccountManager.getInstance().filterMapForViewPager();
        // The keys keep the LinkedHashMap's iteration order, which defines what "previous" means.
        String[] userKeys = userMaps.keySet().toArray(new String[userMaps.keySet().size()]);
        if ((userKeys != null) && (userKeys.length > 1)) {
            int index = -1;
            for (int i = 0; i < userKeys.length; i++) {
                if (userKeys[i].equals(settingKey)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                int key = (index - 1 + userKeys.length) % userKeys.length;
                String tempKey = userKeys[key];
                HkTradeAccountManager.getInstance().loginOutFunc(settingKey);
                if (tempKey != settingKey) {
                    HkUser user = userMaps.get(tempKey);
                    if (HkTradeAccountManager.getInstance().isLogin(tempKey)) {
                        HkTradeAccountManager.getInstance().setCurrentFundId(tempKey, true);
                        view.notifyAccountStateChanged();
                    } else if (HkTradeAccountManager.getInstance().isLoginTimeout(tempKey)) {
                        // Re-login uses the user id and password stored on the cached HkUser.
                        autoLoginSilently(user.getUserId(), user.getPassword());
                    }
                } else {
                    view.notifyAccountStateChanged();
                }
            }
        } else {
            // The current fund id is cleared before the logout, so no account stays selected.
            HkTradeAccountManager.getInstance().setCurrentFundId(null);
            HkTradeAccountManager.getInstance().loginOutFunc(settingKey);
            view.notifyAccountStateChanged();
        }
    }

    private void requestCustomer() {
        NoticeRequest noticeRequest = new NoticeRequest(getDeviceId());
        // Starts the login chain; the type 16 branch of onEvent picks up the reply by
        // publicKeyReqId and calls submitLogin.
        this.publicKeyReqId = HkTradeServiceImpl.getInstance().requestPublicKey(userId,
                                                                                HkTradeConfigManager.getInstance().getTradeConfigURL(),
                                                                                noticeRequest).requestId;
    }

    private String getDeviceId() {
        // Computed once: the device info string is Base64-encoded and then reused for the notice
        // and login requests and the cached hardware info.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CodecHolder.base64.encode(DeviceInfo.getDeviceInfo(AppContextHolder.getContext()).getBytes());
        }

        return deviceId;
    }

    /**
     * POSTING delivery runs this on whatever thread posted the event, so view calls here happen on
     * that thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TradeRequest event) {
        Logger.debug(logTag, "onHandleTradeEvent event.type=" + event.type + ",event.code=" + event.code + ",event.requestId=" + event.requestId + ",customerReqId=" + customerReqId + ",publicKeyReqId=" + publicKeyReqId);
        // A type 1 or type 16 event with code 0 is reported as a network error, but only if its id
        // is one of ours. Because this branch comes first, such events never reach the result
        // branches below.
        if ((1 == event.type && 0 == event.code) || (16 == event.type && 0 == event.code)) {
            if (customerReqId == event.requestId || publicKeyReqId == event.requestId) {
                view.networkException();
            }
        }
        // 登录结果
        else if (1 == event.type && customerReqId == event.requestId) {
            // The first customer is cached and its device flag read. Empty data skips caching and
            // leaves device as "", which leads straight to onLoginSuccess.
            if (event.success) {
                List<Customer> data = (List<Customer>) event.data;
                String device = "";
                if (data != null && data.size() > 0) {
                    initAccountToCache(data.get(0));
                    device = data.get(0).getmDevice();
                }

                clearHkMessages();

                HkTradeConfigManager.setNeedShowVerCodeView(false);
                // Relies on initAccountToCache having set the current fund id; the reply is
                // handled in the type 37 branch.
                requestFundState();

                if ("1".equals(device)) {
                    // Device flag "1" triggers a customer info query for the current fund, and its
                    // reply decides between success and phone authentication.
                    FundAccountRequest fundAccountRequest = new FundAccountRequest(HkTradeAccountManager.getInstance().getCurrentFundId());
                    deviceReqId = HkTradeServiceImpl.getInstance().queryCustomerInfo(HkTradeConfigManager.getInstance().getTradeConfigURL(), fundAccountRequest).requestId;
                } else {
                    onLoginSuccess();
                }
            } else {
                List<Customer> data = (List<Customer>) event.data;
                // If the first customer's Sfxyyzm is "1", the verification code view is flagged
                // and shown; the login is reported as failed in either case.
                if (data != null && data.size() > 0 && "1".equals(data.get(0).getmSfxyyzm())) {
                    HkTradeConfigManager.setNeedShowVerCodeView(true);
                    view.showVerCode();
                }

                view.loginFail(event.msg);
            }
        }
        // 获取public key
        else if (event.type == 16 && publicKeyReqId == event.requestId) {
            if (event.success) {
                List<HkPublicKey> data = (List<HkPublicKey>) event.data;
                if (data != null && data.size() > 0) {
                    // Only the first entry's key content is used.
                    publicKey = data.get(0).getKeyContent();
                    // A null key reports a failed login.
                    if (publicKey != null) {
                        submitLogin();
                    } else {
                        view.loginFail(event.msg);
                    }
                } else {
                    view.loginFail(event.msg);
                }
            } else {
                view.loginFail(event.msg);
            }
        }
        // 查询电话号码
        else if (event.type == 28 && deviceReqId == event.requestId) {
            // Only a non-empty phone number leads to phone authentication; a failed query, empty
            // data or an empty number all count as plain login success.
            if (event.success) {
                List<CustomerInfo> data = (List<CustomerInfo>) event.data;
                if (data != null && data.size() > 0) {
                    String phone = data.get(0).getMobile();
                    if (TextUtils.isEmpty(phone)) {
                        onLoginSuccess();
                    } else {
                        onNeedPhoneAuth(phone);
                    }
                } else {
                    onLoginSuccess();
                }
            } else {
                onLoginSuccess();
            }
        }
        // 获取验证码
        else if (event.type == 29 && captchaReqId == event.requestId) {
            if (event.success) {
                List<GetPhoneCaptcha> data = (List<GetPhoneCaptcha>) event.data;
                if (data != null && data.size() > 0) {
                    data.get(0).getFsjg();
                }
            }
        }
        else if (event.type == 30 && kycReqId == event.requestId) {

        }
        else if (event.type == 31 && kycQueryReqId == event.requestId) {

        }
        // 账号状态查询
        else if (event.type == 37 && whiteListReqId == event.requestId) {
            // The first whitelist entry's Sfzbmdn is copied onto the current user, which is then
            // added back to the account manager.
            if (event.isSuccess()) {
                List<HkRzWhiteList> whiteLists = (ArrayList<HkRzWhiteList>) event.data;
                if (whiteLists != null && whiteLists.size() > 0) {
                    HkUser user = HkTradeAccountManager.getInstance().getUser();
                    user.setSfzbmdn(whiteLists.get(0).Sfzbmdn);
                    HkTradeAccountManager.getInstance().addUser(user);
                }
            }
        }
    }

    private void onLoginSuccess() {
        // The view is checked for null before use.
        if (view != null) {
            view.loginSuccess();
            view.notifyAccountStateChanged();
        }
    }

    private void onNeedPhoneAuth(String phone) {
        if (view != null) {
            view.loginSuccessAndNeedPhoneAuth(phone);
        }
    }

    /**
     * 缓存登录用户信息
     */
    private void initAccountToCache(Customer customer) {
        Logger.debug(logTag, "initAccountToCache start");
        // An existing user for userId is reused, so fields not set below keep their values;
        // otherwise a new one is built. The key is the userId itself.
        HkUser user = HkTradeAccountManager.getInstance().getCurrentUser(userId);
        if (user == null)
            user = new HkUser();
        user.setUserId(userId);
        user.setKey(userId);
        user.setKhmc(customer.getmKhmc());
        user.setmSfhqsshq(customer.getmSfhqsshq());
        user.setHsUserId(customer.getmUserId());
        user.setPassword(password);
        user.setYybdm("100");
        user.setMac(ScreenUtil.getMacAddress());
        user.setVersioncode(AppInfo.getVersionCode());
        user.setHardwareinfo(getDeviceId() + "|" + customer.getmClientip());
        user.setDisplayName(customer.getmKhmc());
        user.setType((short) 1);
        // A new random UUID is assigned on every login.
        user.setUuid(UUID.randomUUID().toString());
        user.setmTimeout(timeout);
        user.setmToken(customer.getmSyspm3());
        user.setmNeSession(customer.getmNeSession());
        user.setmNeSessionKeepWhenTradeSessionTimeout(HkTradeLocalManager.getNeSessionCloseWhenTradeSessionTimeout(AppContextHolder.getContext(), userId));
        user.setmQuickLogin(false);
        user.setLoginStatus(true);
        user.setLoginTimeoutStatus(false);
        user.setmQuKey(HkTradeAccountManager.getInstance().getQuKey(userId));
        user.setMgkrz(customer.getmMgkrz());
        user.setGgkrz(customer.getmGgkrz());
        user.setAgkrz(customer.getmAgkrz());
        user.setAgktzt(customer.getmAgktzt());
        user.setmDevice(customer.getmDevice());
        user.setEntrustSeat(customer.getmSeatNo());
        HkTradeAccountManager.getInstance().addUser(user);
        // Making this user the current fund is what requestFundState and the type 28 query read
        // next.
        HkTradeAccountManager.getInstance().setCurrentFundId(userId);

        TradeStatusHelper.refreshUsQuestionStatus();
        Logger.debug(logTag, "initAccountToCache end : " + userId);
    }

    /**
     * Reads the account's stored interval position; a position at or past the end of
     * refreshIntervals is replaced by 3. For example, a stored 9 with 6 intervals returns
     * refreshIntervals[3].
     */
    private int getTradeTimeout(String currentFunId) {
        int index = HkTradeLocalManager.getTradeOnlineTimePosition(AppContextHolder.getContext(), currentFunId);
        if (index >= TradeConstants.refreshIntervals.length)
            index = 3;
        Logger.debug(logTag, "getCurrentFuncIdTimeout userId=" + currentFunId + "," + TradeConstants.refreshIntervals[index]);
        return TradeConstants.refreshIntervals[index];
    }

    @Override
    public void onLoginFailed(String account, String psw, int loginStatus) {
        Logger.debug(logTag, "login................." + account);
        isSilentLogin = false;
        userId = account;
        password = psw;
        timeout = getTradeTimeout(account);
        TradeHkUsaGlobalConfigManager.getInstance().setServerInfo(account);
        view.loginStart();
        requestCustomer();
    }

    @Override
    public void onRefresh() {
        // After this, onEvent receives no more responses, so any login chain still running gets no
        // further results.
        EventBus.getDefault().unregister(this);
    }

    private void clearHkMessages() {
        // Clears the HK market message content after each successful login.
        MessageContentFactory.createContent(MessageConst.MessageMarketType.HK).clear();
    }

    // 查询账号状态
    private void requestFundState() {
        // The account request uses the fund id just set by initAccountToCache, and whiteListReqId
        // lets the type 37 branch match the reply.
        AccountRequest accountRequest = new AccountRequest(HkTradeAccountManager.getInstance().getCurrentFundId());
        whiteListReqId = HkTradeServiceImpl.getInstance().requestRzWhiteList(HkTradeConfigManager.getInstance().getTradeConfigURL(), accountRequest).requestId;
    }
}
