package com.elveza.android.openacc.upload;

import com.elveza.android.network.connect.http.client.NetworkConnector;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file of the account-opening flow (photo or video) as a multipart form: the given
 * parameters as form fields, the bytes as field "file", the session cookie as the Cookie header.
 * Runs on the caller's thread and returns the server's answer.
 */
public final class UploadHelper {

    private UploadHelper() {
    }

    /**
     * @return the answer's body, or null when the server answers with an error status
     */
    public static String upload(String url, Map<?, ?> params, byte[] bytes, String cookie) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        }
        body.addFormDataPart("file", "file", RequestBody.create(MediaType.parse("application/octet-stream"), bytes));
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (cookie != null && !cookie.isEmpty()) {
            request.header("Cookie", cookie);
        }
        try (Response response = NetworkConnector.getClient().newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        }
    }
}
