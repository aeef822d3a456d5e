package com.elveza.android.push.messages;

import com.elveza.android.push.IPushMessage;

/**
 * A forum push (a reply or a mention); its type picks the tab that opens.
 */
public class GubaMessage extends IPushMessage {

    private static final long serialVersionUID = 1L;

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
