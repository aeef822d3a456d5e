package com.elveza.android.lib.tracking.upload.data;

import com.elveza.android.lib.tracking.core.data.BaseEntity;
import com.elveza.android.lib.tracking.core.data.EventEntity;
import com.elveza.android.lib.tracking.core.data.PageEntity;

import java.util.HashMap;
import java.util.List;

/**
 * A batch of tracked events with the session and device data they share; this is what is written
 * to the log files and uploaded.
 */
public class AppTrackEventEntity extends BaseEntity {

    public String sessionId;
    public String deviceId;
    public String appVersion;
    public String productId;
    public String channel;
    public int platform;
    public PageEntity pageInfo;
    public EventEntity sessionInfo;
    public HashMap<String, Object> extras;
    public List<Event> events;

    public boolean isEventsNull() {
        return events == null || events.isEmpty();
    }

    public int getEventsSize() {
        return events == null ? 0 : events.size();
    }

    /**
     * One event. trackType "0" is an event, "2" a page, "3" a tab (child page); eventTrackingType
     * "1" is sent by the code, "2" found by the click hook.
     */
    public static class Event {
        public String eventInfoId;
        public String trackType;
        public String eventTrackingType;
        public String eventName;
        public String eventType;
        public String currentPage;
        public String childPageName;
        public String path;
        public String eventTime;
        public HashMap<String, Object> params;
    }
}
