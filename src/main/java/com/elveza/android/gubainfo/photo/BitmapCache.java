/*
 * Loads local photos for image views. A path is looked up first in an in-memory LRU cache sized in
 * bytes. On a miss the photo is decoded, scaled down to the configured maximum size, on a shared
 * single worker thread. The result is cached and then posted to the main thread. The callback
 * receives the bitmap together with the source path, so callers can check that the view still
 * wants that photo.
 */
package com.elveza.android.gubainfo.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes local photos scaled down to a maximum size on a worker thread, keeps them in a memory
 * cache and hands each to its callback on the main thread.
 */
public class BitmapCache {

    /**
     * Receives a decoded photo; items[0] is the path it was decoded from.
     */
    public interface ImageCallback {
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... items);
    }

    /**
     * A single static worker thread is shared by every cache instance, so decodes run one at a
     * time in request order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache;
    private int maxWidth = 480;
    private int maxHeight = 800;

    public BitmapCache() {
        // The budget is one eighth of the maximum heap, in bytes because sizeOf counts bytes.
        // Example: a 256 MB heap lets the cache hold 32 MB of bitmaps.
        int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * A non-positive value keeps the current limit. New limits affect only later decodes, not
     * bitmaps already cached.
     */
    public void setMaxSize(int width, int height) {
        if (width > 0) {
            maxWidth = width;
        }
        if (height > 0) {
            maxHeight = height;
        }
    }

    /**
     * Shows the thumbnail if one is given, else the source photo.
     */
    public void displayBmp(final ImageView imageView, String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        // The cache is keyed by the path actually decoded (the thumbnail when one is given), while
        // the callback always receives sourcePath.
        final String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        if (TextUtils.isEmpty(path) || callback == null) {
            return;
        }
        Bitmap cached = cache.get(path);
        if (cached != null) {
            // A cache hit calls back synchronously on the calling thread, with no posting.
            callback.imageLoad(imageView, cached, sourcePath);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path);
                if (bitmap != null) {
                    cache.put(path, bitmap);
                }
                // The callback is posted even when decoding fails, so it may receive a null
                // bitmap.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoad(imageView, bitmap, sourcePath);
                    }
                });
            }
        });
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the dimensions into outWidth and outHeight, without
        // allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Keeps doubling the sample while halving once more would still meet or exceed a limit.
        // Example with the default 480x800 limits and a 4000x3000 photo: 2000 is at least 480, so
        // sample becomes 2. Then 1000 gives 4 and 500 gives 8. At sample 8, 250 and 187 are both
        // below their limits, so it stops, and the decode comes out at 500x375.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
