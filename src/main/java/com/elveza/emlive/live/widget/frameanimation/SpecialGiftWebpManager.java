/*
 * Reads and decodes a special gift's WebP file on a new worker thread, then reports to the
 * listener through a handler on the main looper. The success path and the failure path each post
 * one callback, so the listener runs on the main thread and hears one of the two for each load.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.sdk.gift.GiftResourceManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.threadpool.EMThreadFactory;
import com.elribex.android.util.haitunutil.LogUtil;
import com.facebook.animated.webp.WebPImage;
import com.facebook.imagepipeline.common.ImageDecodeOptions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Loads the full-screen effect of a special gift from its downloaded file on a worker thread and
 * decodes it; the listener hears the result on the main thread.
 */
public class SpecialGiftWebpManager {

    /** Told whether the effect could be loaded, with its decoded image and load figures. */
    public interface LoadAnimationListener {
        void onLoadSucceed(WebPImage webPImage, int giftSize, int bytesCount, long loadTime, String fileName);

        void onLoadFailed();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(final GiftItem gift, final LoadAnimationListener listener) {
        // The file is looked up on the calling thread. A null or missing file becomes an
        // IOException below, so it takes the same failure path as a read or decode error.
        final File file = GiftResourceManager.getGiftFile(gift.getGiftNo());
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    if (file == null || !file.isFile()) {
                        throw new IOException("special gift not downloaded: " + gift.getGiftNo());
                    }
                    byte[] bytes = Files.readAllBytes(file.toPath());
                    final WebPImage image = WebPImage.createFromByteArray(bytes, ImageDecodeOptions.defaults());
                    // Pixel count of the decoded image, e.g. 720 by 1280 gives 921600.
                    final int size = image.getWidth() * image.getHeight();
                    final int count = bytes.length;
                    // Milliseconds spent reading and decoding, measured on the worker thread.
                    final long time = System.currentTimeMillis() - start;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadSucceed(image, size, count, time, file.getName());
                        }
                    });
                } catch (IOException | RuntimeException | LinkageError e) {
                    LogUtil.logError("special gift effect not loaded", e);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadFailed();
                        }
                    });
                }
            }
        });
    }
}
