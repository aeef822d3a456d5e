package com.elveza.emlive.sdk.im.model;

/**
 * A named prompt text sent by the IM server (for example "SystemMsg", "RemoteLogin", "NetState").
 */
public class Prompt {

    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
