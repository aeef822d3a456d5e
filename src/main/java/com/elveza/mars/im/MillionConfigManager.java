/*
 * Lazily created singleton that loads MillionConfig through the SDK's million service and serves
 * paths from it. fetchConfig resets the retry count, registers this object on the default
 * EventBus, and sends the request; the reply arrives as a MillionEvent of type 7. On success the
 * config is stored and its im path is reported to MarsImManager. On failure the request is retried
 * up to three times while the device is connected; otherwise MarsImManager is told of a network
 * error. The path getters return their default until a config has been stored.
 */
package com.elveza.mars.im;

import android.text.TextUtils;

import com.elveza.emlive.sdk.SdkServices;
import com.elveza.emlive.sdk.million.MillionEvent;
import com.elveza.emlive.sdk.million.model.MillionConfig;
import com.elveza.emlive.sdk.million.model.MillionConfigResp;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.NetworkUtil;
import com.elribex.android.util.haitunutil.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MillionConfigManager {

    private static final String LOG_TAG = MillionConfigManager.class.getSimpleName();

    private static MillionConfigManager instance;

    private MillionConfig config;

    //重试次数
    private int retryCount;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MillionConfigManager getInstance() {
        if (instance == null) {
            synchronized (MillionConfigManager.class) {
                if (instance == null) {
                    instance = new MillionConfigManager();
                }
            }
        }
        return instance;
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void fetchConfig() {
        LogUtil.debug(LOG_TAG, "get config start");

        // The counter is reset to 0 and the subscriber registered before the request goes out, so
        // the reply cannot arrive before this object is listening.
        retryCount = 0;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SdkServices.getMillionService().requestConfig();
    }

    /**
     * POSTING runs this on the thread that posted the event; events of any type other than 7 are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMillionEvent(MillionEvent event) {

        if (event.type == 7) {
            MillionConfigResp resp = (MillionConfigResp) event.data;
            if (event.success && resp != null && resp.success()) {
                // Unregistering on success means later type-7 events no longer reach this object
                // until fetchConfig is called again.
                unregister();

                LogUtil.debug(LOG_TAG, "get config succeed");
                config = resp.data;
                applyConfig();
            } else {
                LogUtil.debug(LOG_TAG, "get config failed:" + event.message);
                retryOrFail();
            }
        }
    }

    private void applyConfig() {
        // A successful fetch whose im path is null or empty is still reported to MarsImManager as
        // a failure.
        if (config != null && !TextUtils.isEmpty(config.getImPath())) {
            LogUtil.debug(LOG_TAG, "get im path succeed");
            MarsImManager.onImPathSuccess(config.getImPath());
        } else {
            LogUtil.debug(LOG_TAG, "get im path null");
            MarsImManager.onImPathFailed();
        }
    }

    private void retryOrFail() {
        if (NetworkUtil.isConnected(AppContext.getContext())) {
            // Counting the first request, at most four are sent: failures at retryCount 0, 1 and 2
            // each send another request, and the failure at 3 ends the fetch.
            if (retryCount < 3) {
                LogUtil.debug(LOG_TAG, "get config failed retry:" + retryCount);
                retryCount++;//失败后重试
                SdkServices.getMillionService().requestConfig();
            } else {
                LogUtil.debug(LOG_TAG, "get config failed after retry 3 times");
                unregister();
                finishFetch();
            }
        } else {
            LogUtil.debug(LOG_TAG, "get config failed no network connection");
            unregister();
            finishFetch();
        }
    }

    private void finishFetch() {
        LogUtil.debug(LOG_TAG, "get config failed end");
        MarsImManager.onImPathNetworkError();
    }

    public String getImPath() {
        return getH5Path(1, "");
    }

    public String getSecondaryH5Path() {
        return getH5Path(3, "");
    }

    /**
     * Returns defaultPath when no config is stored yet or the config's path for nodeId is empty;
     * getImPath asks for node 1 and getSecondaryH5Path for node 3, both with "" as the default.
     */
    public String getH5Path(int nodeId, String defaultPath) {
        if (config != null && !TextUtils.isEmpty(config.getH5Paht(nodeId))) {
            return config.getH5Paht(nodeId);
        }
        return defaultPath;
    }
}
