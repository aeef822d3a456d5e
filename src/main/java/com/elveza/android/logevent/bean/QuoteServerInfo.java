package com.elveza.android.logevent.bean;

/**
 * A quote server connection at login: its kind and the host it is connected to.
 */
public class QuoteServerInfo {

    private String connectionType;
    private String host;

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
