/*
 * Downloads each requested font url into a cache folder on a background thread and reports the
 * whole set to a listener. Each url maps to a file named by its MD5, so a url already fetched is
 * served from disk without network. Fetches share one static lock and run one at a time. A file is
 * written under a temporary name and then renamed into place.
 */
package com.elveza.android.hybrid.resource.download;

import android.content.Context;

import com.elveza.android.lib.hybrid.core.thread.BackgroundExecutor;
import com.elveza.android.network.connect.http.okhttp.HttpClientProvider;
import com.elveza.android.util.crypto.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the font files hybrid pages ask for into the app's cache ("hybrid_fonts", one file a
 * url) on a background thread; a font already downloaded is not fetched again.
 */
public class FontDownloadManager {

    /**
     * Told once all fonts of a download are there (each url with its file), or that one failed.
     */
    public interface DownloadListener {
        void onSuccess(Map<String, File> fileMap);

        void onFailure();
    }

    /**
     * Eagerly created single instance; the class holds no fields, so it shares no state beyond the
     * lock in fetch.
     */
    private static final FontDownloadManager INSTANCE = new FontDownloadManager();

    public static FontDownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(Context context, final Set<String> uris, final DownloadListener listener) {
        final File dir = new File(context.getCacheDir(), "hybrid_fonts");
        // The listener is called on this background thread, not the caller's, so UI work in it
        // must be posted elsewhere.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, File> files = new HashMap<>();
                try {
                    // Urls are fetched in turn; the first IOException drops the files already
                    // gathered and reports onFailure instead. An empty set reports onSuccess with
                    // an empty map.
                    for (String uri : uris) {
                        files.put(uri, fetch(dir, uri));
                    }
                } catch (IOException e) {
                    listener.onFailure();
                    return;
                }
                listener.onSuccess(files);
            }
        });
    }

    /**
     * Static synchronized makes all fetches from every download run one after another, so two
     * threads never write the same .part file.
     */
    private static synchronized File fetch(File dir, String uri) throws IOException {
        File file = new File(dir, Md5Util.md5(uri));
        // An existing non-empty file counts as already downloaded; a zero-length file is fetched
        // again.
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        // mkdirs can fail when another process creates the folder first, so the failure only
        // counts if the folder still does not exist.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Response response = HttpClientProvider.getClient().newCall(new Request.Builder().url(uri).build()).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + uri);
            }
            // Writing to ".part" and renaming afterwards means a half-written download never
            // passes the cached-file check above.
            File part = new File(dir, file.getName() + ".part");
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return file;
        } finally {
            // Closing the response in finally releases the connection on success and on every
            // thrown IOException.
            response.close();
        }
    }
}
