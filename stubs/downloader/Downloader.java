/*
 * Stand-in for the "downloader" library, which no package registry serves: downloads a URL to a
 * file on a background thread with OkHttp, reporting progress, success and failure.
 */
package downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files: {@link #download} fetches a URL into a file on OkHttp's background threads and
 * reports to a {@link DownloadCallback}; the returned call cancels the download.
 */
public final class Downloader {

    private static final Downloader INSTANCE = new Downloader();

    private final OkHttpClient client = new OkHttpClient();

    private Downloader() {
    }

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public Call download(String url, final String path, final DownloadCallback callback) {
        final Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path);
                try {
                    save(response, file, callback);
                } catch (Exception e) {
                    file.delete();
                    callback.onFailure(request, e);
                    return;
                } finally {
                    response.close();
                }
                callback.onSuccess(response);
            }
        });
        return call;
    }

    private static void save(Response response, File file, DownloadCallback callback) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.onProgress(percent);
                    }
                }
            }
        }
        if (lastPercent != 100) {
            callback.onProgress(100);
        }
    }
}
