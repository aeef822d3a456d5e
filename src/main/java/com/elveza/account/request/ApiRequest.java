package com.elveza.account.request;

import android.text.TextUtils;

import com.elveza.account.callback.ApiCallback;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.log.Logger;
import com.elveza.passport.PassportDynConfigManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One passport request by its API name: starts at the url that {@link PassportDynConfigManager}
 * gives for the name and, while its {@link ApiCallback} asks for it (no usable answer, or a
 * network error), moves on to the next server of the name, until none is left.
 */
public class ApiRequest<T> implements Callback<T> {
    private static final String TAG = "ApiRequest";
    /** Servers tried after the first one at most. */
    private static final int MAX_RETRIES = 3;

    private final String name;
    private String url;
    private ApiCallback<T> callback;
    private int retries;

    public ApiRequest(String name) {
        this(name, null);
    }

    /**
     * @param ip an address whose server is taken as in use, so the request starts elsewhere
     */
    public ApiRequest(String name, String ip) {
        this.name = name;
        this.url = PassportDynConfigManager.getInstance().getUrl(name, ip);
    }

    public static int getErrorCode(Throwable error) {
        return EMCallback.getErrorCode(error);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A fixed address from the app's settings, used instead of the passport's when set.
     */
    public void setConfig(String configUrl) {
        if (!TextUtils.isEmpty(configUrl)) {
            this.url = configUrl;
        }
    }

    public void setCallback(ApiCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (callback != null && callback.onResponse(response)) {
            next(null);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (call != null && call.isCanceled()) {
            return;
        }
        next(t);
    }

    private void next(Throwable error) {
        if (callback == null) {
            return;
        }
        String nextUrl = retries < MAX_RETRIES ? PassportDynConfigManager.getInstance().resolveUrl(url) : null;
        if (TextUtils.isEmpty(nextUrl) || nextUrl.equals(url)) {
            Logger.info(TAG, "login: " + name + " no server left after " + url);
            callback.onError(error);
            return;
        }
        retries++;
        callback.onUrl(nextUrl);
    }
}
