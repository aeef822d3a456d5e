package com.elveza.android.lib.tracking.core.data;

import java.util.HashMap;

/**
 * Session-wide parameters (switches and settings of the app) sent with each batch of events; the
 * app fills them through an EventEntityProcessor.
 */
public class EventEntity extends BaseEntity {

    private HashMap<String, Object> params;

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }
}
