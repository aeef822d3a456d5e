package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch helpers for views: guards against repeated taps (the view is disabled for a while, or a
 * second tap within the time is reported), pressed-state tinting, larger touch areas, hit tests,
 * and drawing a view into a bitmap.
 */
public class ClickFeedback {

    private static final java.util.Map<View, Long> lastClicks = new java.util.WeakHashMap<>();

    // ---- repeated taps ----

    /** Disables {@code view} for {@code millis} ms so that a second tap does nothing. */
    public static void disableTemporarily(final View view, long millis) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }

    /** True when {@code view} was tapped less than {@code millis} ms ago; records this tap otherwise. */
    public static boolean isFastClick(View view, long millis) {
        if (view == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        synchronized (lastClicks) {
            Long last = lastClicks.get(view);
            if (last != null && now - last < millis) {
                return true;
            }
            lastClicks.put(view, now);
        }
        return false;
    }

    // ---- looks ----

    /** Shifts the image's colours by {@code delta} (negative: darker), as a pressed state. */
    public static void tint(ImageView view, int delta) {
        if (view == null) {
            return;
        }
        ColorMatrix matrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, delta,
                0, 1, 0, 0, delta,
                0, 0, 1, 0, delta,
                0, 0, 0, 1, 0});
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** Gives {@code view} its current background colour with corners of {@code radiusPx}. */
    public static void setRoundedBackground(View view, float radiusPx) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        GradientDrawable rounded = new GradientDrawable();
        if (background instanceof android.graphics.drawable.ColorDrawable) {
            rounded.setColor(((android.graphics.drawable.ColorDrawable) background).getColor());
        } else if (background instanceof GradientDrawable && ((GradientDrawable) background).getColor() != null) {
            rounded.setColor(((GradientDrawable) background).getColor());
        } else {
            rounded.setColor(0xFFFFFFFF);
        }
        rounded.setCornerRadius(radiusPx);
        view.setBackground(rounded);
    }

    /** Widens the touch area of {@code view} by {@code extraPx} on every side, through its parent. */
    public static void expandTouchArea(final View view, final int extraPx) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.inset(-extraPx, -extraPx);
                TouchDelegate current = parent.getTouchDelegate();
                Delegates delegates = current instanceof Delegates ? (Delegates) current : new Delegates(view);
                delegates.children.add(new TouchDelegate(bounds, view));
                parent.setTouchDelegate(delegates);
            }
        });
    }

    /** The widened touch areas of several children of one parent; the first that takes a touch wins. */
    private static class Delegates extends TouchDelegate {
        final java.util.List<TouchDelegate> children = new java.util.ArrayList<>();

        Delegates(View anyChild) {
            super(new Rect(), anyChild);
        }

        @Override
        public boolean onTouchEvent(android.view.MotionEvent event) {
            for (TouchDelegate child : children) {
                android.view.MotionEvent copy = android.view.MotionEvent.obtain(event);
                boolean handled = child.onTouchEvent(copy);
                copy.recycle();
                if (handled) {
                    return true;
                }
            }
            return false;
        }
    }

    // ---- hit tests and drawing ----

    /** True when the screen point ({@code rawX}, {@code rawY}) lies on {@code view}. */
    public static boolean isPointInView(View view, int rawX, int rawY) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }

    /** The activity that shows {@code view}, or null. */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Draws {@code view} at its laid-out size into a new bitmap. */
    public static Bitmap createBitmap(View view) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
