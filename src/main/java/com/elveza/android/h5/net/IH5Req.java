package com.elveza.android.h5.net;

import java.util.Hashtable;

/**
 * One HTTP request an H5 page asks the app to send: its url, headers, method and body.
 */
public interface IH5Req {

    /**
     * The HTTP method; only POST sends a body.
     */
    enum ReqMethod {
        GET, POST
    }

    String getUrl();

    Hashtable<String, String> getHeaders();

    ReqMethod getMethod();

    byte[] getBody();
}
