package com.elveza.lkvideo.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a JPEG picture as a multipart form (the params plus a "file" part). Runs on the
 * caller's thread; the answer is the response body, or the HTTP status code when it is not a
 * success, such as "401".
 */
public class HttpUploader {

    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /** Uploads with the device id in the "deviceid" header. */
    public static String upload(String url, Map<String, String> params, byte[] image, String deviceId)
            throws IOException {
        return send(url, params, image, "deviceid", deviceId);
    }

    /**
     * Uploads, with one header when its value is given.
     */
    public static String send(String url, Map<String, String> params, byte[] image,
                              String headerName, String headerValue) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        body.addFormDataPart("file", "image.jpg", RequestBody.create(JPEG, image == null ? new byte[0] : image));
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (headerValue != null) {
            request.header(headerName, headerValue);
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                return String.valueOf(response.code());
            }
            return response.body() == null ? "" : response.body().string();
        }
    }
}
