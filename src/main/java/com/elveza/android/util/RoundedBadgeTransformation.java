/*
 * A Glide bitmap transformation that clips an image to a rounded rectangle of the requested size
 * and, when a badge bitmap is given, draws the badge over the lower-right corner of a canvas
 * enlarged by one twelfth. transform converts the source to ARGB_8888 with ensureArgb8888, paints
 * it through a BitmapShader into a pooled bitmap, and then optionally copies that bitmap onto the
 * larger badge canvas. renderLock serializes the drawing only on the two listed device models at
 * API level 22; everywhere else NoOpLock makes locking cost nothing. The disk cache key depends
 * only on iconKey.
 */
package com.elveza.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 圆角变换，并在右下角绘制v标
 */
public class RoundedBadgeTransformation extends BitmapTransformation {
    private static final List<String> UNSAFE_MODELS = Arrays.asList("XT1097", "XT1085");
    /**
     * The lock is static, so every instance shares it; a ReentrantLock is used only when the model
     * and the SDK level both match, otherwise NoOpLock.
     */
    private static final Lock renderLock = UNSAFE_MODELS.contains(Build.MODEL)
            // 只针对已知的 Android 5.1 机型
            && android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP_MR1
            ? new ReentrantLock()
            : new NoOpLock();

    /**
     * It must be greater than 0, but this is checked in transform, not in the constructor.
     */
    private int roundingRadius;
    private Bitmap badge;
    /**
     * This is the only input to updateDiskCacheKey, so the radius and the badge pixels do not
     * change the cache key.
     */
    private int iconKey;

    public RoundedBadgeTransformation(Bitmap badge, int iconKey, int roundingRadius) {
        this.badge = badge;
        this.iconKey = iconKey;
        this.roundingRadius = roundingRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform,
                               int outWidth,
                               int outHeight) {
        Preconditions.checkArgument(outWidth > 0, "width must be greater than 0.");
        Preconditions.checkArgument(outHeight > 0, "height must be greater than 0.");
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");

        // working is either toTransform itself or an ARGB_8888 copy taken from the pool, which is
        // given back at the end.
        Bitmap working = ensureArgb8888(pool, toTransform);

        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Canvas canvas;
        Bitmap resultBadge = null;
        if (badge != null) {
            // The badge canvas is 13/12 of the output size, e.g. a 120x120 result gives a 130x130
            // bitmap; it is allocated fresh, not taken from the pool.
            resultBadge = Bitmap.createBitmap(result.getWidth() * 13 / 12, result.getHeight() * 13 / 12, Bitmap.Config.ARGB_8888);
        }
        // The shader has no matrix, so source pixels map one to one from the origin: a larger
        // source is cropped, and a smaller one has its edge pixels stretched by CLAMP.
        BitmapShader bitmapShader = new BitmapShader(working, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        RectF rectInner = new RectF(0, 0, result.getWidth(), result.getHeight());
        renderLock.lock();
        try {
            canvas = new Canvas(result);
            // The pooled bitmap may still hold old pixels, so it is cleared before the rounded
            // rectangle is drawn.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawRoundRect(rectInner, roundingRadius, roundingRadius, paint);
            if (badge != null && resultBadge != null) {
                Canvas badgeCanvas = new Canvas(resultBadge);
                Rect rectOuter = new Rect(0, 0, result.getWidth(), result.getHeight());
                // The rounded image is copied unscaled into the top-left of the larger bitmap, and
                // the margin to the right and below stays transparent.
                badgeCanvas.drawBitmap(result, rectOuter, rectOuter, null);
                // For a 120x120 result the badge area is (90,90)-(130,130), a 40px square that
                // covers the image's last 30px and extends 10px into the margin; the whole badge
                // is scaled to fit it.
                Rect rectBadge = new Rect(result.getWidth() * 3 / 4, result.getHeight() * 3 / 4, result.getWidth() * 13 / 12, result.getHeight() * 13 / 12);
                Rect rect = new Rect(0, 0, badge.getWidth(), badge.getHeight());
                badgeCanvas.drawBitmap(badge, rect, rectBadge, null);
                releaseCanvas(badgeCanvas);
            }
            // Both canvases are detached from their bitmaps before the lock is released.
            releaseCanvas(canvas);
        } finally {
            renderLock.unlock();
        }

        // Only the copy made by ensureArgb8888 goes back to the pool.
        if (!working.equals(toTransform)) {
            pool.put(working);
        }
        // With a badge, the enlarged bitmap is returned, so the output is 13/12 of outWidth by
        // outHeight rather than the requested size.
        if (badge != null) {
            result = resultBadge;
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // CHARSET comes from the base transformation class.
        messageDigest.update(getIconKey().getBytes(CHARSET));
    }

    private final String getIconKey() {
        return "vIcon-" + iconKey;
    }

    /**
     * It copies the bitmap unscaled to a same-sized ARGB_8888 bitmap only when the config differs,
     * so the shader and the canvas always work in 32-bit ARGB.
     */
    private static Bitmap ensureArgb8888(@NonNull BitmapPool pool,
                                         @NonNull Bitmap inBitmap) {
        if (Bitmap.Config.ARGB_8888.equals(inBitmap.getConfig())) {
            return inBitmap;
        }

        Bitmap argbBitmap = pool.get(inBitmap.getWidth(), inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(argbBitmap);
        canvas.drawBitmap(inBitmap, 0, 0, null);

        return argbBitmap;
    }

    // 解除画布与位图的关联
    private static void releaseCanvas(Canvas canvas) {
        canvas.setBitmap(null);
    }

    /**
     * tryLock always reports success, so code written for a real lock still runs; newCondition is
     * the only method that fails.
     */
    private static final class NoOpLock implements Lock {

        @Override
        public void lock() {
            // do nothing.
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            // do nothing.
        }

        @Override
        public boolean tryLock() {
            // do nothing.
            return true;
        }

        @Override
        public boolean tryLock(long time, @NonNull TimeUnit unit) throws InterruptedException {
            // do nothing.
            return true;
        }

        @Override
        public void unlock() {
            // do nothing.
        }

        @NonNull
        @Override
        public Condition newCondition() {
            throw new UnsupportedOperationException("Should not be called");
        }
    }
}
