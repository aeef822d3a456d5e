package com.elveza.lkvideo.util;

import java.io.IOException;
import java.util.Map;

/**
 * Uploads the witness photo: with the user in the address, or authenticated by the session's
 * hash code in the "hashcode" header. See {@link com.elveza.lkvideo.http.HttpUploader}.
 */
public class HttpUploader {

    public static String upload(String url, Map<String, String> params, byte[] image) throws IOException {
        return com.elveza.lkvideo.http.HttpUploader.send(url, params, image, null, null);
    }

    public static String uploadWithHash(String url, Map<String, String> params, byte[] image, String hashCode)
            throws IOException {
        return com.elveza.lkvideo.http.HttpUploader.send(url, params, image, "hashcode", hashCode);
    }
}
