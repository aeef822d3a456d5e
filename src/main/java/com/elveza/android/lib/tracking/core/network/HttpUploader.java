/*
 * Builds one POST request per call and hands it to a shared OkHttp client with 15-second connect,
 * read and write limits. The caller learns the outcome only through UploadCallback: at once on the
 * calling thread when the request cannot be built, or later from OkHttp's thread.
 */
package com.elveza.android.lib.tracking.core.network;

import com.elveza.android.lib.tracking.core.network.callback.UploadCallback;
import com.elveza.android.lib.tracking.core.utils.Base64Utils;
import com.elveza.android.lib.tracking.core.utils.CryptoUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts tracking data to an upload address with OkHttp. When encryption is on, the body is
 * AES-encrypted with a fresh key, and that key travels RSA-encrypted in the "X-Track-Key" header.
 */
public class HttpUploader {

    /**
     * The body is sent as raw bytes because, with encryption on, it is AES ciphertext rather than
     * text.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Sends asynchronously; the callback runs on OkHttp's thread. A 2xx reply is a success with its
     * body, anything else an error.
     */
    public static void post(String url, byte[] content, final UploadCallback callback, boolean encrypt) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            byte[] body = content;
            if (encrypt) {
                // Each call draws a new AES key and encrypts the body with it. The server can
                // decrypt only with the header, so the header and the body must always come from
                // the same key.
                byte[] key = CryptoUtils.generateAesKey();
                body = CryptoUtils.encryptAes(content, key);
                builder.header("X-Track-Key", Base64Utils.encodeBase64(CryptoUtils.encryptWithBuiltinKey(key)));
            }
            request = builder.post(RequestBody.create(OCTET_STREAM, body)).build();
        } catch (Throwable e) {
            callback.onError(String.valueOf(e.getMessage()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read before the status is checked, so an error carries the
                    // server's reply text, e.g. "500 " followed by the body, or "500 " alone when
                    // there is no body.
                    String text = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        callback.onSuccess(text);
                    } else {
                        callback.onError(response.code() + " " + text);
                    }
                } catch (IOException e) {
                    callback.onError(String.valueOf(e.getMessage()));
                } finally {
                    // Closing the response in finally releases the connection on success, on an
                    // HTTP error and on a failed read alike.
                    response.close();
                }
            }
        });
    }
}
