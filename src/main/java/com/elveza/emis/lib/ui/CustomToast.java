/*
 * Shows a TextView inflated from a layout as a short-lived message inside a container ViewGroup,
 * placed relative to an anchor view by setting its top and left margins. The make methods pick the
 * container, either by walking up from the anchor or by using or wrapping the anchor itself, and
 * create inflates the layout and stores text and duration. showAt then adds and positions the view
 * and fades it in. When the fade-in ends, FadeInEndListener schedules a fade-out after duration
 * milliseconds, and FadeOutEndListener removes the view, which also fires the dismiss callback.
 * dismiss can run removeView2 at any time, cancelling whatever fade is running.
 */
package com.elveza.emis.lib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;

/**
 *
 * 依附于锚点View显示、延时淡出的提示框
 **/

public class CustomToast {

    /**
     * Layout used by the make overload without a layout id; its root must be a TextView or create
     * throws.
     */
    private static final int defaultLayoutRes = R.layout.view_custom_toast;

    private TextView textView;
    private View anchorView;
    private ViewGroup parentView;
    /**
     * Milliseconds the message stays fully visible, used as the start delay of the fade-out.
     */
    private int duration;

    public CustomToast(ViewGroup viewGroup, @NonNull View anchorView, @NonNull TextView textView) {
        this.parentView = viewGroup;
        this.anchorView = anchorView;
        this.textView = textView;
    }

    /**
     * containerType 1 uses the anchor itself as the container, wrapping it in a FrameLayout if
     * needed; any other value searches the anchor and its ancestors.
     */
    public static CustomToast make(@NonNull View anchorView, CharSequence text, int duration, int containerType) {
        return make(anchorView, defaultLayoutRes, text, duration, containerType);
    }

    public static CustomToast make(@NonNull View anchorView, int layoutId, CharSequence text, int duration, int containerType) {
        ViewGroup viewGroup = findContainer(anchorView, containerType);
        return create(anchorView, viewGroup, layoutId, text, duration);
    }

    public static CustomToast create(@NonNull View anchorView, ViewGroup viewGroup, int layoutId, CharSequence text, int duration) {
        // Inflating against the container without attaching gives the view layout params of that
        // container's type, so the margins set in updatePosition apply; the view joins the
        // container only in showAt.
        View view = LayoutInflater.from(anchorView.getContext()).inflate(layoutId, viewGroup, false);
        if (view instanceof TextView) {
            CustomToast toast = new CustomToast(viewGroup, anchorView, (TextView) view);
            toast.setText(text);
            toast.setDuration2(duration);
            return toast;
        } else {
            throw new IllegalArgumentException("not a textview layout");
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public View getAnchorView() {
        return anchorView;
    }

    /**
     * Positioning runs first so the view is attached and placed before the fade-in starts.
     */
    public void showAt(int gravity, int offsetX, int offsetY) {
        updatePosition(gravity, offsetX, offsetY);
        animateIn();
    }

    public void dismiss() {
        removeView2(textView);
    }

    /**
     * Cancelling first ends any running fade; the fade listeners see the cancel and so neither
     * schedule a fade-out nor remove the view a second time. The dismiss callback runs on every
     * call with a non-null view, even when the view was already detached.
     */
    private void removeView2(View view) {
        if (view != null) {
            view.animate().cancel();
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        }
    }

    /**
     * Margins are computed in the container's coordinates: the anchor's screen position minus the
     * container's screen position, plus the top of the anchor's visible part, plus the offsets.
     */
    private void updatePosition(int gravity, int xOffset, int yOffset) {
        if (parentView == null) {
            return;
        }
        // Attaching happens here on the first show; a view already attached to some other parent
        // is left alone and not positioned.
        if (textView.getParent() == null) {
            parentView.addView(textView);
        }
        if (textView.getParent() != parentView) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        int[] parentLoc = new int[2];
        int[] anchorLoc = new int[2];
        parentView.getLocationOnScreen(parentLoc);
        anchorView.getLocationOnScreen(anchorLoc);
        int relativeY = anchorLoc[1] - parentLoc[1];
        int relativeX = anchorLoc[0] - parentLoc[0];

        // A spec of 0 is UNSPECIFIED with size 0, so this measures the text at its natural
        // wrap-content size.
        textView.measure(0, 0);
        int textViewHeight = textView.getMeasuredHeight();
        Rect anchorRect = new Rect();
        // Using the visible rect limits the anchor height to its on-screen part when it is partly
        // scrolled or clipped.
        anchorView.getLocalVisibleRect(anchorRect);

        int topMargin = relativeY + anchorRect.top + yOffset;
        int leftMargin = relativeX + xOffset;

        int anchorHeight = anchorRect.bottom - anchorRect.top;

        // Example: container at screen y 100, anchor at y 300 with visible top 0 and bottom 40,
        // yOffset 10 and a text 30 high gives topMargin 210; gravity 8 makes it 180, 16 makes it
        // 250, 1 makes it 215. Other gravity values keep the anchor-top, anchor-left placement,
        // while 1, 2 and 4 replace leftMargin and so drop xOffset.
        switch (gravity) {
            case 8:
                // 锚点上方
                topMargin -= textViewHeight;
                break;

            case 16:
                // 锚点下方
                topMargin += anchorHeight;
                break;

            case 1:
                // 锚点内垂直居中，水平居中
                topMargin += (anchorHeight - textViewHeight) / 2;
                leftMargin = centerOffset(parentView, textView);
                break;

            case 2:
                // 水平居中
                leftMargin = centerOffset(parentView, textView);
                break;

            case 4:
                // 锚点内底部对齐，水平居中
                topMargin += anchorHeight - textViewHeight;
                leftMargin = centerOffset(parentView, textView);
                break;
        }

        // Margins are written only when the params support them; other params leave the view where
        // the container lays it out.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams
                    = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = topMargin;
            marginLayoutParams.leftMargin = leftMargin;
            textView.requestLayout();
        }
    }


    /**
     * Returns the left offset that centers the given view's unspecified-measured width within the
     * parent's measured width.
     */
    public int centerOffset(View parentView, View anchorView) {
        // Uses the parent's width from its last measure pass, so a parent not yet measured counts
        // as width 0.
        anchorView.measure(0, 0);
        return (parentView.getMeasuredWidth() - anchorView.getMeasuredWidth()) / 2;
    }

    /**
     * Length in milliseconds of both the fade-in and the fade-out.
     */
    private static final int ANIMATION_DURATION = 200;

    private void animateIn() {
        // Cancelling first stops a fade-out left from an earlier show, so it cannot remove the
        // view once shown again; the listener is replaced before start so only the new
        // FadeInEndListener reacts.
        ViewPropertyAnimator animator = textView.animate();
        animator.cancel();
        animator.alpha(1f)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null)
                .setListener(new FadeInEndListener(this, duration))
                .setStartDelay(0)
                .start();
    }

    public CustomToast setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public CustomToast setDuration2(int duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Returns null when mode 1 finds no ViewGroup parent to wrap the anchor in, or when no
     * suitable container is found upward; updatePosition then does nothing.
     */
    public static ViewGroup findContainer(View view, int mode) {
        ViewGroup viewGroup;
        if (mode == 1) {
            if (isSuitableContainer(view)) {
                viewGroup = (ViewGroup) view;
            } else {
                viewGroup = wrapInFrameLayout(view);
            }
        } else {
            viewGroup = searchContainer(view);
        }
        return viewGroup;
    }

    private static boolean isSuitableContainer(View view) {
        // ScrollView and NestedScrollView extend FrameLayout but hold a single child, so they are
        // excluded.
        return (view instanceof FrameLayout
                || view instanceof CoordinatorLayout
                || view instanceof RelativeLayout)
                && !(view instanceof ScrollView || view instanceof NestedScrollView);
    }

    private static ViewGroup searchContainer(View view) {
        ViewGroup viewGroup = null;
        // The check starts at the view itself, so a suitable anchor is its own container; the walk
        // stops at the first match or where the parent is not a View, such as the view root.
        while (view != null && viewGroup == null) {
            if (isSuitableContainer(view)) {
                viewGroup = (ViewGroup) view;
            }
            if (viewGroup == null) {
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof View) {
                    view = (View) viewParent;
                } else {
                    view = null;
                }
            }
        }
        return viewGroup;
    }

    private static ViewGroup wrapInFrameLayout(View view) {
        ViewGroup viewGroup = null;
        // The new FrameLayout takes the anchor's index and layout params in its old parent, so
        // siblings keep their order and the slot keeps its size, while the anchor fills the frame.
        // Nothing changes and null is returned when the anchor has no ViewGroup parent.
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) viewParent;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int position = parent.indexOfChild(view);
            viewGroup = new FrameLayout(view.getContext());
            viewGroup.setLayoutParams(layoutParams);
            parent.removeView(view);
            viewGroup.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(viewGroup, position, layoutParams);
        }
        return viewGroup;
    }

    /**
     * Notified from removeView2, after the view is taken out of its parent.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    private DismissCallback dismissCallback;

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Starts the fade-out once the fade-in completes, unless the fade-in was cancelled.
     */
    class FadeInEndListener extends AnimatorListenerAdapter {

        private WeakReference<CustomToast> toastRef;
        private WeakReference<TextView> textViewRef;
        private int delay;
        /**
         * Set on cancel because a cancelled animation still reports onAnimationEnd afterwards; it
         * keeps a cancelled fade-in from scheduling a fade-out.
         */
        private boolean cancelled;

        private FadeInEndListener(CustomToast toast, int duration) {
            toastRef = new WeakReference<>(toast);
            textViewRef = new WeakReference<>(toast.textView);
            this.delay = duration;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            View textView = textViewRef.get();
            if (textView == null || cancelled) {
                return;
            }
            // The stay time is the start delay, so the text remains fully shown for delay
            // milliseconds before fading over ANIMATION_DURATION.
            textView.animate()
                    .alpha(0f)
                    .setDuration(ANIMATION_DURATION)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new FadeOutEndListener(toastRef.get(), textView))
                    .setStartDelay(delay)
                    .start();
        }
    }

    class FadeOutEndListener extends AnimatorListenerAdapter {

        private WeakReference<CustomToast> toastRef;
        private WeakReference<View> viewRef;
        /**
         * True only between start and a normal end; a cancel clears it before onAnimationEnd
         * arrives, so only a fade-out that ran to completion removes the view.
         */
        private boolean started;

        public FadeOutEndListener(CustomToast toast, View textView) {
            toastRef = new WeakReference<>(toast);
            viewRef = new WeakReference<>(textView);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            started = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            started = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            View view = viewRef.get();
            CustomToast toast = toastRef.get();
            if (started) {
                removeView2(view);
            }
            started = false;
        }
    }

}
