package com.elveza.android.ad;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;

import java.util.Map;

/**
 * What most ads share: shown to everyone, at any time, enabled, with no close state of
 * their own to reset and no log events of their own. Subclasses give the content.
 */
public abstract class BaseAdItem implements AdItem {

    @Override
    public String getStartTime() {
        return null;
    }

    @Override
    public String getEndTime() {
        return null;
    }

    @Override
    public Map<String, String> getPermission() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void resetClosed() {
    }

    @Override
    public EmAppLogEventInfo getExposureLogEvent() {
        return null;
    }

    @Override
    public EmAppLogEventInfo getClickLogEvent() {
        return null;
    }
}
