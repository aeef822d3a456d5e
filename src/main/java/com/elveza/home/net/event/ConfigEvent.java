package com.elveza.home.net.event;

/**
 * The answer to a config file request, as the config download manager reads it: msgId is the
 * request's kind (which config file), content the response text, response the Retrofit call
 * whose URL identifies the server that answered.
 */
public class ConfigEvent {
    public int requestId;
    public int msgId;
    public int code;
    public String message;
    public boolean success;
    public Object content;
    public Object response;
}
