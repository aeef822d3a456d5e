/*
 * Runs the app's main screen, which has five bottom tabs. Each tab's fragment comes from a
 * PlusPage container that ModuleRouter supplies, and tab clicks, the back key, incoming links and
 * the status-bar mode all pass through these containers. onCreate builds the tabs and containers,
 * starts background data loading, and registers push, a connectivity receiver and EventBus. It
 * also requests app and RN upgrade info, and the answers return as MoreEvent objects matched by
 * request id. onResume delivers links that arrived through onNewIntent, fetches server time until
 * it succeeds, and broadcasts an auto-refresh after a long stay in the background. A locale change
 * sets a flag, and the next onResume rebuilds every container and tab.
 */
package com.elveza.android.berlin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.account.AccountManager;
import com.elveza.account.AccountSync;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.LauncherApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.SessionManager;
import com.elveza.android.berlin.fragment.GjbHomeFragment;
import com.elveza.android.berlin.ui.home.HandlerRegistry;
import com.elveza.android.berlin.ui.home.HomeDataManager;
import com.elveza.android.broadcast.ConnectReceiver;
import com.elveza.android.data.DataBundle;
import com.elveza.android.display.StringEvent;
import com.elveza.android.h5.module.H5Activity2;
import com.elveza.android.home.event.HomeEvent;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.LogEventReporter2;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.message.MessageCountService;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.network.notify.NetworkNotifyManager;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.servertime.ServerTimeProtocol;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.update.NSM_MemoryAndSystemActivity;
import com.elveza.android.update.UpdateDialogHelper;
import com.elveza.android.update.UpdateHelper;
import com.elveza.android.update.UpdateUtil;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppForegroundUtil;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.ShortcutUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.log.Logger;
import com.elveza.config.RnConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.core.intl.ui.EmTextView;
import com.elveza.guba.provider.FeatureProvider;
import com.elveza.home.bean.SilenceUpdateData;
import com.elveza.home.config.AppConfigManager;
import com.elveza.intl.LocaleManager;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.plus.BaseTabPage;
import com.elveza.plus.PlusHost;
import com.elveza.plus.PlusPage;
import com.elveza.plus.popup.PlusComponentFactory;
import com.elveza.push.PushConfigHelper;
import com.elveza.service.more.api.MoreService;
import com.elveza.service.more.event.MoreEvent;
import com.elveza.service.more.bean.RNUpgradeInfo;
import com.elveza.service.more.bean.UpdateInfoResponse;
import com.elveza.stock.manager.HkIpoStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;
import com.elveza.stock.view.ViewFactory;
import com.elveza.startup.AppStartupInitializer;
import com.elveza.startup.ConfigLifecycle;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Acts as the PlusHost of every container, so a container can bring its tab to the front through
 * setPage and ask for a status-bar update through refresh.
 */
public class HomeActivity extends BaseActivity implements PlusHost {
    private ConnectReceiver connectReceiver;
    /**
     * Set only in the success callback of requestServerTime, so onResume keeps asking until one
     * request succeeds.
     */
    private boolean serverTimeRequested = false;
    /*
     * 注销时清除/user_guide.xml实用向导相关信息
     */
    private SharedPreferences userGuidePrefs;
    /**
     * The array order fixes tab indices 0 to 4. tabFragments, tabViews and the containers list all
     * use the same indices, and index 0 is the tab that the back key returns to.
     */
    private final int[] tabButtonIds = new int[] {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5};
    private final Fragment[] tabFragments = new Fragment[tabButtonIds.length];// 主页5个tab中的fragment
    public LinearLayout[] tabViews = new LinearLayout[tabButtonIds.length];
    /**
     * onEventMainThread compares MoreEvent.type with this id and with rnUpgradeRequestType to tell
     * the two upgrade answers apart.
     */
    private int updateRequestType;// 升级请求用户区分相同请求
    private int rnUpgradeRequestType;// rn升级请求

    /**
     * Set by localeListener and cleared by onResume after refreshTabs has run, so the rebuild
     * happens once per change and never inside the callback. refreshTabs also reads it to relabel
     * the tab texts.
     */
    private final AtomicBoolean localeChanged = new AtomicBoolean(false);

    /**
     * 语言更改，使本组件去重置ui
     */
    private final LocaleManager.LocaleChangeListener localeListener = new LocaleManager.LocaleChangeListener() {
        @Override
        public void onLocaleChanged() {
            localeChanged.set(true);
        }
    };
    /**
     * Set only by the delayed check in onStop when the app really left the foreground, and cleared
     * by the next onResume.
     */
    private boolean resumeRefreshPending = false;// 是否等待刷新，一般由后台切换前台导致，不是每次onResume都满足
    private long lastStopTime;

    /**
     * Ten minutes in ms (600000). If the app is stopped at t and resumed at t+9 min, nothing
     * happens. If it is resumed at t+12 min, onResume sends the auto-refresh broadcast.
     */
    private final int returnRefreshIntervalMs = 10 * 60 * 1000;
    /**
     * Starts at 0, so the first back press is always more than exitConfirmIntervalMs away and only
     * shows the toast.
     */
    private Long lastBackPressTime = 0l;
    private final int exitConfirmIntervalMs = 2000;// 确认退出软件的最大间隔时间
    /**
     * One PlusPage per tab, in tab order. initContainers rebuilds it and onDestroy empties it.
     */
    private final List<PlusPage> containers = new ArrayList<PlusPage>();

    /**
     * 当前的container
     */
    private PlusPage currentContainer;

    /**
     * 当前使用的状态栏模式。true - 白底黑字 false - 黑底白字
     */
    private Boolean statusBarLight = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDexActivity.install(this);
        setContentView(R.layout.activity_em_home);
        // Paired with ConfigLifecycle.destroyConfigs in onDestroy.
        ConfigLifecycle.initConfigs();

        // Must run before refreshTabs, because showTab marks a view in tabViews as selected.
        initTabs();
        registerConnectReceiver();
        // checkWidgetLaunch must run before initAppData, because initAfterStart reads the
        // SessionManager flag that it may set. If it throws, the activity finishes before any
        // later setup.
        try {
            checkWidgetLaunch();
        } catch (Exception e) {
            finish();
            return;
        }
        initAppData();

        PushRegistry.register(PushConfigHelper.buildPushConfig(AccountManager.currentUser));

        // Builds the containers and shows the tab picked from the launch intent.
        refreshTabs();

        NSM_MemoryAndSystemActivity.startMemoryMonitor();
        NSM_MemoryAndSystemActivity.startFullLog();

        // 进软件，给个提示，不能有通知权限的，让其选择
        remindNotificationSettings();

        // 上报渠道号
        LogEventReporter2.report(AppInfo.getChannelId());

        // 注册EventBus (before the version requests, whose answers may come on another thread at once)
        EventBus.getDefault().register(this);

        // 请求版本信息
        updateRequestType = MoreService.getInstance().requestUpdateInfo(UpdateUtil.getCurrentKey()).requestId;
        rnUpgradeRequestType = MoreService.getInstance().requestRnUpgradeInfo(UpdateUtil.getCurrentKey()).requestId;
        // Removed again at the start of onDestroy.
        LocaleManager.getInstance().addSecondaryListener(localeListener);
    }

    @Override
    protected void onSetStatusBar(Activity context) {
        // Makes the status bar fully transparent (ARGB 0) only where translucency is supported.
        if (isTranslucentSupport())
            StatusBarUtil.setStatusBarColor(this, 0x00000000, null);
    }

    /**
     * Each old container first receives onBackPressed, with the result ignored, and then the list
     * is rebuilt. The order of the five adds decides which container backs which tab index.
     * setContainer(this) gives each container its host for setPage and refresh calls.
     */
    private void initContainers() {
        final int count = containers.size();
        for (int i = 0; i < count; i++) {
            if (containers.get(i) != null) {
                containers.get(i).onBackPressed();
            }
        }
        containers.clear();

        containers.add(ModuleRouter.getService(PlusComponentFactory.class).getPage());
        containers.add(ModuleRouter.getService(FeatureProvider.class).getLauncherDynamic());
        containers.add(ModuleRouter.getService(ViewFactory.class).createCompactView(this));
        containers.add(ModuleRouter.getService(ViewFactory.class).createView(this));
        containers.add(ModuleRouter.getService(TradeHelper.class).createSession(this));

        for (PlusPage container : containers) {
            container.setContainer(this);
        }
    }

    /**
     * Asks at most once every 30 days while notifications are off. days uses integer division: a
     * reminder 29.9 days ago gives 29 and no dialog, while 30 days gives a dialog. A stored time
     * of 0 means the user has never been asked.
     */
    private void remindNotificationSettings() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        Long lastTime = PreferenceUtil.getLong("last_remind_time", 0);
        Long currentTime = System.currentTimeMillis();
        Long days = (currentTime - lastTime) / (24 * 60 * 60 * 1000);
        if (!notificationManager.areNotificationsEnabled() && (lastTime == 0 || days >= 30)) {

            DialogUtil.showDialog(this, LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Opens the system's app-details settings screen for this package, where the
                    // user can enable notifications. The negative button does nothing.
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    startActivity(intent);

                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            // Stored whenever the dialog is shown, whichever button is pressed, so declining also
            // restarts the 30-day wait.
            PreferenceUtil.putLong("last_remind_time", currentTime);
        }
    }

    /**
     * Sends the server-time socket job at most until one success. The callback stores the date and
     * time in TimeManager and then passes the date to logDateHandler, which saves it to
     * preferences.
     */
    private void requestServerTime() {
        if (serverTimeRequested) return;

        final DataBundle data = new DataBundle();

        Job job = SocketJobBuilder.create(new ServerTimeProtocol(), "HomeActivity-P5023[ForServerTime]").request(data).onSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                final DataBundle bundle = job.getResponse();
                serverTimeRequested = true;
                int date = bundle.get(ServerTimeProtocol.DATE).intValue();
                int time = bundle.get(ServerTimeProtocol.TIME).intValue();
                Logger.debug("HomeActivity", "HomeActivity-P5023[ForServerTime]date=" + date + ";time=" + time);
                TimeManager.setServerTime(date, time);
                // 将获取到的日期记录到本地
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("log_date", String.valueOf(date));
                msg.setData(b);
                // The date goes through a Message to logDateHandler, which was created during
                // construction, instead of being saved here in the job callback.
                logDateHandler.sendMessage(msg);
            }
        }).build();
        job.start();
    }

    /**
     * Returns a target only when the intent has data whose path starts with /tab and matches a
     * CustomURL with a redirect handler. In every other case it returns null.
     */
    private String parseTabUrl(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getData() != null) {
            Uri data = getIntent().getData();
            if (data.getPath().startsWith("/tab")) {
                CustomURL url = CustomURL.getMatchedCustomURL(data.toString());
                if (url != null && url.getHandler() instanceof CustomURL.UrlRedirectHandler) {
                    return Uri.parse(((CustomURL.UrlRedirectHandler) url.getHandler()).getTargetUrl()).toString();
                }
            }
        }
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (intent != null) {
                intent.putExtra("fromOnNewIntent", true);
            }
            setIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the URL to each container in tab order, and the first one that accepts it stops the
     * loop. A null or empty URL returns false without asking any container.
     */
    private boolean dispatchHomeUrl(String homeUrl) {
        if (!TextUtils.isEmpty(homeUrl)) {
            for (PlusPage container : containers) {
                if (container.handleHomeUrl(homeUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Used for the first display after refreshTabs, so replace swaps in the single fragment. Later
     * changes go through switchTab, which hides and shows fragments instead.
     */
    private void showTab(int position) {
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_main_content, getTabFragment(position)).commit();
        /* 执行挂起事务，防止tab快速切换，页面显示错误 */
        getSupportFragmentManager().executePendingTransactions();
        tabViews[position].setSelected(true);
        currentTab = position;
        updateStatusBar(position);
    }

    public void clickTab(int position) {
        tabViews[position].performClick();
    }

    /**
     * Adds the target fragment the first time it is used and only shows it after that, while
     * hiding the old one, so tab fragments keep their state. The old container is deactivated
     * before the new one is activated.
     */
    private void switchTab(int oldIndex, int i) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        if (!getTabFragment(i).isAdded()) {
            trans.hide(getTabFragment(oldIndex)).add(R.id.tab_main_content, getTabFragment(i)).commitAllowingStateLoss();
        } else {
            trans.hide(getTabFragment(oldIndex)).show(getTabFragment(i)).commitAllowingStateLoss();
        }
        // 将自选股中的跳转标志初始化
        BaseTabPage.isFromHome = false;
        if (oldIndex != i) {
            setTabActive(oldIndex, false);
            setTabActive(i, true);
        } else {
            setTabActive(i, true);
        }
        currentTab = i;
        /* 执行挂起事务，防止tab快速切换，页面显示错误 */
        getSupportFragmentManager().executePendingTransactions();
        updateStatusBar(i);
    }

    private int currentTab;

    /**
     * Creates each tab fragment on first use and caches it. refreshTabs clears the cache so that
     * new containers supply new fragments.
     */
    private Fragment getTabFragment(int i) {
        if (tabFragments[i] == null) {
            tabFragments[i] = createTabFragment(i);
        }
        return tabFragments[i];
    }


    /**
     * Falls back to a GjbHomeFragment when the container returns no fragment.
     */
    private Fragment createTabFragment(int index) {
        Fragment tabFragment = containers.get(index).getFragment();
        if (tabFragment != null) {
            return tabFragment;
        } else {
            return new GjbHomeFragment();
        }
    }

    /**
     * appDataStarted lives on the application, so processStart is true only for the first
     * HomeActivity of the process. A recreated activity skips the AppStartupInitializer loaders
     * but still repeats the stock-table, XML, vacation-list and shortcut work.
     */
    public void initAppData() {
        // the start's configuration downloads and loaders run once per process (application)
        LauncherApplication application = (LauncherApplication) getApplication();
        final boolean processStart = !application.appDataStarted;
        application.appDataStarted = true;
        // 启动线程对数据进行初始化
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                StockDataBaseHelper.getInstance().updateStockTable();
                EmOuterXmlManager.init(HomeActivity.this);
                TimeManager.initVacationList(HomeActivity.this);
                // 创建快捷方式
                SharedPreferences sp = getSharedPreferences("addShortcut", Context.MODE_PRIVATE);
                boolean hasShortCut = sp.getBoolean("hasShortCut", false);
                if (!hasShortCut) {
                    // The flag is committed before the shortcut is added, so addShortcut runs at
                    // most once while this preference survives.
                    sp.edit().putBoolean("hasShortCut", true).commit();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName(HomeActivity.this, MainActivity.class.getName());
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ShortcutUtil.addShortcut(HomeActivity.this, getString(R.string.short_cut_name), intent, LocaleResources.getResourceId(R.drawable.icon));
                }
                // the configuration downloads and the reference data of the start (again after a
                // locale change, LauncherApplication)
                if (processStart) {
                    AppStartupInitializer.init();
                    AppStartupInitializer.loadBrokerNames();
                    AppStartupInitializer.loadWarrantIssuers();
                    AppStartupInitializer.updateRelatedStockBonds();
                    AppStartupInitializer.refreshHkMarginTargets();
                    HkIpoStockManager.scheduleFetchStockList();
                }
            }
        });

        // Runs on the main thread at once, without waiting for the background thread above.
        initAfterStart();
    }

    /**
     * Saves the server date passed by requestServerTime under "log_date" in the log_info
     * preferences.
     */
    private Handler logDateHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String date = msg.getData().getString("log_date");

            SharedPreferences sp = getSharedPreferences("log_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("log_date", date);
            ed.commit();
        }
    };
    /**
     * Message 0 shows the upgrade dialog unless the current time is before
     * "disable_update_dialog_until". Message 1 syncs the account when the user is logged in and
     * then queues 0, so the upgrade check always follows the sync.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (System.currentTimeMillis() > PreferenceUtil.getLong("disable_update_dialog_until", 0)) {
                        UpdateDialogHelper.getInstance().showUpdateDialog(HomeActivity.this, AppConfigManager.getInstance().getUpGradeVersionInfo());
                    }
                    break;
                case 1:
                    if (AccountManager.isLoggedIn()) {
                        AccountSync.getInstance().syncAccount();
                    }
                    mainHandler.sendEmptyMessage(0);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initAfterStart() {
        Logger.info("TAG", "@@初次进入软件的初始化操作: fromWidget=" + SessionManager.getLoggedIn());

        // When the SessionManager flag is off, sync and the upgrade check wait 1200 ms. When it is
        // on, for example after a widget launch, both run right away.
        if (!SessionManager.getLoggedIn()) {
            mainHandler.sendEmptyMessageDelayed(1, 1200);

        } else {
            Logger.debug("HomeActivity", "MyApp.auLogin==>>>" + AccountManager.isLoggedIn());
            if (AccountManager.isLoggedIn()) {
                // 同步帐号
                AccountSync.getInstance().syncAccount();
            }
            // 检查是否需要升级
            mainHandler.sendEmptyMessage(0);
        }
    }

    private void checkWidgetLaunch() {
        String from = getIntent().getStringExtra("from");
        // Comparing after the null check means an intent without a "from" extra leaves the flag as
        // it was.
        if (from != null && from.equals("widget")) {
            SessionManager.setLoggedIn(true);
        }
    }


    public void registerConnectReceiver() {
        Logger.debug("HomeActivity", "ConnectReceiver registed!");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Reports only the change from disconnected to connected, so losing the connection or a
        // repeated state shows nothing.
        connectReceiver = new ConnectReceiver(new ConnectReceiver.ConnectListener() {
            @Override
            public void onConnectChanged(Context context, boolean connected, boolean oldConnected) {
                // 网络恢复连接时通知
                if (oldConnected==false && connected==true) {
                    NetworkNotifyManager mNetworkManager = NetworkNotifyManager.getInstance(context);
                    if (mNetworkManager != null) {
                        mNetworkManager.notifyConnected(LocaleResources.getString(""));
                    }
                }

            }
        });

        registerReceiver(connectReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        Logger.debug("HomeActivity", "onResume");

        // Rebuilds the tabs before handling the intent, so the new containers are the ones that
        // parse and receive any incoming link.
        if (localeChanged.get()) {
            refreshTabs();
            localeChanged.set(false);
        }

        // 不重启页面或者fragment情况下，传递url，链接接收不到
        try {
            final Intent intent = getIntent();
            if (intent != null) {
                final boolean fromOnNewIntent = intent.getBooleanExtra("fromOnNewIntent", false);
                // 从新建页面，或者fragment调用该方法,判断是否有地址
                if (fromOnNewIntent) {
                    final String tabUrl = parseTabUrl(getIntent());
                    Uri url = null;
                    for (PlusPage container : containers) {
                        url = container.parseIntentOnResume(intent);
                    }

                    // A URL parsed by the containers takes priority over the /tab redirect target.
                    // The chosen URL is stored under CONTEXT_KEY_INVOKE_URL and then dispatched to
                    // the containers.
                    if (url != null) {
                        intent.putExtra("CONTEXT_KEY_INVOKE_URL", url.toString());
                    } else if (tabUrl != null) {
                        intent.putExtra("CONTEXT_KEY_INVOKE_URL", tabUrl);
                    }
                    dispatchHomeUrl(intent.getStringExtra("CONTEXT_KEY_INVOKE_URL"));
                }
                // Clears the tag so that later resumes with the same intent do not deliver the
                // link again.
                intent.putExtra("fromOnNewIntent", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 请求服务器时间
        requestServerTime();
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a return from the background that onStop confirmed is checked. The broadcast is
        // sent when the app stayed away for at least returnRefreshIntervalMs.
        if (resumeRefreshPending) {
            resumeRefreshPending = false;
            long interval = System.currentTimeMillis() - lastStopTime;
            if (interval >= returnRefreshIntervalMs) {
                sendBroadcast(new Intent("com.elveza.android.berlin.action.broadcast.AUTO_REFRESH_WHEN_RETURN_TO_APP"));
            }
        }

        // 启动消息分发service
        startMessageService();

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // 注册消息推送
        MessageRegistry.register(this);
    }

    @Override
    public void reSkin(SkinTheme status) {
        // updateHomeIcon runs after the skin change, because the drawable ids come from
        // SkinManager for the current skin.
        super.reSkin(status);
        updateHomeIcon();
    }


    @Override
    protected void onStop() {
        Logger.debug("HomeActivity", "onStop");
        super.onStop();

        // 延迟判断是否已切到后台，记录切换时间
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!AppForegroundUtil.isForeground(HomeActivity.this)) {
                    lastStopTime = System.currentTimeMillis();
                    resumeRefreshPending = true;
                }
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        try {
            LocaleManager.getInstance().removeSecondaryListener(localeListener);
            super.onDestroy();
            Logger.debug("HomeActivity", "onDestroy");

            // Each container drops its back-reference to this host before its onActivityDestroy
            // runs.
            for (PlusPage container : containers) {
                container.setContainer(null);
                container.onActivityDestroy();
            }
            containers.clear();
            HandlerRegistry.getInstance().removeHandler("key_gif_interval_handler");

            clearUserGuideFlag();
            if (connectReceiver != null) {
                unregisterReceiver(connectReceiver);
            }
            ConfigLifecycle.destroyConfigs();
            HomeDataManager.getInstance().reset();
            CacheDatabase.close();
            stopMessageService();
            UpdateDialogHelper.getInstance().release();
            ModuleRouter.getService(H5Activity2.class).getResourceManager().release();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 启动消息分发service
     */
    private void startMessageService() {
       MessageCountService.start();
    }

    /**
     * 结束消息分发service
     */
    private void stopMessageService() {
       MessageCountService.stop();
    }

    /**
     * 注销时清除/user_guide.xml实用向导相关信息
     */
    private void clearUserGuideFlag() {
        // Writes existUpdate=false to the user_guide preferences on every destroy.
        userGuidePrefs = getSharedPreferences("user_guide", Context.MODE_PRIVATE);
        userGuidePrefs.edit().putBoolean("existUpdate", false).commit();
    }

    /**
     * Consumes DPAD left and right, menu and search. For back, the order is: any container that
     * handles it, then a jump to tab 0 from any other tab, then a double press to exit. For
     * example, a press at t=0 shows the toast, and a second press at t=1500 ms exits. A second
     * press at t=2500 ms shows the toast again and restarts the window.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (isFinishing()) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {

            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (PlusPage container : containers) {
                if (container.onBackPressed()) {
                    return true;
                }
            }

            if (currentTab != 0) {
                // 切换到首页
                tabViews[0].performClick();
                return true;
            }

            final Long cTime = System.currentTimeMillis();
            if (cTime - lastBackPressTime <= exitConfirmIntervalMs) {
                // 间隔时间小于两秒直接退出
                exitApp();
            } else {
                Context context = AppContextHolder.getContext();
                String exitMessage =  LocaleResources.getString("") + PhoneInfoHelper.getPhoneInfo(AppContextHolder.getContext());
                Toast.makeText(context, exitMessage, Toast.LENGTH_SHORT).show();
                lastBackPressTime = cTime;
            }
            return true;// 不要调super的back功能
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Clears the SessionManager flag so that the next start takes the delayed path in
     * initAfterStart. It also sets NeedToDownLoadAppInfo in preferences before finishing.
     */
    private void exitApp() {
        pageEvent.isAppExit = true;
        SessionManager.setLoggedIn(false);// 退出时设置为从新登陆状态
        SessionManager.exitClient();
        // 下次重新下载应用信息
        getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putBoolean("NeedToDownLoadAppInfo", true).commit();

        finish();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Matches onKeyDown, so DPAD left and right are swallowed on release as well.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Each listener captures its index j. Tapping the home tab while it is selected posts
     * HomeEvent 754 with the current rotateHomeIcon and returns without switching. Reselecting tab
     * 1 posts the dynamic event and then still runs switchTab. Tapping any tab other than the home
     * tab resets the home icon, and tab 4 posts HomeEvent 755 on every tap.
     */
    private void initTabs() {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = (LinearLayout) findViewById(tabButtonIds[i]);
            final int j = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EMLogEvent.logClick("page.shouye", ActionEvent.HOME_TAB_ACTIONS[j]);
                    // 加上刷新功能
                    if (j == 0 && tabViews[j].isSelected()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("rotateHomeIcon", rotateHomeIcon);
                        HomeEvent.post(754, bundle);
                        return;
                    } else if (j == 1 && tabViews[j].isSelected()) {
                        StringEvent.post("HomeDynamicEvent");
                    } else if (j != 0) {
                        setHomeIconRefresh(false);
                    }
                    if (j == 4) HomeEvent.post(755, new Bundle());

                    for (int i = 0; i < tabViews.length; i++) {
                        tabViews[i].setSelected(false);
                    }
                    tabViews[j].setSelected(true);
                    // 将自选股中的跳转标志初始化
                    BaseTabPage.isFromHome = false;
                    switchTab(currentTab, j);
                }
            });
        }
    }

    /**
     * Every container receives every result, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (PlusPage container : containers) {
            container.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing for a tab whose fragment has not been created yet, so containers are activated
     * or deactivated only once their tab has been shown.
     */
    private void setTabActive(int index, boolean active) {
        try {
            if (tabFragments[index] == null) {
                return;
            }
            containers.get(index).setActive(active);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A container asks for its own tab. The request goes through clickTab so it behaves like a
     * user tap, and a page not in the list is ignored.
     */
    @Override
    public void setPage(PlusPage page) {
        if (page == null) {
            return;
        }
        final int index = containers.indexOf(page);
        if (index >= 0) {
            clickTab(index);
        }
    }

    /**
     * Without the super call nothing is written to outState, so no fragment or view state is
     * restored when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    private ImageView homeIcon;
    private EmTextView homeTabText;
    /**
     * Looked up once and then cached, as is getHomeTabText.
     */
    public ImageView getHomeIcon() {
        if (homeIcon == null) {
            homeIcon = findViewById(R.id.btn1_icon);
        }
        return homeIcon;
    }

    private EmTextView getHomeTabText() {
        if (homeTabText == null) {
            homeTabText = findViewById(R.id.tv_bottom_tab_home);
        }
        return homeTabText;
    }

    private boolean rotateHomeIcon;

    /**
     * Acts only when the requested state differs from rotateHomeIcon. It swaps the home icon
     * between the refresh drawable and the home selector and updates the tab text key.
     * rotateHomeIcon is later sent with HomeEvent 754 when the home tab is reselected.
     */
    public void setHomeIconRefresh(boolean isRotate) {
        if (isRotate && !rotateHomeIcon) {
            getHomeIcon().setImageResource(SkinManager.getInstance().getId(R.drawable.icon_bottom_refresh));
            getHomeTabText().setTextKey("");
            rotateHomeIcon = true;

        } else if (!isRotate && rotateHomeIcon) {
            getHomeIcon().setImageResource(SkinManager.getInstance().getId(R.drawable.selector_bottom_home_bt));
            getHomeTabText().setTextKey("");
            rotateHomeIcon = false;
        }

    }

    /**
     * Re-applies the icon for the current state under the active skin without changing
     * rotateHomeIcon.
     */
    public void updateHomeIcon() {
        if (rotateHomeIcon) {
            getHomeIcon().setImageResource(SkinManager.getInstance().getId(R.drawable.icon_bottom_refresh));
        } else {
            getHomeIcon().setImageResource(SkinManager.getInstance().getId(R.drawable.selector_bottom_home_bt));
        }
    }

    /**
     * For the app-upgrade answer, an upgradable response with Info is copied into a
     * SilenceUpdateData and shown as a dialog. Otherwise any pending update is cleared, and any
     * exception, including a failed cast, reports onUpdateFailed. For the RN answer, the data is
     * stored as JSON in RnConfig, and an exception stores the default empty config instead. A null
     * RN payload changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MoreEvent event) {
        if (event != null && event.type == updateRequestType) {
            try {
                UpdateInfoResponse rep = (UpdateInfoResponse) event.data;
                UpdateHelper.checkUpdate(rep);
                if (rep.Data != null && rep.Data.CanUpgrade && rep.Data.Info != null) {
                    UpdateInfoResponse.Info upgradeInfo = rep.Data.Info;
                    SilenceUpdateData updateData = new SilenceUpdateData();
                    updateData.setDetails(upgradeInfo.HintWords);
                    updateData.setMd5(upgradeInfo.MD5);
                    updateData.setUpGradeUrl(upgradeInfo.DownloadUrl);
                    updateData.setSize(UpdateUtil.formatSize(upgradeInfo.APKSize));
                    updateData.setVersionName(upgradeInfo.VersionName);
                    updateData.setDisplayHint(upgradeInfo.DisplayHint);
                    updateData.setStrategyType(upgradeInfo.StrategyType);
                    UpdateHelper.showUpdateDialog(this, updateData, false);
                } else {
                    UpdateHelper.clearUpdate();
                }
            } catch (Exception e) {
                Logger.debug("HomeActivity", "MoreEvent === Exception:" + e.getMessage());
                UpdateHelper.onUpdateFailed();
            }
        } else if (event != null && event.type == rnUpgradeRequestType) {
            try {
                RNUpgradeInfo upgradeInfo = (RNUpgradeInfo) event.data;
                if (upgradeInfo != null && upgradeInfo.getData() != null) {
                    RnConfig.rnUpgradeConfigInfo.update(JsonUtil.toJson(upgradeInfo.getData()));
                }
            } catch (Exception e) {
                RnConfig.rnUpgradeConfigInfo.update(RnConfig.DEFAULT_EMPTY_CONFIG);
                Logger.debug("HomeActivity", "MoreEvent === Exception:" + e.getMessage());
            }
        }
    }

    /**
     * Calls StatusBarUtil only when the mode changes. For example, null to true applies the mode,
     * true to true skips the call, and true to false applies it again.
     */
    @Override
    protected void setStatusBarMode() {
        boolean useLightStatusBarMode;
        if (currentContainer == null) {
            useLightStatusBarMode =
                    SkinManager.getInstance().equals(SkinTheme.WHITE);
        } else {
            useLightStatusBarMode = currentContainer.useLightStatusBarMode();
        }

        if (statusBarLight == null || statusBarLight != useLightStatusBarMode) {
            statusBarLight = useLightStatusBarMode;
            StatusBarUtil.setLightMode(this, statusBarLight);
        }
    }

    /**
     * Makes the tab's container the source of the status-bar mode.
     */
    private void updateStatusBar(int index) {
        currentContainer = containers.get(index);
        setStatusBarMode();
    }

    /**
     * Called by a container through PlusHost to re-evaluate the status-bar mode.
     */
    @Override
    public void refresh() {
        setStatusBarMode();
    }

    /**
     * Old fragments are removed synchronously and the cache is emptied, so getTabFragment builds
     * new fragments from the new containers. The first tab is the first container that recognizes
     * the launch intent, or tab 0 if none does.
     */
    private void refreshTabs() {
        initContainers();
        int topIndex = 0;

        // 删除tab的fragment
        for (int i = 0; i < tabFragments.length; i++) {
            if (null != tabFragments[i]) {
                if (!tabFragments[i].isDetached()) {
                    getSupportFragmentManager().beginTransaction().remove(tabFragments[i]).commit();
                    getSupportFragmentManager().executePendingTransactions();
                }

                tabFragments[i] = null;
            }
        }

        try {
            for (int i = 0; i < containers.size(); i++) {
                Uri url = containers.get(i).parseIntentOnCreate(getIntent());
                if (url != null) {
                    topIndex = i;
                    break;// 使用第一个页面判定是否用tab页
                }
            }
            // A /tab target is stored with the tag set, so the next onResume dispatches it.
            // Without one, a "jumpappurl" extra is opened through BrowserUtil instead.
            final String tabUrl = parseTabUrl(getIntent());
            if (tabUrl != null) {
                getIntent().putExtra("CONTEXT_KEY_INVOKE_URL", tabUrl);
                getIntent().putExtra("fromOnNewIntent", true);
            } else {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("jumpappurl"))) {
                    BrowserUtil.openUrl(HomeActivity.this, getIntent().getStringExtra("jumpappurl"));
                }
            }
        } catch (Exception e) {
            finish();
            return;
        }

        // After a locale change, the five tab labels are reloaded. The starting tab becomes the
        // last view still marked selected, which overrides the tab chosen from the intent.
        if (localeChanged.get()) {
            EmTextView homeText = findViewById(R.id.tv_bottom_tab_home);
            homeText.setText(LocaleResources.getString("", ""));
            EmTextView dynamicText = findViewById(R.id.tv_bottom_tab_dynamic);
            dynamicText.setText(LocaleResources.getString("", ""));
            EmTextView stockText = findViewById(R.id.tv_bottom_tab_self_stock);
            stockText.setText(LocaleResources.getString("", ""));
            EmTextView msText = findViewById(R.id.tv_bottom_tab_market);
            msText.setText(LocaleResources.getString("", ""));
            EmTextView tradeText = findViewById(R.id.tv_bottom_tab_trade);
            tradeText.setText(LocaleResources.getString("", ""));

            for (int i = 0; i < tabViews.length; i++) {
                if (tabViews[i].isSelected()) {
                    topIndex = i;
                }
            }
        }

        showTab(topIndex);

        // Every container is told the activity is ready only after the first tab is visible.
        for (PlusPage container : containers) {
            container.onActivityCreated();
        }
    }

}
