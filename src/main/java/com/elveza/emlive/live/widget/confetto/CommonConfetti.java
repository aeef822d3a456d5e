/*
 * Plays a one-time burst of coloured squares from a point of a container. oneShot adds a full-size
 * BurstView over the container, and a ValueAnimator drives that view's progress field from 0 to 1
 * over the burst's length, redrawing at each step. onDraw turns progress into each piece's
 * distance, fall and fade, and the view is removed when the animator ends.
 */
package com.elveza.emlive.live.widget.confetto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

/**
 * A burst of confetti from a point of a container: small squares in the given colours fly out in
 * all directions, fall a little and fade, drawn on a view laid over the container and removed at
 * the end.
 */
public class CommonConfetti {

    private static final int PIECES = 60;
    /**
     * Length of the burst in milliseconds.
     */
    private static final long DURATION = 1500;

    private final ViewGroup container;
    private final int x;
    private final int y;
    private final int[] colors;

    private CommonConfetti(ViewGroup container, int x, int y, int[] colors) {
        this.container = container;
        this.x = x;
        this.y = y;
        this.colors = colors;
    }

    /**
     * x and y are pixels in the container's coordinates; an empty colors array makes every piece
     * take one fixed fallback colour.
     */
    public static CommonConfetti explosion(ViewGroup container, int x, int y, int[] colors) {
        return new CommonConfetti(container, x, y, colors);
    }

    /** Plays the burst once. */
    public void oneShot() {
        // Each call builds its own view and animator, so bursts started close together overlap
        // without sharing any state.
        final BurstView view = new BurstView(container.getContext(), x, y, colors);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // Decelerating timing makes progress rise fast at first and then slow down, so the pieces
        // shoot out and then drift.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.progress = (Float) animation.getAnimatedValue();
                view.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view when the animator ends takes the burst's overlay out of the
                // container.
                container.removeView(view);
            }
        });
        animator.start();
    }

    private static final class BurstView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float[] angles = new float[PIECES];
        private final float[] speeds = new float[PIECES];
        private final int[] pieceColors = new int[PIECES];
        private final int x;
        private final int y;
        private final float size;
        float progress;

        BurstView(Context context, int x, int y, int[] colors) {
            super(context);
            this.x = x;
            this.y = y;
            float density = context.getResources().getDisplayMetrics().density;
            this.size = 4 * density;
            Random random = new Random();
            for (int i = 0; i < PIECES; i++) {
                angles[i] = (float) (random.nextFloat() * 2 * Math.PI);
                // Distance in pixels a piece has travelled by progress 1: 80 to 300 dp, e.g. 240
                // to 900 px at density 3.
                speeds[i] = (80 + random.nextFloat() * 220) * density;
                pieceColors[i] = colors.length > 0 ? colors[random.nextInt(colors.length)] : 0xFFFFD700;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Extra downward drop that grows with progress squared: 120 dp at the end, and a
            // quarter of that (30 dp) at progress 0.5.
            float fall = 120 * getResources().getDisplayMetrics().density * progress * progress;
            paint.setAlpha((int) (255 * (1 - progress)));
            for (int i = 0; i < PIECES; i++) {
                float px = x + (float) Math.cos(angles[i]) * speeds[i] * progress;
                // Screen y grows downward, so a piece whose angle has a positive sine moves down
                // on top of the fall.
                float py = y + (float) Math.sin(angles[i]) * speeds[i] * progress + fall;
                paint.setColor(pieceColors[i]);
                // setColor also sets the paint's alpha from the colour, so the fade must be
                // applied again after it; at progress 0.5 the alpha is 127.
                paint.setAlpha((int) (255 * (1 - progress)));
                canvas.drawRect(px, py, px + size, py + size, paint);
            }
        }
    }
}
