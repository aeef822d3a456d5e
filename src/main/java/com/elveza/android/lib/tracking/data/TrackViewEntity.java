package com.elveza.android.lib.tracking.data;

/**
 * One view of a page as tracking sees it: where it sits (fragment tag and path) and the event its
 * clicks are sent as.
 */
public class TrackViewEntity {
    public String pageTag;
    public String fragmentTag;
    public String path;
    public String eventName;
    public String eventType;
    public String eventInfoId;
}
