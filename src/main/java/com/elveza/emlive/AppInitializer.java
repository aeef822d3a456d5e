/*
 * Runs the app's startup sequence from an Application: context, logging, product constants,
 * toasts, environment, HTTP, Fresco image loading and the SDK, account and user managers, plus
 * several setups limited to the main process. The static block tries to load the native library
 * when the class loads and only logs a warning if it is absent. Order matters because later steps
 * use earlier ones.
 */
package com.elveza.emlive;

import android.app.Application;
import android.util.Log;

import com.elveza.android.im.IMManagerFactory;
import com.elveza.emlive.common.base.CommonInitializer;
import com.elveza.emlive.common.ui.EnvSwitch;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.base.SdkManager;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.ToastUtil;
import com.elveza.mars.im.MarsLogManager;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.AppUtil;
import com.elribex.android.util.MainProcessHelper;
import com.elribex.android.util.haitunutil.LogUtil;
import com.elribex.android.util.haitunutil.SdCardUtil;
import com.elribex.android.util.haitunutil.constants.ProductConstants;
import com.elribex.connect.http.connector.HttpConnector;

import java.util.HashSet;
import java.util.Set;

public class AppInitializer {

    static {
        try {
            System.loadLibrary("emnative");
        } catch (UnsatisfiedLinkError e) {
            // The native helper library is not in this build; nothing in the live module calls it.
            Log.w("AppInitializer", "emnative not loaded: " + e.getMessage());
        }
    }

    public static void initialize(Application application, boolean isDebug, LogEventListener logReporter) {
        AppContext.init(application);

        // LogUtil is set up before anything that may log, including the final em_init finished
        // message.
        LogUtil.init(application.getString(R.string.app_name), application, isDebug);

        ProductConstants.init(application);

        AppUtil.setEnabled(true);

        // ToastUtil must be ready before the low-space warning below shows a toast.
        ToastUtil.init(application);

        AppContext.init(application);

        EnvSwitch.init(isDebug);

        // HttpConnector has to come before Fresco, whose pipeline is built on
        // HttpConnector.getOkHttpClient().
        HttpConnector.init(application, isDebug);

        // IM, common setup, analytics, main-process helpers, gifts and Mars logging start only in
        // the process the live module runs in (AppUtil.isMainProcess). Other processes skip them.
        if (AppUtil.isMainProcess(application))
            IMManagerFactory.init(isDebug);

        // Low storage only shows a toast; startup carries on.
        if (!SdCardUtil.hasEnoughSpace()) {
            ToastUtil.show(R.string.tip_sdcard_space_short);
        }

        // RequestLoggingListener logs image requests through FLog, so the level set below decides
        // how much of that output appears.
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestLoggingListener());
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(application, HttpConnector.getOkHttpClient())
                .setDownsampleEnabled(true).setRequestListeners(requestListeners).build();
        Fresco.initialize(application, config);
        // Debug builds get all Fresco log levels; other builds only warnings and errors.
        FLog.setMinimumLoggingLevel(isDebug ? Log.VERBOSE : Log.WARN);

        if (AppUtil.isMainProcess(application))
            CommonInitializer.init(application);

        SdkManager.init();

        // Account and user managers start in every process, unlike the main-process-only steps
        // around them.
        AccountManager.init();
        UserManager.init();

        // Outside the main process no reporter is set, so Analytics calls there do nothing.
        if (AppUtil.isMainProcess(application))
            Analytics.setReporter(logReporter);

        if (AppUtil.isMainProcess(application))
            MainProcessHelper.init(application);
        if (AppUtil.isMainProcess(application)) {
            GiftManager.init();
            MarsLogManager.init(application, isDebug);
        }

        LogUtil.logMessage("em_init finished");
    }
}
