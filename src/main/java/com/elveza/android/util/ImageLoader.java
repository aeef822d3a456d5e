/*
 * Sends Glide loads either straight into an image view or into a custom bitmap target that fills
 * the view and tells a callback; both paths take their placeholder and error images from options,
 * which falls back to the ids stored by setDefaultImages. Bitmaps are decoded in two passes,
 * bounds first, to choose a power-of-two sample size. Cache work runs on the thread Glide needs,
 * chosen by the calling thread's looper.
 */
package com.elveza.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elveza.android.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from addresses into image views (through Glide, with placeholder and error
 * images), reports loaded bitmaps to callbacks, manages the image caches, and converts bitmaps.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /** Told when a bitmap for {@code url} is ready or can't be had. */
    public interface ImageLoadCallback {
        void onResourceReady(String url, Bitmap bitmap);

        void onLoadError(String url);
    }

    /**
     * Adds nothing to ImageLoadCallback; it and LoadListener only give two load overloads distinct
     * parameter types.
     */
    public interface LoadCallback extends ImageLoadCallback {
    }

    public interface LoadListener extends ImageLoadCallback {
    }

    private static int defaultPlaceholder = 0;
    private static int defaultError = 0;

    /** Images shown while loading and after a failure where the caller names none. */
    public static void setDefaultImages(Context context, int placeholderResId, int errorResId) {
        // The context is not used; only requests built after this call see the new ids, 0 meaning
        // none.
        defaultPlaceholder = placeholderResId;
        defaultError = errorResId;
    }

    private static Context context(ImageView view) {
        // Without a view the request is built on the application context from AppContextHolder.
        return view != null ? view.getContext() : AppContextHolder.getContext();
    }

    private static <T> RequestBuilder<T> options(RequestBuilder<T> builder, int placeholder, int error) {
        RequestOptions options = new RequestOptions();
        // The error image falls back to the caller's placeholder before the default error image:
        // placeholder 5 with error 0 gives 5 for both; both 0 gives the two defaults, and an id
        // still 0 after this sets nothing.
        int p = placeholder != 0 ? placeholder : defaultPlaceholder;
        int e = error != 0 ? error : (placeholder != 0 ? placeholder : defaultError);
        if (p != 0) {
            options = options.placeholder(p);
        }
        if (e != 0) {
            options = options.error(e);
        }
        return builder.apply(options);
    }

    public static void into(Object source, ImageView view, int placeholder, int error) {
        // A RuntimeException while building or starting the request is logged, not thrown;
        // failures of the load itself show the error image.
        if (view == null) {
            return;
        }
        try {
            options(Glide.with(context(view)).load(source), placeholder, error).into(view);
        } catch (RuntimeException e) {
            Logger.error(TAG, "load " + source, e);
        }
    }

    /** Loads {@code url} as a bitmap, shows it in {@code view} (when given) and tells {@code callback}. */
    public static void intoWithCallback(final String url, final ImageView view, int placeholder, int error,
                                         final ImageLoadCallback callback) {
        // A null or empty url is reported as an error at once, without touching the view or Glide.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onLoadError(url);
            }
            return;
        }
        try {
            // With no size given, CustomTarget asks for the original image size rather than the
            // view's; since the view is not Glide's target, placeholder and error drawables reach
            // it only through the callbacks below.
            options(Glide.with(context(view)).asBitmap().load(url), placeholder, error)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (view != null) {
                                view.setImageBitmap(resource);
                            }
                            if (callback != null) {
                                callback.onResourceReady(url, resource);
                            }
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholderDrawable) {
                            if (view != null && placeholderDrawable != null) {
                                view.setImageDrawable(placeholderDrawable);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (view != null && errorDrawable != null) {
                                view.setImageDrawable(errorDrawable);
                            }
                            if (callback != null) {
                                callback.onLoadError(url);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholderDrawable) {
                        }
                    });
        } catch (RuntimeException e) {
            // A request that fails to start is still reported to the callback, as a failed load
            // would be.
            Logger.error(TAG, "load " + url, e);
            if (callback != null) {
                callback.onLoadError(url);
            }
        }
    }

    // ---- into views ----

    public static void load(String url, ImageView view) {
        into(url, view, 0, 0);
    }

    public static void load(Uri uri, ImageView view) {
        into(uri, view, 0, 0);
    }

    /**
     * The one id serves as both placeholder and error image.
     */
    public static void load(String url, ImageView view, int placeholder) {
        into(url, view, placeholder, placeholder);
    }

    public static void load(String url, ImageView view, LoadCallback callback) {
        intoWithCallback(url, view, 0, 0, callback);
    }

    public static void load(String url, ImageView view, LoadListener listener) {
        intoWithCallback(url, view, 0, 0, listener);
    }

    /** Loads at {@code width} x {@code height} px (0: the view's size). */
    public static void load(String url, ImageView view, int width, int height, int placeholder, int error) {
        if (view == null) {
            return;
        }
        RequestBuilder<Drawable> builder = options(Glide.with(context(view)).load(url), placeholder, error);
        // Overridden only when both sizes are positive; otherwise Glide sizes the image to the
        // view.
        if (width > 0 && height > 0) {
            builder = builder.override(width, height);
        }
        builder.into(view);
    }

    public static void loadImage(String url, ImageView view, ImageLoadCallback callback) {
        intoWithCallback(url, view, 0, 0, callback);
    }

    // ---- bitmaps ----

    /** Decodes the image file at {@code path}, scaled down to about {@code width} x {@code height}. */
    public static Bitmap loadBitmap(Context context, String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions; for an unreadable file they stay -1, the
        // sample stays 1 and the second decode returns null.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height);
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes an image stream, scaled down to about {@code width} x {@code height}. */
    public static Bitmap decodeBitmap(Context context, InputStream in, int width, int height) throws IOException {
        // The stream is read fully into memory because it is decoded twice.
        byte[] data = IOUtil.readBytes(in);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        // Unlike loadBitmap, data that isn't an image throws rather than giving null.
        if (bounds.outWidth <= 0) {
            throw new IOException("not an image");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int sampleSize(int srcWidth, int srcHeight, int width, int height) {
        // Doubles while one more halving still leaves both sides at or above the asked size:
        // 4000x3000 asked at 1000x700 passes 2 and 4 (1000x750) and stops before 8 (500x375). A
        // size of 0 or less keeps 1, the full image.
        int sample = 1;
        if (width > 0 && height > 0) {
            while (srcWidth / (sample * 2) >= width && srcHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }

    /** PNG bytes of {@code bitmap}. */
    public static byte[] toByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** JPEG bytes of {@code bitmap} at quality 90. */
    public static byte[] toJpegBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A copy of {@code bitmap} with corners rounded by {@code radiusDp}. */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int radiusDp) {
        if (bitmap == null) {
            return null;
        }
        // A new ARGB_8888 bitmap starts transparent, so the corners outside the rounded rectangle
        // stay transparent; the input is not changed.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = com.elveza.android.util.display.DensityUtil.dpToPx(radiusDp);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    // ---- caches ----

    /** The cached file of {@code url}, or null when it is not in the disk cache. Call off the main thread. */
    public static String getCachedPath(String url) {
        try {
            // onlyRetrieveFromCache makes an uncached url fail instead of downloading; the
            // blocking get then throws, and that, like Glide's refusal to block on the main
            // thread, ends as null.
            File file = Glide.with(AppContextHolder.getContext()).downloadOnly().load(url)
                    .apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get();
            return file == null ? null : file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Size of the image disk cache in MB. */
    public static double getCacheSize() {
        File dir = Glide.getPhotoCacheDir(AppContextHolder.getContext());
        // Glide.getPhotoCacheDir is null when no cache folder is available, which gives 0.
        return dir == null ? 0 : FileUtils.getFormattedSize(dir.getAbsolutePath(), 3);
    }

    public static void clearMemory() {
        // Glide allows changes to its memory cache only on the main thread, hence runOnMain;
        // trimMemory below does the same.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Glide.get(AppContextHolder.getContext()).clearMemory();
            }
        });
    }

    public static void trimMemory(final int level) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Glide.get(AppContextHolder.getContext()).trimMemory(level);
            }
        });
    }

    /** Clears the memory cache and the disk cache. */
    public static void clearCache() {
        clearMemory();
        // Glide clears its disk cache only off the main thread: called from the main thread this
        // starts a new thread and returns at once, while a worker caller blocks until the clear is
        // done.
        Runnable clearDisk = new Runnable() {
            @Override
            public void run() {
                Glide.get(AppContextHolder.getContext()).clearDiskCache();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(clearDisk, "ImageCacheClear").start();
        } else {
            clearDisk.run();
        }
    }

    private static void runOnMain(Runnable task) {
        // From any other thread the task is posted and runs later, so the caller does not wait for
        // it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
