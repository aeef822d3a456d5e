/*
 * Builds players that fetch an animated WebP once into a cache file, decode it and play it frame
 * by frame. play decodes the cached file, or downloads it first. The decoded image is handed to
 * start on the main thread, and run then composes each frame into one full-size bitmap, passes it
 * to the listener and schedules itself again after the frame's duration. Both stop and the end of
 * the last loop release the image, and the stopped flag silences callbacks still waiting in the
 * queue.
 */
package com.elveza.emlive.live.widget.frameanimation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.live.resource.download.DownloadCallback;
import com.elveza.emlive.live.resource.download.DownloadClient;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.LogUtil;
import com.facebook.animated.webp.WebPFrame;
import com.facebook.animated.webp.WebPImage;
import com.facebook.imagepipeline.common.ImageDecodeOptions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes players of animated WebP previews: the file is fetched once into the cache folder under
 * the given name, decoded, and its frames are handed to the listener on the main thread at their
 * own durations, the given number of times (0: until stopped).
 */
public class WebpPlayerFactory {

    public static IWebpPlayer createPlayer(String url, String name, int loopCount) {
        return new WebpPlayer(url, name, loopCount);
    }

    private static final class WebpPlayer implements IWebpPlayer, Runnable {

        private final String url;
        private final File file;
        private final int loopCount;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private WebpPlayListener listener;
        private WebPImage image;
        private Bitmap frameBitmap;
        private int frame;
        private int loop;
        private boolean stopped;
        private Rect disposeArea;

        WebpPlayer(String url, String name, int loopCount) {
            this.url = url;
            // The cache name comes from the hash codes of name and url, so a null name works
            // (hashed as "null") and the same pair always maps to the same file. For example, name
            // "a" gives 97_ followed by the url's hash.
            this.file = new File(new File(AppContext.getContext().getCacheDir(), "webp_preview"),
                    String.valueOf(name).hashCode() + "_" + url.hashCode() + ".webp");
            this.loopCount = loopCount;
        }

        @Override
        public void play(WebpPlayListener playListener) {
            this.listener = playListener;
            stopped = false;
            // A cached file is decoded right away on the caller's thread; otherwise decode runs
            // from the download callback. In both cases start is posted to the main thread.
            if (file.isFile()) {
                decode();
                return;
            }
            DownloadClient.getInstance().download(url, file.getAbsolutePath(), new DownloadCallback() {
                @Override
                public void onResponse(Response response) {
                    decode();
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    failed(e);
                }
            });
        }

        private void decode() {
            try {
                WebPImage decoded = WebPImage.createFromByteArray(Files.readAllBytes(file.toPath()),
                        ImageDecodeOptions.defaults());
                handler.post(() -> start(decoded));
            } catch (IOException | RuntimeException | LinkageError e) {
                failed(e);
            }
        }

        private void failed(Throwable e) {
            LogUtil.logError("webp preview not loaded: " + url, e);
            handler.post(() -> {
                // A stop that came first suppresses the failure report.
                if (!stopped && listener != null) {
                    listener.onLoadFailed();
                }
            });
        }

        private void start(WebPImage decoded) {
            // The player was stopped while decoding, so the image is disposed here because nothing
            // else holds it.
            if (stopped) {
                decoded.dispose();
                return;
            }
            image = decoded;
            // One bitmap the size of the whole image, reused for every frame and handed to the
            // listener each time.
            frameBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            frame = 0;
            loop = 0;
            listener.onLoadSucceed();
            run();
        }

        @Override
        public void run() {
            if (stopped || image == null) {
                return;
            }
            // After the last frame the loop counter goes up. With loopCount 2 the frames play
            // twice and then onPlayFinished is reported; with 0 or less the image loops until
            // stop.
            if (frame >= image.getFrameCount()) {
                frame = 0;
                loop++;
                if (loopCount > 0 && loop >= loopCount) {
                    listener.onPlayFinished();
                    release();
                    return;
                }
            }
            WebPFrame webPFrame = image.getFrame(frame);
            Canvas canvas = new Canvas(frameBitmap);
            // Frame 0 starts from a blank canvas. Later frames first clear the area that the
            // previous frame asked to dispose to background.
            if (frame == 0) {
                frameBitmap.eraseColor(0);
            } else if (disposeArea != null) {
                clear(canvas, disposeArea);
            }
            Rect area = new Rect(webPFrame.getXOffset(), webPFrame.getYOffset(),
                    webPFrame.getXOffset() + webPFrame.getWidth(), webPFrame.getYOffset() + webPFrame.getHeight());
            Bitmap part = Bitmap.createBitmap(webPFrame.getWidth(), webPFrame.getHeight(), Bitmap.Config.ARGB_8888);
            webPFrame.renderFrame(webPFrame.getWidth(), webPFrame.getHeight(), part);
            // A frame that does not blend replaces its whole rectangle, so that rectangle is
            // cleared before drawing; a blending frame is drawn over what is already there.
            if (!webPFrame.isBlendWithPreviousFrame()) {
                clear(canvas, area);
            }
            canvas.drawBitmap(part, area.left, area.top, null);
            part.recycle();
            disposeArea = webPFrame.shouldDisposeToBackgroundColor() ? area : null;
            webPFrame.dispose();
            listener.onFrameUpdate(frameBitmap);
            // The duration is read before frame is advanced. Durations under 16 ms are raised to
            // 16, so a 0 ms frame waits 16 ms.
            int duration = image.getFrameDurations()[frame];
            frame++;
            handler.postDelayed(this, Math.max(16, duration));
        }

        @Override
        public void stop() {
            stopped = true;
            handler.removeCallbacks(this);
            // onPlayFinished is reported only while an image is held, so a stop after the last
            // loop, which has already released the image, does not report a second time.
            if (image != null && listener != null) {
                listener.onPlayFinished();
            }
            release();
        }

        private static void clear(Canvas canvas, Rect area) {
            canvas.save();
            canvas.clipRect(area);
            // CLEAR mode inside the clip makes that rectangle transparent, and save and restore
            // remove the clip again.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.restore();
        }

        private void release() {
            if (image != null) {
                image.dispose();
                image = null;
            }
        }
    }
}
