package com.elveza.android.advertisement.bean;

/**
 * Posted on the EventBus by the warning notice manager: type 0 carries the notices chosen for
 * the request with this serial id (data, a list of WarnADItem); type 1000 asks the screens to
 * request again.
 */
public class AdEvent {
    public int type;
    public long serialId;
    public Object data;
}
