/*
 * Outside code: a stand-in for an operator one-key login SDK (com.sdk.base / com.sdk.mobile),
 * which no registry serves, written from its callers in this project.
 */
package com.sdk.mobile.manager.login.cucc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.base.api.CallBack;
import com.sdk.base.api.OnCustomViewListener;
import com.sdk.base.api.UiOauthListener;
import com.sdk.base.framework.bean.OauthResultMode;
import com.sdk.mobile.manager.login.UiConfig;

/**
 * Stand-in for the operator one-key login SDK's UiOauthManager (not served). Sign-in services are
 * not rebuilt here: the pre-login always fails because no operator login is available, and the
 * authorisation page, if asked for, reports failure without opening. Results arrive on the main
 * thread.
 */
public class UiOauthManager {

    /** The failure code for "operator login is not available". */
    private static final int CODE_NOT_AVAILABLE = 1;
    private static final String MSG_NOT_AVAILABLE = "operator login is not available";

    private static UiOauthManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;
    private OnCustomViewListener otherLoginListener;
    private Runnable pending;

    private UiOauthManager() {
    }

    public static void init(Context context, String appId, String appSecret) {
        getInstance(context).appId = appId;
    }

    public static synchronized UiOauthManager getInstance(Context context) {
        if (instance == null) {
            instance = new UiOauthManager();
        }
        return instance;
    }

    public void login(int timeoutSeconds, final CallBack callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailed(CODE_NOT_AVAILABLE, CODE_NOT_AVAILABLE,
                        appId == null ? "not initialised" : MSG_NOT_AVAILABLE);
            }
        });
    }

    public void setOtherLoginListener(OnCustomViewListener listener) {
        this.otherLoginListener = listener;
    }

    public void openActivity(UiConfig config, int timeoutSeconds, final UiOauthListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(new OauthResultMode(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE, null), null);
            }
        });
    }

    /**
     * Drops a result that has not been delivered yet.
     */
    public void cancel() {
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
            pending = null;
        }
    }

    private void post(Runnable result) {
        cancel();
        pending = result;
        mainHandler.post(result);
    }
}
