package com.elveza.emlive.sdk;

/**
 * Common answer of the live servers: a result code (1 is success) and a message.
 */
public class Response {

    protected int result;

    protected String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public boolean success() {
        return result == 1;
    }
}
