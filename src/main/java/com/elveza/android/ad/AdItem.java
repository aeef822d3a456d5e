/*
 * Contract for one ad: theme image URLs with a plain fallback, jump target, log tag, enabled and
 * closed state with close and reset, and exposure and click log events.
 */
package com.elveza.android.ad;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.permission.PermissionItem;

/**
 * 广告接口
 */

public interface AdItem extends KeyboardUtils, LogUtils, PermissionItem {

    String getImageUrl();

    String getWhiteImageUrl();

    String getBlackImageUrl();

    String getJumpUrl();

    /**
     * 获取广告标签，用于区分每一个广告
     */
    String getLogEventTag();

    boolean isEnabled();

    boolean isClosed();

    void close();

    void resetClosed();

    EmAppLogEventInfo getExposureLogEvent();

    EmAppLogEventInfo getClickLogEvent();

    String getExtraInfo();

}
