package com.elveza.emlive.sdk.channel.model;

import java.io.Serializable;

/**
 * A stored video file on the server.
 */
public class FileSet implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
