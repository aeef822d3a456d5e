package com.elveza.android.lib.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elveza.android.lib.tracking.api.EntityProcessor;
import com.elveza.android.lib.tracking.api.EventEntityProcessor;
import com.elveza.android.lib.tracking.core.UpdateInfoEntity;
import com.elveza.android.lib.tracking.core.callback.LogCallback;
import com.elveza.android.lib.tracking.core.callback.LogListener;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.log.LogUtils;
import com.elveza.android.lib.tracking.core.utils.AppContextHolder;
import com.elveza.android.lib.tracking.core.utils.CryptoUtils;
import com.elveza.android.lib.tracking.core.utils.TrackingDeviceInfo;
import com.elveza.android.lib.tracking.core.utils.PreferenceUtils;
import com.elveza.android.lib.tracking.core.utils.StringUtils;
import com.elveza.android.lib.tracking.crash.CrashHandler;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.upload.FileUploader;
import com.elveza.android.lib.tracking.upload.UploadService;
import com.elveza.android.lib.tracking.utils.DisplayUtils;
import com.elveza.android.lib.tracking.utils.TrackReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the app's event tracking: start and configure it, send events, pages and
 * clicks, and bind attributes to pages and views. Events are batched and uploaded to the
 * addresses added with {@link #addTrackAddress}.
 */
public class TrackManager {

    private static final TrackManager instance = new TrackManager();
    private static final TrackConfig2 config = new TrackConfig2();
    private static final List<String> addresses = new CopyOnWriteArrayList<>();
    private static final Map<Object, HashMap<String, Object>> pageAttributes = new WeakHashMap<>();
    private static final Map<View, HashMap<String, Object>> properties = new WeakHashMap<>();
    private static final Map<View, String> trackIds = new WeakHashMap<>();
    private static volatile String deviceId;
    private static boolean started;

    public static TrackManager getInstance() {
        return instance;
    }

    public String getSessionId() {
        return config.getEventSender().getSessionId();
    }

    public static TrackConfig2 getConfig() {
        return config;
    }

    public static Builder createBuilder(String appKey) {
        return new Builder(appKey);
    }

    /**
     * Starts tracking for the application once: device data, upload addresses, the activity
     * callbacks and the crash handler.
     */
    public static synchronized void start(Application application) {
        if (started) {
            return;
        }
        started = true;
        AppContextHolder.init(application);
        TrackConfig2.setContext(application.getApplicationContext());
        BasicInfoEntity basicInfo = BasicInfoEntity.get();
        if (deviceId != null) {
            basicInfo.setDeviceId(deviceId);
        }
        if (UpdateInfoEntity.productId != null) {
            basicInfo.setProductId(UpdateInfoEntity.productId);
        }
        basicInfo.setServiceList(new ArrayList<>(addresses));
        UploadService.basicInfo = basicInfo;
        application.registerActivityLifecycleCallbacks(config.getActivityCallbacksOrCreate());
        CrashHandler.getInstance().init(application, config.getExtraProvider());
    }

    /**
     * Sends what earlier runs left behind: a crash kept in preferences and the cached record,
     * crash and passive files.
     */
    public static void commit() {
        if (UploadService.basicInfo == null) {
            return;
        }
        String crash = PreferenceUtils.getString("trackPendingCrash", null);
        if (!StringUtils.isEmpty(crash)) {
            PreferenceUtils.remove("trackPendingCrash");
            TrackReporter.report(TrackConfig2.getContext(), crash);
        }
        FileUploader.uploadCachedFiles(false);
    }

    /** Adds an upload address (ending in "/"); kinds of data are posted to address + name. */
    public static void addTrackAddress(String url) {
        if (StringUtils.isEmpty(url) || addresses.contains(url)) {
            return;
        }
        addresses.add(url);
        if (UploadService.basicInfo != null) {
            UploadService.basicInfo.setServiceList(new ArrayList<>(addresses));
        }
    }

    public static void addLogCallback(LogCallback callback) {
        LogUtils.addCallback(callback);
    }

    public static void addLogListener(LogListener listener) {
        config.getEventSender().addLogListener(listener);
    }

    public static void addProcessor(EntityProcessor processor) {
        config.getEventSender().addProcessor(processor);
    }

    public static void addProcessor(EventEntityProcessor processor) {
        config.getEventSender().addProcessor(processor);
    }

    public static void setEnabled(boolean enabled) {
        TrackConfig3.setEnabled(enabled);
    }

    public static void setDeviceId(String id) {
        deviceId = id;
        if (UploadService.basicInfo != null) {
            UploadService.basicInfo.setDeviceId(id);
        }
    }

    /** The id set by the app, else the one the library keeps for this device. */
    public static String getDeviceId() {
        String id = deviceId;
        return StringUtils.isEmpty(id) ? TrackingDeviceInfo.getDeviceId() : id;
    }

    /** Attributes sent with the page events of {@code page} (an activity or fragment). */
    public static void bindPage(Object page, HashMap<String, Object> attributes) {
        synchronized (pageAttributes) {
            pageAttributes.put(page, attributes);
        }
    }

    public static HashMap<String, Object> getPageAttributes(Object page) {
        synchronized (pageAttributes) {
            return page == null ? null : pageAttributes.get(page);
        }
    }

    /** Names {@code view} by {@code id} in the paths of the views inside it. */
    public static void bindTrackId(View view, String id) {
        synchronized (trackIds) {
            trackIds.put(view, id);
        }
    }

    public static String getTrackId(View view) {
        synchronized (trackIds) {
            return trackIds.get(view);
        }
    }

    /** A value sent with the events of {@code view} from now on. */
    public static void setProperty(View view, String key, Object value) {
        if (view == null) {
            return;
        }
        synchronized (properties) {
            HashMap<String, Object> map = properties.get(view);
            if (map == null) {
                map = new HashMap<>();
                properties.put(view, map);
            }
            map.put(key, value);
        }
    }

    public static HashMap<String, Object> getProperties(View view) {
        synchronized (properties) {
            HashMap<String, Object> map = view == null ? null : properties.get(view);
            return map == null ? null : new HashMap<>(map);
        }
    }

    public static void track(View view, String eventName, HashMap<String, Object> params, String type, boolean realtime) {
        config.getEventSender().track(view, eventName, params, type, realtime);
    }

    public static void trackEvent(View view, String eventName, HashMap<String, Object> params, String type, boolean realtime) {
        track(view, eventName, params, type, realtime);
    }

    /**
     * Sets the property on the view and sends its click now, named as configured for the view or
     * by its path.
     */
    public static void track(View view, String key, Object value) {
        setProperty(view, key, value);
        if (view == null) {
            return;
        }
        Object name = view.getTag(R.id.track_tag_view_hooked_event_name);
        TrackViewEntity entity = DisplayUtils.buildViewEntity(view, null);
        track(view, name instanceof String ? (String) name : entity.path, null, "click", false);
    }

    /** A click on {@code view} as {@code eventName}, with {@code value} under "value". */
    public static void trackClick(View view, String eventName, Object value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("value", value);
        track(view, eventName, params, "click", false);
    }

    public static void trackPage(String pageName) {
        config.getEventSender().trackPage("2", pageName, null, "enter", null, null);
    }

    public static void trackResumedActivity(Activity activity) {
        config.getActivityTracker().trackResumed(activity);
    }

    public static void trackPausedActivity(Activity activity) {
        config.getActivityTracker().trackPaused(activity);
    }

    public static void trackFragment(Fragment fragment) {
        config.getActivityTracker().track(fragment);
    }

    public static void untrackFragment(Fragment fragment) {
        config.getActivityTracker().untrack(fragment);
    }

    /** Hooks the views of the resumed window again, for views the page added since. */
    public static void onActivityResume() {
        config.getHandler().removeMessages(2);
        config.getHandler().sendEmptyMessageDelayed(2, 20);
    }

    /** Last resort for a crash that can be neither sent nor written: kept for the next start. */
    public static void reportCrash(Context context, Throwable ex, String threadName) {
        try {
            PreferenceUtils.putString("trackPendingCrash", TrackReporter.buildCrashInfo(ex, threadName));
        } catch (Throwable ignored) {
        }
    }

    /** Settings applied by {@link #start}. */
    public static class Builder {
        private final String appKey;
        private String appType;
        private String channelId;
        private String deviceId;
        private boolean debug;
        private boolean realtime;
        private boolean secure = true;
        private boolean autoUpload = true;
        private boolean enabled = true;
        private boolean strict;
        private boolean testMode;
        private int platform;

        Builder(String appKey) {
            this.appKey = appKey;
        }

        /** The product the data belongs to. */
        public Builder setAppType(String appType) {
            this.appType = appType;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /** Debug mode lists recorded events in an overlay window. */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** Writes and sends batches every 10 s instead of every 60 s. */
        public Builder setRealtime(boolean realtime) {
            this.realtime = realtime;
            return this;
        }

        /** Uploads are always Snappy-compressed; the flag is accepted as given. */
        public Builder setCompress(boolean compress) {
            return this;
        }

        /** Encrypts uploads. */
        public Builder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        /** The product line, sent with each batch. */
        public Builder setPlatform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder setAutoUpload(boolean autoUpload) {
            this.autoUpload = autoUpload;
            return this;
        }

        /** Test builds log every event; other builds keep the library's log quiet. */
        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /** Strict: views already marked as tracked are not tracked again by the click hook. */
        public Builder setStrict(boolean strict) {
            this.strict = strict;
            return this;
        }

        public void start(Application application) {
            if (!StringUtils.isEmpty(appKey)) {
                TrackConfig3.appCode = appKey;
            }
            TrackConfig3.ignoreTracked = strict;
            LogUtils.enabled = testMode;
            TrackConfig3.setEnabled(enabled);
            CryptoUtils.enabled = secure;
            config.setMode(debug ? TrackConfig2.MODE_DEBUG : 0);
            config.setRealtime(realtime);
            config.setAutoUpload(autoUpload);
            config.setPlatform(platform);
            if (appType != null) {
                UpdateInfoEntity.productId = appType;
            }
            if (deviceId != null) {
                TrackManager.setDeviceId(deviceId);
            }
            TrackManager.start(application);
            UploadService.basicInfo.setChannel(channelId);
            if (appType != null) {
                UploadService.basicInfo.setProductId(appType);
            }
        }
    }
}
