/*
 * Wraps the account service's login, verification-code, automatic-login, profile-update,
 * avatar-upload and assisted-login calls, each behind one method that returns a ConnectRequest for
 * the caller to hold. Every method follows the same pattern. It creates a ConnectRequest and keeps
 * its requestId. It builds an ApiRequest named after the server action and attaches an
 * ApiCallback. It then starts the first ApiService call against request.getUrl(). When the
 * callback's onUrl is invoked, a fresh call is built for that URL and replaces the one stored in
 * the ConnectRequest. Failures are reported only as AccountEvent posts on the default EventBus,
 * keyed by the requestId and a per-method code. No shared state is kept beyond the singleton,
 * except the avatar fields in AccountConfig.
 */
package com.elveza.account.login;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elveza.account.callback.ApiCallback;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.request.ApiRequest;
import com.elveza.account.service.ApiService;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.account.util.PasswordCrypto;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AccountConfig;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 通行证登录相关接口
 */
public class AccountLoginApi {
    /**
     * The single shared instance. It is volatile so that a thread reading a non-null value in
     * getInstance also sees the object fully constructed. Without it, double-checked locking may
     * hand out a partly built object.
     */
    private static volatile AccountLoginApi instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private AccountLoginApi() {
    }

    /**
     * Lazily creates the instance with double-checked locking. The unsynchronised first check
     * keeps the common path lock-free. The second check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static AccountLoginApi getInstance() {
        if (instance == null) {
            synchronized (AccountLoginApi.class) {
                if (instance == null) {
                    instance = new AccountLoginApi();
                }
            }
        }
        return instance;
    }

    /**
     * 通过帐号登录通信接口
     * @param account 帐号
     * @param password 密码
     * @return
     */
    public ConnectRequest loginByEMAccount(@NonNull final String account, @NonNull final String password) {
        // The ConnectRequest is what the caller gets back. Its stored call is replaced each time
        // onUrl builds a new one, so the caller always holds the latest call.
        final ConnectRequest connectRequest = new ConnectRequest();
        // Copied into a final local so the anonymous callback can capture it. Every event posted
        // by this request carries it, so subscribers can match events to the ConnectRequest they
        // received.
        final int requestId = connectRequest.requestId;
        // Encoded once, outside the callback, so the first call and every call built later in
        // onUrl send the same encoded account. The password is passed through unencoded.
        final String encodedAccount = AccountEventHandler.encodeAccount(account);
        final ApiRequest<String> request = new ApiRequest<>("LoginMobileV2");
        // The callback is attached before the first ApiService call is built, because that call
        // receives the request and so must already see this callback.
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                // Stores the new URL on the request first, because the call below reads it back
                // through request.getUrl() rather than using the url argument directly.
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:loginByEMAccount tryUrl:" + url);
                Call call = ApiService.loginByEMAccount(request.getUrl(), encodedAccount, password, request);
                // Replaces the previous call held by connectRequest, so later use of the returned
                // ConnectRequest acts on this newest call.
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                // The body may be null if the response carried none. In that case the result
                // passed to isSuccess and into the failure event is null.
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                Logger.info("AccountLoginApi", "login:loginByEMAccount account:" + account + " success:" + success);
                // Only failure is posted from here. The event carries the raw account and password
                // as a two-element array plus the raw body under code 1001. On success, no event
                // is sent by this method.
                if (!success) {
                    //登录失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1001, new String[] {account, password}, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                // A null error is logged as code -1 instead of calling getErrorCode, so logging
                // never fails on a null throwable.
                Logger.info("AccountLoginApi", "login:loginByEMAccount network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1001));
            }
        });
        // Starts the first call and returns the ConnectRequest that setCall hands back. This shows
        // that setCall both stores the call and returns the same holder.
        return connectRequest.setCall(ApiService.loginByEMAccount(request.getUrl(), encodedAccount, password, request));
    }
    /**
     * 获取验证码
     * @param username
     * @param ip
     * @return
     */
    public ConnectRequest getVerifyCode(@NonNull final String username, final String ip) {
        // Same shape as the login methods, but the request is typed to byte[], because the
        // response body is returned as raw bytes.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        // The ip argument goes to the ApiRequest constructor here, not to the ApiService call. The
        // ApiService call below receives only url and username.
        final ApiRequest<byte[]> request = new ApiRequest<>("VCode", ip);
        request.setCallback(new ApiCallback<byte[]>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:getVerifyCode tryUrl:" + url);
                // This attempt is built from the url argument, unlike loginByEMAccount, which
                // reads it back from the request. Both give the same value, since setUrl ran just
                // before.
                Call call = ApiService.getVerifyCode(url, username, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<byte[]> response) {
                String vCodeContext = null;
                // The whole header cut sits in a catch-all. A missing Set-Cookie header, which
                // makes value null, or a bad index from indexOf or substring, leaves vCodeContext
                // null instead of propagating.
                try {
                    // 从Set-Cookie中截取验证码上下文
                    String value = response.headers().get("Set-Cookie");
                    int indexBegin = value.indexOf("");
                    int indexEnd = value.indexOf(";", indexBegin);
                    vCodeContext = value.substring(indexBegin + 12, indexEnd);
                } catch (Exception e) {}
                byte[] result = response.body();
                Logger.info("AccountLoginApi", "login:getVerifyCode vCodeContext:" + vCodeContext);
                // Whether an event is posted depends only on finding a context in the cookie, not
                // on the body.
                boolean fail = vCodeContext == null;
                if (!fail) {
                    //获取验证码成功
                    EventBus.getDefault().post(new AccountEvent(requestId, 1002, null, new Object[] {result, vCodeContext}));
                }
                return fail;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:getVerifyCode network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1002));
            }
        });
        // The first call uses request.getUrl() before any onUrl has run, so it relies on whatever
        // URL the ApiRequest was built with.
        return connectRequest.setCall(ApiService.getVerifyCode(request.getUrl(), username, request));
    }

    /**
     * 输入验证码后登录接口
     * @param account
     * @param password
     * @param vCode 验证码
     * @param vCodeContext 验证码上下文
     * @param ip
     * @return
     */
    public ConnectRequest loginByEMAccountLoginExtraVerifyCode(@NonNull final String account, @NonNull final String password,
                                                               final String vCode, final String vCodeContext, final String ip) {
        // Submits a login that includes the typed verification code. Every attempt forwards vCode,
        // vCodeContext and ip unchanged, so one context serves all retries. The context is the
        // kind getVerifyCode posts.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        // The account is encoded the same way as in loginByEMAccount, so both login paths send it
        // identically.
        final String encodedAccount = AccountEventHandler.encodeAccount(account);
        final ApiRequest<String> request = new ApiRequest<>("MobileLoginByVCode");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:loginByEMAccountLoginExtraVerifyCode tryUrl:" + url);
                // All seven arguments are captured from the enclosing method, so a retry to
                // another URL repeats exactly the same form data.
                Call call = ApiService.loginByEMAccountLoginExtraVerifyCode(url, encodedAccount, password, vCode, vCodeContext, ip, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                Logger.info("AccountLoginApi", "login:loginByEMAccountLoginExtraVerifyCode account:" + account + " success:" + success);
                // Failure is reported under code 1003 with the raw account and password pair and
                // the body, in the same layout as the 1001 event, so one handler can treat both.
                if (!success) {
                    //登录查询失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1003, new String[] {account, password}, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:loginByEMAccountLoginExtraVerifyCode network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1003));
            }
        });
        // Starts the first attempt with the same argument order that onUrl uses for later ones.
        return connectRequest.setCall(ApiService.loginByEMAccountLoginExtraVerifyCode(request.getUrl(), encodedAccount, password, vCode, vCodeContext, ip, request));
    }

    /**
     * 第三方调用免密登录
     * @param thirdAccountType 第三方账号类型
     * @param openIdTicket openIdTicket
     * @param openId 第三方授权返回账号
     * @param ip
     * @param thirdToken 第三方授权返回的token
     * @return
     */
    public ConnectRequest loginByThirdCooper(final int thirdAccountType, final String openIdTicket, final String openId,
                                             final String ip, final String thirdToken) {
        // Performs a login for a third-party account. Only thirdToken is passed through
        // encodeAccount. openIdTicket, openId and ip are sent as given.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        // Encoding happens once here, so the first call and any onUrl call send the same encoded
        // token.
        final String encodedThirdToken = AccountEventHandler.encodeAccount(thirdToken);
        final ApiRequest<String> request = new ApiRequest<>("AppThirdpartyLogin");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:loginByThirdCooper tryUrl:" + url);
                Call call = ApiService.loginByThirdCooper(url, thirdAccountType, openIdTicket, openId, ip, encodedThirdToken, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                // The log line includes openId and the account type, but never the token.
                Logger.info("AccountLoginApi", "login:loginByThirdCooper thirdAccountType:" + thirdAccountType + " openId:" + openId + " success:" + success);
                // Failure under code 1006 carries the boxed thirdAccountType instead of
                // credentials, so a subscriber can tell which platform failed.
                if (!success) {
                    //登录查询失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1006, thirdAccountType, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:loginByThirdCooper network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1006));
            }
        });
        // Starts the first attempt. Later attempts are built in onUrl from the same captured
        // values.
        return connectRequest.setCall(ApiService.loginByThirdCooper(request.getUrl(), thirdAccountType, openIdTicket, openId, ip, encodedThirdToken, request));
    }

    /**
     * 第三方社交登录：社交平台授权后的帐号登录通行证
     * @param thirdType 第三方账号类型
     * @param appId 第三方应用id
     * @param openId 第三方帐号
     * @param nickname 第三方昵称
     * @param authCode 第三方授权码
     * @return
     */
    public ConnectRequest socialLogin(int thirdType, String appId, String openId, String nickname, String authCode) {
        // Delegates to loginByThirdCooper, passing its five arguments in the same order. Request
        // building, encoding and failure events all come from that method, so failures surface
        // under code 1006.
        return loginByThirdCooper(thirdType, appId, openId, nickname, authCode);
    }

    /**
     * 自动登录，c令牌方式
     * @return
     */
    public ConnectRequest autoLoginByCToken(final String cToken, final String product, final String randomStr) {
        // Performs an automatic login by token. cToken, product and randomStr are forwarded as
        // given on every attempt, with no encoding.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        final ApiRequest<String> request = new ApiRequest<>("AutoLoginByCToken");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:autoLoginByCToken tryUrl:" + url);
                // Each onUrl builds a fresh call from the same three captured values.
                Call call = ApiService.autoLoginByCToken(url, cToken, product, randomStr, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                Logger.info("AccountLoginApi", "login:autoLoginByCToken success:" + success);
                // Failure under code 1007 posts a null extra and the raw body, since there is no
                // account to report.
                if (!success) {
                    //登录查询失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1007, null, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable e) {
                Logger.info("AccountLoginApi", "login:autoLoginByCToken network errorCode:" + (e != null ? EMCallback.getErrorCode(e) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1007));
            }
        });
        // The first attempt goes out immediately. The caller must keep the returned ConnectRequest
        // if it needs the latest call.
        return connectRequest.setCall(ApiService.autoLoginByCToken(request.getUrl(), cToken, product, randomStr, request));
    }

    /**
     * 自动登录，帐号密码方式
     * @param account 帐号
     * @param password 密码
     * @return
     */
    public ConnectRequest autoLoginByUserAccount(final String account, final String password) {
        // Performs an automatic login with a stored account and password.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        // The account is encoded once, as in the interactive login. The password goes through raw.
        final String encodedAccount = AccountEventHandler.encodeAccount(account);
        final ApiRequest<String> request = new ApiRequest<>("AutoLoginMobile");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:autoLoginByUserAccount tryUrl:" + url);
                Call call = ApiService.autoLoginByUserAccount(url, encodedAccount, password, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                Logger.info("AccountLoginApi", "login:autoLoginByUserAccount account:" + account + " success:" + success);
                // Unlike the interactive login's 1001 event, the 1008 failure event carries a null
                // extra, so credentials do not travel on the bus here.
                if (!success) {
                    //登录查询失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1008, null, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:autoLoginByUserAccount network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1008));
            }
        });
        // Starts the first attempt with the encoded account.
        return connectRequest.setCall(ApiService.autoLoginByUserAccount(request.getUrl(), encodedAccount, password, request));
    }

    /**
     * 自动登录，PI方式
     * @return
     */
    public ConnectRequest autoLoginByPI(final String pi) {
        // Performs an automatic login from a single pi value. pi is forwarded unchanged, with no
        // encoding.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        final ApiRequest<String> request = new ApiRequest<>("AutoLoginByMPI");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:autoLoginByPI tryUrl:" + url);
                Call call = ApiService.autoLoginByPI(url, pi, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                Logger.info("AccountLoginApi", "login:autoLoginByPI success:" + success);
                // Failure is reported under code 1009 with the body only.
                if (!success) {
                    //登录查询失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1009, null, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:autoLoginByPI network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1009));
            }
        });
        // Starts the first attempt. Later attempts in onUrl reuse the captured pi.
        return connectRequest.setCall(ApiService.autoLoginByPI(request.getUrl(), pi, request));
    }


    /**
     * 自动登录，通用C1Or C2登录
     * @param account 登录帐号
     * @param loginType 登录类型
     * @param cx 关键信息
     * @param product 关键信息
     * @return
     */
    public ConnectRequest autoLoginByC1C2(final String account, final String loginType, final String cx, final String product) {
        // Performs the shared automatic login that takes an account, a login type and cx and
        // product values.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        // Only the account is encoded. loginType, cx and product are forwarded as given on each
        // attempt.
        final String encodedAccount = AccountEventHandler.encodeAccount(account);
        final ApiRequest<String> request = new ApiRequest<>("AutoLoginByC1C2");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "" + url);
                // The captured values are passed in the same order as in the first call at the end
                // of this method.
                Call call = ApiService.autoLoginByC1C2(url, encodedAccount, loginType, cx, product, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                Logger.info("AccountLoginApi", "login:autoLoginByC1C2 success:" + success);
                // Failure under code 1010 posts the body and a null extra.
                if (!success) {
                    //登录查询失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1010, null, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:autoLoginByC1C2 network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1010));
            }
        });
        // Starts the first attempt with the encoded account.
        return connectRequest.setCall(ApiService.autoLoginByC1C2(request.getUrl(), encodedAccount, loginType, cx, product, request));
    }

    /**
     * 发送验证码
     * @param tempType
     * @param phone 手机
     * @param thirdId
     * @return
     */
    public ConnectRequest sendActiveCodeForLogin(final String tempType, final String phone, final String thirdId) {
        // Asks the server to send a login code. tempType, phone and thirdId are forwarded
        // unchanged.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        final ApiRequest<String> request = new ApiRequest<>("SendActiveCodeForLogin");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:sendActiveCodeForLogin tryUrl:" + url);
                Call call = ApiService.sendActiveCodeForLogin(url, tempType, phone, thirdId, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                // The full body is logged here before the success check, unlike the login methods,
                // which log only the boolean.
                Logger.info("AccountLoginApi", "login:sendActiveCodeForLogin content:" + result);
                boolean success = AccountEventHandler.isSuccess(result);
                // Failure under code 1021 carries tempType as the extra, so the subscriber knows
                // which template the send was for.
                if (!success) {
                    //发送验证码失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1021, tempType, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:sendActiveCodeForLogin network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1021));
            }
        });
        // Starts the first send. The caller can follow up with loginByActiveCode using the same
        // tempType and thirdId.
        return connectRequest.setCall(ApiService.sendActiveCodeForLogin(request.getUrl(), tempType, phone, thirdId, request));
    }

    /**
     * 验证码登录
     * @param phone 手机号
     * @param activeCode 验证码
     * @param tempType
     * @param thirdId
     * @param randomStr
     * @return
     */
    public ConnectRequest loginByActiveCode(final String phone, final String activeCode, final String tempType,
                                            final String thirdId, final String randomStr) {
        // Logs in with a phone number and the code received by it.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        // The phone number and code are combined by PasswordCrypto.encrypt into a single key. Only
        // this key is sent, not the phone or the code separately. It is computed once, so every
        // attempt sends the same key.
        final String encodedKey = PasswordCrypto.encrypt(phone, activeCode);
        final ApiRequest<String> request = new ApiRequest<>("LoginByActiveCode");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:loginByActiveCode tryUrl:" + url);
                // The URL is read back from the request after setUrl, so it equals the url
                // argument.
                Call call = ApiService.loginByActiveCode(request.getUrl(), encodedKey, tempType, thirdId, randomStr, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                Logger.info("AccountLoginApi", "login:loginByActiveCode success:" + success);
                // The 1022 failure event carries the raw phone and code as a two-element array
                // alongside the body, in the same layout as the account-login failures.
                if (!success) {
                    //验证码登录查询失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1022, new String[] {phone, activeCode}, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:loginByActiveCode network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1022));
            }
        });
        // Starts the first attempt with the encrypted key.
        return connectRequest.setCall(ApiService.loginByActiveCode(request.getUrl(), encodedKey, tempType, thirdId, randomStr, request));
    }

    /**
     * 修改昵称
     * @param randomStr
     * @param outerName
     * @param phoneNumber
     */
    public ConnectRequest updateAlias(final String randomStr, final String outerName, final String phoneNumber) {
        // Changes the display name. randomStr and outerName are forwarded as given, and the phone
        // number is encoded.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        // The phone number goes through the same encodeAccount used for login accounts.
        final String encodedPhoneNumber = AccountEventHandler.encodeAccount(phoneNumber);
        final ApiRequest<String> request = new ApiRequest<>("UpdateAlias");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:updateAlias tryUrl:" + url);
                Call call = ApiService.updateAlias(url, randomStr, outerName, encodedPhoneNumber, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                // The body is logged in full before the success check.
                Logger.info("AccountLoginApi", "login:updateAlias content:" + result);
                boolean success = AccountEventHandler.isSuccess(result);
                // Failure under code 1011 posts the body with a null extra.
                if (!success) {
                    //昵称设置失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1011, null, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:updateAlias network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1011));
            }
        });
        // Starts the first attempt with the encoded phone number.
        return connectRequest.setCall(ApiService.updateAlias(request.getUrl(), randomStr, outerName, encodedPhoneNumber, request));
    }

    /**
     * 修改个人说明
     * @param randomStr 随机码
     * @param userIntro 个人说明
     * @param phoneNumber
     */
    public ConnectRequest updateIntroduction(final String randomStr, final String userIntro, final String phoneNumber) {
        // Updates the personal introduction, with the same shape as updateAlias. userIntro is
        // forwarded unchanged.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        // The phone number is encoded once for all attempts.
        final String encodePhoneNumber = AccountEventHandler.encodeAccount(phoneNumber);
        final ApiRequest<String> request = new ApiRequest<>("UpdateIntro");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:updateIntroduction tryUrl:" + url);
                Call call = ApiService.updateIntroduction(url, randomStr, userIntro, encodePhoneNumber, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                Logger.info("AccountLoginApi", "login:updateIntroduction content:" + result);
                boolean success = AccountEventHandler.isSuccess(result);
                // Failure is reported under code 1012 with the body.
                if (!success) {
                    //个人说明更新失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1012, null, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:updateIntroduction network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1012));
            }
        });
        // Starts the first attempt.
        return connectRequest.setCall(ApiService.updateIntroduction(request.getUrl(), randomStr, userIntro, encodePhoneNumber, request));
    }
    /**
     * 修改昵称和密码
     * @param randomStr
     * @param outerName
     * @param pwd
     * @param phoneNumber
     * @param oldCharset
     * @return
     */
    public ConnectRequest updateAliasAndPassword(final String randomStr, final String outerName,
                                                 final String pwd, final String phoneNumber, final String oldCharset) {
        // Updates the display name and password in one request. pwd and oldCharset are forwarded
        // raw, and only the phone number is encoded.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        final String encodedPhoneNumber = AccountEventHandler.encodeAccount(phoneNumber);
        final ApiRequest<String> request = new ApiRequest<>("UpdateAliasAndPassword");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:updateAliasAndPassword tryUrl:" + url);
                // All six values are captured, so a retry repeats them unchanged.
                Call call = ApiService.updateAliasAndPassword(url, randomStr, outerName, pwd, encodedPhoneNumber, oldCharset, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                Logger.info("AccountLoginApi", "login:updateAliasAndPassword content:" + result);
                boolean success = AccountEventHandler.isSuccess(result);
                // Failure under code 1023 carries oldCharset as the extra.
                if (!success) {
                    //修改昵称和密码修改失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1023, oldCharset, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:updateAliasAndPassword network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1023));
            }
        });
        // Starts the first attempt.
        return connectRequest.setCall(ApiService.updateAliasAndPassword(request.getUrl(), randomStr, outerName, pwd, encodedPhoneNumber, oldCharset, request));
    }
    /**
     * 初始化个人信息-获取用户信息
     * @param apiContext
     * @return
     */
    public ConnectRequest getUserCredential(final String apiContext) {
        // Fetches the user's credential data with an apiContext value that is forwarded as given.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        final ApiRequest<String> request = new ApiRequest<>("GetUserCredentialForMobile");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                // The log tag reads getUserInfoUseApiContext, so log searches for this method need
                // that string.
                Logger.info("AccountLoginApi", "login:getUserInfoUseApiContext tryUrl:" + url);
                Call call = ApiService.getUserCredential(url, apiContext, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                Logger.info("AccountLoginApi", "login:getUserInfoUseApiContext success:" + success);
                // Failure under code 1014 posts the body and a null extra.
                if (!success) {
                    //获取用户信息失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1014, null, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:getUserInfoUseApiContext network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1014));
            }
        });
        // Starts the first attempt.
        return connectRequest.setCall(ApiService.getUserCredential(request.getUrl(), apiContext, request));
    }
    /**
     * 初始化个人信息-获取用户vtype标签
     * @param apiContext
     * @param userId
     * @param productRange
     * @return
     */
    public ConnectRequest getUserVType(final String apiContext, final String userId, final String productRange) {
        // Fetches the user's vtype tag. apiContext, userId and productRange are forwarded as given
        // on every attempt.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        final ApiRequest<String> request = new ApiRequest<>("GetUserVType");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:getUserVType tryUrl:" + url);
                Call call = ApiService.getUserVType(url, apiContext, userId, productRange, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                Logger.info("AccountLoginApi", "login:getUserVType content:" + result);
                boolean success = AccountEventHandler.isSuccess(result);
                // Failure under code 1015 posts the body.
                if (!success) {
                    //获取用户vtype标签失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1015, null, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:getUserVType network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1015));
            }
        });
        // Starts the first attempt.
        return connectRequest.setCall(ApiService.getUserVType(request.getUrl(), apiContext, userId, productRange, request));
    }
    /**
     * 检测帐号是否存在
     * @return
     */
    public ConnectRequest checkUserStatus() {
        // Checks the account status. The request takes no arguments beyond the URL.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        final ApiRequest<String> request = new ApiRequest<>("CheckUserStatus");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:checkUserStatus tryUrl:" + url);
                Call call = ApiService.checkUserStatus(url, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                Logger.info("AccountLoginApi", "login:checkUserStatus content:" + result);
                boolean success = AccountEventHandler.isSuccess(result);
                // On failure, the body is reduced by isExistingUser to a boolean. The 1018 event
                // carries that boolean in place of the raw body, unlike every other failure event
                // in this class.
                if (!success) {
                    boolean isExistUserAccount = AccountEventHandler.isExistingUser(result);
                    EventBus.getDefault().post(new AccountEvent(requestId, 1018, null, isExistUserAccount));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:checkUserStatus network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1018));
            }
        });
        // Starts the first attempt.
        return connectRequest.setCall(ApiService.checkUserStatus(request.getUrl(), request));
    }
    /**
     * 获取H5修改密码所需的用户信息
     * @return
     */
    public ConnectRequest getUserInfoForH5Password(final String apiContext) {
        // Fetches user data for the H5 password change, forwarding apiContext unchanged.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        final ApiRequest<String> request = new ApiRequest<>("GetUserInfoForH5Password");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                // Logs under the tag h5UpdatePasswordStep2, not the method name.
                Logger.info("AccountLoginApi", "login:h5UpdatePasswordStep2 tryUrl:" + url);
                Call call = ApiService.getUserInfoForH5Password(url, apiContext, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                Logger.info("AccountLoginApi", "login:h5UpdatePasswordStep2 success:" + success);
                // Failure under code 1019 posts the body.
                if (!success) {
                    //获取用户信息失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 1019, null, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:h5UpdatePasswordStep2 network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1019));
            }
        });
        // Starts the first attempt.
        return connectRequest.setCall(ApiService.getUserInfoForH5Password(request.getUrl(), apiContext, request));
    }
    /**
     * 上传头像
     * @param bm
     * @return
     */
    public ConnectRequest uploadAvatar(final Bitmap bm) {
        // Uploads an avatar bitmap. The stored avatar record is snapshotted before the upload so
        // that it can be restored if the upload fails.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        // The trigger time and path are read before any call starts. saveAvatarChange later
        // compares against this lastPath and writes both values back on failure.
        final long lastTiggerTime = AccountConfig.modifiedAvatarTiggerTime.get();
        final String lastPath = AccountConfig.modifiedAvatarPath.get();
        // Taken once, so the first call and every retry built in onUrl send the same timestamp.
        final long now = System.currentTimeMillis();
        final ApiRequest<String> request = new ApiRequest<>("UploadAvatar");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:uploadImg tryUrl:" + url);
                Call call = ApiService.uploadAvatar(url, bm, now, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                Logger.info("AccountLoginApi", "login:uploadImg content:" + result);
                String code = "";
                String msg = "上传成功,正在审核";
                // First parse: only msg is read, and a non-empty value replaces the default text.
                // A parse failure is printed and leaves the default in place.
                try {
                    JSONObject josn = new JSONObject(response.body());
                    String message = josn.getString("msg");
                    if (!TextUtils.isEmpty(message)) {
                        msg = message;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Second parse: reads code, then msg. If the body is not JSON, code stays empty
                // and msg keeps the default. Example: a body of "oops" leaves code as "" and msg
                // as 上传成功,正在审核.
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.getString("code");
                    msg = json.getString("msg");
                } catch (JSONException e) {
                }
                // Any code other than "0", including the empty string left by a parse failure,
                // rolls the stored avatar record back to the snapshot taken before the upload.
                if (code == null || !code.equals("0")) {
                    //上传失败，恢复之前的头像记录
                    saveAvatarChange(lastTiggerTime, lastPath);
                }
                boolean success = code != null && code.equals("-999");
                // The 1020 event carries the code and message as a two-string array. In the "oops"
                // example, it would carry "" and the default message.
                if (!success) {
                    //通知上传结果
                    EventBus.getDefault().post(new AccountEvent(requestId, 1020, null, new String[] {code, msg}));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:uploadImg network errorCode:" + (error != null ? EMCallback.getErrorCode(error) : -1));
                //上传失败，恢复之前的头像记录
                saveAvatarChange(lastTiggerTime, lastPath);
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 1020));
            }
        });
        // Starts the first upload with the bitmap and the fixed timestamp.
        return connectRequest.setCall(ApiService.uploadAvatar(request.getUrl(), bm, now, request));
    }

    /**
     * Restores the avatar record. It only acts when the current stored path is non-empty and
     * differs from lastPath, or lastPath is null. Example: lastPath "/a.jpg" and stored "/b.jpg"
     * lead to /b.jpg being deleted and the path reset to "/a.jpg". If both are "/a.jpg", nothing
     * changes.
     */
    private static void saveAvatarChange(long lastTiggerTime, String lastPath) {
        String url = AccountConfig.modifiedAvatarPath.get();
        if (StringUtils.isNotEmpty(url)) {
            if (lastPath == null || !lastPath.equals(url)) {
                // Deletes the file at the current stored path before the record is rewritten, so
                // the file the record pointed to is removed before the path changes back.
                File file = new File(url);
                if (file.exists()) {
                    file.delete();
                }
                // Both fields are written back together, and a null lastPath becomes an empty
                // string, so the stored path is never set to null here.
                AccountConfig.modifiedAvatarTiggerTime.update(lastTiggerTime);
                AccountConfig.modifiedAvatarPath.update(lastPath == null ? "" : lastPath);
            }
        }
    }

    /**
     * 辅助登录（CT）
     * @param priceStr
     * @param randomStr
     * @param extend
     * @return
     */
    public ConnectRequest loginWithCTAssistance(final String priceStr, final String randomStr, final String extend) {
        // Performs an assisted login using the config stored in
        // AccountConfig.assistanceLoginCTConfig. priceStr, randomStr and extend are forwarded as
        // given.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        // Logged once when the method is entered, before any URL is known.
        Logger.info("AccountLoginApi", "login:loginWithCTAssistance");
        final ApiRequest<String> request = new ApiRequest<>("LoginWithCTAssistance");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:loginWithCTAssistance tryUrl:" + url);
                Call call = ApiService.loginWithCTAssistance(url, priceStr, randomStr, extend, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                // Failure under code 2008 posts the body. This method logs nothing on response.
                if (!success) {
                    //辅助登录失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 2008, null, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                // The error code here comes from ApiRequest.getErrorCode instead of
                // EMCallback.getErrorCode. A null error is still logged as -1.
                Logger.info("AccountLoginApi", "login:loginWithCTAssistance network errorCode:" + (error != null ? ApiRequest.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 2008));
            }
        });
        // The config is set after the callback and before the first ApiService call, so that call
        // is built with the request already carrying this config.
        request.setConfig(AccountConfig.assistanceLoginCTConfig.get());
        return connectRequest.setCall(ApiService.loginWithCTAssistance(request.getUrl(), priceStr, randomStr, extend, request));
    }

    /**
     * 辅助登录（CM）
     * @param priceStr
     * @param randomStr
     * @return
     */
    public ConnectRequest loginWithCMAssistance(final String priceStr, final String randomStr) {
        // Performs an assisted login using assistanceLoginCMConfig. Unlike the CT method, there is
        // no extend argument.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.info("AccountLoginApi", "login:loginWithCMAssistance");
        final ApiRequest<String> request = new ApiRequest<>("LoginWithCMAssistance");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:loginWithCMAssistance tryUrl:" + url);
                Call call = ApiService.loginWithCMAssistance(url, priceStr, randomStr, request);
                connectRequest.setCall(call);
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                // Failure is reported under code 2009 with the body.
                if (!success) {
                    //辅助登录失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 2009, null, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:loginWithCMAssistance network errorCode:" + (error != null ? ApiRequest.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 2009));
            }
        });
        // As in the CT method, the config is set before the first call is built.
        request.setConfig(AccountConfig.assistanceLoginCMConfig.get());
        return connectRequest.setCall(ApiService.loginWithCMAssistance(request.getUrl(), priceStr, randomStr, request));
    }
    /**
     * 辅助登录（CU）
     * @param priceStr
     * @param randomStr
     * @return
     */
    public ConnectRequest loginWithCUAssistance(final String priceStr, final String randomStr) {
        // Performs an assisted login using assistanceLoginCUConfig, forwarding priceStr and
        // randomStr unchanged.
        final ConnectRequest connectRequest = new ConnectRequest();
        final int requestId = connectRequest.requestId;
        Logger.info("AccountLoginApi", "login:loginWithCUAssistance");
        final ApiRequest<String> request = new ApiRequest<>("LoginWithCUAssistance");
        request.setCallback(new ApiCallback<String>() {
            @Override
            public void onUrl(String url) {
                request.setUrl(url);
                Logger.info("AccountLoginApi", "login:loginWithCUAssistance tryUrl:" + url);
                // The new call is stored directly without a local, with the same effect as in the
                // other methods' onUrl.
                connectRequest.setCall(ApiService.loginWithCUAssistance(url, priceStr, randomStr, request));
            }

            @Override
            public boolean onResponse(Response<String> response) {
                String result = response.body();
                boolean success = AccountEventHandler.isSuccess(result);
                // Failure is reported under code 2010 with the body.
                if (!success) {
                    //辅助登录失败
                    EventBus.getDefault().post(new AccountEvent(requestId, 2010, null, result));
                }
                return success;
            }

            @Override
            public void onError(Throwable error) {
                Logger.info("AccountLoginApi", "login:loginWithCUAssistance network errorCode:" + (error != null ? ApiRequest.getErrorCode(error) : -1));
                //网络异常
                EventBus.getDefault().post(new AccountEvent(requestId, -1, 2010));
            }
        });
        // The config is applied before the first call, matching the CT and CM methods.
        request.setConfig(AccountConfig.assistanceLoginCUConfig.get());
        return connectRequest.setCall(ApiService.loginWithCUAssistance(request.getUrl(), priceStr, randomStr, request));
    }
}
