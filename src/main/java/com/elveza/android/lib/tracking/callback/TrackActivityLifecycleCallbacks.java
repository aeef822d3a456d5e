/*
 * Follows each activity through its lifecycle to drive page tracking and a debug event overlay.
 * Creation and start attach the activity to the tracking config and the fragment watcher. The
 * first start of a foreground session shows the overlay, starts the event sender and reports the
 * app version. Resume records the activity, loads its cached view rules into trackViews off the
 * main thread and hooks the decor view, and pause detaches and unhooks it. Stop removes the
 * activity from a list of started activities, and when none remain or the app leaves the
 * foreground it hides the overlay and stops the sender; trackViewClick matches clicked views
 * against the loaded rules.
 */
package com.elveza.android.lib.tracking.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.TrackConfig2;
import com.elveza.android.lib.tracking.TrackConfig3;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.lib.tracking.adapter.EventAdapter;
import com.elveza.android.lib.tracking.core.executor.AsyncExecutor;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.StringUtils;
import com.elveza.android.lib.tracking.hook.FragmentWatcher;
import com.elveza.android.lib.tracking.hook.ViewEntityCache;
import com.elveza.android.lib.tracking.hook.ViewHooker;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.utils.DisplayUtils;
import com.elveza.android.lib.tracking.utils.ForegroundChecker;
import com.elveza.android.lib.tracking.utils.TrackReporter;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Drives activity and page tracking. In MODE_DEBUG it also shows a draggable overlay window
 * listing recorded events.
 */
public class TrackActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * True until the first start of a foreground session. onActivityStopped sets it again when the
     * app leaves, so the next start restarts the sender and reports again.
     */
    private boolean pendingShow = true;
    /**
     * Events shown in the overlay. Closing the overlay replaces this field with a new empty list.
     */
    private List<AppTrackEventEntity.Event> events = new ArrayList<>();
    /**
     * Hash codes, as strings, of activities started and not yet stopped. An empty list means no
     * activity is started.
     */
    private List<String> startedActivities = new ArrayList<>();
    /**
     * Last resumed activity, held weakly. showEventDialog needs it as the dialog's context.
     */
    private WeakReference<Activity> activityRef;
    /**
     * View rules for the resumed activity, keyed by DisplayUtils.buildKey(fragmentTag, path). They
     * are replaced from a background thread on each resume.
     */
    private HashMap<String, TrackViewEntity> trackViews = new HashMap<>();
    /**
     * Receives messages 1 and 2: resume posts message 2, and pause removes both.
     */
    private Handler handler;
    private WindowManager windowManager = null;
    /**
     * Current overlay window position; updateFloatPosition changes x and y and applies them again.
     */
    private WindowManager.LayoutParams layoutParams = null;
    private View floatView;
    private RecyclerView recyclerView;
    private EventAdapter eventAdapter;
    /**
     * Set on resume and cleared when the app leaves the foreground; isActivityResumed exposes it.
     */
    private boolean resumed;
    /**
     * Latest touch position on screen, read on every touch of the drag bar.
     */
    private float rawX;
    private float rawY;
    /**
     * Where the drag bar was grabbed, relative to its own top-left corner. It is kept so the
     * window does not jump under the finger.
     */
    private float downX;
    private float downY;

    /**
     * 跟踪根视图
     */
    private WeakReference<ViewGroup> decorViewRef;

    /**
     * The handler is also given to DisplayUtils.attachListener on each resume.
     */
    public TrackActivityLifecycleCallbacks(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only FragmentActivity instances are attached to the config, while the fragment watcher
        // is told about every activity.
        if (activity instanceof FragmentActivity) {
            TrackManager.getConfig().attachActivity(activity);
        }
        if (activity != null) {
            FragmentWatcher.getInstance().watch(activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        TrackConfig2 config = TrackManager.getConfig();
        // In debug mode the overlay is built once. If overlay permission is missing, the settings
        // screen opens, floatView stays null, and the next start checks again.
        if (config.getMode() == TrackConfig2.MODE_DEBUG && (floatView == null)) {
            checkOverlayAndShow();
        }
        // Runs once per foreground session, because onActivityStopped sets pendingShow back only
        // when the app leaves.
        if (pendingShow) {
            showFloatView();
            pendingShow = false;
            config.getEventSender().start();
            TrackReporter.report(TrackConfig2.getContext(), config.getAppVersion());
        }
        // Storing the hash code as a string lets onActivityStopped remove it by equal value.
        startedActivities.add("" + activity.hashCode());
        FragmentWatcher.getInstance().watch(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        TrackManager.trackResumedActivity(activity);
        activityRef = new WeakReference<>(activity);
        // resumed only changes from false to true here; onActivityStopped clears it.
        if (!resumed) {
            resumed = true;
        }
        // The rules load off the main thread, so trackViewClick uses whatever map this task last
        // stored.
        AsyncExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    trackViews = ViewEntityCache.getInstance().getEntities(StringUtils.getSimpleName(activity));
                } catch (Throwable e) {
                    Log.e("TrackBuilder", "Throwable:" + e.getMessage());
                }
            }
        });
        // The decor view is held weakly so that pause can detach and unhook it without keeping the
        // activity alive.
        if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            ViewGroup ruleView = (ViewGroup) activity.getWindow().getDecorView();
            decorViewRef = new WeakReference<>(ruleView);
            TrackManager.getConfig().attachDecorView(ruleView);
            DisplayUtils.attachListener(ruleView, handler);
            // Message 2 fires 20 ms after resume unless pause removes it first.
            handler.sendEmptyMessageDelayed(2, 20);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Removing pending messages 1 and 2 stops work scheduled for this activity from running
        // after it pauses.
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (decorViewRef != null) {
            ViewGroup ruleView = decorViewRef.get();
            if (ruleView != null) {
                TrackManager.getConfig().detachDecorView(ruleView);
                ViewHooker.getInstance().unhookViewGroup(ruleView);
            }
        }
        TrackManager.trackPausedActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop counts as leaving the app when no started activity remains, or when the app is no
        // longer in the foreground after a resume.
        if (startedActivities.size() > 0) {
            startedActivities.remove("" + activity.hashCode());
            if (startedActivities.size() == 0 || (!ForegroundChecker.isForeground(activity) && resumed)) {
                TrackConfig2 config = TrackManager.getConfig();
                // Nothing is reset while the activity tracker reports no current activity, so the
                // sender keeps running.
                if (config.getActivityTracker().getCurrentActivity() == null) {
                    return;
                }
                resumed = false;
                pendingShow = true;
                hideFloatView();
                config.getEventSender().stop();
            }
        } else {
            // A stop with no recorded start still resets the session flags and hides the overlay,
            // but leaves the sender running.
            resumed = false;
            pendingShow = true;
            hideFloatView();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * From Android 6.0, drawing over other apps needs a user grant. Without it, the system
     * settings screen for this package opens and the overlay is not built.
     */
    private void checkOverlayAndShow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(TrackConfig2.getContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + TrackConfig2.getContext().getPackageName()));
                // A new task is needed because the start comes from a context that is not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TrackConfig2.getContext().startActivity(intent);
                return;
            }
        }
        createFloatView();
    }

    /**
     * Builds the overlay from three parts: a drag bar that moves the window, a close button, and
     * an event list whose rows open a detail dialog. The view is added to the window manager only
     * if the service lookup succeeds.
     */
    private void createFloatView() {
        floatView = LayoutInflater.from(TrackConfig2.getContext()).inflate(R.layout.emtrack_layout_float, null);
        recyclerView = (RecyclerView) floatView.findViewById(R.id.recycler_event);

        final View btnBar = floatView.findViewById(R.id.btn_bar);
        ImageView closeView = (ImageView) floatView.findViewById(R.id.image_close);
        btnBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = event.getRawX();
                rawY = event.getRawY() - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 获得触点相对悬浮窗左上角的坐标
                        downX = event.getX();
                        downY = event.getY();
                        btnBar.setBackgroundResource(R.drawable.emtrack_shape_bra_pressed);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateFloatPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        updateFloatPosition();
                        // Clears the grab offset once the drag ends.
                        downX = downY = 0;
                        btnBar.setBackgroundResource(R.drawable.emtrack_shape_bra_normal);
                        break;
                    default:
                        break;
                }
                // Consuming every touch keeps the drag bar receiving the move and up events that
                // follow a down.
                return true;
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing starts a new empty event list and hides the overlay. onActivityStarted
                // shows it again on the next foreground session.
                if (floatView.getVisibility() == View.VISIBLE) {
                    events = new ArrayList<>();
                    eventAdapter.notifyDataSetChanged();
                    floatView.setVisibility(View.GONE);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(TrackConfig2.getContext());
        recyclerView.setLayoutManager(layoutManager);
        eventAdapter = new EventAdapter(TrackConfig2.getContext());
        // The adapter copies the current events, so events recorded before the overlay was built
        // appear as rows.
        eventAdapter.updateEvents(events);
        eventAdapter.setOnItemClickListener(new EventAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, AppTrackEventEntity.Event event) {
                showEventDialog(event);
            }
        });
        recyclerView.setAdapter(eventAdapter);
        // Scrolls the newest event into view.
        recyclerView.scrollToPosition(events.size() - 1);
        try {
            windowManager = (WindowManager) TrackConfig2.getContext().getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
        }
        // If the window service lookup failed, the overlay is inflated but never added.
        if (windowManager != null) {
            layoutParams = createLayoutParams();
            windowManager.addView(floatView, layoutParams);
        }
    }

    /**
     * Overlay windows use TYPE_APPLICATION_OVERLAY from Android 8.0 and TYPE_SYSTEM_ALERT before
     * it. FLAG_NOT_FOCUSABLE keeps key input with the app underneath. The window starts at the
     * left edge, 100 px down, sized to its content.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams myLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            myLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        myLayoutParams.format = PixelFormat.RGBA_8888;
        myLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        myLayoutParams.gravity = Gravity.START | Gravity.TOP;
        myLayoutParams.x = 0;
        myLayoutParams.y = 100;
        myLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        myLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return myLayoutParams;
    }

    /**
     * Clears both references so a later start in MODE_DEBUG builds the overlay again.
     */
    public void removeFloatView() {
        // Does nothing if the overlay was never added.
        if ((floatView != null) && (windowManager != null)) {
            windowManager.removeView(floatView);
            floatView = null;
            windowManager = null;
        }
    }

    /**
     * Sends a click event for a view that matches a loaded rule. A view already tagged with an
     * event name is sent under that name straight away. Otherwise the view's fragment tag and path
     * form a key into trackViews, and a hit sends the rule's event name. Nothing is sent while no
     * rules are loaded, and any error is logged rather than thrown.
     */
    public void trackViewClick(View view, Activity activity) {
        try {
            if (trackViews == null || trackViews.size() == 0) {
                return;
            }
            if (view == null) {
                return;
            }
            // With ignoreTracked set, views tagged as already tracked are skipped.
            if (TrackConfig3.ignoreTracked) {
                Object tagTracked = view.getTag(R.id.track_tag_view_tracked);
                if (tagTracked instanceof Boolean && (Boolean) tagTracked) {
                    return;
                }
            }
            TrackViewEntity viewEntity = DisplayUtils.buildViewEntity(view, StringUtils.getSimpleName(activity));
            Object object = view.getTag(R.id.track_tag_view_hooked_event_name);
            if (object instanceof String) {
                TrackConfig2 config = TrackManager.getConfig();
                viewEntity.eventName = (String) object;
                viewEntity.eventType = "click";
                // Each sent click gets a new random id.
                viewEntity.eventInfoId = UUID.randomUUID().toString();
                config.getEventSender().send(view, config, null, viewEntity, "2", false);
            } else {
                String key = DisplayUtils.buildKey(viewEntity.fragmentTag, viewEntity.path);
                if (trackViews.containsKey(key)) {
                    TrackViewEntity viewEntityTmp = trackViews.get(key);
                    if (viewEntityTmp != null) {
                        String eventName = viewEntityTmp.eventName;
                        // Storing the name on the view sends the next click of this view through
                        // the tagged branch, without a lookup.
                        view.setTag(R.id.track_tag_view_hooked_event_name, eventName);
                        TrackConfig2 config = TrackManager.getConfig();
                        viewEntity.eventName = eventName;
                        viewEntity.eventType = "click";
                        viewEntity.eventInfoId = UUID.randomUUID().toString();
                        config.getEventSender().send(view, config, null, viewEntity, "2", false);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("TrackBuilder", "Throwable:" + e.getMessage());
        }
    }

    /**
     * Keeps the grab point under the finger, and x also subtracts the list's measured width.
     * Example: a touch at raw x 500, with the bar grabbed 40 px in and a list 300 px wide, gives x
     * = 500 - 40 - 300 = 160.
     */
    private void updateFloatPosition() {
        layoutParams.x = (int) (rawX - downX - recyclerView.getMeasuredWidth());
        layoutParams.y = (int) (rawY - downY);
        if (windowManager != null) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    private void hideFloatView() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    private void showFloatView() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the live list, so callers that add to it change what the overlay shows. After a
     * close, this returns a different list object.
     */
    public List<AppTrackEventEntity.Event> getEvents() {
        return events;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public EventAdapter getEventAdapter() {
        return eventAdapter;
    }

    public View getFloatView() {
        return floatView;
    }

    /**
     * Shows the event as JSON with a line break after each comma. Nothing is shown unless the last
     * resumed activity is still alive.
     */
    public void showEventDialog(AppTrackEventEntity.Event event) {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog
                .setTitle("埋点提示")
                .setMessage(JsonUtils.toJson(event).replaceAll(",", ",\n"))
                .setPositiveButton("确定", null);
                dialog.create().show();
            }
        }
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    public ViewGroup getDecorView2() {
        return decorViewRef == null ? null : decorViewRef.get();
    }
}
