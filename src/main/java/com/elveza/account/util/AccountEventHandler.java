package com.elveza.account.util;

import android.text.TextUtils;

import com.elveza.account.AccountHistory;
import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.account.callback.AccountResultCallback;
import com.elveza.account.event.AccountEvent;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The passport protocol of the app: the public parameters and headers of each request, and the
 * reading of its replies ({"ReturnCode": "0", "Message": ..., "Data": {...}}). A login reply's
 * Data is the user; it becomes the account of {@link AccountManager}.
 */
public class AccountEventHandler {
    private static final String TAG = "AccountEventHandler";
    public static final String KEY_CODE = "ReturnCode";
    public static final String KEY_MESSAGE = "Message";
    public static final String KEY_DATA = "Data";
    public static final String KEY_API_CONTEXT = "ApiContext";
    public static final String RC_OK = "0";
    /** The server wants the picture verify code before it sends an active code or logs in. */
    public static final String RC_VERIFY_CODE_REQUIRED = "2";

    public static String getAppType() {
        return AppInfo.getAppType();
    }

    /**
     * The parameters every passport request carries.
     */
    public static Map<String, String> buildPublicParams(String deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put("DeviceId", deviceId == null ? "" : deviceId);
        params.put("AppType", getAppType());
        params.put("ProductType", ProductTypeUtil.getProductType());
        params.put("Version", AppInfo.getVersionName());
        params.put("Timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    public static JSONObject buildPublicJson(String deviceId) {
        return new JSONObject(buildPublicParams(deviceId));
    }

    public static Map<String, String> buildHeaders(String deviceId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("DeviceId", deviceId == null ? "" : deviceId);
        headers.put("AppType", getAppType());
        headers.put("AppVersion", AppInfo.getVersionName());
        return headers;
    }

    public static void putUserParams(Map<String, String> params, String cToken, String uToken) {
        params.put("CToken", cToken == null ? "" : cToken);
        params.put("UToken", uToken == null ? "" : uToken);
    }

    /**
     * Puts the tokens of the signed-in user.
     */
    public static void putSessionParams(Map<String, String> params) {
        putUserParams(params, AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken());
        params.put("PI", AccountManager.currentUser.getPI());
    }

    /**
     * An account name, phone number or token as a request field: without the spaces that input
     * and display formats add.
     */
    public static String encodeAccount(String account) {
        return account == null ? "" : account.replace(" ", "");
    }

    /**
     * True when the reply is no passport answer (empty or not JSON): the request then goes on to
     * the next server of its kind. An answer, accepted or refused, gives false and is posted.
     */
    public static boolean isSuccess(String result) {
        return parse(result) == null;
    }

    public static boolean isSuccessCode(String code) {
        return RC_OK.equals(code);
    }

    public static boolean isVerifyCodeRequired(String code) {
        return RC_VERIFY_CODE_REQUIRED.equals(code);
    }

    /**
     * Whether a check-user-status answer reports an existing user.
     */
    public static boolean isExistingUser(String result) {
        JSONObject data = getData(parse(result));
        return data != null && data.optBoolean("IsExistUser", false);
    }

    public static JSONObject parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getCode(JSONObject reply) {
        return reply == null ? null : reply.optString(KEY_CODE, null);
    }

    public static String getMessage(JSONObject reply) {
        return reply == null ? null : reply.optString(KEY_MESSAGE, null);
    }

    public static JSONObject getData(JSONObject reply) {
        return reply == null ? null : reply.optJSONObject(KEY_DATA);
    }

    /**
     * Reads a login reply: an accepted one makes its user the account (and remembers the name
     * typed), then success; a refused one gives fail(message, the ApiContext of a
     * login that needs the picture verify code, else null).
     */
    public static void dispatch(AccountEvent event, AccountResultCallback callback) {
        if (event.isFailed()) {
            callback.dealNetworkError();
            return;
        }
        JSONObject reply = parse(event.getData() instanceof String ? (String) event.getData() : null);
        String code = getCode(reply);
        if (!isSuccessCode(code)) {
            JSONObject data = getData(reply);
            callback.fail(getMessage(reply), data == null ? null : data.optString(KEY_API_CONTEXT, null));
            return;
        }
        User user = readUser(reply);
        if (user == null || TextUtils.isEmpty(user.getUID())) {
            Logger.info(TAG, "login: reply without user, code:" + event.getCode());
            callback.fail(getMessage(reply), null);
            return;
        }
        AccountManager.signIn(user);
        if (event.getExtra() instanceof String[]) {
            String[] typed = (String[]) event.getExtra();
            if (typed.length > 0) {
                AccountHistory.getInstance().add(typed[0], "");
            }
        }
        callback.success();
    }

    /**
     * Reads the reply of an account request other than a login: a user in an accepted answer
     * updates the signed-in account. A check-user-status event (data true or false) succeeds
     * when true.
     */
    public static void handle(AccountEvent event, AccountResultCallback callback) {
        if (event.isFailed()) {
            callback.dealNetworkError();
            return;
        }
        if (event.getData() instanceof Boolean) {
            if ((Boolean) event.getData()) {
                callback.success();
            } else {
                callback.fail(null, null);
            }
            return;
        }
        JSONObject reply = parse(event.getData() instanceof String ? (String) event.getData() : null);
        if (!isSuccessCode(getCode(reply))) {
            callback.fail(getMessage(reply), getCode(reply));
            return;
        }
        User user = readUser(reply);
        if (user != null && !TextUtils.isEmpty(user.getUID())) {
            AccountManager.updateUser(user);
        }
        callback.success();
    }

    private static User readUser(JSONObject reply) {
        JSONObject data = getData(reply);
        return data == null ? null : JsonUtil.fromJson(data.toString(), User.class);
    }
}
