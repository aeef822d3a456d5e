/*
 * start() calls onStart on the caller's thread, then a worker thread streams the response into a
 * ".tmp" file beside the target and renames it into place. Every report after that goes through
 * post(), which runs on the main thread and drops the report once cancel() has set canceled.
 */
package com.elveza.android.lib.attachment.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one attachment with OkHttp into the app's cache ("attachment" folder) under the given
 * file name. Start, progress (0..100), the saved path or failure are reported on the main thread;
 * after {@link #cancel()} nothing more is reported.
 */
public abstract class DownloadTask {

    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;
    private final String url;
    private final String fileName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Call call;
    private volatile boolean canceled;

    public DownloadTask(Context context, String url, String fileName) {
        this.context = context.getApplicationContext();
        this.url = url;
        // A missing name falls back to the address's hash code, so the same address always maps to
        // the same file.
        this.fileName = TextUtils.isEmpty(fileName) ? String.valueOf(url.hashCode()) : fileName;
    }

    protected abstract void onStart();

    protected abstract void onProgress(int progress);

    protected abstract void onSuccess(String path);

    protected abstract void onFail();

    public void start() {
        onStart();
        final File dir = new File(context.getCacheDir(), "attachment");
        final File target = new File(dir, fileName);
        try {
            // A malformed address makes the builder throw, and that is reported as a failure on
            // the main thread.
            call = client.newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            post(-1, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File temp = new File(dir, fileName + ".tmp");
                try (Response response = call.execute()) {
                    ResponseBody body = response.body();
                    // A missing cache folder that cannot be made counts as a failed download too.
                    if (!response.isSuccessful() || body == null || (!dir.exists() && !dir.mkdirs())) {
                        throw new IOException("download failed: " + response.code());
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Long arithmetic avoids overflow; with 2,000,000 bytes in total,
                            // 1,000,000 done gives 50, and an unknown length (-1) keeps progress
                            // at 0 until success.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Only changes are posted, not one report per 8 KB buffer.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                post(progress, null);
                            }
                        }
                    }
                    // An older file of the same name is removed first; failing either step fails
                    // the download, and the temp file is then deleted.
                    if ((target.exists() && !target.delete()) || !temp.renameTo(target)) {
                        throw new IOException("cannot save " + target);
                    }
                    post(100, target.getAbsolutePath());
                } catch (IOException e) {
                    temp.delete();
                    post(-1, null);
                }
            }
        }, "DownloadTask").start();
    }

    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    /** progress -1 means failure; a path means success. */
    private void post(final int progress, final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked at delivery, so reports already queued before cancel() are dropped as
                // well.
                if (canceled) {
                    return;
                }
                if (progress < 0) {
                    onFail();
                } else if (path != null) {
                    onSuccess(path);
                } else {
                    onProgress(progress);
                }
            }
        });
    }
}
