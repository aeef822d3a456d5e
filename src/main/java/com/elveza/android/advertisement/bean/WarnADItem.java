/*
 * Holds one pop-up ad parsed by Gson from the fields Id, Market, StockCode, Start, End, Abstract
 * and Content, together with local close state. Comma-joined market and stock strings are split
 * into new lists on each call. The start and end strings are parsed as numbers, with 0 as the
 * fallback. isTimeValid compares these times with the current time in seconds to decide whether
 * the ad is within its window.
 */
package com.elveza.android.advertisement.bean;

import android.text.TextUtils;

import com.elveza.android.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 弹窗广告bean
 */

public class WarnADItem implements Serializable {

    @SerializedName("Id")
    private long id;

    @SerializedName("Market")
    private String marketList;

    @SerializedName("StockCode")
    private String stockList;

    @SerializedName("Start")
    private String startTime;

    @SerializedName("End")
    private String endTime;

    @SerializedName("Abstract")
    private String digest;

    @SerializedName("Content")
    private String content;

    //是否关闭
    private boolean isClosed;

    //上次关闭的时间
    private long closedTime;

    public long getId() {
        return id;
    }

    /**
     * Builds a new mutable list on each call, so callers can change it without touching the stored
     * string. "a,b" gives [a, b] and null gives an empty list, but an empty string gives one empty
     * entry because split keeps it.
     */
    public List<String> getMarketList() {
        if (marketList != null) {
            return new ArrayList<>(Arrays.asList(marketList.split(",")));
        } else {
            return new ArrayList<>();
        }
    }

    public List<String> getStockList() {
        if (stockList != null) {
            return new ArrayList<>(Arrays.asList(stockList.split(",")));
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Null or non-numeric text makes Long.parseLong throw NumberFormatException, so the result is
     * 0. isTimeValid then treats the start as already passed, since 0 is never later than now.
     */
    public long getStartTime() {
        long time = 0;
        try {
            time = Long.parseLong(startTime);
        } catch (NumberFormatException ignored) {
        }
        return time;
    }

    public long getEndTime() {
        long time = 0;
        try {
            time = Long.parseLong(endTime);
        } catch (NumberFormatException ignored) {
        }
        return time;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public long getClosedTime() {
        return closedTime;
    }

    public void setClosedTime(long closedTime) {
        this.closedTime = closedTime;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Prefers the full content and falls back to the digest when the content is null or empty.
     */
    public String getDialogContent() {
        if (!TextUtils.isEmpty(content)) {
            return content;
        } else {
            return digest;
        }
    }

    /**
     * Times are in seconds, since now is milliseconds divided by 1000. Example: start 100, empty
     * end and now 200 give true; start 300 gives false because the window has not begun.
     */
    public boolean isTimeValid() {
        if (StringUtils.isEmpty(startTime) && StringUtils.isEmpty(endTime)) {
            //两个都空
            return true;
        }

        long now = System.currentTimeMillis() / 1000;
        // An empty end string means there is no upper bound. A non-empty end that cannot be parsed
        // becomes 0, so the ad counts as expired.
        if (getStartTime() > now || (!StringUtils.isEmpty(endTime) && now > getEndTime())) {
            return false;
        } else {
            return true;
        }
    }
}
