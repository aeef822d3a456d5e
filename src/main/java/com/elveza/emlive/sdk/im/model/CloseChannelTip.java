package com.elveza.emlive.sdk.im.model;

/**
 * Text shown when a channel closes, by type (0 common, 1 logout, 2 logged in elsewhere, 3 closed by
 * a manager).
 */
public class CloseChannelTip {

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
