/*
 * Base activity that handles window setup, a loading indicator, login prompts, push-message
 * dialogs, runtime permission requests and lifecycle housekeeping for the screens that extend it.
 * onCreate records the screen size, enables network notices and registers two local receivers, one
 * for auto-login errors and one for exit-app requests, which onDestroy unregisters. onResume
 * registers the push receiver and onPause removes it, so push dialogs appear only on the screen in
 * front. The loading indicator is a spinning view in the title bar when a subclass returns one
 * from getTitleBar, or otherwise a floating ProgressBar added to the window, and its show and hide
 * steps run through main-thread handlers. finish brings the home task forward when this is the
 * last activity.
 */
package com.elveza.android.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.ContextCompat;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.SessionManager;
import com.elveza.android.constants.ActivityClassNames;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.logevent.LogEventReporter2;
import com.elveza.android.login.LoginCallback;
import com.elveza.android.network.notify.NetworkNotifyManager;
import com.elveza.android.network.speedmeasure.NetworkSpeedMeasurement;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.channel.eastmoney.EmNotification;
import com.elveza.android.push.messages.EmUpdateMessage;
import com.elveza.android.push.router.PushMessageRouter;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.ActivityStack;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.AlertDialogUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.config.ZhiShuBaoConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMBaseTitleBar;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.SkinManager;

public class BaseActivity extends BaseSkinActivity {

    /**
     * Cached translucency flag shared by all instances. -1 means not yet read; 1 allows
     * translucent status bars and any other stored value disables them. Once a non-negative value
     * is cached, later calls skip the shared-preferences read.
     */
    private static int sIsTranslucentSupport = -1;

    /**
     * Local broadcast action handled by exitAppReceiver; when the intent carries the boolean extra
     * "exitApp" set to true, the activity closes through superFinish, which skips the home-task
     * handling in finish.
     */
    public static final String PRIVACY_POLICY_ACTION = "com.elveza.privacy.policy.action";
    /**
     * Values sent as the message "what" to the permission handlers: 0 when access is granted, -1
     * when it is refused.
     */
    public static final int REQUEST_PERMISSION_FAIL = -1;
    public static final int REQUEST_PERMISSION_SUCCESS = 0;

    /**
     * Size in pixels of the floating ProgressBar window; it is read only when
     * startDialogProgressHandler first adds the view, so changing it later does not resize a bar
     * that is already attached.
     */
    private int progressbarweight = 40;
    private int progressbarheight = 40;
    /**
     * Floating loading indicator, null until the first dialog-style progress request and again
     * after removeProgressBar. Its tag holds the request id as a string, and closeProgress(int)
     * compares against it.
     */
    protected ProgressBar progressBar;
    /**
     * Handler bound to the application's main looper, available to subclasses for posting UI work
     * from any thread.
     */
    protected Handler uiHandler = new Handler(AppContextHolder.getContext().getMainLooper());

    /**
     * 网络情况提示管理器
     */
    private NetworkNotifyManager netWorkNtfyManager;
    protected BroadcastReceiver pmReceiver;
    /**
     * Guards against registering the push receiver twice or unregistering it when it is not
     * registered; registerPMReceiver sets it and unRegisterPMReceiver clears it.
     */
    protected boolean isPushRegistered;
    /**
     * 推送消息对话框
     */
    private AlertDialog msgDialog;

    /**
     * Page visit tracker driven from onResume and onPause; whenever it asks for a log event,
     * sendLogEvent pushes fresh user and session info to the reporter.
     */
    protected PageEventTracker pageEvent = new PageEventTracker(this, new PageEventTracker.PageEventListener() {

        @Override
        public void onSendLogEvent() {
            sendLogEvent();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen size, network notices and both local receivers are set up before
        // super.onCreate; the receivers registered here are the ones onDestroy unregisters.
        initMyAPPScreenSize();
        netWorkNtfyManager = NetworkNotifyManager.getInstance(this);
        netWorkNtfyManager.setEnabled(true);
        registerAutoLoginErrorReceiver();
        registerExitAppReceiver();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The stored screen size is updated before super.onConfigurationChanged, so code that
        // reacts to the change during the super call already sees the new dimensions.
        ScreenUtil.updateScreenSize(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A failure while tinting the status bar is swallowed so it never aborts setContentView;
        // setStatusBarMode still runs afterwards and decides the final light-mode flag.
        try {
            onSetStatusBar(this);
        } catch (Throwable e) {
        }
        setStatusBarMode();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The image cache's memory is released when the system reports low memory; onTrimMemory
        // passes the trim level on so the cache can scale how much it frees.
        ImageLoader.clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageLoader.trimMemory(level);
    }

    /**
     * Hook for subclasses that need a different status bar, for example over a custom header; by
     * default it paints the bar with the skin's title-bar color.
     */
    protected void onSetStatusBar(Activity activity) {
        setStatusBar4ContentPage(activity);
    }

    /**
     * 设置非半透明顶部条区域的statusbar
     */
    protected static void setStatusBar4ContentPage(Activity activity) {
        // Nothing changes when the status bar cannot be styled on this device.
        if (StatusBarUtil.isSupported(activity)) {
            if (SkinManager.getInstance().equals(SkinTheme.BLACK)) {
                StatusBarUtil.setLightMode(activity, false);
                StatusBarUtil.setStatusBarColor(activity, SkinManager.getInstance().getColor(R.color.title_bar_bg));
            } else { //默认使用标准statusbar
                // On the default skin dark status-bar content is requested; the bar color is set
                // to the title-bar background whether or not that request succeeds.
                if (StatusBarUtil.setLightMode(activity, true)) {
                    StatusBarUtil.setStatusBarColor(activity, SkinManager.getInstance().getColor(R.color.title_bar_bg));
                } else {
                    StatusBarUtil.setStatusBarColor(activity, SkinManager.getInstance().getColor(R.color.title_bar_bg));
                }
            }

        }
    }

    /**
     * 是否支持透明的Statusbar
     */
    public boolean isTranslucentSupport() {
        // Lazily read from shared preferences with a default of 1, so a device with no stored
        // value is treated as supporting translucency.
        if (sIsTranslucentSupport < 0) {
            sIsTranslucentSupport = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).getInt(
                    "isTranslucentSupport", 1);
        }
        // All three conditions must hold: for example a flag of 1 on Android 4.4 in portrait gives
        // true, while the same device rotated to landscape gives false.
        return (sIsTranslucentSupport == 1)
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * 初始化手机使用尺寸的宽度和高度
     */
    private void initMyAPPScreenSize() {
        // Stores the shorter screen side in SessionManager.useCount and the longer one in
        // messageCount, so a 1080x2340 display yields 1080 and 2340 whether the activity starts in
        // portrait or landscape.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (dm.widthPixels < dm.heightPixels) {
            //使用宽度
            SessionManager.useCount = dm.widthPixels;
            //使用的高度
            SessionManager.messageCount = dm.heightPixels;
        } else {
            //使用宽度
            SessionManager.useCount = dm.heightPixels;
            //使用的高度
            SessionManager.messageCount = dm.widthPixels;
        }
        ScreenUtil.updateScreenSize(this);
    }

    /**
     * Runs after onSetStatusBar in both setContentView and reSkin, so the light-mode flag chosen
     * here overrides the one set by setStatusBar4ContentPage.
     */
    protected void setStatusBarMode() {
        StatusBarUtil.setLightMode(this, SkinTheme.WHITE.equals(SkinManager.getInstance()));
    }

    /**
     * 设置轻量提示的宽度
     */
    public void setProgressbarInch(int progressbarweight, int progressbarheight) {
        // Only affects a floating progress bar that has not yet been created, because the size is
        // applied when the view is first added to the window.
        this.progressbarweight = progressbarweight;
        this.progressbarheight = progressbarheight;
    }

    /**
     * 显示轻量信息提示
     */
    public void startProgress() {
        // Uses request id 0, the lowest id that callers normally pass, so a later closeProgress
        // with any id of 0 or more hides this bar.
        startProgress(0);
    }

    /**
     * Uses the title-bar spinner when a subclass supplies a title bar; otherwise it shows the
     * floating bar and tags it with this id for closeProgress(int).
     */
    public void startProgress(int id) {
        if (getTitleBar() != null) {
            startNotificationProgress();
        } else {
            startDialogProgress(id);
        }
    }

    /**
     * Handler created with the activity on the main thread, so the window work below runs on the
     * UI thread. The ProgressBar is built and added once, only while the activity is not
     * finishing, and each message then makes it visible and stores the message "what" as its tag.
     */
    private final Handler startDialogProgressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progressBar == null && !isFinishing()) {
                final Activity activity = BaseActivity.this;
                progressBar = new ProgressBar(activity);
                progressBar.setBackgroundColor(0);
                progressBar.setIndeterminate(true);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.format = PixelFormat.RGBA_8888;
                // Not focusable, so the overlay neither takes input focus nor pulls the keyboard
                // away from the activity window beneath it.
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.width = progressbarweight;
                params.height = progressbarheight;
                activity.getWindowManager().addView(progressBar, params);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                // Records the request id from the message so closeProgress(int) can decide whether
                // a caller may hide the bar.
                progressBar.setTag(String.valueOf(msg.what));
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Chooses which title-bar view spins: the right view when there is no secondary view, or the
     * secondary view when it is visible and has no text. A secondary view that is hidden or shows
     * text means nothing spins.
     */
    private final Handler startTitleProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            EMBaseTitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                AppCompatCheckedTextView rightSecondaryView = titleBar.getRightSecondaryCtv();
                if (rightSecondaryView == null) {
                    startTitleProgress(titleBar.getRightCtv());
                } else if (rightSecondaryView.getVisibility() == View.VISIBLE) {
                    if (rightSecondaryView.getText() == null || rightSecondaryView.getText().equals("")) {
                        startTitleProgress(titleBar.getRightSecondaryCtv());
                    }
                }
            }
        }
    };

    private void startDialogProgress(int id) {
        // While the bar is already visible only the tag is replaced, so the newest request
        // controls closing: startProgress(3) followed by startProgress(7) leaves tag "7", and a
        // later closeProgress(5) no longer hides it.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            //替换成最新的请求
            progressBar.setTag(String.valueOf(id));
        } else {
            startDialogProgressHandler.sendEmptyMessage(id);
        }
    }

    private void startNotificationProgress() {
        startTitleProgressHandler.sendEmptyMessage(0);
    }

    /**
     * Uses the same view selection as startTitleProgressHandler, so it stops the same view that
     * was started.
     */
    private final Handler closeTitleProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            EMBaseTitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                AppCompatCheckedTextView rightSecondaryView = titleBar.getRightSecondaryCtv();
                if (rightSecondaryView == null) {
                    closeTitleProgress(titleBar.getRightCtv());
                } else if (rightSecondaryView.getVisibility() == View.VISIBLE) {
                    if (rightSecondaryView.getText() == null || rightSecondaryView.getText().equals("")) {
                        closeTitleProgress(titleBar.getRightSecondaryCtv());
                    }
                }
            }
        }

    };

    /**
     * Always posts a hide of the floating bar first. With a title bar it stops the spinner and
     * returns true when the network is down or the spinner is still running, and returns false
     * when titleBarRefreshFinished reports it already stopped. Without a title bar it delegates
     * with Integer.MAX_VALUE, which is at least any stored tag and so always qualifies.
     */
    public boolean closeProgress() {
        closeProgressHandler.sendEmptyMessage(0);
        if (getTitleBar() != null) {
            //检查网络连通性
            if (!NetworkUtil.isNetworkAvailable(this)) {//直接关闭
                closeTitleProgressHandler.sendEmptyMessage(0);
                return true;
            } else if (titleBarRefreshFinished(getTitleBar())) {
                Log.v("", "titleBarRefreshFinished");
                return false;
            } else {
                closeTitleProgressHandler.sendEmptyMessage(0);
                return true;
            }
        } else {
            return closeProgress(Integer.MAX_VALUE);
        }
    }

    /**
     * Hides the floating bar only when id is at least the stored tag. With tag "4",
     * closeProgress(3) returns false and the bar stays, while closeProgress(4) or higher posts a
     * hide and returns true. A missing tag counts as Integer.MAX_VALUE, and an already hidden bar
     * also returns false.
     */
    public boolean closeProgress(int id) {
        if (progressBar == null) {
            return false;
        }
        // The tag is always written with String.valueOf of an int, so parseInt below receives a
        // numeric string.
        String saveId = (String) progressBar.getTag();
        int saveIdInt = Integer.MAX_VALUE;
        if (saveId != null) {
            saveIdInt = Integer.parseInt(saveId);
        }
        if (id >= saveIdInt) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                closeProgressHandler.sendEmptyMessage(0);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Only hides the bar; the view stays attached to the window and is reused by the next start,
     * and removeProgressBar is what detaches it.
     */
    private final Handler closeProgressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Returns true when a visible right view, secondary first, carries a RotateAnimation whose
     * start time is negative, as Animation.cancel leaves it after closeTitleProgress. If neither
     * view qualifies, or there is no title bar, it returns false.
     */
    protected boolean titleBarRefreshFinished(EMBaseTitleBar titleBar) {
        if (titleBar != null) {
            if (titleBar.getRightSecondaryCtv() != null && titleBar.getRightSecondaryCtv().getVisibility() == View.VISIBLE) {
                Animation anim = titleBar.getRightSecondaryCtv().getAnimation();
                if (anim instanceof RotateAnimation) {
                    if (anim.getStartTime() < 0) {
                        return true;
                    }
                }
            }
            if (titleBar.getRightCtv() != null && titleBar.getRightCtv().getVisibility() == View.VISIBLE) {
                Animation anim = titleBar.getRightCtv().getAnimation();
                if (anim instanceof RotateAnimation) {
                    if (anim.getStartTime() < 0) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the page timer and speed measurement and hides the soft keyboard tied to
        // the focused view. It then disables network notices and drops the push receiver, so a
        // screen in the background shows neither.
        pageEvent.onPause();

        NetworkSpeedMeasurement.getInstance().pause();
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (netWorkNtfyManager != null) {
            netWorkNtfyManager.setEnabled(false);
        }
        unRegisterPMReceiver();
    }

    /**
     * Keys the session by the account UID when logged in and by an empty id otherwise, and
     * attaches the user info built by getUserInfo.
     */
    private void sendLogEvent() {
        EMLogeventUserInfo eMLogeventUserInfo = getUserInfo();
        LogEventReporter2.updateSessionInfo(AccountManager.isLoggedIn() ? AccountManager.currentUser.getUID() : "",
                new MyApplogSessionInfo(eMLogeventUserInfo));
    }

    /**
     * Builds the user profile for logging. The trade type is stock only when a trade customer id
     * exists. The login type starts as visitor; a logged-in user with both a stored password and
     * user name counts as a normal login, and otherwise the stored third-party login name is
     * mapped to its constant, with any unmatched value leaving visitor.
     */
    private EMLogeventUserInfo getUserInfo() {
        String userID = "";
        int loginType = EMLogeventUserInfo.LOGIN_VISITOR;
        int tradeType;
        String tradeID = getCurrentTradeCustomID();
        if (TextUtils.isEmpty(tradeID)) {
            tradeType = EMLogeventUserInfo.TRADE_NORMAL;
        } else {
            tradeType = EMLogeventUserInfo.TRADE_STOCK;
        }

        //登陆用户
        if (AccountManager.isLoggedIn()) {
            // The customer id (CID) is logged here, while sendLogEvent keys the session by the
            // UID.
            userID = AccountManager.currentUser.getCID();
            //非正常登录
            if (TextUtils.isEmpty(AccountManager.currentUser.getUserPswd())
                    || TextUtils.isEmpty(AccountManager.currentUser.getUserName())) {
                String loginTypeString = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                        .getString("loginType", "");
                if (loginTypeString.equals("tencent")) {
                    loginType = EMLogeventUserInfo.LOGIN_LOGIN_QQ;
                } else if (loginTypeString.equals("sina")) {
                    loginType = EMLogeventUserInfo.LOGIN_LOGIN_WEIBO;
                } else if (loginTypeString.equals("weixin")) {
                    loginType = EMLogeventUserInfo.LOGIN_LOGIN_WEIXIN;
                }
            } else {
                loginType = EMLogeventUserInfo.LOGIN_LOGIN_NORMAL;
            }

        }

        EMLogeventUserInfo eMLogeventUserInfo = new EMLogeventUserInfo();
        eMLogeventUserInfo.setUserid(userID);
        eMLogeventUserInfo.setLogintype(loginType);
        eMLogeventUserInfo.setTradeID(tradeID);
        eMLogeventUserInfo.setTradeType(tradeType);
        // The self-stock count is taken from SelfStockManager at the moment the info is built.
        eMLogeventUserInfo.setNum(SelfStockManager.getInstance().getSelfStocksSize(true));
        return eMLogeventUserInfo;
    }

    @Override
    protected void onResume() {
        // The page tracker resumes before super.onResume, and the network, tracking and push setup
        // in doNormalResumeThings follows after it.
        pageEvent.onResume();
        super.onResume();
        doNormalResumeThings();
    }

    @Override
    protected void onStop() {
        // Exceptions thrown by the framework's onStop are swallowed so stopping the screen cannot
        // crash the app.
        try {
            super.onStop();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Same treatment for saving state: a failure in the super call is dropped and the bundle
        // may be left partly filled.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }

    @Override
    public void reSkin(SkinTheme skintheme) {
        // After a skin change the status bar is restyled in the same order as in setContentView,
        // with any error ignored so the reskin itself completes.
        super.reSkin(skintheme);
        try {
            onSetStatusBar(this);
        } catch (Throwable e) { //任何可能出现的错误都不应该影响换肤
        }
        setStatusBarMode();
    }

    /**
     * Overridable resume work. It fetches the notify manager again and re-enables it because
     * onPause disabled it, resumes speed measurement, and registers the push receiver, which the
     * isPushRegistered flag keeps from happening twice.
     */
    protected void doNormalResumeThings() {
        TrackManager.onActivityResume();
        netWorkNtfyManager = NetworkNotifyManager.getInstance(this);
        netWorkNtfyManager.setEnabled(true);
        NetworkSpeedMeasurement.getInstance().resume(false);
        registerPMReceiver();
    }

    protected boolean canMoniter() {
        return true;
    }

    /**
     * Detaches the floating bar synchronously and clears the field, so a later start creates a
     * fresh view; a failure such as the window already being gone is only logged.
     */
    private void removeProgressBar() {
        try {
            if (progressBar != null) {
                getWindowManager().removeViewImmediate(progressBar);
                progressBar = null;
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // closeProgress only posts hide messages; by the time they run, removeProgressBar has
        // already cleared the field, so they find no bar. Every receiver is unregistered before
        // super.onDestroy.
        Logger.debug("BaseActivity", "remove AC <<<<<<=========" + getClass().toString());
        closeProgress();
        removeProgressBar();
        unRegisterPMReceiver();
        unregisterAutoLoginErrorReceiver();
        unregisterExitAppReceiver();
        super.onDestroy();
    }

    /**
     * Subclasses override this to handle pushes themselves; the default shows a dialog or, on the
     * main activity, a system notification.
     */
    protected void onReceivePM(IPushMessage m, int badge) {
        showNotifyDialog(m, badge);
    }

    /**
     * Builds a new receiver object on each registration. Intents without a "push_message" extra
     * are ignored, and a missing "number" extra counts as a badge of 1. The receiver is registered
     * as not exported, so broadcasts from other apps do not reach it.
     */
    protected void registerPMReceiver() {
        if (isPushRegistered) {
            return;
        }
        Logger.debug("registerPMReceiver");
        pmReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                IPushMessage pm = (IPushMessage) intent.getSerializableExtra("push_message");
                if (pm == null) {
                    return;
                }
                int badge = intent.getIntExtra("number", 1);
                onReceivePM(pm, badge);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elveza.android.berlin.pm");
        ContextCompat.registerReceiver(this, pmReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isPushRegistered = true;
    }

    /**
     * Called from both onPause and onDestroy; the flag makes the second call a no-op, and
     * pmReceiver stays set even after unregistering.
     */
    protected void unRegisterPMReceiver() {
        Logger.debug("unRegisterPMReceiver");
        if (pmReceiver == null) {
            return;
        }
        try {
            if (isPushRegistered) {
                unregisterReceiver(pmReceiver);
                isPushRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When logged out it shows a two-item chooser: item 0 opens the account module, and item 1
     * opens it with "register" set to true. The dialog is asynchronous, so the return value is the
     * login state at call time and is false while the chooser is still open.
     */
    protected boolean checkLoginState(final Activity activity) {
        if (!AccountManager.isLoggedIn()) {
            new AlertDialog.Builder(BaseActivity.this)
                    .setTitle("")
                    .setItems(new String[]{LocaleResources.getString(""), LocaleResources.getString("")},
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            ModuleRouter.open(activity, ModuleNames.accountModule, "");
                                            break;
                                        case 1:
                                            Bundle extras = new Bundle();
                                            extras.putBoolean("register", true);
                                            ModuleRouter.open(activity, ModuleNames.accountModule, "", extras);
                                            break;
                                        default:
                                    }
                                    dialog.dismiss();
                                }
                            }).setCancelable(true).create().show();

        }
        return AccountManager.isLoggedIn();
    }

    /**
     * On the main activity a push becomes a system notification instead of a dialog. Elsewhere any
     * push dialog already showing is dismissed first, so only the latest message is on screen.
     */
    private void showNotifyDialog(IPushMessage m, int badge) {
        if (m == null) {
            return;
        }
        String className = this.getClass().getName();
        //主页面直接发出通知
        if (className.equals(ActivityClassNames.mainActivity)) {
            EmNotification.getInstance().notifyPM(m);
            return;
        }

        if (msgDialog != null && msgDialog.isShowing()) {
            msgDialog.dismiss();
        }
        final IPushMessage message = m;

        String detail = m.getShowDetail(false);
        String messageTitle = m.getPushTitle(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(detail);
        builder.setTitle(messageTitle);
        android.content.DialogInterface.OnClickListener okListener = new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                PushMessageRouter.route(BaseActivity.this, message);
                dialog.dismiss();
            }
        };
        // The positive button's label depends on whether the message is an EmUpdateMessage;
        // pressing it routes the message and then dismisses the dialog.
        builder.setPositiveButton(
                LocaleResources.getString(message instanceof EmUpdateMessage ? "" : ""),
                okListener);
        builder.setNegativeButton(LocaleResources.getString(""), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user must choose one of the two buttons.
        builder.setCancelable(false);

        msgDialog = builder.create();

        try {
            // If the dialog cannot be shown, the same content is toasted as "[title] detail"
            // instead.
            msgDialog.show();
        } catch (Exception e) {
            DialogUtil.showToast("[" + messageTitle + "] " + detail);
        }
    }

    @Override
    public void finish() {
        // The home and main activities finish normally. Any other screen that is the last one in
        // ActivityStack first brings the task holding the home activity to the front, or starts
        // the home activity in a new task when none is found, so the user lands on the home
        // screen.
        if (!getClass().getName().equals(ActivityClassNames.homeActivity)
                && !getClass().getName().equals(ActivityClassNames.mainActivity)) {
            if (ActivityStack.isLastActivity()) {
                int homeTaskId = getHomeTaskId();
                if (homeTaskId != -1) {
                    ActivityManager activityManager = (ActivityManager) AppContextHolder.getContext().getSystemService(
                            Context.ACTIVITY_SERVICE);
                    try {
                        activityManager.moveTaskToFront(homeTaskId, 0);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//保证一定能回到首页，不能回到首页时，强制Intent打开首页
                    Intent i = new Intent();
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setClassName(getApplicationContext(), ActivityClassNames.homeActivity);
                    startActivity(i);
                }
            }
        }
        super.finish();
    }

    /**
     * 直接finish，不检查首页的任务栈
     */
    public void superFinish() {
        // Plain finish with none of the home-task handling in finish.
        super.finish();
    }

    /**
     * 找到Home Activity所在任务栈的task id 如果没有，返回-1
     */
    public static int getHomeTaskId() {
        // Scans the running tasks for one whose base activity is the home activity of this package
        // and returns its id; an empty or null list, or no match, yields -1. Since Android 5.0
        // getRunningTasks lists only the caller's own tasks, which still covers this check.
        ActivityManager activityManager = (ActivityManager) AppContextHolder.getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (taskList != null && taskList.size() > 0) {
            for (ActivityManager.RunningTaskInfo task : taskList) {
                if (task.baseActivity != null
                        && task.baseActivity.getPackageName().equals(AppContextHolder.getContext().getPackageName())
                        && task.baseActivity.getClassName().equals(ActivityClassNames.homeActivity)) {
                    return task.id;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    //全局的Dialog
    public static boolean openLoginDialog(final Activity activity) {
        // The static overloads all end in the five-argument version, which shows nothing and
        // returns false when already logged in. This variant passes backToFlag 0, and the instance
        // variant without arguments passes 2.
        return openLoginDialog(activity, LocaleResources.getString("", ""), LocaleResources
                .getString("", ""), 0); //打开登陆对话框
    }

    public boolean openLoginDialog() {
        return openLoginDialog(BaseActivity.this, 2);
    }

    public static boolean openLoginDialog(final Activity activity, final int flag) {
        return openLoginDialog(activity, flag, null);
    }

    //需要Scheme控制的可以走这个接口，uri可以为null
    public static boolean openLoginDialog(Activity activity, final int backToFlag, final String uri) {
        return openLoginDialog(activity, LocaleResources.getString(""), LocaleResources
                .getString(""), backToFlag, uri); //打开登陆对话框
    }

    public static boolean openLoginDialog(final Activity activity, final String title, final String msg,
                                          final int backToFlag) {
        return openLoginDialog(activity, title, msg, backToFlag, null);
    }

    public static boolean openLoginDialog(final Activity activity, final String title, final String msg,
                                          final int backToFlag, final String uri) {
        // isLogin needs both an active account and a non-empty PI, so a logged-in account without
        // a PI still gets the dialog.
        if (isLogin()) { //判断是否登录
            return false;
        } else {
            return openLoginDialogOnly(activity, title, msg, backToFlag, uri);
        }
    }

    public static boolean openLoginDialogOnly(final Activity activity, final String title, final String msg,
                                              final int backToFlag, final String uri) {
        return openLoginDialogOnly(activity, title, msg, backToFlag, uri, null);
    }

    /**
     * Always shows the dialog and returns true. On confirm the account module receives
     * BACK_TO_FLAG, plus EXTRA_URI only when uri is not empty, and, when a callback is given, a
     * Messenger wrapping it so the module can report the result back through that callback's
     * handler.
     */
    public static boolean openLoginDialogOnly(final Activity activity, final String title, final String msg,
                                              final int backToFlag, final String uri,
                                              final LoginCallback loginCallback) {
        AlertDialogUtil.showDialog(activity, null, (title == null ? LocaleResources
                        .getString("") : title), msg, LocaleResources
                        .getString(""),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle sendData = new Bundle();
                        sendData.putInt("BACK_TO_FLAG", backToFlag);
                        if (!TextUtils.isEmpty(uri)) {
                            sendData.putString("EXTRA_URI", uri);
                        }
                        if (loginCallback != null) {
                            Messenger messenger = new Messenger(new LoginCallback.LoginCallbackMessenger(loginCallback));
                            sendData.putParcelable("EXTRA_MESSAGER", messenger);
                        }
                        com.elveza.android.lib.modules.ModuleRouter
                                .open(activity, ModuleNames.accountModule, "", sendData);
                    }
                }, null, null, LocaleResources.getString(""), null);
        return true;
    }

    /**
     * When already logged in the callback's onFinish runs right away and false is returned;
     * otherwise the dialog opens with backToFlag 2 and the callback travels with the login
     * request.
     */
    public boolean openLoginDialog(final LoginCallback loginCallback) {
        if (isLogin()) {
            if (loginCallback != null) {
                loginCallback.onFinish();
            }
            return false;
        } else {
            return openLoginDialogOnly(this, LocaleResources.getString("", ""), LocaleResources
                            .getString("", ""),
                    2, null, loginCallback);
        }
    }

    /**
     * 是否登录
     */
    public static boolean isLogin() {
        // Requires both AccountManager's login state and a non-empty PI on the current user.
        return AccountManager.isLoggedIn() && StringUtils.isNotEmpty(AccountManager.currentUser.getPI());
    }

    /**
     * 交易用户是否可用
     */
    public boolean isHKUSATradeUserAvailable() {
        // Asks the TradeHelper service registered with ModuleRouter whether its trade session is
        // online.
        TradeHelper tradeHelper = ModuleRouter.getService(TradeHelper.class);
        return tradeHelper.isOnline();
    }

    public boolean isTradeUserAvailable()
    {
        return false;
    }

    /**
     * 判断是否已经登录了任意一个交易
     */
    public boolean hasAnyTradeAccount() {
        return false;
    }

    public boolean hasAnyHKUSATradeAccount() {
        TradeHelper tradeHelper = ModuleRouter.getService(TradeHelper.class);
        return tradeHelper.isReady();
    }

    public boolean openAuthDialog() {
        return false;
    }

    /**
     * shortcut
     */
    public static void openShortcutForZhiShuBao(Context activity, final String code) {
        // The code is appended straight to the configured base URL with no separator or encoding,
        // and "isfund" marks the page for the H5 module.
        Bundle b = new Bundle();
        b.putString("url", ZhiShuBaoConfig.zhiShuBaoUrl.get() + code);
        b.putBoolean("isfund", true);
        ModuleRouter.open(activity, ModuleNames.h5Module, b);
    }

    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 125;
    private final int REQUEST_CODE_ASK_RECORD_AUDIO_PERMISSIONS = 127;
    private final int REQUEST_CODE_ASK_RECORD_VEDIO_PERMISSIONS = 128;

    /**
     * Registered on the application context, so the receiver, which holds this activity, stays
     * registered until unregisterAutoLoginErrorReceiver runs in onDestroy.
     */
    public void registerAutoLoginErrorReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elveza.autologin.erroraction");
        LocalBroadcastUtil.registerReceiver(getApplicationContext(), autoLoginErrorReceiver, filter);
    }

    /**
     * Handlers supplied by callers to receive the 0 or -1 result of a permission flow; while a
     * handler is null, its results are dropped.
     */
    private Handler permissinCameraHandler = null;
    private Handler permissinAudioHandler = null;
    private Handler permissinVedioHandler = null;
    private final boolean ifPermissionDialogIsShowing = false;

    /**
     * The receiver hands off to this handler so the dialog is built on the main looper. It skips
     * finishing activities; the positive button opens the account module and the negative one only
     * closes the dialog.
     */
    private final Handler autoLoginErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(LocaleResources.getString(""));
            builder.setMessage(LocaleResources.getString(""));
            builder.setCancelable(false);
            builder.setPositiveButton(LocaleResources.getString(""),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ModuleRouter.open(BaseActivity.this, ModuleNames.accountModule, "");
                        }
                    }).setNegativeButton(LocaleResources.getString(""), null).show();
            super.handleMessage(msg);
        }
    };

    private final BroadcastReceiver autoLoginErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The session's login state is cleared before the dialog is posted, so it is already
            // gone when the user sees the prompt.
            if (intent.getAction().equals("com.elveza.autologin.erroraction")) {
                SessionManager.exitLoginStatus();
                String message = intent.getStringExtra("");
                Message msg = autoLoginErrorHandler.obtainMessage();
                msg.obj = message;
                msg.sendToTarget();
            }
        }
    };

    /**
     * Before runtime permissions existed, opening the camera is the test: on success the camera is
     * released right away and nothing is reported, while any exception, for example a camera
     * already in use, reports failure.
     */
    public void checkCameraPermissionUnderSdk23() {
        try {
            Camera camera = Camera.open(); //有可能被占用
            camera.release();
        } catch (Exception e) {
            doNotifyCameraOpened(false);
        }
    }

    //检查系统相机权限
    @TargetApi(Build.VERSION_CODES.M)
    public void insertCameraPermissionWrapper() {
        // On Android 6.0 and later a missing grant triggers a request and returns early.
        // onRequestPermissionsResult calls this method again on a grant, and that second call
        // finds the permission granted and reports success. Earlier versions report success
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final List<String> permissionsList = new ArrayList<String>();
            addPermission(permissionsList, Manifest.permission.CAMERA);

            if (permissionsList.size() > 0) {
                String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);
                requestPermissions(permissions, REQUEST_CODE_ASK_CAMERA_PERMISSIONS);
                return;
            }
        }
        doNotifyCameraOpened(true);
    }

    //检查录音权限
    @TargetApi(Build.VERSION_CODES.M)
    public void insertAudioPermissionWrapper() {
        // Follows the same request-then-reenter flow as the camera wrapper; a denial is answered
        // only with a toast in onRequestPermissionsResult, and the audio handler is not notified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final List<String> permissionsList = new ArrayList<String>();
            addPermission(permissionsList, android.Manifest.permission.RECORD_AUDIO);

            if (permissionsList.size() > 0) {
                String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);
                requestPermissions(permissions, REQUEST_CODE_ASK_RECORD_AUDIO_PERMISSIONS);
                return;
            }
        }
        doNotifyAudioRecord();
    }

    //检查拍视频权限
    @TargetApi(Build.VERSION_CODES.M)
    public void insertVedioPermissionWrapper() {
        // Only the permissions still missing are requested, so a user who already granted the
        // camera is asked for the microphone alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final List<String> permissionsList = new ArrayList<String>();
            addPermission(permissionsList, Manifest.permission.CAMERA);
            addPermission(permissionsList, android.Manifest.permission.RECORD_AUDIO);

            if (permissionsList.size() > 0) {
                String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);
                requestPermissions(permissions, REQUEST_CODE_ASK_RECORD_VEDIO_PERMISSIONS);
                return;
            }
        }
        doNotifyVedioRecord(true);
    }

    /**
     * 通知打开相机的结果
     *
     * @param succ
     */
    protected void doNotifyCameraOpened(boolean succ) {
        // A failure shows a toast and sends -1 to the camera handler; success sends 0 without a
        // toast.
        if (!succ) {
            Toast.makeText(BaseActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT)
                    .show();
        }
        if (permissinCameraHandler != null) {
            permissinCameraHandler.sendEmptyMessage(!succ ? -1 : 0);
        }
    }

    /**
     * 允许录音
     */
    protected void doNotifyAudioRecord() {
        if (permissinAudioHandler != null) {
            permissinAudioHandler.sendEmptyMessage(REQUEST_PERMISSION_SUCCESS);
        }
    }

    /**
     * 录视频
     *
     * @param success
     */
    protected void doNotifyVedioRecord(boolean success) {
        // Sends REQUEST_PERMISSION_SUCCESS or REQUEST_PERMISSION_FAIL to the video handler when
        // one is set.
        if (permissinVedioHandler != null) {
            permissinVedioHandler.sendEmptyMessage(success ? REQUEST_PERMISSION_SUCCESS : REQUEST_PERMISSION_FAIL);
        }
    }

    public String getCurrentTradeCustomID() {
        // getUserInfo treats an empty result as a normal rather than a stock trade user.
        TradeHelper tradeHelper = ModuleRouter.getService(TradeHelper.class);
        return tradeHelper.getCurrentCustomId();
    }

    private void unregisterAutoLoginErrorReceiver() {
        try {
            if (autoLoginErrorReceiver != null) {
                LocalBroadcastUtil.unregisterReceiver(getApplicationContext(), autoLoginErrorReceiver);
            }
        } catch (Exception e) {
        }
    }

    public void setPermissinCameraHandler(Handler permissinCameraHandler) {
        this.permissinCameraHandler = permissinCameraHandler;
    }

    public void setPermissinAudioHandler(Handler permissinAudioHandler) {
        this.permissinAudioHandler = permissinAudioHandler;
    }

    public void setPermissinVedioHandler(Handler permissinVedioHandler) {
        this.permissinVedioHandler = permissinVedioHandler;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For camera and audio only the first result is checked, and a grant re-enters the
        // matching wrapper so it can report success. For video, the map starts both permissions as
        // granted and overwrites them with the returned results: if only RECORD_AUDIO was
        // requested and denied, CAMERA stays granted from the default, audio is denied, and the
        // failure path runs. Unknown codes go to super.
        switch (requestCode) {
            case REQUEST_CODE_ASK_CAMERA_PERMISSIONS: {
                if (permissions != null && grantResults != null && grantResults.length >= 1 && permissions.length >= 1
                        && Manifest.permission.CAMERA.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    insertCameraPermissionWrapper();
                } else {
                    // Permission Denied
                    doNotifyCameraOpened(false);
                }
            }
            break;
            case REQUEST_CODE_ASK_RECORD_AUDIO_PERMISSIONS: {
                if (permissions != null && grantResults != null && grantResults.length >= 1 && permissions.length >= 1
                        && android.Manifest.permission.RECORD_AUDIO.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    insertAudioPermissionWrapper();
                } else {
                    // Permission Denied
                    Toast.makeText(BaseActivity.this, LocaleResources.getString(""),
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case REQUEST_CODE_ASK_RECORD_VEDIO_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    insertVedioPermissionWrapper();
                } else {
                    // Permission Denied
                    Toast
                            .makeText(BaseActivity.this, LocaleResources.getString(""),
                                    Toast.LENGTH_SHORT).show();
                    doNotifyVedioRecord(false);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * Restarts an animation already attached to the view; otherwise it attaches an endless linear
     * rotation about the view's center, one full turn every 700 ms.
     */
    protected void startTitleProgress(View view) {
        if (view != null) {
            if (view.getAnimation() != null) {
                view.getAnimation().startNow();
            } else {
                RotateAnimation rt = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rt.setRepeatCount(Animation.INFINITE);
                rt.setRepeatMode(Animation.RESTART);
                rt.setInterpolator(new LinearInterpolator());
                rt.setDuration(700);
                view.startAnimation(rt);
            }

        }
    }

    /**
     * Cancels but keeps the animation attached, so startTitleProgress can restart it and
     * titleBarRefreshFinished can read its negative start time.
     */
    protected void closeTitleProgress(View view) {
        if (view != null) {
            Animation animation = view.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
        }
    }

    /**
     * The default of null makes every progress request use the floating bar; subclasses return
     * their title bar to get the spinner instead.
     */
    protected EMBaseTitleBar getTitleBar() {
        return null;
    }

    private final BroadcastReceiver exitAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the privacy-policy action with "exitApp" set to true closes the screen, and
            // superFinish bypasses the home-task redirection.
            if (!TextUtils.isEmpty(action) && action.equals(PRIVACY_POLICY_ACTION)) {
                boolean exitApp = intent.getBooleanExtra("exitApp", false);
                if (exitApp) {
                    superFinish();
                }
            }
        }
    };

    /**
     * Registered on the application context in onCreate and removed in onDestroy through
     * unregisterExitAppReceiver.
     */
    public void registerExitAppReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BaseActivity.PRIVACY_POLICY_ACTION);
        LocalBroadcastUtil.registerReceiver(getApplicationContext(), exitAppReceiver, filter);
    }

    private void unregisterExitAppReceiver() {
        try {
            if (exitAppReceiver != null) {
                LocalBroadcastUtil.unregisterReceiver(getApplicationContext(), exitAppReceiver);
            }
        } catch (Exception e) {
        }
    }
}
