package com.elveza.android.advertisement.bean.net;

import com.elveza.android.advertisement.bean.WarnADItem;

import java.io.Serializable;
import java.util.List;

/**
 * The cached warning notices, with their closed state.
 */
public class WarnADResponse implements Serializable {
    public Data data;

    public static class Data implements Serializable {
        public List<WarnADItem> items;
    }
}
