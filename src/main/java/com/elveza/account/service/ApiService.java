/*
 * Every request here either goes through post, which merges the shared public parameters with the
 * method's own name/value fields and enqueues a form post on one lazily built AccountService, or
 * is handed to the other ApiService. Each method returns the enqueued Call, so a caller can cancel
 * it; ApiRequest.onFailure ignores canceled calls. No call blocks, and each answer reaches the
 * Callback later.
 */
package com.elveza.account.service;

import android.graphics.Bitmap;

import com.elveza.account.api.AccountService;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.util.AppContextHolder;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The passport calls of {@link com.elveza.account.login.AccountLoginApi}, each a form post of the
 * public parameters plus its own fields to the given url, enqueued at once; the calls that
 * {@link com.elveza.account.api.ApiService} already makes are handed to it.
 */
public class ApiService {
    /**
     * Built on the first request and reused by every later one.
     */
    private static AccountService service;

    private static AccountService getService() {
        if (service == null) {
            service = com.elveza.android.network.connect.retrofit.client.RetrofitClient.Holder.INSTANCE
                    .create(AccountService.class);
        }
        return service;
    }

    /**
     * Posts the public parameters and the given name/value pairs.
     */
    private static Call<String> post(String url, Callback<String> cb, String... fields) {
        // The device id is read once per request, so the parameters and the headers carry the same
        // value.
        String deviceId = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> params = AccountEventHandler.buildPublicParams(deviceId);
        // The fields come as name, value pairs; stopping at i + 1 < length drops a trailing name
        // that has no value, e.g. with five fields only the pairs at 0/1 and 2/3 are sent. A field
        // named like a public parameter replaces it.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            // A null value is sent as "" rather than dropped, so the server always sees the field.
            params.put(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        // Same device id as the parameters; the headers add the app version under "AppVersion".
        Call<String> call = getService().postForm(url, AccountEventHandler.buildHeaders(deviceId), params);
        // Enqueued at once, so the Callback runs when Retrofit delivers the answer, not before
        // this method returns.
        call.enqueue(cb);
        return call;
    }

    /**
     * Handed to the other ApiService as it stands; the raw Call type lets each caller choose how
     * to hold it.
     */
    public static Call loginByEMAccount(String url, String account, String password, Callback<String> cb) {
        return com.elveza.account.api.ApiService.login(url, account, password, cb);
    }

    public static Call<byte[]> getVerifyCode(String url, String account, Callback<byte[]> cb) {
        return com.elveza.account.api.ApiService.fetchCaptcha(url, account, cb);
    }

    public static Call loginByEMAccountLoginExtraVerifyCode(String url, String account, String password, String vCode,
                                                            String vCodeContext, String ip, Callback<String> cb) {
        // An empty vCode or vCodeContext still goes out as "" when the caller passes null.
        return post(url, cb, "Account", account, "Password", password, "VCode", vCode,
                "VCodeContext", vCodeContext, "IP", ip);
    }

    public static Call loginByThirdCooper(String url, int thirdAccountType, String appId, String openId,
                                          String nickname, String thirdToken, Callback<String> cb) {
        // The delegate takes thirdToken before nickname, the reverse of this method's parameter
        // order.
        return com.elveza.account.api.ApiService.loginThirdParty(url, thirdAccountType, appId, openId, thirdToken, nickname, cb);
    }

    /**
     * Auto-login from the stored tokens and PI, not from a typed password.
     */
    public static Call autoLoginByCToken(String url, String cToken, String uToken, String pi, Callback<String> cb) {
        return post(url, cb, "CToken", cToken, "UToken", uToken, "PI", pi);
    }

    public static Call autoLoginByUserAccount(String url, String account, String password, Callback<String> cb) {
        return post(url, cb, "Account", account, "Password", password);
    }

    public static Call autoLoginByPI(String url, String pi, Callback<String> cb) {
        return post(url, cb, "PI", pi);
    }

    public static Call autoLoginByC1C2(String url, String account, String loginType, String c1, String c2,
                                       Callback<String> cb) {
        return post(url, cb, "Account", account, "LoginType", loginType, "C1", c1, "C2", c2);
    }

    /**
     * Asks for an active code by SMS; vCode and vCodeContext carry the picture verify code when
     * the server asked for it.
     */
    public static Call sendActiveCodeForLogin(String url, String vCode, String mobile, String vCodeContext,
                                              Callback<String> cb) {
        // The order of the pairs does not matter, since they land in a map.
        return post(url, cb, "Mobile", mobile, "VCode", vCode, "VCodeContext", vCodeContext);
    }

    public static Call loginByActiveCode(String url, String activeCodeKey, String activeCodeContext, String vCode,
                                         String vCodeContext, Callback<String> cb) {
        return post(url, cb, "ActiveCodeKey", activeCodeKey, "ActiveCodeContext", activeCodeContext,
                "VCode", vCode, "VCodeContext", vCodeContext);
    }

    public static Call updateAlias(String url, String cToken, String uToken, String alias, Callback<String> cb) {
        return post(url, cb, "CToken", cToken, "UToken", uToken, "Alias", alias);
    }

    public static Call updateIntroduction(String url, String cToken, String uToken, String introduction,
                                          Callback<String> cb) {
        return post(url, cb, "CToken", cToken, "UToken", uToken, "UserIntroduction", introduction);
    }

    public static Call updateAliasAndPassword(String url, String cToken, String uToken, String apiContext,
                                              String alias, String password, Callback<String> cb) {
        return post(url, cb, "CToken", cToken, "UToken", uToken, "ApiContext", apiContext,
                "Alias", alias, "Password", password);
    }

    /**
     * Reads the credential by the ApiContext of an earlier answer alone, without tokens.
     */
    public static Call getUserCredential(String url, String apiContext, Callback<String> cb) {
        return post(url, cb, "ApiContext", apiContext);
    }

    public static Call getUserVType(String url, String cToken, String uToken, String pi, Callback<String> cb) {
        return post(url, cb, "CToken", cToken, "UToken", uToken, "PI", pi);
    }

    /**
     * Asks about the signed-in user (existence and real-name state).
     */
    public static Call checkUserStatus(String url, Callback<String> cb) {
        // Built by hand rather than through post, because the tokens and PI come from the
        // signed-in user in AccountManager instead of from arguments.
        String deviceId = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> params = AccountEventHandler.buildPublicParams(deviceId);
        // putSessionParams reads AccountManager.currentUser, so the stored account must be loaded
        // before this call.
        AccountEventHandler.putSessionParams(params);
        Call<String> call = getService().postForm(url, AccountEventHandler.buildHeaders(deviceId), params);
        call.enqueue(cb);
        return call;
    }

    public static Call getUserInfoForH5Password(String url, String apiContext, Callback<String> cb) {
        return post(url, cb, "ApiContext", apiContext);
    }

    public static Call uploadAvatar(String url, Bitmap bitmap, long time, Callback<String> cb) {
        return com.elveza.account.api.ApiService.uploadAvatar(url, bitmap, time, cb);
    }

    public static Call loginWithCTAssistance(String url, String appId, String accessCode, String extend,
                                             Callback<String> cb) {
        // The three assistance logins below differ only in the fields they post.
        return post(url, cb, "AppId", appId, "AccessCode", accessCode, "Extend", extend);
    }

    public static Call loginWithCMAssistance(String url, String appId, String token, Callback<String> cb) {
        return post(url, cb, "AppId", appId, "Token", token);
    }

    public static Call loginWithCUAssistance(String url, String appId, String accessCode, Callback<String> cb) {
        return post(url, cb, "AppId", appId, "AccessCode", accessCode);
    }
}
