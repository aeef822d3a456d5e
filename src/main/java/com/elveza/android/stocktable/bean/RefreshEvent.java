package com.elveza.android.stocktable.bean;

/**
 * Posted on the EventBus when a quote page has refreshed; the tag names the page that is to
 * finish its pull-to-refresh.
 */
public class RefreshEvent {
    private final String tag;
    private final boolean finished;

    public RefreshEvent(String tag, boolean finished) {
        this.tag = tag;
        this.finished = finished;
    }

    public String getTag() {
        return tag;
    }

    public boolean isFinished() {
        return finished;
    }
}
