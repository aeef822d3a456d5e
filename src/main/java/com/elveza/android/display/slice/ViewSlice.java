package com.elveza.android.display.slice;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.LayoutRes;

import java.lang.ref.WeakReference;

/**
 * A zero-size placeholder view that replaces itself in its parent with its real layout on inflation.
 */
public abstract class ViewSlice extends View {
    private static final String TAG = "ViewSlice";
    /**
     * Held weakly so the slice does not keep the inflated view alive. Once set, the slice has
     * already left its parent and visibility changes go to this view.
     */
    private WeakReference<View> mInflatedViewRef;

    public ViewSlice(Context context) {
        this(context,null);
    }

    public ViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This call runs before mInflatedViewRef is set, so it reaches super; because the value is
        // GONE, it does not inflate.
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    /**
     * Always measures as zero-sized, whatever its layout params ask for.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Forwards the visibility to the inflated {@link View} once inflated; otherwise making the slice
     * visible or invisible inflates it.
     */
    @Override
    public void setVisibility(int visibility) {
        if (mInflatedViewRef != null) {
            final View view = mInflatedViewRef.get();
            if (view != null) {
                view.setVisibility(visibility);
            } else {
                // Once inflated, a cleared reference means the real view is gone, so this throws
                // instead of changing the detached placeholder.
                throw new IllegalStateException("setVisibility called on un-referenced view");
            }
        } else {
            super.setVisibility(visibility);
            // GONE never inflates. VISIBLE or INVISIBLE does, and that needs a ViewGroup parent at
            // that moment.
            if (visibility == VISIBLE || visibility == INVISIBLE) {
                inflate();
            }
        }
    }

    /**
     * Inflates the slice's layout and replaces this ViewSlice's position in its parent with the inflated View.
     * 已填充过时直接返回之前填充的View(以弱引用保存)。
     *
     * @return The inflated View.
     */
    public View inflate() {
        View view = null;
        if (mInflatedViewRef != null) {
            view = mInflatedViewRef.get();
        }
        // Later calls return the cached view while it is reachable. If it has been collected,
        // inflation runs again and throws, because the slice has already been removed from its
        // parent.
        if (view != null) return view;

        final ViewParent viewParent = getParent();

        if (viewParent != null && viewParent instanceof ViewGroup) {
            final ViewGroup destParent = (ViewGroup) viewParent;

            //实际工作,onCreateView为实际落实Slice具象布局处.
            view = onCreateView(destParent, LayoutInflater.from(getContext()));
            // Replace ViewSlice with inflated View
            final int index = destParent.indexOfChild(this);
            // The index is read before removal so the inflated view takes the slice's exact
            // position. removeViewInLayout skips requestLayout, and the addView below triggers the
            // relayout.
            destParent.removeViewInLayout(this);

            // Copy the layout params onto the inflated view
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // The slice's own layout params, for example from XML, replace whatever params the
            // inflater set on the layout root.
            if (layoutParams != null) {
                destParent.addView(view, index, layoutParams);
            } else {
                destParent.addView(view, index);
            }

            // Store a weak reference to the inflated view
            mInflatedViewRef = new WeakReference<>(view);
        } else {
            throw new IllegalStateException("ViewSlice must have a non-null ViewGroup viewParent");
        }

        return view;
    }

    /**
     * Creates the inflated {@link View} for this ViewSlice by inflating the layout
     * returned by {@link #onGetLayoutId()}. Called by {@link #inflate()}.
     *
     * @param destParent The parent the inflated View will be added to
     * @param inflater The LayoutInflater instance to inflate the resource
     *
     * @return The inflated View
     */
    protected View onCreateView(ViewGroup destParent, LayoutInflater inflater) {
        // Inflates against destParent without attaching, so the root gets params suited to that
        // parent; inflate() does the attaching itself.
        return inflater.inflate(onGetLayoutId(), destParent, false);
    }

    /**
     * 返回ViewSlice想要添加的实际内容的布局ID.
     *
     * @return The layout resource ID to inflate when this ViewSlice is inflated.
     */
    @LayoutRes
    protected abstract int onGetLayoutId();

    /**
     * The placeholder never renders anything.
     */
    @Override
    protected final void dispatchDraw(Canvas canvas) {
    }

    @Override
    public final void draw(Canvas canvas) {
    }
}
