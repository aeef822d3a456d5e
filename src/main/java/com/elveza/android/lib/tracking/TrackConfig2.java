package com.elveza.android.lib.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.fragment.app.FragmentActivity;

import com.elveza.android.lib.tracking.callback.TrackActivityLifecycleCallbacks;
import com.elveza.android.lib.tracking.callback.TrackFragmentLifecycleCallBacks;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.hook.ViewHooker;
import com.elveza.android.lib.tracking.proxy.AccessibilityCallback;
import com.elveza.android.lib.tracking.tracker.ActivityFragmentTracker;
import com.elveza.android.lib.tracking.tracker.EventSender;
import com.elveza.android.lib.tracking.tracker.FragmentTracker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The running configuration and parts of the tracker: mode, event sender, page trackers and the
 * click hook on the current window. Message 2 on its handler hooks the views of that window.
 */
public class TrackConfig2 {

    /** Debug mode: recorded events are listed in an overlay window. */
    public static final int MODE_DEBUG = 1001;

    /** Supplies extra values sent with a crash report. */
    public interface ExtraProvider {
        HashMap<String, Object> getExtras();
    }

    private static Context context;

    private final EventSender eventSender = new EventSender(this);
    private final ActivityFragmentTracker activityTracker = new ActivityFragmentTracker(eventSender);
    private final FragmentTracker fragmentTracker = new FragmentTracker();
    private final TrackFragmentLifecycleCallBacks fragmentCallbacks = new TrackFragmentLifecycleCallBacks();
    private final Set<Activity> attachedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                hookDecorView();
            }
        }
    };
    private final AccessibilityCallback clickCallback = new AccessibilityCallback() {
        @Override
        public void onAccessibilityEvent(View host, int eventType) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && activityCallbacks != null) {
                activityCallbacks.trackViewClick(host, activityCallbacks.getActivity());
            }
        }
    };
    private TrackActivityLifecycleCallbacks activityCallbacks;
    private WeakReference<ViewGroup> decorView;
    private Field delegateField;
    private ExtraProvider extraProvider;
    private int mode;
    private boolean realtime;
    private boolean autoUpload = true;
    private int platform;

    public static Context getContext() {
        return context;
    }

    static void setContext(Context appContext) {
        context = appContext;
    }

    /** Created on first use, with this configuration's handler. */
    public synchronized TrackActivityLifecycleCallbacks getActivityCallbacksOrCreate() {
        if (activityCallbacks == null) {
            activityCallbacks = new TrackActivityLifecycleCallbacks(handler);
        }
        return activityCallbacks;
    }

    public TrackActivityLifecycleCallbacks getActivityCallbacks() {
        return activityCallbacks;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isRealtime() {
        return realtime;
    }

    void setRealtime(boolean realtime) {
        this.realtime = realtime;
    }

    public boolean isAutoUpload() {
        return autoUpload;
    }

    void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }

    public int getPlatform() {
        return platform;
    }

    void setPlatform(int platform) {
        this.platform = platform;
    }

    public ExtraProvider getExtraProvider() {
        return extraProvider;
    }

    public void setExtraProvider(ExtraProvider extraProvider) {
        this.extraProvider = extraProvider;
    }

    public String getAppVersion() {
        return BasicInfoEntity.get().getAppVersion();
    }

    public EventSender getEventSender() {
        return eventSender;
    }

    public ActivityFragmentTracker getActivityTracker() {
        return activityTracker;
    }

    public FragmentTracker getFragmentTracker() {
        return fragmentTracker;
    }

    /** Follows the fragments of the activity, nested ones included, once per activity. */
    public void attachActivity(Activity activity) {
        if (activity instanceof FragmentActivity && attachedActivities.add(activity)) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        }
    }

    public void attachDecorView(ViewGroup root) {
        decorView = new WeakReference<>(root);
    }

    public void detachDecorView(ViewGroup root) {
        if (decorView != null && decorView.get() == root) {
            decorView = null;
        }
    }

    /** Wraps the accessibility delegate of each clickable view of the current window. */
    void hookDecorView() {
        ViewGroup root = decorView == null ? null : decorView.get();
        if (root == null) {
            return;
        }
        if (delegateField == null) {
            try {
                delegateField = View.class.getDeclaredField("mAccessibilityDelegate");
                delegateField.setAccessible(true);
            } catch (Throwable e) {
                return;
            }
        }
        ViewHooker.getInstance().hookViewGroup(root, clickCallback, handler, delegateField);
    }
}
