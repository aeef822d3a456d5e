package com.elveza.android.im.bean;

/**
 * The JSON body of a chat message sent in a live room: its type (0 text) and its content.
 */
public class UserMessage {

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
