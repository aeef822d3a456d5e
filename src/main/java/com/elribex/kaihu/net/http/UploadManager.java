/*
 * Uploads a recorded video with the shared OkHttp client to the address that KaihuSDK.startServer
 * stored, and reports the outcome to an UploadListener. uploadVideo checks the address and the
 * file, builds a multipart POST and enqueues it. OkHttp answers on a worker thread, so every
 * result reaches the listener through mainHandler, either directly or through fail. startServer
 * must run first, because before it getHttpUrl is null and the upload fails at once.
 */
package com.elribex.kaihu.net.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elribex.connect.http.connector.HttpConnector;
import com.elribex.kaihu.KaihuSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Part of the stand-in for the account-opening video SDK: uploads a recorded video to the HTTP
 * address of the video server as multipart field "file". The server answers with JSON whose
 * "image" and "video" hold the addresses of the cover picture and the stored video.
 */
public final class UploadManager {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UploadManager() {
    }

    /**
     * Returns the running call (to cancel it), or null when there is no server address or no
     * such file; the listener then hears the failure.
     */
    public static Call uploadVideo(String videoPath, final UploadListener listener) {
        String url = KaihuSDK.getHttpUrl();
        File file = videoPath == null ? null : new File(videoPath);
        // A missing address, a null path, or a path that is absent or a directory all end here.
        // The listener still hears of it, so callers need not treat a null return as a separate
        // case.
        if (TextUtils.isEmpty(url) || file == null || !file.isFile()) {
            fail(listener, "no video server or no video file");
            return null;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("video/mp4"), file))
                .build();
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for text that is not an http or
            // https address, for example a tcp address.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            fail(listener, "bad video server address");
            return null;
        }
        Call call = HttpConnector.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Canceling through the returned call also lands here, and this check keeps a
                // deliberate cancel from reaching the listener as an error.
                if (!call.isCanceled()) {
                    fail(listener, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    // string() reads the whole body and closes it, so the body is consumed before
                    // the status is checked, even on an HTTP error.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        fail(listener, e.getMessage());
                    }
                    return;
                }
                if (!response.isSuccessful()) {
                    fail(listener, "upload failed: HTTP " + response.code());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(text);
                    // optString gives "" for a missing key. A missing image still counts as
                    // success with an empty address, while a missing video fails at the next
                    // check.
                    final String image = json.optString("image");
                    final String video = json.optString("video");
                    if (TextUtils.isEmpty(video)) {
                        fail(listener, "upload answer without video address");
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadSuccess(image, video);
                        }
                    });
                } catch (JSONException e) {
                    fail(listener, "upload answer is not JSON");
                }
            }
        });
        return call;
    }

    /**
     * Posting keeps every listener call on the main thread. Early failures inside uploadVideo
     * therefore arrive only after it has returned null.
     */
    private static void fail(final UploadListener listener, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFail(message);
            }
        });
    }
}
