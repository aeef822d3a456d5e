package com.elveza.android.logevent.bean;

/**
 * A click event of a page with its content: which item (info code and type) and what was shown.
 */
public class AppLogEventInfo {

    private final String eventId;
    private String eventContent;
    private String infocode;
    private String infocodetype;
    private String sourPageKey;

    public AppLogEventInfo(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public void setInfocodetype(String infocodetype) {
        this.infocodetype = infocodetype;
    }

    public void setSourPageKey(String sourPageKey) {
        this.sourPageKey = sourPageKey;
    }

    public String getSourPageKey() {
        return sourPageKey;
    }
}
