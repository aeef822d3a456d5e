/*
 * Lays out children by their layout_gravity inside the padding, and while the soft keyboard is up
 * measures them with the specs saved from the last layout pass without the keyboard, so content
 * keeps its earlier size instead of being squeezed. onMeasure only records the incoming specs;
 * onLayout checks the window's visible frame to decide whether the keyboard is shown, picks saved
 * or current specs, measures and places each child, and reports a change of visibility to the
 * listener. Bottom-aligned children are measured with the current specs instead.
 */
package com.elveza.android.berlin.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

/**
 * 解决键盘挤压的问题
 */
public class AdjustKeyboardLayout extends ViewGroup {


    /**
     * Reused for every visibility check so layout passes do not allocate a Rect.
     */
    private final Rect visibleFrame = new Rect();
    /**
     * Height gap in pixels above which the keyboard counts as shown: 100dp, e.g. 300 px at density
     * 3.
     */
    private int keyboardThreshold;

    /**
     * Last visibility reported; starts false, so a keyboard already shown at the first layout
     * still produces a callback.
     */
    private boolean keyboardVisible;
    private OnKeyboardChangeListener keyboardChangeListener;
    /**
     * Specs from the latest onMeasure, read by onLayout.
     */
    private int lastWidthSpec;
    private int lastHeightSpec;
    /**
     * Specs recorded during the last layout with the keyboard hidden; used only once hasSavedSize
     * is true.
     */
    private int savedWidthSpec;
    private int savedHeightSpec;
    private boolean hasSavedSize;

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return createLayoutParams(p);
    }

    public AdjustKeyboardLayout(Context context) {
        this(context, null);
    }

    public AdjustKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyboardThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                100, context.getResources().getDisplayMetrics());
    }

    public boolean isKeyboardVisible() {
        final Rect visibleFrame = this.visibleFrame;
        getWindowVisibleDisplayFrame(visibleFrame);
        // E.g. a 2000 px root with a 1200 px visible frame gives 800, above a 300 px threshold, so
        // the keyboard counts as visible.
        final int heightDiff = getRootView().getHeight() - visibleFrame.height();
        return heightDiff > keyboardThreshold;
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        keyboardChangeListener = listener;
    }


    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes the framework convert them through generateLayoutParams, so
        // the cast in onLayout holds.
        return super.checkLayoutParams(p) && p instanceof KeyboardLayoutParams;
    }

    protected KeyboardLayoutParams createDefaultLayoutParams() {
        return new KeyboardLayoutParams();
    }

    /**
     * The given params are not copied: the result is always MATCH_PARENT in both directions with
     * gravity -1.
     */
    protected KeyboardLayoutParams createLayoutParams(LayoutParams p) {
        return new KeyboardLayoutParams();
    }

    @Override
    public KeyboardLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new KeyboardLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are not measured here; onLayout measures them once it knows the keyboard state.
        lastWidthSpec = widthMeasureSpec;
        lastHeightSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int widthSpec = lastWidthSpec;
        int heightSpec = lastHeightSpec;

        final boolean showKeyboard = isKeyboardVisible();
        if (showKeyboard) {
            // If the keyboard is already up before any keyboard-free layout, nothing is saved and
            // the current specs are used.
            if (hasSavedSize) {
                widthSpec = savedWidthSpec;
                heightSpec = savedHeightSpec;
            }
        } else {
            // Every layout with the keyboard hidden refreshes the saved specs, so a resize made
            // while it is hidden is picked up before the next time it shows.
            hasSavedSize = true;
            savedWidthSpec = lastWidthSpec;
            savedHeightSpec = lastHeightSpec;
        }

        int width = r - l;
        int height = b - t;

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();


        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            KeyboardLayoutParams lp = (KeyboardLayoutParams) child.getLayoutParams();
            int childWidthSpec = widthSpec;
            int childHeightSpec = heightSpec;

            // A gravity of -1 masks to a value matching none of the vertical cases, so such
            // children land at the top.
            final int vgrav = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            // Bottom-aligned children always follow the current measure specs
            if (vgrav == Gravity.BOTTOM) {
                childWidthSpec = lastWidthSpec;
                childHeightSpec = lastHeightSpec;
            }

            // getChildMeasureSpec subtracts the padding and applies the child's own size rule;
            // with the saved specs a MATCH_PARENT child keeps the pre-keyboard height even if this
            // view is now shorter.
            child.measure(getChildMeasureSpec(childWidthSpec, paddingLeft + paddingRight, lp.width),
                    getChildMeasureSpec(childHeightSpec, paddingTop + paddingBottom, lp.height));

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();


            int childLeft;
            int childTop;
            // Resolving START and END against the layout direction leaves only LEFT, RIGHT or
            // CENTER_HORIZONTAL to match.
            final int hgrav = GravityCompat.getAbsoluteGravity(lp.gravity, ViewCompat.getLayoutDirection(this))
                    & Gravity.HORIZONTAL_GRAVITY_MASK;


            switch (hgrav) {
                case Gravity.CENTER_HORIZONTAL:
                    // Centres within the padded area; e.g. width 1000, padding 20 and 40, child
                    // 400 gives (1000+20-40-400)/2 = 290.
                    childLeft = (width + paddingLeft - paddingRight - childWidth) / 2;
                    break;
                case Gravity.RIGHT:
                    childLeft = width - paddingRight - childWidth;
                    break;
                case Gravity.LEFT:
                default:
                    childLeft = paddingLeft;
                    break;
            }


            switch (vgrav) {
                case Gravity.CENTER_VERTICAL:
                    childTop = (height + paddingTop - paddingBottom - childHeight) / 2;
                    break;
                case Gravity.BOTTOM:
                    // Uses the current height from the layout bounds, so a bottom child sits on
                    // the present bottom padding edge.
                    childTop = height - paddingBottom - childHeight;
                    break;
                case Gravity.TOP:
                default:
                    childTop = paddingTop;
                    break;
            }

            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
        // The listener is told only on a change, and only after all children are placed.
        if (keyboardVisible != showKeyboard) {
            keyboardVisible = showKeyboard;

            if (keyboardChangeListener != null) {
                keyboardChangeListener.onKeyboardVisibilityChanged(showKeyboard);
            }
        }
    }

    private static class KeyboardLayoutParams extends LayoutParams {
        private static final int[] ATTRS = new int[]{android.R.attr.layout_gravity};
        /**
         * Stays -1 when layout_gravity is not given.
         */
        int gravity = -1;

        KeyboardLayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        KeyboardLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            gravity = a.getInt(0, gravity);
            a.recycle();
        }
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardVisibilityChanged(boolean visible);
    }
}
