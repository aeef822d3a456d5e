/*
 * Carries the parameters of one K-line request (code, market, cycle, adjustment, paging, dates and
 * cursor) together with the arrays and indicators its result fills in. clone() and copy() build a
 * new object through the constructor and copy each field by assignment. The arrays, indicators and
 * the extras map are therefore shared between a copy and its source, so changing their contents in
 * one shows in the other, while reassigning a field does not.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.indicator.KLine;

import java.util.HashMap;

public class KlineParams {
    public int pageSize;
    public String code = "SH600000";
    public int market = -1;

    public $KlineCycleType cycle = $KlineCycleType.DAY;
    public boolean useAdjust = true;
    public int limit = 1;
    public int offset = 0;


    public byte dateType = 2;
    public byte timeType = 2;
    public long startDate = 0;
    public long endDate = 0;
    public long cursor = 0;
    public int startIndex = 0;
    /**
     * -1 until an index has been set.
     */
    public int lastIndex = -1;

    public int count;
    public long[][] priceArrays;
    public long[][] volumeArrays;
    public long[][] bucketArrays;
    public KLine[] indicators;

    public double[][] maArrays;
    public double[][] bollArrays;

    public boolean refresh = false;
    public boolean loadMore = false;

    public HashMap<String, String> extras = new HashMap<>();

    public String extraKey = "";

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public KlineParams(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Builds through the constructor rather than Object.clone, so the class needs no Cloneable;
     * every field is assigned, pageSize twice with the same value.
     */
    public KlineParams copy() throws CloneNotSupportedException {
        KlineParams object = new KlineParams(pageSize);
        object.code = code;
        object.market = market;

        object.cycle = cycle;
        object.useAdjust = useAdjust;
        object.volumeArrays = volumeArrays;
        object.count = count;
        object.indicators = indicators;
        object.limit = limit;
        object.offset = offset;

        object.dateType = dateType;
        object.timeType = timeType;
        object.startDate = startDate;
        object.endDate = endDate;
        object.cursor = cursor;

        object.pageSize = pageSize;
        object.startIndex = startIndex;
        object.lastIndex = lastIndex;
        object.priceArrays = priceArrays;
        object.bucketArrays = bucketArrays;
        object.refresh = refresh;
        object.maArrays = maArrays;
        object.loadMore = loadMore;
        object.bollArrays = bollArrays;
        // The same HashMap instance, not a new one; a put on the copy's extras also changes the
        // source.
        object.extras = extras;
        object.extraKey = extraKey;
        return object;
    }
}
