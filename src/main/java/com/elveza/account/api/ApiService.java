/*
 * Builds and sends account requests through one lazily created AccountService. The requests cover
 * logins, captcha, registration, mobile activation, profile edits, avatar upload and access-code
 * checks. Most form methods follow the same order: read the device id, take the base parameter map
 * from AccountEventHandler.buildPublicParams, add their own fields, build the header map from the
 * same id, call postForm, enqueue the callback and return the Call. Sending is asynchronous, so
 * results reach the caller only through the callback. fetchCaptcha, uploadAvatar and postJsonAuth
 * depart from that order: they send a plain query, a multipart body and a JSON body.
 */
package com.elveza.account.api;

import android.graphics.Bitmap;

import com.elveza.account.AccountManager;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.network.connect.BaseApi;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.image.BitmapUtil;
import com.elveza.config.AccountConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiService extends BaseApi {

    /**
     * Shared by every request method in this class; it stays null until getService first runs.
     */
    private static AccountService service;

    /**
     * Creates the service from the RetrofitClient holder instance on the first call, and returns
     * that same instance on every later call.
     */
    private static AccountService getService() {
        if (service == null) {
            service = com.elveza.android.network.connect.retrofit.client.RetrofitClient.Holder.INSTANCE
                    .create(AccountService.class);
        }
        return service;
    }

    /**
     * 账号密码登录
     */
    public static retrofit2.Call login(String uclogin, String mobile,
                                      String pwd, retrofit2.Callback<String> cb) {
        // The device id is read once and passed to both buildPublicParams and buildHeaders, so the
        // body and the headers describe the same device.
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        // The returned map must be mutable, because the lines below add to it; a field put here
        // replaces any entry of the same name it already held.
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        signedPublicMap.put("Account", mobile);
        signedPublicMap.put("Password", pwd);
        // Despite its name, this map goes to postForm's @HeaderMap, so its entries travel as HTTP
        // headers, not as a query string.
        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(uclogin, query, signedPublicMap);
        // enqueue sends the request in the background and reports to cb; the Call is returned so
        // the caller can cancel it.
        call.enqueue(cb);
        return call;
    }

    /**
     * 获取验证码图片
     */
    public static retrofit2.Call<byte[]> fetchCaptcha(String uclogin, String userName, retrofit2.Callback<byte[]> cb) {
        // Unlike the form methods, this adds no device parameters or headers: only these two query
        // values are sent with a GET, and the raw reply bytes reach cb.
        Map<String, String> query = new HashMap<>();
        query.put("vcodeTarget", userName);
        // The current time in milliseconds makes the URL differ between calls made at different
        // milliseconds.
        query.put("rnd", String.valueOf(System.currentTimeMillis()));
        retrofit2.Call<byte[]> call = getService().queryHost(uclogin, query);
        call.enqueue(cb);
        return call;
    }

    /**
     * 帐号密码登录带验证码请参照fetchCaptcha
     */
    public static retrofit2.Call loginWithCode(String uclogin, String mobile,
                                              String pwd, String code, String vCodeContext, String apiContext, retrofit2.Callback<String> cb) {
        // Same flow as login, plus the captcha answer; the two caller-supplied contexts are passed
        // through unchanged.
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        signedPublicMap.put("Account", mobile);
        signedPublicMap.put("Password", pwd);
        signedPublicMap.put("VCode", code);
        signedPublicMap.put("VCodeContext", vCodeContext);
        signedPublicMap.put("ApiContext", apiContext);
        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(uclogin, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    /**
     * 第三方登录
     */
    public static retrofit2.Call loginThirdParty(String uclogin, int type,
                                                String appId, String openId, String accessToken, String nickname, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        // The app type comes from AccountEventHandler and is sent as AppType next to the
        // third-party ids.
        String atype = AccountEventHandler.getAppType();
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        // The numeric account type is sent as decimal text, so type 2 becomes "2".
        signedPublicMap.put("ThirdAccountType", String.valueOf(type));
        signedPublicMap.put("OpenId", openId);
        signedPublicMap.put("AppId", appId);
        signedPublicMap.put("", accessToken);
        signedPublicMap.put("AppType", atype);
        signedPublicMap.put("Alias", nickname);
        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(uclogin, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    public static retrofit2.Call bindUid(String tvneturl, String uid,
                                        String ctoken, String ptoken, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        // putUserParams writes its entries from ctoken and ptoken into the same map before UID is
        // added.
        AccountEventHandler.putUserParams(signedPublicMap, ctoken, ptoken);
        signedPublicMap.put("UID", uid);
        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(tvneturl, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    /**
     * 密码登录
     */
    public static retrofit2.Call loginByPassword(String host, String accountOrMobile,
                                                String pwd, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        signedPublicMap.put("Account", accountOrMobile);
        signedPublicMap.put("Password", pwd);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(host, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    /**
     * 手机登录
     */
    public static retrofit2.Call requestSmsCode(String uclogin, String mobile, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        signedPublicMap.put("", mobile);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(uclogin, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    public static retrofit2.Call register(String uRegRegister, String username,
                                         String password, String nickname, String email, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        signedPublicMap.put("Account", username);
        signedPublicMap.put("Password", password);
        signedPublicMap.put("", nickname);
        signedPublicMap.put("", email);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(uRegRegister, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    public static retrofit2.Call verifyMobileCode(String uRegActivateMobile,
                                                 String mobile, String vcode, String vcodeContext, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        signedPublicMap.put("UMobphone", mobile);
        // Retrofit's @FieldMap rejects null values, so a missing code or context is sent as an
        // empty string.
        signedPublicMap.put("VCode", vcode == null ? "" : vcode);
        signedPublicMap.put("VCodeContext", vcodeContext == null ? "" : vcodeContext);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(uRegActivateMobile, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    public static retrofit2.Call activateMobile(String uRegActivateMobile, String mobile,
                                               String activeCode, String activeContext, String newNickname, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        signedPublicMap.put("UMobphone", mobile);
        // The activation code and its context go under ActiveCode and MobileActiveCodeContext,
        // next to the mobile number.
        signedPublicMap.put("ActiveCode", activeCode);
        signedPublicMap.put("MobileActiveCodeContext", activeContext);
        signedPublicMap.put("ApiContext", newNickname);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(uRegActivateMobile, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    public static retrofit2.Call setAlias(String host, String uid, String ctoken,
                                         String nickname, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        // putUserParams adds entries built from uid and ctoken, and Alias then carries the new
        // name.
        AccountEventHandler.putUserParams(signedPublicMap, uid, ctoken);
        signedPublicMap.put("Alias", nickname);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(host, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    /**
     * 更新个人简介
     */
    public static retrofit2.Call updateIntroduction(String host, String uid, String ctoken, String introduction, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        AccountEventHandler.putUserParams(signedPublicMap, uid, ctoken);
        signedPublicMap.put("UserIntroduction", introduction);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(host, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    /**
     * 更新帐号
     */
    public static retrofit2.Call updateAccount(String uedituser, String uid,
                                              String ctoken, String account, String alias, String password, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        AccountEventHandler.putUserParams(signedPublicMap, uid, ctoken);
        // The account value goes in ApiContext, while Alias and Password keep their own fields;
        // all three travel in one form post.
        signedPublicMap.put("ApiContext", account);
        signedPublicMap.put("Alias", alias);
        signedPublicMap.put("Password", password);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(uedituser, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    /**
     * 账号类型升级(帐号升级)
     */
    public static retrofit2.Call updateApiContext(String host, String mobile, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        signedPublicMap.put("ApiContext", mobile);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(host, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    public static retrofit2.Call updateField(String ueditviewinfo, String uid,
                                            String ctoken, final String value, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        AccountEventHandler.putUserParams(signedPublicMap, uid, ctoken);
        signedPublicMap.put("", value);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(ueditviewinfo, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    public static retrofit2.Call fetchUserInfo(String ueditviewinfo, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        // No user arguments are passed in: putSessionParams takes only the map, so it fills the
        // identity entries from state held outside this method, as it stands at call time.
        AccountEventHandler.putSessionParams(signedPublicMap);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(ueditviewinfo, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    /**
     * 获取用户信息
     */
    public static retrofit2.Call fetchProfile(String uvieworiginalauthordata, String apiContext, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        signedPublicMap.put("ApiContext", apiContext);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(uvieworiginalauthordata, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    /**
     * 上传用户头像
     */
    public static retrofit2.Call uploadAvatar(String uptoun, Bitmap bitmap, long tigger, retrofit2.Callback<String> cb) {
        // The session tokens are read from AccountManager.AccountSession at call time, and
        // textBody wraps each one as a text/plain part.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("uptype", textBody(""));
        map.put("", textBody(AccountManager.AccountSession.getPI()));
        map.put("CToken", textBody(AccountManager.AccountSession.getCToken()));
        map.put("UToken", textBody(AccountManager.AccountSession.getUToken()));

        // The name joins the user id and tigger: UID 42 with tigger 7 gives avatar_42_7.jpg under
        // the app's files directory, so the same user and tigger always map to the same file.
        String cacheAvatarPath = AppContextHolder.getContext().getFilesDir().getAbsolutePath()
                + File.separator + "avatar_" + AccountManager.AccountSession.getUID() + "_" + tigger + ".jpg";

        // 因为文件名称每次保存都不一样， 这里要判断文件是否存在， 否则会重复保存
        File filePath = new File(cacheAvatarPath);
        // Only a new file is scaled through BitmapUtil.scale with 1024 by 1024 and then written;
        // an existing file is reused as it is, whatever bitmap is passed.
        if (!filePath.exists()) {
            Bitmap temp = BitmapUtil.scale(bitmap, 1024, 1024);
            BitmapUtil.save(temp, cacheAvatarPath);
        }

        // The tigger value and the path are stored in AccountConfig before the request is sent, so
        // they are kept whether or not the upload succeeds.
        AccountConfig.modifiedAvatarTiggerTime.update(tigger);
        AccountConfig.modifiedAvatarPath.update(cacheAvatarPath);

        // 文件名通过 part 名称一并传给服务器
        File file = new File(cacheAvatarPath);
        // The file's bytes are read when OkHttp writes the request body, not at this line.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        // The key closes the name quote and appends a filename, so for the example above the part
        // header reads name="uploadfile"; filename="avatar_42_7.jpg".
        map.put("uploadfile\"; filename=\"" + file.getName(), requestFile);

        // Unlike the form methods, no device parameters or headers are added; the parts map is the
        // whole request.
        retrofit2.Call<String> call = getService().uploadMultipart(uptoun, map);
        call.enqueue(cb);
        return call;
    }

    /**
     * Turns a string into a text/plain part for multipart maps.
     */
    public static RequestBody textBody(String str) {
        return RequestBody.create(MediaType.parse("text/plain"), str);
    }

    /**
     * 检查accesscode是否有效
     */
    public static retrofit2.Call verifyAccessCode(String host, String key, String accessCode, String sign, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        signedPublicMap.put("", key);
        signedPublicMap.put("AccessCode", accessCode);
        // The caller's sign value travels as AuthCode next to AccessCode.
        signedPublicMap.put("AuthCode", sign);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(host, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    public static retrofit2.Call bindCmAccount(String host, String key, String token, retrofit2.Callback<String> cb){
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        Map<String, String> signedPublicMap = AccountEventHandler.buildPublicParams(imei);
        signedPublicMap.put("", key);
        // The caller's token is sent as CMToken together with the public parameters.
        signedPublicMap.put("CMToken", token);

        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postForm(host, query, signedPublicMap);
        call.enqueue(cb);
        return call;
    }

    /**
     * Sends a JSON object instead of a form: the public fields come from buildPublicJson, and
     * ApiKey, AccessCode and a nested AppInfo object are added to them.
     */
    public static retrofit2.Call postJsonAuth(String host, String key, String accesscode, retrofit2.Callback<String> cb) {
        String imei = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        JSONObject signedPublicMap = AccountEventHandler.buildPublicJson(imei);
        try {
            signedPublicMap.put("ApiKey", key); // 注意是大写K
            signedPublicMap.put("AccessCode", accesscode);
            signedPublicMap.put("AppInfo", buildAppInfo());
        } catch (JSONException e) {
            // A JSONException is only printed, so the request still goes out with whatever fields
            // were added before the failure.
            e.printStackTrace();
        }

        // toString serializes the object, and the body's JSON media type matches the fixed
        // Content-Type declared on postJson.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), signedPublicMap.toString());

        // The same device-id header map used by the form methods is sent alongside the fixed JSON
        // headers.
        Map<String, String> query = AccountEventHandler.buildHeaders(imei);

        retrofit2.Call<String> call = getService().postJson(host, query, body);
        call.enqueue(cb);
        return call;
    }

    /**
     * Gathers the app label, version name, version code and package name from AppInfo into one
     * object for postJsonAuth's AppInfo field.
     */
    public static JSONObject buildAppInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("", AppInfo.getAppLabel(AppContextHolder.getContext()));
            object.put("", AppInfo.getVersionName());
            object.put("", AppInfo.getVersionCode());
            object.put("", AppInfo.getPackageName3());
            object.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a put throws, the entries added before it stay, and the partly filled object is still
        // returned.
        return object;
    }
}
