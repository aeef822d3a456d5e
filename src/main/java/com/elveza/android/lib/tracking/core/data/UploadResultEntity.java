package com.elveza.android.lib.tracking.core.data;

/**
 * The upload server's reply: reTry asks the client to send the same data again later.
 */
public class UploadResultEntity {
    public boolean reTry;
}
