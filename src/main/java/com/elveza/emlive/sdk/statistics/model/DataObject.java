/*
 * Serializable click counter that starts at one and is raised by addClickCount until it reaches a
 * cap.
 */
package com.elveza.emlive.sdk.statistics.model;

import java.io.Serializable;

public class DataObject implements Serializable {

    /**
     * 统计点击次数
     */
    private int ClickCount = 1;

    public DataObject() {
    }

    public long getClickCount() {
        return ClickCount;
    }

    public void setClickCount(int clickCount) {
        ClickCount = clickCount;
    }

    public void addClickCount() {
        // The highest value this reaches is Integer.MAX_VALUE - 1, so the count never wraps to a
        // negative number.
        if (ClickCount < Integer.MAX_VALUE - 1) {
            this.ClickCount++;
        }
    }
}
