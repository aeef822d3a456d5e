/*
 * Streams a URL's body into a local file through the shared OkHttp client. download builds the
 * request and enqueues it; on a 2xx answer with a body, write copies the body in 8 KiB chunks,
 * creating missing parent directories and reporting whole-percent progress. The callback hears
 * onResponse only after the file is fully written, and any failure, including a bad status, goes
 * to onFailure.
 */
package com.elveza.emlive.live.resource.download;

import com.elribex.connect.http.connector.HttpConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files of the live module (like images, stock lists) to a local path with the shared
 * OkHttp client, reporting the progress; the callbacks run on OkHttp's thread.
 */
public class DownloadClient {

    private static final DownloadClient INSTANCE = new DownloadClient();

    public static DownloadClient getInstance() {
        return INSTANCE;
    }

    public void download(String url, final String localPath, final DownloadCallback callback) {
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, e);
            return;
        }
        HttpConnector.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A bad status goes through the same catch as I/O errors, so the caller sees
                    // one failure path.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("download answered " + response.code());
                    }
                    write(response.body(), new File(localPath), callback);
                    callback.onResponse(response);
                } catch (IOException e) {
                    callback.onFailure(request, e);
                } finally {
                    // The response is closed as soon as onResponse returns, so the callback has to
                    // use it within that call.
                    response.close();
                }
            }
        });
    }

    private static void write(ResponseBody body, File target, DownloadCallback callback) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // contentLength is -1 when unknown, so no progress is reported then. The sum is a
                // long, so done * 100 cannot overflow on large files; example: 20000 bytes read in
                // chunks of 8192 report 40, 81, 100.
                if (total > 0) {
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(progress);
                    }
                }
            }
        }
    }
}
