/*
 * Events from the page tracker, the click hook and the app's code all pass through newEvent, which
 * fills in the page and child page from FragmentWatcher when they are not given, and then through
 * record. record checks the global switch, notifies listeners, and adds the event to the shared
 * batch under the object lock. flush takes a copy of the batch and clears it under that lock, then
 * writes the file and uploads outside it. The session id, upload addresses and global attributes
 * come from UploadService.basicInfo; when it is null, uploads and global attributes are skipped.
 */
package com.elveza.android.lib.tracking.tracker;

import android.view.View;

import com.elveza.android.lib.tracking.TrackConfig2;
import com.elveza.android.lib.tracking.TrackConfig3;
import com.elveza.android.lib.tracking.TrackManager;
import com.elveza.android.lib.tracking.api.EntityProcessor;
import com.elveza.android.lib.tracking.api.EventEntityProcessor;
import com.elveza.android.lib.tracking.callback.TrackActivityLifecycleCallbacks;
import com.elveza.android.lib.tracking.core.callback.LogListener;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.data.EventEntity;
import com.elveza.android.lib.tracking.core.data.PageEntity;
import com.elveza.android.lib.tracking.core.executor.AsyncExecutor;
import com.elveza.android.lib.tracking.core.log.LogUtils;
import com.elveza.android.lib.tracking.core.utils.TimeUtils;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.hook.FragmentWatcher;
import com.elveza.android.lib.tracking.upload.FileUploader;
import com.elveza.android.lib.tracking.upload.UploadPaths;
import com.elveza.android.lib.tracking.upload.UploadService;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.upload.storage.TrackDataStore;
import com.elveza.android.lib.tracking.utils.CacheUtils;
import com.elveza.android.lib.tracking.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Collects tracked events in a batch. The batch goes to a log file when it reaches 100 events,
 * on each timer tick of a session and when the session stops; the log files are then uploaded.
 * An event marked realtime is also uploaded at once.
 */
public class EventSender {

    /**
     * The 100th event added makes record schedule a flush. Events added before that flush runs can
     * schedule more flushes, and a flush that finds the batch empty returns at once.
     */
    private static final int BATCH_SIZE = 100;

    private final TrackConfig2 config;
    /**
     * Guarded by this: every read and write of it in this class is inside synchronized (this).
     */
    private final List<AppTrackEventEntity.Event> batch = new ArrayList<>();
    /**
     * Copy-on-write lists, so start can iterate them while processors or listeners are added from
     * another thread.
     */
    private final List<EntityProcessor> pageProcessors = new CopyOnWriteArrayList<>();
    private final List<EventEntityProcessor> eventProcessors = new CopyOnWriteArrayList<>();
    private final List<LogListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Non-null only between start and stop; the null check in start keeps a second call from
     * creating a second timer.
     */
    private ScheduledFuture<?> flushTask;
    /**
     * Set at construction so events recorded before start still carry an id; start replaces it.
     */
    private String sessionId = UUID.randomUUID().toString();

    public EventSender(TrackConfig2 config) {
        this.config = config;
    }

    public void addProcessor(EntityProcessor processor) {
        pageProcessors.add(processor);
    }

    public void addProcessor(EventEntityProcessor processor) {
        eventProcessors.add(processor);
    }

    public void addLogListener(LogListener listener) {
        listeners.add(listener);
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Starts a session: a new session id, the app's global attributes from the processors, and the
     * flush timer (10 s in realtime mode, 60 s otherwise).
     */
    public synchronized void start() {
        // newEntity reads this field when a batch is built, so events recorded before a restart
        // but flushed after it carry the new id.
        sessionId = UUID.randomUUID().toString();
        BasicInfoEntity basicInfo = UploadService.basicInfo;
        if (basicInfo != null) {
            try {
                PageEntity page = null;
                // The processors are chained: the first gets null and each gets the previous
                // result. With no processors, null is stored.
                for (EntityProcessor processor : pageProcessors) {
                    page = processor.process(page);
                }
                EventEntity event = null;
                for (EventEntityProcessor processor : eventProcessors) {
                    event = processor.process(event);
                }
                basicInfo.setUpdateInfoEntity(page);
                basicInfo.setUpdateSessionInfoEntity(event);
            } catch (Throwable e) {
                LogUtils.log("processor||throwable:" + e.getMessage());
            }
        }
        if (flushTask == null) {
            // The delay in seconds runs from the end of one flush to the start of the next; the
            // first flush comes one period after start.
            long period = config.isRealtime() ? 10 : 60;
            flushTask = AsyncExecutor.getInstance().executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            }, period, period, TimeUnit.SECONDS);
        }
    }

    /** Ends the session: the timer stops and the batch is written and uploaded. */
    public synchronized void stop() {
        if (flushTask != null) {
            // cancel(false) lets a flush that is already running finish.
            flushTask.cancel(false);
            flushTask = null;
        }
        // The final flush runs on the executor, so writing the file and uploading do not happen on
        // the caller's thread.
        AsyncExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    /** The address reports go to (the first upload address), or null when none is set. */
    public String getReporter() {
        BasicInfoEntity basicInfo = UploadService.basicInfo;
        List<String> urls = basicInfo == null ? null : basicInfo.getServiceList();
        return urls == null || urls.isEmpty() ? null : urls.get(0);
    }

    /** The events not yet written, with {@code extras}, as a JSON batch. */
    public String buildEvent(HashMap<String, Object> extras) {
        AppTrackEventEntity entity;
        synchronized (this) {
            // The copy is taken under the lock, but the batch is not cleared, so these events are
            // still written by the next flush.
            entity = newEntity(new ArrayList<>(batch));
        }
        entity.extras = extras;
        return entity.toJson();
    }

    /** A click on a configured view (eventTrackingType "2") or a view event sent by code. */
    public void send(View view, TrackConfig2 config, HashMap<String, Object> params, TrackViewEntity viewEntity,
                     String eventTrackingType, boolean realtime) {
        // trackType "0" marks an event. The page and child come from the view entity and fall back
        // to FragmentWatcher when they are null.
        AppTrackEventEntity.Event event = newEvent("0", eventTrackingType, viewEntity.pageTag, viewEntity.fragmentTag);
        // The configured id replaces the random one from newEvent, so every click on the same view
        // carries the same id.
        event.eventInfoId = viewEntity.eventInfoId;
        event.eventName = viewEntity.eventName;
        event.eventType = viewEntity.eventType;
        event.path = viewEntity.path;
        // View properties come first and params override them: {a:1, b:2} merged with {b:3} gives
        // {a:1, b:3}.
        event.params = merge(TrackManager.getProperties(view), params);
        record(event, realtime);
    }

    /** An event sent by the app's code; a view, when given, adds its path and properties. */
    public void track(View view, String eventName, HashMap<String, Object> params, String eventType, boolean realtime) {
        AppTrackEventEntity.Event event = newEvent("0", "1", null, null);
        event.eventName = eventName;
        event.eventType = eventType;
        if (view != null) {
            // The path is built against the page already resolved for this event.
            event.path = DisplayUtils.buildViewEntity(view, event.currentPage).path;
        }
        event.params = merge(TrackManager.getProperties(view), params);
        record(event, realtime);
    }

    /** A page ("2") or tab ("3") shown or left; attributes bound to the page are added. */
    public void trackPage(String trackType, String pageName, String childName, String eventType,
                          HashMap<String, Object> params, Object page) {
        AppTrackEventEntity.Event event = newEvent(trackType, "1", pageName, childName);
        // A tab event is named after the fragment and a page event after the activity.
        event.eventName = childName != null ? childName : pageName;
        event.eventType = eventType;
        event.params = merge(TrackManager.getPageAttributes(page), params);
        // Page events are never uploaded in real time; they only reach the batch.
        record(event, false);
    }

    private AppTrackEventEntity.Event newEvent(String trackType, String eventTrackingType, String page, String child) {
        AppTrackEventEntity.Event event = new AppTrackEventEntity.Event();
        event.eventInfoId = UUID.randomUUID().toString();
        event.trackType = trackType;
        event.eventTrackingType = eventTrackingType;
        event.currentPage = page != null ? page : FragmentWatcher.getInstance().getCurrentPage();
        event.childPageName = child != null ? child : FragmentWatcher.getInstance().getChildPage();
        event.eventTime = TimeUtils.getCurrentTime();
        return event;
    }

    private static HashMap<String, Object> merge(HashMap<String, Object> first, HashMap<String, Object> second) {
        // When first is null, second itself is returned, not a copy, and it may be null. Otherwise
        // a new map is built and neither input is changed.
        if (first == null) {
            return second;
        }
        HashMap<String, Object> map = new HashMap<>(first);
        if (second != null) {
            map.putAll(second);
        }
        return map;
    }

    private void record(AppTrackEventEntity.Event event, boolean realtime) {
        // When tracking is disabled the event is dropped completely: it is not logged, not passed
        // to listeners and not added to the batch.
        if (!TrackConfig3.isEnabled()) {
            return;
        }
        LogUtils.log("event:" + event.trackType + "||" + event.eventName + "||" + event.currentPage);
        for (LogListener listener : listeners) {
            listener.onEvent(event);
        }
        TrackActivityLifecycleCallbacks callbacks = config.getActivityCallbacks();
        if (config.getMode() == TrackConfig2.MODE_DEBUG && callbacks != null) {
            // In debug mode the event is also cached against the view so it can be shown on
            // screen.
            CacheUtils.appendEventToView(event, callbacks);
        }
        boolean full;
        synchronized (this) {
            batch.add(event);
            // The size is read under the lock, and the flush is scheduled after the lock is
            // released.
            full = batch.size() >= BATCH_SIZE;
        }
        if (full) {
            AsyncExecutor.getInstance().executor.execute(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            });
        }
        // A realtime event is uploaded alone in its own entity and also stays in the batch, so it
        // is later written to the log file as well.
        if (realtime && UploadService.basicInfo != null) {
            AppTrackEventEntity entity = newEntity(new ArrayList<AppTrackEventEntity.Event>());
            entity.events.add(event);
            FileUploader.uploadEventLog(entity, "records");
        }
    }

    private AppTrackEventEntity newEntity(List<AppTrackEventEntity.Event> events) {
        AppTrackEventEntity entity = new AppTrackEventEntity();
        entity.sessionId = sessionId;
        entity.deviceId = TrackManager.getDeviceId();
        entity.platform = config.getPlatform();
        BasicInfoEntity basicInfo = UploadService.basicInfo;
        if (basicInfo != null) {
            entity.appVersion = basicInfo.getAppVersion();
            entity.productId = basicInfo.getProductId();
            entity.channel = basicInfo.getChannel();
            entity.pageInfo = basicInfo.getUpdateInfoEntity();
            entity.sessionInfo = basicInfo.getUpdateSessionInfoEntity();
        }
        entity.events = events;
        return entity;
    }

    /**
     * Writes the batch to the open log file (a new one when none is open) and, with auto upload,
     * sends the log files.
     */
    void flush() {
        AppTrackEventEntity entity;
        synchronized (this) {
            if (batch.isEmpty()) {
                return;
            }
            // The copy and clear happen together under the lock, so events recorded while the file
            // is written go into the next batch.
            entity = newEntity(new ArrayList<>(batch));
            batch.clear();
        }
        // The open log file is reused. Only when none is open is a new name built in the log
        // directory from the event count, which UploadFilter later reads back.
        String path = TrackDataStore.getLogFilePath();
        if (path == null) {
            path = UploadPaths.getLogDir() + com.elveza.android.lib.tracking.core.utils.StringUtils.createFileName(entity.getEventsSize());
        }
        TrackDataStore.saveEvents(path, entity);
        // The whole log directory is uploaded, not just this file, and only with auto upload on
        // and basic info set.
        if (config.isAutoUpload() && UploadService.basicInfo != null) {
            FileUploader.uploadRecordFiles(UploadPaths.getLogDir());
        }
    }
}
