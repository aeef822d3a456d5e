/*
 * Decides whether an IM login task can be built and runs the IM token authentication that supplies
 * it. getLoginTask returns a task only when no attempt is in progress, the account is logged in
 * and a stored token exists. With no token it raises the loginBlocked flag, requests
 * authentication, and the reply arrives through the EventBus subscriber onMillionEvent. On success
 * onMillionEvent stores the token, clears the block and restarts login through MarsServiceProxy.
 * On failure it retries up to three times. A daemon timer lifts the block after 30 seconds, so a
 * lost reply cannot hold login back forever.
 */
package com.elveza.mars.im;

import android.text.TextUtils;

import com.elveza.emlive.sdk.SdkServices;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.million.MillionEvent;
import com.elveza.emlive.sdk.million.model.MillionIMAuthResp;
import com.elveza.mars.im.task.LoginTask;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds IM login tasks and drives IM token authentication with retries.
 */
public class ImLoginManager {

    private static final String TAG = "a";
    /**
     * Created lazily by getInstance without locking, so the first call should come from a single
     * thread.
     */
    private static ImLoginManager instance;
    /**
     * Counts consecutive failed auth replies; reset to 0 on success or after giving up.
     */
    private static int retryCount;

    /**
     * True while an auth or login attempt is in progress; getLoginTask returns null while it is
     * set. Only startLoginBlocked sets it; stopLoginBlocked or the timer clears it.
     */
    private static AtomicBoolean loginBlocked = new AtomicBoolean(false);
    /**
     * Holds the timer started with the block, so stopTimeoutTimer can cancel it when the block
     * ends early.
     */
    private static Timer timeoutTimer;

    private ImLoginManager() {
        // Registration lets onMillionEvent receive auth replies; the singleton is never
        // unregistered.
        EventBus.getDefault().register(this);
    }

    public static ImLoginManager getInstance() {
        if (instance == null) {
            instance = new ImLoginManager();
        }

        return instance;
    }


    /**
     * Returns null in three cases: login is blocked, the account is logged out, or no token is
     * stored; only the last starts authentication.
     */
    public LoginTask getLoginTask() {
        if (loginBlocked.get()) {
            LogUtil.debug(TAG, "mars_im is login blocked");
            ImLog.debug(TAG, "mars_im is login blocked");
            return null;
        }

        boolean isLogin = AccountManager.isLoggedIn();
        if (!isLogin) {
            LogUtil.debug(TAG, "mars_im getLoginTask, account is not logged in");
            ImLog.debug(TAG, "mars_im getLoginTask, account is not logged in");
            return null;
        }

        Account account = AccountManager.getAccount();
        LogUtil.debug(TAG, "mars_im getLoginTask, account is logged in"
                + ", uid: " + account.getUid());
        ImLog.debug(TAG, "mars_im getLoginTask, account is logged in"
                + ", uid: " + account.getUid());

        // The block is raised before the token is read, so a second call made while this attempt
        // runs returns null instead of racing it.
        startLoginBlocked();

        String imToken = ImTokenStore.getToken();
        if (TextUtils.isEmpty(imToken)) {
            LogUtil.debug(TAG, "mars_im getLoginTask, imtoken is null, return task null");
            ImLog.debug(TAG, "mars_im getLoginTask, imtoken is null, return task null");
            LogUtil.debug(TAG, "mars_im getLoginTask, start im auth");
            ImLog.debug(TAG, "mars_im getLoginTask, start im auth");
            // The reply comes back asynchronously as a MillionEvent handled by onMillionEvent.
            SdkServices.getMillionService().requestImAuth();
            return null;
        } else {
            LogUtil.debug(TAG, "mars_im getLoginTask, imtoken present");
            ImLog.debug(TAG, "mars_im getLoginTask, imtoken present");
            return new LoginTask(imToken);
        }
    }


    public synchronized void stopLoginBlocked() {
        // The compare-and-set lets only one caller, whether the timer, an auth result or
        // stopConnection, cancel the timer and log.
        if (loginBlocked.compareAndSet(true, false)) {
            stopTimeoutTimer();
            LogUtil.debug(TAG, "mars_im stopLoginBlocked");
            ImLog.debug(TAG, "mars_im stopLoginBlocked");
        }
    }

    private void stopTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
            LogUtil.debug(TAG, "mars_im stopTimeoutTimer");
            ImLog.debug(TAG, "mars_im stopTimeoutTimer");
        }
    }

    /**
     * POSTING mode runs the handler on whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMillionEvent(MillionEvent event) {
        // 6: IM auth response
        if (event.type != 6) {
            return;
        }

        if (event.success == false) {
            LogUtil.debug(TAG, "mars_im im auth network error");
            ImLog.debug(TAG, "mars_im im auth network error");
            retryImAuth();
        } else {
            MillionIMAuthResp resp = (MillionIMAuthResp) event.data;
            // A result of 1 counts as success; any other value takes the retry path.
            if (resp.getResult() == 1) {
                MillionIMAuthResp.MillionToken data = resp.data;
                if (data != null) {
                    LogUtil.debug(TAG, "mars_im im auth success");
                    ImLog.debug(TAG, "mars_im im auth success");
                    retryCount = 0;
                    ImTokenStore.setToken(data.token);
                    // The block must be cleared before startLogin, because startLogin reaches
                    // doImLogin, and its getLoginTask call would return null while the block is
                    // still set.
                    stopLoginBlocked();
                    MarsServiceProxy.startLogin();
                } else {
                    LogUtil.debug(TAG, "mars_im im auth data null");
                    ImLog.debug(TAG, "mars_im im auth data null");
                    retryImAuth();
                }
            } else {
                LogUtil.debug(TAG, "mars_im im auth response error, message: " + resp.getMessage());
                ImLog.debug(TAG, "mars_im im auth response error, message: " + resp.getMessage());
                retryImAuth();
            }
        }
    }

    /**
     * Counts the failure, then either retries or gives up. Example: the first request fails, so
     * count 1, 2 and 3 each retry. The fourth failure gives count 4, which is greater than 3, so
     * it resets to 0 and unblocks.
     */
    private void retryImAuth() {
        retryCount++;
        LogUtil.debug(TAG, "mars_im retry im auth, count: " + retryCount);
        ImLog.debug(TAG, "mars_im retry im auth, count: " + retryCount);
        if (retryCount > 3) {
            LogUtil.debug(TAG, "mars_im retry im auth failed 3 times, stop");
            ImLog.debug(TAG, "mars_im retry im auth failed 3 times, stop");
            retryCount = 0;
            stopLoginBlocked();
        } else {
            // This does nothing if the block is still set, so the 30-second timer from the first
            // attempt keeps running and is not restarted for the retry.
            startLoginBlocked();
            SdkServices.getMillionService().requestImAuth();
            LogUtil.debug(TAG, "mars_im startLoginBlocked, request im auth");
            ImLog.debug(TAG, "mars_im startLoginBlocked, request im auth");
        }
    }

    /**
     * Synchronized on the singleton, like stopLoginBlocked, so starting and stopping the timer
     * cannot interleave.
     */
    private synchronized void startLoginBlocked() {
        if (loginBlocked.compareAndSet(false, true)) {
            startTimeoutTimer();
            LogUtil.debug(TAG, "mars_im startLoginBlocked");
            ImLog.debug(TAG, "mars_im startLoginBlocked");
        }
    }

    private void startTimeoutTimer() {
        // The daemon flag keeps the timer thread from holding the process open.
        timeoutTimer = new Timer(true);
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "mars_im timer timeout");
                ImLog.debug(TAG, "mars_im timer timeout");
                stopLoginBlocked();
            }
        };
        // After 30000 ms, which is 30 seconds, the block is lifted even if no auth reply has
        // arrived, so a later getLoginTask can try again.
        timeoutTimer.schedule(task, 30000);
        LogUtil.debug(TAG, "mars_im startTimeoutTimer");
        ImLog.debug(TAG, "mars_im startTimeoutTimer");
    }
}
