/*
 * Runs the app's account login flow as a process-wide singleton that receives EventBus events on
 * the main thread and moves one login through several stages. A social sign-in result, or an
 * account event whose code is on the accepted list, leads to onAccountLoginSuccess, which reports
 * login statistics and then calls dismiss to request the user's self-stock groups. The matching
 * self-stock responses go to SelfStockLoginCallback, which sets the login state and either starts
 * account binding or finishes at once. Finishing routes a result by backToFlag, which handleIntent
 * reads, and then releases the manager. So bindActivity and setLaunchIntent or handleIntent must
 * run before finishActivity.
 */
package com.elveza.android.account.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.AndroidRuntimeException;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.elveza.account.AccountManager;
import com.elveza.account.AccountSyncHelper;
import com.elveza.account.LoginHelper;
import com.elveza.account.callback.AccountResultCallback;
import com.elveza.account.callback.AccountResultListener;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.event.StockSubscriberIndex;
import com.elveza.account.login.AccountBindingApi;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.android.account.assistancelogin.AssistanceLoginState;
import com.elveza.android.account.callback.AccountCallback;
import com.elveza.android.account.callback.LoginView;
import com.elveza.android.account.callback.StatusCallback;
import com.elveza.android.account.callback.VoidCallback;
import com.elveza.android.account.login.helper.DialogHelper;
import com.elveza.android.account.login.helper.LoginRequester;
import com.elveza.android.account.model.PhoneNumber;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.LogEventReporter;
import com.elveza.android.logevent.bean.EmAppLoginEventInfo;
import com.elveza.android.logevent.bean.QuoteServerInfo;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.sdk.net.socket.job.SocketJobHelper;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.selfstock.SelfStockSyncManager;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.selfstock.model.SelfStockEvent;
import com.elveza.stock.selfstock.sync.SelfStockSyncHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单例，绑定一次activity
 */
public class LoginManager implements LoginView.LoginViewHandler {
    private static final String TAG = "";
    /**
     * Volatile for the double-checked locking in getInstance. The teardown in attachActivity sets
     * it back to null, so the next getInstance builds a fresh manager with its own EventBus
     * registration.
     */
    private static volatile LoginManager instance;
    /**
     * A single statistics record for each manager. spendTime first holds the start time that
     * launchActivityForResult sets, and onAccountLoginSuccess then replaces it with the elapsed
     * time: a start of 1000 and a success at 3500 gives 2500.
     */
    private final EmAppLoginEventInfo loginEventInfo = new EmAppLoginEventInfo("");
    private final LoginRequester loginRequester;
    private final LoginEventCallback loginCallback;
    private final DialogHelper dialogHelper;
    private final SelfStockLoginCallback selfStockCallback;
    /**
     * A copy-on-write list, so callbacks run by notifyListeners can add or remove listeners
     * without breaking the loop.
     */
    private final List<VoidCallback> listeners;
    /**
     * The activity given to bindActivity. It is the only one attachActivity will release, and
     * handleBackTo and launchPendingIntent finish it.
     */
    private Activity activity;
    /**
     * Kept by setLaunchIntent for launchPendingIntent, which expects it to be set already.
     */
    private Intent launchIntent;
    private StatusCallback listener;
    /**
     * Set to false when dismiss starts the self-stock fetch and set to the sync result in
     * onSyncFinished. It is volatile because isLoggedIn may read it from other threads.
     */
    private volatile boolean loggedIn;
    /**
     * The self-stock confirmation dialog that is showing. Either of its buttons clears this field.
     */
    private AlertDialog dialog;
    /**
     * Chooses the branch in handleBackTo. It stays -1 unless handleIntent finds a value, and -1
     * falls to the default branch.
     */
    private int backToFlag;
    private String uri;
    /**
     * When present, handleBackTo sends it one empty Message after routing.
     */
    private Messenger messenger;
    /**
     * Request id of the latest getGroupBeans call. Type-900 self-stock events with any other id
     * are dropped, so older or unrelated group responses cannot drive the login.
     */
    private int stockRequestId;
    /**
     * Set by showMessage and returned by getToken. Each social login start resets it to "", and a
     * successful sync hands it to AccountManager.setPendingUid.
     */
    private String pendingUid;

    /**
     * The constructor registers with EventBus, so the instance starts receiving events as soon as
     * getInstance creates it.
     */
    private LoginManager() {
        loginRequester = new LoginRequester();
        loginCallback = new LoginEventCallback();
        dialogHelper = new DialogHelper();
        selfStockCallback = new SelfStockLoginCallback();
        loggedIn = false;
        backToFlag = -1;
        uri = null;
        messenger = null;
        pendingUid = "";
        listeners = new CopyOnWriteArrayList<>();

        // register eventbus
        EventBus.getDefault().register(this);
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock once an instance exists,
     * and the second check inside the lock stops two threads from each building one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Releases the manager, despite its name, and only when given the activity that is bound now:
     * null or any other activity returns at once. It releases the requester, clears the dialog
     * helper and listeners, unregisters from EventBus and drops the status callback and the static
     * instance. After that this object gets no more events, and getInstance creates a new one.
     */
    @Override
    public synchronized void attachActivity(@Nullable Activity activity) {
        if (activity == null || !activity.equals(this.activity))
            return;

        loginRequester.release();
        dialogHelper.clear();
        listeners.clear();
        // The check lets the teardown skip unregistering when this object is no longer registered
        // with EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        listener = null;

        Logger.info(TAG, "release activity " + this.activity.getClass().getSimpleName());
        this.activity = null;
        // Clearing the singleton makes the next getInstance build a new manager with a new
        // EventBus registration.
        instance = null;
    }

    /**
     * Ignores social sign-in results once an account exists. Status 1 shows progress and sends the
     * social answer to the account service, 3 reports an error and resets that platform's
     * authorization, 4 only hides progress, and any other status does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final com.vellebex.android.socialsdk.otto.SsoResultEvent event) {
        if (event == null) {
            return;
        }

        if (AccountManager.hasAccount()) {
            return;
        }

        switch (event.getStatus()) {
            case 1: {
                setTitle(LocaleResources.getString(""));
                launchSocialLogin(event);
            }
            break;
            case 3: {
                onNetworkError(LocaleResources.getString(""));
                handleSsoAccountAction(event);
            }
            break;
            case 4: {
                refresh();
            }
            break;
        }
    }

    /**
     * Chooses the app id and third-party type from the platform. Platform 1 gives weiboAppKey and
     * type 200, 2 gives wechatAppId and 500, and any other value keeps qqAppId and 100. For
     * example, platform 2 sends type 500 with the wechat id.
     */
    private void launchSocialLogin(com.vellebex.android.socialsdk.otto.SsoResultEvent event) {
        String appId = com.vellebex.android.socialsdk.SocialConfig.qqAppId;
        int thirdType = 100;

        if (event.getPlatform() == 1) {
            appId = com.vellebex.android.socialsdk.SocialConfig.weiboAppKey;
            thirdType = 200;
        } else if (event.getPlatform() == 2) {
            appId = com.vellebex.android.socialsdk.SocialConfig.wechatAppId;
            thirdType = 500;
        }

        // auth code
        com.vellebex.android.socialsdk.model.SsoAnswer info = event.getAnswer();
        String authCode = info.getAuthCode();
        // 社交信息
        com.vellebex.android.socialsdk.model.SocialProfile detail = info.getProfile();
        String socialUid = detail.getUid();
        String nickname = detail.getNickname();

        // For an answer of kind 2, the open id replaces the profile uid as the social id.
        if (info.getKind() == 2) {
            socialUid = info.getOpenId();
        }

        // Opens the LOGIN event and its ACCOUNT step. onAccountLoginSuccess closes the step once
        // the account service answers with an AccountEvent.
        LogEventReporter.begin(BaseActionEvent.LOGIN);
        LogEventReporter.beginStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_ACCOUNT);
        AccountLoginApi.getInstance().socialLogin(thirdType, appId, socialUid, nickname, authCode);
    }

    /**
     * Self-stock events count only while an account exists. A type 900 event must also carry
     * stockRequestId. Types 900, 917, 914 and 923 go to selfStockCallback through
     * dispatchResponse, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelfStockEvent event) {
        if (event == null) {
            return;
        }

        int method = event.getType();

        if (!AccountManager.hasAccount()) return;

        if (900 == method && event.getRequestId() != stockRequestId) {
            return;
        }

        switch (method) {
            case 900:
            case 917:
            case 914:
            case 923:
                SelfStockSyncHandler.dispatchResponse(event, selfStockCallback);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StockSubscriberIndex stockSubscriberIndex) {
        if (stockSubscriberIndex == null) return;

        if (!AccountManager.hasAccount()) return;

        // Either outcome closes the BIND step with a matching success flag, ends the LOGIN event
        // and finishes the activity. A failed sync here still ends the login screen.
        AccountSyncHelper.sync(stockSubscriberIndex, false, new AccountResultListener() {
            @Override
            public void onFailed() {
                LogEventReporter.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_BIND, false);
                LogEventReporter.end(BaseActionEvent.LOGIN, AccountManager.currentUser.getUID());
                finishActivity(activity);
            }

            @Override
            public void onSucceeded(boolean isSynced) {
                LogEventReporter.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_BIND, true);
                LogEventReporter.end(BaseActionEvent.LOGIN, AccountManager.currentUser.getUID());
                finishActivity(activity);
            }

        });
    }

    /**
     * loginRequester handles the event first, and a true return means it used the event. Otherwise
     * only codes accepted by isLoginErrorCode go on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event == null) {
            return;
        }

        if (loginRequester.handleEvent(event)) return;
        if (!isLoginErrorCode(event.getCode())) return;

        // The event must be stored before dispatch, because the callback's success and fail
        // methods read its code through getEventCode.
        loginCallback.setEvent(event);

        AccountEventHandler.dispatch(event, loginCallback);
    }

    /**
     * Runs once the account service accepts the login. It tells the status callback the code,
     * prepares the self-stock handler, closes the PRECHECK and ACCOUNT steps, and reports timing
     * and quote-server hosts. It then calls dismiss to start the self-stock fetch.
     */
    private void onAccountLoginSuccess(int id) {
        {
            final StatusCallback callback = listener;
            if (callback != null) {
                callback.onStatusCode(id);
            }
        }

        // Stays null unless the local default group's uid equals the fixed literal below. In that
        // case the group's local stocks go to the sync handler.
        ArrayList llreadyHave = null;
        final SelfStockGroupPo localDefaultGroup = SelfStockManager.getInstance().getDefaultGroup();
        if (localDefaultGroup != null && localDefaultGroup.getUid().equals("eastmoneyAnonymousUid")) {
            llreadyHave = localDefaultGroup.getSelfStockPos();
        }

        selfStockCallback.setStockList(llreadyHave);
        // Only code 1014 marks the server as already synced. Any other code, such as 1001, passes
        // false.
        selfStockCallback.setServerSynced(id == 1014);

        //EM项目登录统计
        LogEventReporter.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_PRECHECK, true);

        // 账号服务登录成功
        LogEventReporter.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_ACCOUNT, true);
        // Converts the stored start time into elapsed milliseconds.
        loginEventInfo.setSpendTime(System.currentTimeMillis() - loginEventInfo.getSpendTime());

        // Always two entries, one for each server type. A host is set only when that server is
        // connected and has an address, otherwise it is left unset.
        final ArrayList<QuoteServerInfo> infos = new ArrayList<QuoteServerInfo>();
        final QuoteServerInfo hqRealInfo = new QuoteServerInfo();
        hqRealInfo.setConnectionType("neipan");
        ServerInfo hqRealServer = EmSocketManager.getInstance().getServer(Nature.ServerType.LINUX);
        if (hqRealServer != null && hqRealServer.isConnected() && hqRealServer.getAddress() != null) {
            hqRealInfo.setHost(hqRealServer.getAddress().ip);
        }
        infos.add(hqRealInfo);

        final QuoteServerInfo hqFtInfo = new QuoteServerInfo();
        hqFtInfo.setConnectionType("waipan");
        ServerInfo hqFtServer = EmSocketManager.getInstance().getServer(Nature.ServerType.WINDOWS);
        if (hqFtServer != null && hqFtServer.isConnected() && hqFtServer.getAddress() != null) {
            hqFtInfo.setHost(hqFtServer.getAddress().ip);
        }

        infos.add(hqFtInfo);

        loginEventInfo.setQuoteConnInfos(infos);
        loginEventInfo.setUid(AccountManager.currentUser.getUID());
        LogEventReporter.report(loginEventInfo);

        dismiss();
    }

    @Override
    public void showMessage(String uid) {
        pendingUid = uid;
    }

    @Override
    public String getToken() {
        return pendingUid;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    private void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Starts the SELF_STOCK step, clears loggedIn, shows progress and requests the groups with the
     * current user's tokens. The returned request id is kept so the matching type 900 response can
     * be recognised.
     */
    @Override
    public void dismiss() {
        LogEventReporter.beginStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_SELF_STOCK);
        setLoggedIn(false);
        setTitle(LocaleResources.getString(""));

        //获取自选股
        stockRequestId = SelfStockApi.getInstance().getGroupBeans(AccountManager.currentUser.getCToken(), AccountManager.currentUser.getUToken()).requestId;
    }

    /**
     * Passes the flag to setServerSynced, replacing the value onAccountLoginSuccess set from the
     * event code.
     */
    @Override
    public void setLoading(boolean loading) {
        selfStockCallback.setServerSynced(loading);
    }

    /**
     * Holds a single callback, so a later call replaces the earlier one.
     */
    @Override
    public void addStatusCallback(StatusCallback listener) {
        this.listener = listener;
    }

    /**
     * First takes backToFlag from the action (5 for the matching action) or from the int extra
     * (default -1). Values in the extras bundle then win whenever their key is present. For
     * example, a matching action with BACK_TO_FLAG 3 in the bundle ends with 3.
     */
    @Override
    public void handleIntent(Intent intent) {
        if ("com.elveza.live.to.get.dfcft.account".equals(intent.getAction())) {
            backToFlag = 5;
        } else {
            backToFlag = intent.getIntExtra("BACK_TO_FLAG", -1);
        }

        uri = intent.getStringExtra("EXTRA_URI");
        messenger = intent.getParcelableExtra("EXTRA_MESSAGER");

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("BACK_TO_FLAG")) {
                backToFlag = bundle.getInt("BACK_TO_FLAG");
            }

            if (bundle.containsKey("EXTRA_URI")) {
                uri = bundle.getString("EXTRA_URI");
            }

            if (bundle.containsKey("EXTRA_MESSAGER")) {
                messenger = bundle.getParcelable("EXTRA_MESSAGER");
            }
        }

    }

    @Override
    public int getRequestCode() {
        return backToFlag;
    }

    /**
     * Routes with the backToFlag that handleIntent stored, not with a value from the caller.
     */
    @Override
    public void finishActivity(Activity activity) {
        handleBackTo(activity, backToFlag);
    }

    /**
     * Hides progress before routing. The result is set on the activity passed in, but finish and
     * release apply to the bound activity. The closing attachActivity call matches the bound
     * activity, so the manager tears itself down. If no activity is bound, that call returns early
     * and nothing is released.
     */
    private void handleBackTo(final Activity activity, int backToFlag) {
        refresh();

        // Flags 0 and 2 set nothing, 5 returns the user's uid and tokens, 3 returns two boolean
        // flags, 1 opens the self-stock screen, 6 opens the h5 module with the activity's own
        // extras, and 4 starts an activity by class name. Any other value, -1 included, returns
        // uri only when it is not empty.
        switch (backToFlag) {
            case 0:
            case 2:
                break;

            case 5:
                final Bundle b2 = new Bundle();
                b2.putString("", AccountManager.currentUser.getUID());
                b2.putString("EMCToken", AccountManager.currentUser.getCToken());
                b2.putString("EMUToken", AccountManager.currentUser.getUToken());
                // The real-name flag is the negation of isNonRealNameUser.
                b2.putBoolean("EMRealNameCertificated", !AccountManager.currentUser.isNonRealNameUser());
                activity.setResult(Activity.RESULT_OK, new Intent().putExtras(b2));
                break;

            case 3:
                Bundle bundle = new Bundle();
                bundle.putBoolean("NFinish", true);
                bundle.putBoolean("", true);
                activity.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
                break;

            case 1:
                // 跳转到自选股界面
                CustomURL.handle("dfcft://selfstock");
                break;

            case 6:
                Bundle assassbundle = activity.getIntent().getExtras();
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, assassbundle);
                break;

            case 4:
                Intent intent = new Intent();
                intent.setClassName(activity, "com.elveza.android.virtualtrade.activity.VMainActivity");
                activity.startActivity(intent);
                break;

            default:
                if (StringUtils.isNotEmpty(uri)) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("extra_scheme", uri);
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle2));
                }
                break;
        }

        // An empty message tells the sender that login has finished. A RemoteException is only
        // printed, and the flow goes on to finish the activity.
        if (messenger != null) {
            try {
                messenger.send(new Message());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (this.activity != null) {
            this.activity.finish();
        }

        // Passes the bound activity so the identity check in attachActivity passes and releases
        // this manager.
        attachActivity(this.activity);
    }


    /**
     * The caller tag is removed so launchPendingIntent can set its own value when it starts the
     * intent again. The intent's extras also go through handleIntent, so they decide the later
     * routing.
     */
    public void setLaunchIntent(Intent intent) {
        intent.removeExtra("extra_caller");
        launchIntent = intent;
        handleIntent(intent);
    }

    /**
     * 跳转到缓存页面
     */
    public void launchPendingIntent() {
        // Does nothing while assistance login is running. The first start uses the application
        // context, and if that throws AndroidRuntimeException it retries once with
        // FLAG_ACTIVITY_NEW_TASK, which Android requires for starts from outside an activity.
        // setLaunchIntent must have run first.
        if (AssistanceLoginState.isRunning()) return;

        launchIntent.putExtra("extra_caller", "assistance");
        try {
            AppContextHolder.getContext().startActivity(launchIntent);
        } catch (AndroidRuntimeException e) {
            Logger.error(e.getLocalizedMessage());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(launchIntent);
        }

        if (this.activity != null) {
            this.activity.finish();
        }
    }

    @Override
    public void setKeyListener(DialogInterface.OnKeyListener listener) {
        dialogHelper.setOnKeyListener(listener);
    }

    /**
     * A null activity is allowed, is logged as "null" and is also passed to the dialog helper.
     */
    @Override
    public void bindActivity(Activity activity) {
        Logger.info(TAG, "bind activity " + (activity == null ? "null" : activity.getClass().getSimpleName()));
        this.activity = activity;
        dialogHelper.bind(activity);
    }

    /**
     * The next four methods only forward to loginRequester, whose answers come back as
     * AccountEvents that it claims first in the handler above.
     */
    @Override
    public void setAccount(PhoneNumber view) {
        loginRequester.attachView(view);
    }

    @Override
    public void sendActiveCode(PhoneNumber view) {
        loginRequester.sendActiveCode(view);
    }

    /**
     * Lets go of the activity only when it is the one bound, as {@link #attachActivity} does.
     */
    public void unbindActivity(Activity activity) {
        attachActivity(activity);
    }

    @Override
    public void setAccountName(PhoneNumber view, String name) {
        loginRequester.submitName(view, name);
    }

    @Override
    public void setAccountCredentials(PhoneNumber view, String name,
                                      String credentials) {
        loginRequester.submitCredentials(view, name, credentials);
    }

    @Override
    public void addAccountCallback(AccountCallback callback) {
        loginRequester.setAccountCallback(callback);
    }

    /**
     * Types 1, 3 and 2 each log a tap, record login type 30, 22 or 99 and the start time, clear
     * pendingUid, show progress and start that platform's SDK login. Type 2 first checks that the
     * app is installed, and if it is not, it shows a toast and returns before touching the
     * statistics. Any other type does nothing.
     */
    @Override
    public void launchActivityForResult(Activity activity,
                                        int type) {
        if (type == 1) {
            EMLogEvent.w(AppContextHolder.getContext(), "dl.sina");
            loginEventInfo.setLoginType(30);
            loginEventInfo.setSpendTime(System.currentTimeMillis());
            pendingUid = "";
            setTitle(LocaleResources.getString(""));
            com.vellebex.android.socialsdk.SocialEntry.loginWeibo(activity);
        } else if (type == 3) {
            EMLogEvent.w(AppContextHolder.getContext(), "");
            loginEventInfo.setLoginType(22);
            loginEventInfo.setSpendTime(System.currentTimeMillis());
            pendingUid = "";
            setTitle(LocaleResources.getString(""));
            com.vellebex.android.socialsdk.SocialEntry.loginQq(activity);
        } else if (type == 2) {
            if (!com.vellebex.android.socialsdk.WXApiHolder.getApi().isWXAppInstalled()) {
                com.vellebex.android.socialsdk.a.SocialToast.show(LocaleResources.getString(""));
                return;
            }
            EMLogEvent.w(AppContextHolder.getContext(), "dl.weixin");
            loginEventInfo.setLoginType(99);
            loginEventInfo.setSpendTime(System.currentTimeMillis());
            pendingUid = "";
            setTitle(LocaleResources.getString(""));
            com.vellebex.android.socialsdk.SocialEntry.loginWechat(activity);
        }
    }

    /**
     * Resets the stored authorization for platforms 1, 2 or 3. Any other value leaves every
     * platform's authorization as it is.
     */
    private void handleSsoAccountAction(com.vellebex.android.socialsdk.otto.SsoResultEvent event) {
        final int type = event.getPlatform();
        if (type == 1) {
            com.vellebex.android.socialsdk.SocialEntry.resetWeiboAuth(AppContextHolder.getContext());
        } else if (type == 2) {
            com.vellebex.android.socialsdk.SocialEntry.resetWechatAuth(AppContextHolder.getContext());
        } else if (type == 3) {
            com.vellebex.android.socialsdk.SocialEntry.resetQqAuth(AppContextHolder.getContext());
        }
    }

    @Override
    public EmAppLoginEventInfo getEventInfo() {
        return loginEventInfo;
    }

    /**
     * Null entries are skipped. Iteration runs over a snapshot of the copy-on-write list.
     */
    public void notifyListeners() {
        for (VoidCallback callback : listeners) {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    @Override
    public void addCallback(VoidCallback callback) {
        listeners.add(callback);
    }

    @Override
    public void removeCallback(VoidCallback callback) {
        listeners.remove(callback);
    }

    /**
     * Shows the progress dialog with the text. refresh below hides it again.
     */
    @Override
    public void setTitle(String title) {
        dialogHelper.showProgress(title);
    }

    @Override
    public void refresh() {
        dialogHelper.dismissProgress();
    }

    /**
     * Hides progress, shows the message and ends the LOGIN event, so a later retry starts a new
     * event.
     */
    private void onNetworkError(String message) {
        refresh();
        setSubtitle(message);
        LogEventReporter.end(BaseActionEvent.LOGIN, AccountManager.currentUser.getUID());
    }

    @Override
    public void setSubtitle(String subtitle) {
        dialogHelper.showMessage(subtitle);
    }

    /**
     * Lists the only account event codes passed to AccountEventHandler; other codes are dropped.
     * 1014 is on the list and is the code onAccountLoginSuccess treats as already synced.
     */
    private boolean isLoginErrorCode(int errCode) {
        return errCode == 1001 || errCode == 1003 ||
                errCode == 1006 ||
                errCode == 1014 ||
                errCode == 1022 ||
                errCode == 2009 ||
                errCode == 2008 ||
                errCode == 2010;
    }

    /**
     * Receives self-stock sync results. It decides whether the login counts, and asks the user
     * when both local and server stocks exist.
     */
    private class SelfStockLoginCallback extends SelfStockSyncHandler {

        /**
         * On success it stores the login state and pending uid, broadcasts a refresh, logs in
         * again for socket permissions, starts socket jobs and shows progress. It then either
         * starts binding or ends the event and finishes the activity. syncSelfStocks runs after
         * either branch, even when finishActivity has already released the manager.
         */
        @Override
        public void onSyncFinished(boolean ok) {
            setLoggedIn(ok);
            if (ok) {
                //账户同步完毕  登录成功 更新本地东财帐号状态与统计
                LogEventReporter.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_SELF_STOCK, true);

                AccountManager.setLoginState(true);
                AccountManager.setPendingUid(pendingUid);
                LocalBroadcastUtil.sendBroadcastWithoutContext(new Intent("RECEIVE_REFRESH"));

                PermissionManager2.reLogin2();

                SocketJobHelper.start();
                setTitle(LocaleResources.getString(""));

                if (AccountSyncHelper.isBindingRequired()) {
                    LogEventReporter.beginStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_BIND);
                    AccountBindingApi.getInstance().bind(AccountManager.currentUser.getUID());
                } else {
                    LogEventReporter.end(BaseActionEvent.LOGIN, AccountManager.currentUser.getUID());
                    LoginHelper.onLoginSuccess();
                    finishActivity(activity);
                }

                SelfStockSyncManager.syncSelfStocks();

            } else {
                // On failure the activity stays open, the state is set to false and only the
                // status callback hears of it.
                LogEventReporter.endStep(BaseActionEvent.LOGIN, BaseActionEvent.STEP_SELF_STOCK, false);
                LogEventReporter.end(BaseActionEvent.LOGIN, AccountManager.currentUser.getUID());

                Logger.info(TAG, "login: updateStock_isGetStock:false setLoginState:falseuid=" + AccountManager.currentUser.getUID());
                AccountManager.setLoginState(false);
                if (listener != null) {
                    listener.onMessage(LocaleResources.getString(""));
                }
            }
        }

        /**
         * Hides progress and asks, in a dialog that cannot be cancelled, how to treat the counted
         * stocks. The two buttons differ only in the dirty flag (true for positive, false for
         * negative). Both clear the dialog field, show progress and send the group update.
         */
        @Override
        public void uploadGroup(final String method, final String callbackId, final String response) {
            refresh();
            int count = getStockCount();
            String message = String.format(LocaleResources.getString(""), count);

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message).setCancelable(false)
                    .setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            LoginManager.this.dialog = null;
                            setDirty(true);
                            setTitle(LocaleResources.getString(""));
                            SelfStockSyncHandler.sendGroupUpdate(SelfStockLoginCallback.this, method, callbackId, response);
                        }
                    })
                    .setNegativeButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            LoginManager.this.dialog = null;
                            setDirty(false);
                            setTitle(LocaleResources.getString(""));
                            SelfStockSyncHandler.sendGroupUpdate(SelfStockLoginCallback.this, method, callbackId, response);
                        }
                    });
            DialogUtil.iconForBlankLabel(builder, DialogInterface.BUTTON_POSITIVE, LocaleResources.getString(""));
            DialogUtil.iconForBlankLabel(builder, DialogInterface.BUTTON_NEGATIVE, LocaleResources.getString(""));

            dialog = builder.create();
            dialog.show();
        }

        /**
         * Works like uploadGroup but sends a stock-code update. Here the negative button sends the
         * update without showing progress first.
         */
        @Override
        public void syncStockCodes(final String method, final String callbackId, final String response, final String stocks, final String types, final String markets) {
            refresh();
            int count = getStockCount();
            String message = String.format(LocaleResources.getString(""), count);

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message).setCancelable(false)
                    .setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            LoginManager.this.dialog = null;
                            setDirty(true);
                            setTitle(LocaleResources.getString(""));
                            SelfStockSyncHandler.sendStockUpdate(SelfStockLoginCallback.this, method, callbackId, response, stocks, types, markets);
                        }
                    })
                    .setNegativeButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            LoginManager.this.dialog = null;
                            setDirty(false);
                            SelfStockSyncHandler.sendStockUpdate(SelfStockLoginCallback.this, method, callbackId, response, stocks, types, markets);
                        }
                    });
            DialogUtil.iconForBlankLabel(builder, DialogInterface.BUTTON_POSITIVE, LocaleResources.getString(""));
            DialogUtil.iconForBlankLabel(builder, DialogInterface.BUTTON_NEGATIVE, LocaleResources.getString(""));

            dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * Passes the account handler's outcomes back to the manager, reading the code from the event
     * the handler stored just before dispatch.
     */
    private class LoginEventCallback implements AccountResultCallback {
        private AccountEvent event;

        public void setEvent(AccountEvent event) {
            this.event = event;
        }

        private int getEventCode() {
            return event.getCode();
        }

        @Override
        public void dealNetworkError() {
            onNetworkError(LocaleResources.getString(""));
        }

        @Override
        public void success() {
            onAccountLoginSuccess(getEventCode());
        }

        /**
         * Forwards the code, method and response to the status callback. Without a callback the
         * failure is dropped.
         */
        @Override
        public void fail(String method, @Nullable String response) {
            if (listener != null) {
                listener.onResult(getEventCode(), method, response);
            }

        }
    }
}
