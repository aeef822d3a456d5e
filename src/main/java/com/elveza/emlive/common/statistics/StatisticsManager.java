/*
 * Collects button-click and session statistics in a buffer and passes them to the SDK statistics
 * service in two ways. Each put call adds an item and then asks for a size-triggered flush, which
 * reports only at 100 or more entries. A main-thread Handler also runs an hourly flush that
 * reports whatever is buffered. After any report or timed run the hourly timer is restarted. The
 * instance registers with the EventBus, and the results of report calls come back as
 * StatisticsEvent; failures are only logged.
 */
package com.elveza.emlive.common.statistics;

import android.os.Handler;
import android.os.Looper;

import com.elveza.cache.DiskCache;
import com.elveza.emlive.sdk.SdkServices;
import com.elveza.emlive.sdk.statistics.StatisticsEvent;
import com.elveza.emlive.sdk.statistics.model.ButtonDataObject;
import com.elveza.emlive.sdk.statistics.model.GetStatisticsResponse;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.BirthdayUtil;
import com.elribex.android.util.StringUtil;
import com.elribex.android.util.haitunutil.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatisticsManager {
    private static final String TAG = "b";

    /**
     * When true, both put methods log each accepted item under TAG; it starts false.
     */
    private static boolean debugLogging = false;

    /**
     * Created by the first getInstance call and returned by every call after that.
     */
    private static StatisticsManager instance = null;

    /**
     * Holds items between reports; both flush branches clear it right after handing a snapshot to
     * the service.
     */
    private StatisticsBuffer buffer = new StatisticsBuffer();

    private Handler handler;

    /**
     * Posted on handler, which uses the main Looper, so the timed flush(2) always runs on the main
     * thread.
     */
    private Runnable flushTask;

    /**
     * Opened on a "cached_statistics" subfolder of the app cache directory during construction.
     */
    private DiskCache cache;

    public static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /**
     * Order matters: handler and flushTask must be assigned before scheduleFlush, because
     * scheduleFlush does nothing while either is null.
     */
    public StatisticsManager() {
        initCache();
        EventBus.getDefault().register(this);
        handler = new Handler(Looper.getMainLooper());
        flushTask = new Runnable() {
            @Override
            public void run() {
                flush(2);
            }
        };
        scheduleFlush();
    }

    /**
     * Empty names are dropped; every accepted name becomes a ButtonDataObject keyed by the same
     * name in the buffer.
     */
    public void putButtonData(String actionName) {
        if (StringUtil.isEmpty(actionName)) {
            return;
        }
        if (debugLogging) {
            LogUtil.log(TAG, "putButtonData name:" + actionName);
        }

        normalizeName(actionName);

        ButtonDataObject buttonDataObject = new ButtonDataObject();
        buttonDataObject.setName(actionName);
        buffer.add(actionName, buttonDataObject);
        // Type 1 reports only when the buffer is full, so most calls only add to the buffer.
        flush(1);
    }

    /**
     * Objects without a session order are dropped before anything is changed.
     */
    public void putSessionData(SessionDataObject sessionDataObject) {
        if (sessionDataObject == null || StringUtil.isEmpty(sessionDataObject.getSessionOrder())) {
            return;
        }
        if (debugLogging) {
            LogUtil.log(TAG, "putSessionData SessionDataObject.SessionOrder:" + sessionDataObject.getSessionOrder());
        }

        // The raw start time is turned into a formatted string in sessionSTime and then zeroed
        // before the object is buffered.
        sessionDataObject.setSessionSTime(BirthdayUtil.formatTime(sessionDataObject.getSessionSartTime()));
        sessionDataObject.setSessionSartTime(0L);

        buffer.add(sessionDataObject);
        flush(1);
    }

    /**
     * The lock makes concurrent flushes take turns, including the timed one on the main thread;
     * the put methods add to the buffer outside this lock. Type values other than 1 and 2 do
     * nothing.
     */
    public synchronized void flush(int type) {
        switch (type) {
            case 1:
                // report only once the buffer holds 100 entries
                if (buffer.size() >= 100) {
                    SdkServices.getStatisticsService().report(buffer.snapshot());
                    buffer.clear();

                    // Restarting the timer here pushes the next timed report a full hour past this
                    // size-triggered one.
                    scheduleFlush();
                }

                break;
            case 2:
                // periodic report of whatever is buffered
                if (buffer.size() > 0) {
                    SdkServices.getStatisticsService().reportNow(buffer.snapshot());
                    buffer.clear();
                }

                // Runs even when the buffer was empty, so the hourly timer keeps repeating.
                scheduleFlush();

                break;
        }
    }

    private void scheduleFlush() {
        // Nothing is scheduled unless both handler and flushTask are set; the constructor assigns
        // them.
        if (handler != null && flushTask != null) {
            // Removing any pending run first leaves at most one flushTask queued; the delay is 60
            // × 60 × 1000 = 3,600,000 ms, which is one hour.
            handler.removeCallbacks(flushTask);
            handler.postDelayed(flushTask, 60 * 60 * 1000);
        }
    }

    private void initCache() {
        cache = DiskCache.open(new File(AppContext.getContext().getCacheDir(), "cached_statistics"));
    }


    /**
     * POSTING delivery runs this on whichever thread posted the event. Types 1, 2 and 3 are
     * handled the same way, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStatisticsEvent(StatisticsEvent event) {
        switch (event.type) {
            case 1:
                if (event.success) {
                    // For these types event.data must be a GetStatisticsResponse or null, or the
                    // cast throws ClassCastException; result 1 is the only value treated as
                    // success.
                    GetStatisticsResponse getVersionInfoResponse = (GetStatisticsResponse) event.data;
                    if (null != getVersionInfoResponse && getVersionInfoResponse.getResult() == 1) {
                        // 处理成功
                    } else {
                        // 处理失败
                        LogUtil.log(TAG, "onGetVersionInfoFailed:");
                    }
                } else {
                    LogUtil.log(TAG, "onGetVersionInfoFailed event not succeed");
                }
                break;
            case 2:
                if (event.success) {
                    GetStatisticsResponse getVersionInfoResponse = (GetStatisticsResponse) event.data;
                    if (null != getVersionInfoResponse && getVersionInfoResponse.getResult() == 1) {
                        // 处理成功
                    } else {
                        // 处理失败
                        LogUtil.log(TAG, "onGetVersionInfoFailed:");
                    }
                } else {
                    LogUtil.log(TAG, "onGetVersionInfoFailed event not succeed");
                }
                break;
            case 3:
                if (event.success) {
                    GetStatisticsResponse getVersionInfoResponse = (GetStatisticsResponse) event.data;
                    if (null != getVersionInfoResponse && getVersionInfoResponse.getResult() == 1) {
                        // 处理成功
                    } else {
                        // 处理失败
                        LogUtil.log(TAG, "onGetVersionInfoFailed:");
                    }
                } else {
                    LogUtil.log(TAG, "onGetVersionInfoFailed event not succeed");
                }
                break;
        }
    }

    private void normalizeName(String viewUrl) {
        // Names without a dot return at once.
        if (StringUtil.isEmpty(viewUrl) || !viewUrl.contains(".")) {
            return;
        }

        String mainUrl = null;
        String params = null;
        Map<String, String> segueParams = new HashMap<>();
        if (viewUrl.contains("+")) {
            // 拆分action 和 params
            mainUrl = viewUrl.substring(0, viewUrl.indexOf("+"));
            // The split happens at the first '+', and that '+' stays with the params: "a.b+x=1"
            // gives mainUrl "a.b" and params "+x=1".
            params = viewUrl.substring(viewUrl.indexOf("+"));
        } else {
            mainUrl = viewUrl;
        }

        if (!StringUtil.isEmpty(mainUrl)) {
            String teamp = mainUrl.replace(".", "_");
        }

        if (!StringUtil.isEmpty(params)) {
            segueParams.put("url", params);
        }
    }
}
