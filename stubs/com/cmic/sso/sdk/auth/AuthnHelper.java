/*
 * Outside code: a stand-in for an operator one-key login SDK (com.cmic.sso.sdk), which no registry
 * serves, written from its callers in this project.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the operator one-key login SDK's AuthnHelper (not served). Sign-in services are not
 * rebuilt here: a login request always ends without an operator login, with a result code other
 * than the success code 103000 and no token.
 */
public class AuthnHelper {

    private static final String TAG = "AuthnHelper";
    /** The result code for "operator login is not available on this device". */
    private static final String CODE_NOT_AVAILABLE = "200010";

    private static AuthnHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void loginAuth(String appId, String appKey, final TokenListener listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_NOT_AVAILABLE);
            result.put("desc", "operator login is not available");
        } catch (JSONException e) {
            Log.w(TAG, "result not built: " + e.getMessage());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }
}
