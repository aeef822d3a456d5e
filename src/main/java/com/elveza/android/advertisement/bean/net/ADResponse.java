package com.elveza.android.advertisement.bean.net;

import com.elveza.android.advertisement.bean.ADPosition;

import java.io.Serializable;

/**
 * The ad server's answer: the ad positions and how long they may be cached (seconds), with the
 * request it answers and the time it came in (seconds), both set on receipt.
 */
public class ADResponse implements Serializable {
    public Data data;
    public ADRequest request;

    public static class Data implements Serializable {
        public ADPosition[] adpositionidlist;
        public long cacheexpire;
        public long cacheTimestamp;
    }
}
