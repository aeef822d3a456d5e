package com.elveza.network.http;

import android.content.Context;

import java.io.IOException;

/**
 * The message-center view of the trade message store: send(key) hands back the text that the
 * trade pages stored under that key.
 */
public class HttpSender extends com.elveza.storage.cache.HttpSender {

    public HttpSender(Context context) {
        super(context);
    }

    public String send(String key) throws IOException {
        return read(key);
    }
}
