/*
 * Each factory builds one Animator and wraps it. shrink and expand animate the view's layout width
 * by resetting its LayoutParams on every frame. reveal grows a circle on a new overlay, sized to
 * match the parent and added to the activity's content. shrink stores widths in a static map keyed
 * by the view, and expand takes that entry, restoring what the last shrink of that view recorded.
 * color affects only a reveal, and setListener also starts the animation.
 */
package com.elveza.emlive.common.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The animations of the login button: shrink to a circle (while the progress wheel spins), expand
 * back to its width, and reveal a colour over the whole page from the view's centre.
 * An animation starts with start(), or when its listener is set.
 */
public class ViewAnimator {

    /** Told when an animation has finished. */
    public interface ActionListener {
        void onFinish();
    }

    private static final long DURATION = 300;

    /** Width of each shrunk view before it shrank, so expand can restore it. */
    private static final Map<View, int[]> WIDTHS = new WeakHashMap<>();

    private final Animator animator;
    private final View overlay;

    private ViewAnimator(Animator animator, View overlay) {
        this.animator = animator;
        this.overlay = overlay;
    }

    public static ViewAnimator shrink(final View view) {
        final int from = view.getWidth();
        WIDTHS.put(view, new int[]{from, view.getLayoutParams().width});
        // The target width is the view's height, so a 600 x 120 px view becomes a 120 x 120
        // square.
        return new ViewAnimator(widthAnimator(view, from, view.getHeight()), null);
    }

    public static ViewAnimator expand(final View view) {
        int[] widths = WIDTHS.remove(view);
        final int target = widths != null ? widths[0] : view.getWidth();
        // Without a stored entry, both targets equal the current values, so the animation changes
        // nothing.
        final int layoutWidth = widths != null ? widths[1] : view.getLayoutParams().width;
        ValueAnimator animator = widthAnimator(view, view.getWidth(), target);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Restores the original LayoutParams width, so a MATCH_PARENT or WRAP_CONTENT view
                // follows layout again instead of keeping the animation's fixed pixel width.
                params.width = layoutWidth;
                view.setLayoutParams(params);
            }
        });
        return new ViewAnimator(animator, null);
    }

    public static ViewAnimator reveal(Activity activity, View from) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View overlay = new View(activity);
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int[] fromPos = new int[2];
        int[] contentPos = new int[2];
        from.getLocationInWindow(fromPos);
        content.getLocationInWindow(contentPos);
        // Both positions are in window coordinates, so subtracting gives the centre of from
        // relative to the content view.
        int cx = fromPos[0] - contentPos[0] + from.getWidth() / 2;
        int cy = fromPos[1] - contentPos[1] + from.getHeight() / 2;
        // The distance to the farthest corner lets the final circle cover the whole content.
        // Example: centre (100, 300) in 1080 x 1920 gives hypot(980, 1620), about 1893.
        float radius = (float) Math.hypot(Math.max(cx, content.getWidth() - cx), Math.max(cy, content.getHeight() - cy));
        Animator animator = ViewAnimationUtils.createCircularReveal(overlay, cx, cy, 0, radius);
        // Twice the 300 ms used by the width animations.
        animator.setDuration(DURATION * 2);
        return new ViewAnimator(animator, overlay);
    }

    private static ValueAnimator widthAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        return animator;
    }

    /** Colour (resource) of the revealed overlay. */
    public ViewAnimator color(int colorRes) {
        if (overlay != null) {
            overlay.setBackgroundColor(ContextCompat.getColor(overlay.getContext(), colorRes));
        }
        return this;
    }

    public ViewAnimator setListener(final ActionListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onFinish();
            }
        });
        // Because setting the listener also starts the animation, a later start() call while it
        // runs is skipped by the isStarted check.
        start();
        return this;
    }

    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }
}
