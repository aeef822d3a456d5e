/*
 * Builds Retrofit login and captcha calls for the account service. Each login method fills its own
 * body type with its own fields. fillCommonBody then adds the device and product fields that every
 * login body shares. All three send the body to the same login endpoint at AccountConfig.baseUrl,
 * together with the device unique id. Calls come back unexecuted, so the caller decides when to
 * run them, and the nested holder creates the Retrofit service lazily.
 */
package com.elveza.emlive.sdk.account.login;

import android.os.Build;

import com.elveza.emlive.sdk.account.AccountConfig;
import com.elveza.emlive.sdk.account.model.AccountLoginBody;
import com.elveza.emlive.sdk.account.model.BaseLoginBody;
import com.elveza.emlive.sdk.account.model.EmAuthBody;
import com.elveza.emlive.sdk.account.model.LoginByEMTokenBody;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elribex.android.util.DeviceModelUtil;
import com.elribex.android.util.LogUtils;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.android.util.haitunutil.config.ProductConstants;
import com.elribex.android.util.AppUtil;
import com.elribex.android.util.device.DeviceUtil;
import com.elribex.connect.http.connector.retrofit.RetrofitClient;

import java.net.URLEncoder;

import retrofit2.Call;

public class LoginApi {

    public static Call<LoginResponse> loginByEmToken(String eMCToken, String eMUToken) {
        LoginByEMTokenBody body = new LoginByEMTokenBody();
        body.seteMCToken(eMCToken);
        body.seteMUToken(eMUToken);
        fillCommonBody(body);
        return ServiceHolder.service.login(AccountConfig.baseUrl,
            DeviceUtil.getUniqueId(),
            body);
    }

    public static Call<LoginResponse> loginByEmAuth(String displayName, int uGender, String apiContext,
        String registerTime) {
        EmAuthBody body = new EmAuthBody();
        // The display name is URL-encoded before it goes into the body; the other fields go in as
        // given.
        body.setDisplayName(urlEncode(displayName));
        body.setuGender(uGender);
        body.setApiContext(apiContext);
        body.setRegisterTime(registerTime);
        fillCommonBody(body);
        return ServiceHolder.service.login(AccountConfig.baseUrl,
            DeviceUtil.getUniqueId(),
            body);
    }

    public static Call<LoginResponse> loginByAccount(String account, String password, String vCode, String vCodeContext,
        String apiContext) {

        AccountLoginBody body = new AccountLoginBody();
        body.setAccount(urlEncode(account));

        // The password is not sent as given but passed through LogUtils.encode first, while the
        // account name is URL-encoded like the display name.
        String encryptedPwd = LogUtils.encode(password);
        body.setPassword(encryptedPwd);

        body.setvCode(vCode);
        body.setvCodeContext(vCodeContext);
        body.setApiContext(apiContext);
        fillCommonBody(body);

        return ServiceHolder.service.login(AccountConfig.baseUrl,
            DeviceUtil.getUniqueId(),
            body);
    }

    public static Call<byte[]> getCaptcha(String apiContext) {
        // The second argument is the current time in milliseconds as a decimal string, so two
        // calls made at different moments send different values.
        return ServiceHolder.service.getCaptcha(apiContext,
            Long.toString(System.currentTimeMillis()));
    }

    /**
     * Null and empty input come back unchanged; otherwise the text is URL-encoded with UTF-8, so
     * "a b&c" becomes "a+b%26c". If encoding throws, the message is logged and the raw string is
     * returned.
     */
    private static String urlEncode(String s) {
        if (s != null && !s.equals("")) {
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        return s;
    }

    private static void fillCommonBody(BaseLoginBody body) {
        body.setUniqueID(DeviceUtil.getUniqueId());
        body.setDomainName(ProductConstants.DOMAIN_NAME);
        body.setProductType(ProductConstants.PRODUCT_TYPE);
        body.setVersion(AppUtil.getVersionName());
        // No space is inserted, so release 11 gives "Android11".
        body.setDeviceType("Android" + Build.VERSION.RELEASE);

        String deviceModel = DeviceModelUtil.getModel();
        // 模拟器的识别单独作为一项添加在参数里面，和其他参数用|分割。
        boolean tag = DeviceModelUtil.isEmulator(AppContext.getContext());
        if (tag) {
            deviceModel = deviceModel + "|Simulator";
        }
        body.setDeviceModel(deviceModel);
    }

    /**
     * The JVM initializes this holder on first access to service, so the Retrofit service is
     * created once, lazily, without explicit locking.
     */
    private static class ServiceHolder {

        private static final LoginService service =
            RetrofitClient.instance.createService(LoginService.class);
    }
}
