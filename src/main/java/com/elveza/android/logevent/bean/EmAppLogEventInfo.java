package com.elveza.android.logevent.bean;

/**
 * An event of a module (an ad exposure or click, a "more" link) with its order and up to three
 * parameters.
 */
public class EmAppLogEventInfo {

    private final String module;
    private final String event;
    private int o;
    private String p1;
    private String p2;
    private String p3;

    public EmAppLogEventInfo(String module, String event) {
        this.module = module;
        this.event = event;
    }

    public String getModule() {
        return module;
    }

    public String getEvent() {
        return event;
    }

    /** The position of the item. */
    public void setO(int o) {
        this.o = o;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }
}
