/*
 * Base Application that splits startup by process. attachBaseContext installs MultiDex and log
 * paths, and before API 21 the main process may first open MultiDexActivity. onCreate does shared
 * setup, then returns early in the ":multidex" process and in the push process. Elsewhere it sets
 * up networking, subclass modules, components, monitors and trackers, with branches for the main
 * process and ":live". Class preloading and the config class check run on a background thread, and
 * initPlugins comes last.
 */
package com.elveza.android.berlin;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import api.ApiInitializer;

import com.elveza.account.setup.AccountSetup;
import com.elveza.android.activity.configactivity.ConfigClassScanner;
import com.elveza.android.berlin.activity.MultiDexActivity;
import com.elveza.android.berlin.support.ActivityStack;
import com.elveza.android.berlin.support.BackgroundMonitor;
import com.elveza.android.berlin.support.LiveLauncher;
import com.elveza.android.berlin.support.ScreenshotManager;
import com.elveza.android.berlin.support.SecurityTokenManager;
import com.elveza.android.berlin.support.TrackingInitializer;
import com.elveza.android.berlin.util.PageEventMapper;
import com.elveza.android.broadcast.ConnectReceiver;
import com.elveza.android.broadcast.UnLockedScreenReceiver;
import com.elveza.android.component.core.ComponentManager;
import com.elveza.android.device.DeviceConfig;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.LogEventConfig;
import com.elveza.android.logevent.LogEventManager;
import com.elveza.android.logevent.LogEventReporter;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.network.connect.http.client.NetworkConnector;
import com.elveza.android.network.log.NetworkLogger;
import com.elveza.android.network.speedmeasure.NetworkSpeedMeasurement;
import com.elveza.android.network.reminder.ReminderService;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.push.util.PushIdUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtils;
import com.elveza.android.util.encoding.base64.Base64Encoder;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.log.LogPaths;
import com.elveza.android.util.AppVersionInfo;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ServiceUtil;
import com.elveza.android.util.status.NetworkStatus;
import com.elveza.config.AnalysisConfig;
import com.elveza.config.H5Config;
import com.elveza.emis.lib.rx.RxErrorHandler;
import com.elveza.intl.LocaleManager;
import com.elveza.library.cache.db.CacheDbHelper;
import com.elveza.push.PushManager;
import com.elveza.startup.AppStartupInitializer;
import com.elveza.stock.view.ViewFactory;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.threadpool.EMThreadFactory;
import com.elribex.android.util.AppContext;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * A subclass supplies isTestMode, getVersionName and getVersionCode, and may override the
 * initModules and initPlugins hooks.
 */
public abstract class LauncherApplication extends Application {

    private static final String TAG = "LauncherApplication";
    /** Whether a home screen of this process ran the start's downloads and loaders (HomeActivity). */
    public boolean appDataStarted;


    @Override
    protected void attachBaseContext(Context base) {
        // super must run first: getProcessName below queries ActivityManager through this context,
        // which has no base until attached.
        super.attachBaseContext(base);
        final String processName = getProcessName(this);
        // The ":multidex" process skips MultiDex.install and LogPaths setup entirely.
        if (processNameEndsWith(processName, ":multidex")) {
            return;
        }
        // Only the main process, whose name equals the package name, may start MultiDexActivity. A
        // failed name lookup (null) skips it.
        if (processName != null && processName.equals(getPackageName())) {
            launchMultiDexActivity();
        }
        try {
            // saveMultiDexState runs only if install succeeds. It records the current APK state,
            // so the next start of the same APK finds isMultiDexReady true and skips the activity.
            MultiDex.install(this);
            saveMultiDexState();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            LogPaths.init(base, isTestMode(), isTestMode());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // This may be null if the lookup fails. The main-process check further down looks it up
        // again.
        String processName = getProcessName(this);
        // The multidex process does nothing but call super.onCreate.
        if (isCurrentProcess(this, ":multidex")) {
            Logger.debug(TAG, "returned");
            super.onCreate();
            return;
        }

        // 初始化 AppContextHolder
        AppContextHolder.init(this);
        // The live module's settings (ConfigPreference), which the account writes on every login,
        // read this context in every process, not only in ":live".
        AppContext.init(this);

        DialogUtil.init(this);

        /*
         * 国际化支持
         */
        LocaleManager.init(this);
        // Every locale change reruns AppStartupInitializer.init on a new EMThreadFactory thread,
        // off the main thread.
        LocaleManager.getInstance()
                .addListener(new LocaleManager.LocaleChangeListener() {
                    @Override
                    public void onLocaleChanged() {
                        EMThreadFactory.newThread().start(new Runnable() {
                            @Override
                            public void run() {
                                AppStartupInitializer.init();
                            }
                        });
                    }
                });

        // 初始化 AppInfo
        AppInfo.setDebuggable(true);
        // This must come before LogEventReporter and CacheDbHelper, which read the version back
        // through AppInfo.
        AppInfo.setDefaultVersion(getVersionName(), getVersionCode());
        AppInfo.setTestMode(isTestMode());

        // 初始化 DeviceInfo 的 id 提供者
        DeviceInfo.setIdProvider(new Provider<String>() {
            @Override
            public String get() {
                // Phone info is fetched on every get() call. Nothing is cached here.
                return getPhoneInfo();
            }

            public String getPhoneInfo() {
                return PhoneInfoHelper.getPhoneInfo(getApplicationContext());
            }
        });

        // 统计平台初始化
        LogEventReporter.init(this, isTestMode(), AppInfo.getChannelId(),
                AppInfo.getVersionName(), AppInfo.getVersionCode(), new LogEventReporter.DeviceIdSupplier() {
                    @Override
                    public String getDeviceId() {
                        // DeviceInfo is asked for the id whenever the reporter needs it, and the
                        // id provider above is already set by then.
                        return DeviceInfo.getDeviceId(AppContextHolder.getContext());
                    }
                });

        // 缓存数据库初始化
        CacheDbHelper.init(this, AppInfo.getVersionCode());

        // 初始化设备追踪配置开关
        boolean agreed = PrivacyManager.getInstance().isAgreed();
        // Both device config flags follow the privacy-agreement state read just above.
        DeviceConfig.setAgreed(agreed);
        DeviceConfig.setTrackingEnabled(agreed);

        // The push process gets analytics URLs, page event mapping, push, components and minimal
        // tracking. It then returns before initNetwork, initModules and everything below.
        if (isCurrentProcess(this, ":eastmoneymessage")) {
            Logger.debug(TAG, "[" + processName + "]: push process returned");
            LogEventConfig.firstVisitUrl = AnalysisConfig.analysisFirstVisitUrl.get();
            LogEventConfig.sessionUrl = AnalysisConfig.analysisSessionUrl.get();
            LogEventConfig.crashUrl = AnalysisConfig.analysisCrashUrl.get();
            // Only the detail and simple URLs switch to their test config in test mode.
            // First-visit, session and crash URLs always use get().
            LogEventConfig.detailUrl = isTestMode()
                    ? AnalysisConfig.analysisDetailUrl.getTestConfig()
                    : AnalysisConfig.analysisDetailUrl.get();
            LogEventConfig.simpleUrl = isTestMode()
                    ? AnalysisConfig.analysisSimpleUrl.getTestConfig()
                    : AnalysisConfig.analysisSimpleUrl.get();
            LogEventConfig.enabled = true;
            LogEventManager.getInstance().addListener(new PageEventMapper());
            PushManager.startPush();
            ComponentManager.getInstance().init(this, isTestMode());
            TrackingInitializer.initMinimal(this);

            // As on every path, super.onCreate runs before returning.
            super.onCreate();
            return;
        }
        // Network comes before modules, so the client, header interceptor and API config exist
        // before any module is registered.
        initNetwork();
        initModules();

        // enable webview remote debugging
        if (H5Config.isWebViewDebugEnable.get() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // This needs both the H5 debug flag and an API level above 19.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // 允许 file scheme 的 URL 读写 cookie
        CookieManager.setAcceptFileSchemeCookies(true);

        // On this path super.onCreate comes after network and module setup, and before component,
        // SDK and monitor setup.
        super.onCreate();

        ComponentManager.getInstance().init(this, isTestMode());

        initSocialSdk();

        // 初始化 ActivityStack
        ActivityStack.getInstance().init(this);

        // 初始化启动后校验
        initStartupCheck();

        ScreenshotManager.getInstance().init(this);

        //后台监听功能 启动app时开启监听
        BackgroundMonitor.getInstance().init(this);

        SecurityTokenManager.getInstance().init(this);

        // 建立广播监听网络连接情况的广播
        if (TextUtils.isEmpty(processName)) {
            // Retry the lookup if the first one came back null or empty, because the main-process
            // test below compares this name with the package name.
            processName = getProcessName(this);
        }
        Logger.debug(TAG, "getPackageName():" + getPackageName() + ", processName:" + processName);

        // The receivers, speed measurement and self-stock loading run only in the main process.
        // The receivers are kept in SessionManager, which unregisters them on exit.
        if (getPackageName().equals(processName)) {

            Logger.debug(TAG, "main process!");

            // Build revision and build time come from BuildConfig.
            AppVersionInfo.init(isTestMode(), false, BuildConfig.EM_GIT_REVISION, BuildConfig.EM_BUILD_TIME);

            // Self-stock groups load asynchronously, and only in the main process.
            SelfStockManager.getInstance().loadGroupsAsync();

            SessionManager.connectReceiver = new ConnectReceiver(new ConnectReceiver.ConnectListener() {
                @Override
                public void onConnectChanged(Context context, boolean isConnected, boolean isMobile) {
                    // Speed measurement resumes only on a connected mobile network. The
                    // connectivity flag is refreshed on every broadcast.
                    if (isConnected && isMobile) {
                        NetworkSpeedMeasurement.getInstance().resume(true);
                    }
                    NetworkStatus.networkConnected = NetworkUtil.isNetworkAvailable(context);
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(SessionManager.connectReceiver, filter);
            // 建立监听屏幕解锁的广播
            SessionManager.unlockedScreenReceiver = new UnLockedScreenReceiver();
            IntentFilter unlockFilter = new IntentFilter();
            // The system sends USER_PRESENT when the user unlocks the device.
            unlockFilter.addAction("android.intent.action.USER_PRESENT");
            registerReceiver(SessionManager.unlockedScreenReceiver, unlockFilter);

            try {
                Logger.debug(TAG, "NetworkSpeedMeasurement starting init!");
                // An init failure is logged and startup goes on.
                NetworkSpeedMeasurement.getInstance().init();
                Logger.debug(TAG, "NetworkSpeedMeasurement end init!");
            } catch (Exception e) {
                Logger.error(TAG, "NetworkSpeedMeasurement init error", e);
            }

        } else if (processNameEndsWith(processName, ":live")) {
            Logger.debug(TAG, "live process!");

            // The ":live" process gets only LiveLauncher from this branch.
            LiveLauncher.getInstance().init(this, isTestMode());
        }
        Logger.debug(TAG, "reminder init!");
        // This runs in every process that reaches here: main, ":live" and any other except the
        // multidex and push processes.
        ReminderService.init(this);

        // 默认占位图
        try {
            // Both default images are transparent. A failure leaves the defaults unset and is
            // ignored.
            ImageLoader.setDefaultImages(this, R.drawable.transparent, R.drawable.transparent);
        } catch (Exception e) {
            // Nothing.
        }

        // 初始化皮肤包
        SkinManager.init(this, SkinTheme.WHITE.ordinal());

        // 初始化推送
        PushManager.init(this);

        // 初始化TrackingSdk
        TrackingInitializer.init(this);
        // 全局异步初始化的任务
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                // 重置模块实例
                ModuleRouter.getService(ViewFactory.class).reset();
                // 初始化类加载
                preloadClasses();
                // This runs after preloadClasses on the same background thread. Its
                // RuntimeException ends that thread, not the main one.
                checkConfigClasses();
            }
        });
        // initPlugins runs on the main thread straight after the background task starts, and does
        // not wait for it.
        initPlugins();
    }

    /**
     * Only in test mode does this register a StartupChecker with ServiceUtil. Otherwise nothing is
     * registered.
     */
    private void initStartupCheck() {
        if (!isTestMode()) {
            return;
        }
        // 设置 startup 后的合法性校验
        ServiceUtil.register(new ServiceUtil.StartupChecker() {
            @Override
            public boolean check() {
                try {
                    // A start passes while the app is in the foreground: off the main thread
                    // AppInfo tells, on the main thread ActivityStack. If the foreground query
                    // throws, the check returns true.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        return AppInfo.isAppInForeground(AppContextHolder.getContext());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    return true;
                }
                return !ActivityStack.getInstance().isAppBackground();
            }
        });
    }

    /**
     * 初始化必要的插件
     */
    protected void initPlugins() {

    }

    /**
     * 预加载类
     */
    private static void preloadClasses() {
        // Class.forName loads and initialises each class. The protocol classes share one try, so
        // the first failure skips the rest of that group, while the two classes below each have
        // their own try.
        try {
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5068.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5028.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5056.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5512.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5501.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5516.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5059.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5012.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5514.a");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class.forName("com.elveza.android.util.CustomURL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class.forName("com.elveza.stock.manager.JingJiDuiLieNameManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 遍历完全部配置类查看是否有初始化错误
     */
    private void checkConfigClasses() {
        // Loads every class whose name contains "com.elveza.config", skipping nested classes
        // (names with "$"), so a broken static initialiser shows up at startup. Any failure is
        // logged and rethrown as RuntimeException.
        try {
            for (String configClassName : ConfigClassScanner.getConfigClassNames(getApplicationContext())) {
                if (!configClassName.contains("com.elveza.config") || configClassName.contains("$")) {
                    continue;
                }
                Class.forName(configClassName);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "checkAllConfigClass", e);
            e.printStackTrace();
            throw new RuntimeException("配置类检查异常");
        }
    }

    /**
     * Order: connector init, debug flag, logger, header interceptor, then ApiInitializer, which
     * receives the connector config after the interceptor is added. The push id and the RxJava
     * error handler follow.
     */
    private void initNetwork() {
        NetworkConnector.init(this);
        NetworkConnector.setDebug(isTestMode());
        NetworkConnector.setLogger(new NetworkLogger.LogCallback() {
            @Override
            public void debug(String tag, String message) {
                Logger.debug(tag, message);
            }

            @Override
            public void error(String tag, String message, Throwable e) {
                Logger.error(tag, message, e);
            }
        });
        NetworkConnector.addInterceptor(
                new Interceptor() {
                    // These five values are computed once, when initNetwork builds the
                    // interceptor, and reused for every request.
                    final String gToken = SecurityTokenManager.getInstance().fetchGtoken();
                    final String mdValue = getEncodedDeviceId();
                    final String packageName = AppInfo.getPackageName3();
                    final String versionName = AppInfo.getVersionName();
                    final String channelId = AppInfo.getChannelId();

                    @NonNull
                    @Override
                    public Response intercept(@NonNull Chain chain) throws IOException {
                        // Each request is rebuilt with seven EM- headers appended. A null token or
                        // device id becomes "". The device id is URL-encoded because Base64 output
                        // can contain '+', '/' and '='.
                        Request request = chain
                                .request()
                                .newBuilder()
                                .addHeader("EM-OS", "Android")
                                .addHeader("EM-PKG", packageName)
                                .addHeader("EM-VER", versionName)
                                .addHeader("EM-GT", gToken == null ? "" : gToken)
                                .addHeader("EM-MD", mdValue == null ? "" : URLEncoder.encode(mdValue))
                                .addHeader("EM-CHL", channelId)
                                .addHeader("EM-GV", BuildConfig.EM_GIT_REVISION)
                                .build();
                        return chain.proceed(request);
                    }
                }
        );
        // ApiInitializer receives the connector config that already includes the interceptor
        // above.
        ApiInitializer.init(this, isTestMode(), NetworkConnector.getConfig());

        NetworkStatus.pushId = PushIdUtil.getPushId(this);

        // 设置全局的Rxjava 异常处理接口
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new RxErrorHandler(new RxErrorHandler.ErrorLogger() {
            @Override
            public void log(String tag, Throwable err) {
                // RxJava errors are logged with an empty message under the tag the handler
                // supplies.
                Logger.error(tag, "", err);
            }
        }, isTestMode()));
    }

    /**
     * This Base64-encodes the device id's bytes and trims the result. Any exception, such as a
     * null device id, leaves the result as "".
     */
    private static String getEncodedDeviceId() {
        String mdValue = "";
        try {
            mdValue = Base64Encoder.encodeToString(DeviceInfo.getDeviceId(AppContextHolder.getContext()).getBytes(), 2).trim();
        } catch (Exception e) {
            // Do nothing.
        }
        return mdValue;
    }

    /**
     * It scans running processes for this pid. It returns null when the list is null, nothing
     * matches, or the query throws.
     */
    private static String getProcessName(Context context) {
        String processName = null;

        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return processName;
    }

    /**
     * This looks up the process name again on every call, then tests its suffix.
     */
    protected static boolean isCurrentProcess(Context context, String processSubName) {
        String processName = getProcessName(context);
        return processNameEndsWith(processName, processSubName);
    }

    /**
     * A null name never matches. For example, "com.elveza.android.berlin:live" ends with
     * ":live", while the main process name has no ":" suffix.
     */
    private static boolean processNameEndsWith(String processName, String processSubName) {
        return processName != null && processName.endsWith(processSubName);
    }

    /**
     * AccountSetup goes first, then keys for three social platforms and three carriers, each read
     * from string resources. SocialEntry.init comes last, after every key is set.
     */
    private static void initSocialSdk() {
        AccountSetup.init();
        com.vellebex.android.socialsdk.SocialKeys.setWechatKeys(
                ResourceUtils.getString(R.string.emkey_weixin_appid),
                ResourceUtils.getString(R.string.emkey_weixin_appsecret)
        );
        com.vellebex.android.socialsdk.SocialKeys.setQqKeys(
                ResourceUtils.getString(R.string.emkey_qq_appid)
        );
        com.vellebex.android.socialsdk.SocialKeys.setWeiboKeys(
                ResourceUtils.getString(R.string.emkey_sina_weibo_appid),
                ResourceUtils.getString(R.string.emkey_sina_weibo_redirect_url)
        );

        com.vellebex.android.socialsdk.SocialKeys.setChinaMobileKeys(ResourceUtils.getString(R.string.emkey_cm_appid), ResourceUtils.getString(R.string.emkey_cm_key));
        com.vellebex.android.socialsdk.SocialKeys.setChinaTelecomKeys(ResourceUtils.getString(R.string.emkey_ct_appid), ResourceUtils.getString(R.string.emkey_ct_appsecret));
        com.vellebex.android.socialsdk.SocialKeys.setChinaUnicomKeys(ResourceUtils.getString(R.string.emkey_cu_key), ResourceUtils.getString(R.string.emkey_cu_public_key));

        com.vellebex.android.socialsdk.SocialEntry.init(AppContextHolder.getContext());
    }

    /**
     * 启动辅助的 MultiDexActivity
     */
    private void launchMultiDexActivity() {
        // NEW_TASK is required because this starts an activity from the Application context, not
        // from an Activity.
        if (isMultiDexReady()) {
            return;
        }
        Intent intent = new Intent(this, MultiDexActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 是否多 dex 加载就绪
     */
    private boolean isMultiDexReady() {
        // From API 21 the platform loads secondary dex files itself, so this always counts as
        // ready. Below that, ready means the stored state matches the current one, and on a first
        // start the stored value is null, so it is never ready.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        SharedPreferences preferences = getSharedPreferences("async_multi_dex", Context.MODE_PRIVATE);
        String sourcesState = preferences.getString("sources_state", null);
        String newSourcesState = buildSourcesState();
        return TextUtils.equals(newSourcesState, sourcesState);
    }

    /**
     * 保存多 dex 加载状态，用于校验是否需要等待加载过程
     */
    @SuppressLint({ "CommitPrefEdits", "ApplySharedPref" })
    private void saveMultiDexState() {
        // There is nothing to record from API 21. commit writes synchronously, so the state is on
        // disk before attachBaseContext continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences("async_multi_dex", Context.MODE_PRIVATE);
        preferences
                .edit()
                .putString("sources_state", buildSourcesState())
                .commit();
    }

    /**
     * The format is lastModified/length_versionName. For example, 1000 ms, 2048 bytes and version
     * 3.9.1 give "1000/2048_3.9.1". A new APK file or version changes the string. Without package
     * info it ends in "_".
     */
    private String buildSourcesState() {
        StringBuilder builder = new StringBuilder();
        String path = getApplicationInfo().sourceDir;
        try {
            File file = new File(path);
            long lastModified = file.lastModified();
            long length = file.length();
            builder.append(lastModified).append('/').append(length);
        } catch (Throwable e) {
            // Nothing here.
        }
        builder.append('_');
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info != null) {
                builder.append(info.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Nothing here.
        }
        return builder.toString();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This keeps LocaleManager's view of the system locale in line with the new configuration.
        LocaleManager.getInstance().refreshSystemLocale();
    }


    /**
     * 判断是否为测试模式
     */
    public abstract boolean isTestMode();

    /**
     * Together with getVersionCode, this supplies the default version passed to AppInfo in
     * onCreate.
     */
    public abstract String getVersionName();

    public abstract int getVersionCode();

    /**
     * 初始化各个模块
     * <p>本方法在除 :multidex 和 :eastmoneymessage 之外的进程中调用，初始化组件时须考虑多进程环境下的行为。</p>
     */
    protected void initModules() {

    }
}
