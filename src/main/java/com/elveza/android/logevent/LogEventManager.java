/*
 * Each record enters through add, which wraps it in a JSON envelope with the current uid, app
 * data, device id and session, and queues it under its kind. A kind's queue is flushed once it
 * holds BATCH records, and exception and first-visit records are flushed at once. A flush copies
 * and clears the queue, and a single-thread executor posts the copy as one JSON array. A failed
 * post puts the batch back at the head of its queue. setAppInfo and updateSession supply the
 * envelope data that later records carry.
 */
package com.elveza.android.logevent;

import com.elveza.android.device.DeviceConfig;
import com.elveza.android.logevent.config.PageEventConfig;
import com.elveza.android.util.log.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Collects the event log records (pages, clicks, events, action flows, sessions, exceptions) and
 * sends them, in batches of one kind, to the address {@link LogEventConfig} gives for that kind.
 * Records are kept only while tracking is allowed ({@link DeviceConfig#isTrackingEnabled()}); at
 * most {@link #MAX_PENDING} wait, the oldest are dropped first. It also names the pages from the
 * {@link PageEventConfig}s that the app registers.
 */
public final class LogEventManager {

    private static final String TAG = "LogEventManager";
    /**
     * This cap applies to each kind separately: adding the 501st record drops the oldest one.
     */
    private static final int MAX_PENDING = 500;
    private static final int BATCH = 50;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    static final String KIND_PAGE = "page";
    static final String KIND_CLICK = "click";
    static final String KIND_EVENT = "event";
    static final String KIND_ACTION = "action";
    static final String KIND_SESSION = "session";
    static final String KIND_FIRST_VISIT = "firstVisit";
    static final String KIND_EXCEPTION = "exception";

    private static final LogEventManager INSTANCE = new LogEventManager();

    /**
     * A copy-on-write list lets getPageName iterate while addListener adds a config from another
     * thread.
     */
    private final List<PageEventConfig> configs = new CopyOnWriteArrayList<PageEventConfig>();
    /**
     * Every read and write of this map and its queues happens inside synchronized (pending).
     */
    private final Map<String, LinkedList<JsonObject>> pending = new HashMap<String, LinkedList<JsonObject>>();
    private final Gson gson = new Gson();
    /**
     * One thread sends the batches in the order they were flushed, and it is the only caller of
     * send.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private OkHttpClient client;
    /**
     * Starts as "", and a null uid is stored as "", so each record gets a string uid.
     */
    private volatile String uid = "";
    private volatile Object sessionInfo;
    private volatile Map<String, Object> appInfo = new LinkedHashMap<String, Object>();
    private volatile LogEventReporter.DeviceIdSupplier deviceIdSupplier;

    private LogEventManager() {
    }

    public static LogEventManager getInstance() {
        return INSTANCE;
    }

    public void addListener(PageEventConfig config) {
        if (config != null) {
            configs.add(config);
        }
    }

    /**
     * The page name of an activity (and fragment, or null): the configured name of
     * "Activity_Fragment", else of the activity, else that key itself; null for an ignored fragment.
     */
    String getPageName(String activity, String fragment) {
        // For example, "MainActivity" and "HomeFragment" give the key "MainActivity_HomeFragment".
        String key = fragment == null ? activity : activity + "_" + fragment;
        // All configs are checked for ignored fragments first, so one config ignoring the fragment
        // gives null even if another config names its page.
        for (PageEventConfig config : configs) {
            if (fragment != null && config.getIgnoredFragments().contains(fragment)) {
                return null;
            }
        }
        // Configs are tried in the order they were added. Within each config the combined key is
        // tried before the activity alone, and the first name found wins.
        for (PageEventConfig config : configs) {
            String name = config.getPageNameMap().get(key);
            if (name == null && fragment != null) {
                name = config.getPageNameMap().get(activity);
            }
            if (name != null) {
                return name;
            }
        }
        return key;
    }

    /** The app data every record carries; the device id is asked for when a record is made. */
    void setAppInfo(Map<String, Object> info, LogEventReporter.DeviceIdSupplier supplier) {
        appInfo = info;
        deviceIdSupplier = supplier;
    }

    void updateSession(String uid, Object sessionInfo) {
        this.uid = uid == null ? "" : uid;
        this.sessionInfo = sessionInfo;
    }

    String getUid() {
        return uid;
    }

    /** Adds a record of the kind; a full batch is sent at once. */
    void add(String kind, Object data) {
        if (!DeviceConfig.isTrackingEnabled()) {
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("kind", kind);
        record.addProperty("time", System.currentTimeMillis());
        record.addProperty("uid", uid);
        record.add("app", gson.toJsonTree(appInfo));
        if (deviceIdSupplier != null) {
            record.addProperty("deviceId", deviceIdSupplier.getDeviceId());
        }
        if (sessionInfo != null) {
            record.add("session", gson.toJsonTree(sessionInfo));
        }
        record.add("data", gson.toJsonTree(data));
        Logger.debug(TAG, record.toString());
        boolean full;
        // A kind's queue is created with its first record and stays in the map afterwards, so the
        // retry in flush always finds it.
        synchronized (pending) {
            LinkedList<JsonObject> queue = pending.get(kind);
            if (queue == null) {
                queue = new LinkedList<JsonObject>();
                pending.put(kind, queue);
            }
            queue.add(record);
            while (queue.size() > MAX_PENDING) {
                queue.removeFirst();
            }
            // This is decided under the lock, but flush runs after it is released because flush
            // takes the lock itself.
            full = queue.size() >= BATCH;
        }
        // Exception and first-visit records are sent at once, whatever the queue size.
        if (full || KIND_EXCEPTION.equals(kind) || KIND_FIRST_VISIT.equals(kind)) {
            flush(kind);
        }
    }

    /** Sends the waiting records of every kind. */
    public void flush() {
        // The kinds are copied under the lock, so each flush(kind) can take the lock again without
        // iterating the live key set.
        List<String> kinds;
        synchronized (pending) {
            kinds = new ArrayList<String>(pending.keySet());
        }
        for (String kind : kinds) {
            flush(kind);
        }
    }

    private static String urlFor(String kind) {
        if (KIND_PAGE.equals(kind) || KIND_CLICK.equals(kind)) {
            return LogEventConfig.detailUrl;
        } else if (KIND_SESSION.equals(kind)) {
            return LogEventConfig.sessionUrl;
        } else if (KIND_FIRST_VISIT.equals(kind)) {
            return LogEventConfig.firstVisitUrl;
        } else if (KIND_EXCEPTION.equals(kind)) {
            return LogEventConfig.crashUrl;
        }
        return LogEventConfig.simpleUrl;
    }

    private void flush(final String kind) {
        final String url = urlFor(kind);
        // When sending is off or the kind has no address, the records stay queued, still capped,
        // for a later flush.
        if (!LogEventConfig.enabled || url == null || url.isEmpty()) {
            return;
        }
        final List<JsonObject> batch;
        synchronized (pending) {
            LinkedList<JsonObject> queue = pending.get(kind);
            if (queue == null || queue.isEmpty()) {
                return;
            }
            // If tracking was turned off after these records were queued, they are dropped instead
            // of sent.
            if (!DeviceConfig.isTrackingEnabled()) {
                queue.clear();
                return;
            }
            // The queue is copied and then cleared, so records added during the send start a new
            // queue.
            batch = new ArrayList<JsonObject>(queue);
            queue.clear();
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // After a failed send the batch is requeued only while tracking is still allowed.
                if (!send(url, gson.toJson(batch)) && DeviceConfig.isTrackingEnabled()) {
                    synchronized (pending) {
                        LinkedList<JsonObject> queue = pending.get(kind);
                        // Putting the batch at index 0 keeps the older records ahead of newer
                        // ones. The cap then drops from the front: 480 queued plus 50 returned is
                        // 530, so the 30 oldest go.
                        queue.addAll(0, batch);
                        while (queue.size() > MAX_PENDING) {
                            queue.removeFirst();
                        }
                    }
                }
            }
        });
    }

    private boolean send(String url, String body) {
        try {
            // The client is created on first use. Only the sender thread reaches this line.
            if (client == null) {
                client = new OkHttpClient();
            }
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
            Response response = client.newCall(request).execute();
            try {
                return response.isSuccessful();
            } finally {
                // Closing the response frees its connection. Only 2xx codes count as success.
                response.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            Logger.debug(TAG, "send to " + url + " failed: " + e);
            return false;
        }
    }
}
