/*
 * Extends the AppBarLayout behavior so that a running fling of the app bar can be stopped, and so
 * that dragging the bar is refused while the scrolling content below it can still scroll up. At
 * construction it walks up the superclass chain to the class named HeaderBehavior. By reflection,
 * it puts its own OverScroller into that class's scroller field, so that a fling the superclass
 * starts runs on a scroller this class can abort. Each nested scroll start clears and re-finds the
 * visible nested scrolling child under the target, and the drag callback and canScrollUp read that
 * cached child. Nested pre-scrolls of the non-touch type abort the scroller before the superclass
 * handles them.
 */
package com.elveza.emis.lib.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;

import com.elveza.android.util.log.Logger;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class AppBarFlingBehavior extends AppBarLayout.Behavior {

    private static final String TAG = "AppBarFlingBehavior";

    /**
     * Shared with the superclass once initScroller has injected it; onNestedPreScroll aborts it to
     * cut a fling short.
     */
    private OverScroller scroller;
    /**
     * Cached result of searchNestedChild; null until a nested scroll start or updateNestedChild
     * finds a match, and read by canDrag and canScrollUp.
     */
    private NestedScrollingChild nestedChild;

    public AppBarFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
        // The superclass asks this callback whether a touch drag on the bar itself may start.
        setDragCallback(new DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                // Without a nested child, dragging is always allowed. Otherwise it is refused only
                // when the absolute offset has reached the total scroll range and the child can
                // still scroll up.
                if (nestedChild != null) {
                    // Example: with a total range of 300 and an offset of -300 the bar is fully
                    // collapsed, so the drag is refused while the child can scroll up; at -120 it
                    // is always allowed.
                    return Math.abs(AppBarFlingBehavior.this.getTopAndBottomOffset()) < appBarLayout.getTotalScrollRange() || !canScrollUp();
                } else {
                    return true;
                }
            }
        });
    }

    /**
     * 用自己的OverScroller替换HeaderBehavior中的scroller，以便能中止其惯性滑动
     */
    private void initScroller(Context context) {
        // Created before the lookup, so the field is non-null even when injection fails and
        // onNestedPreScroll can still call it.
        scroller = new OverScroller(context);
        Class<?> clazz = findSuperclassNamed(getClass(), "HeaderBehavior");
        if (clazz == null) {
            return;
        }
        try {
            // The name "scroller" is tried first and "mScroller" second; if both lookups fail, the
            // errors are only printed and the superclass keeps whatever scroller it had.
            setScrollerField(clazz, "scroller");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                setScrollerField(clazz, "mScroller");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private void setScrollerField(Class<?> clazz, String name) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField only sees fields declared directly on clazz, which is why the caller
        // passes the exact HeaderBehavior class rather than getClass().
        Field fieldScroller = clazz.getDeclaredField(name);
        fieldScroller.setAccessible(true);
        // Writes into this instance, so only this behavior's inherited state is changed.
        fieldScroller.set(this, scroller);
    }

    /**
     * Starts from the direct superclass and recurses upward, comparing simple names only; it
     * returns the nearest match, or null once the chain passes Object.
     */
    private Class<?> findSuperclassNamed(@NonNull Class<?> clazz, String name) {
        Class<?> superclazz = clazz.getSuperclass();
        if (superclazz == null) {
            return null;
        } else if (superclazz.getSimpleName().equals(name)) {
            return superclazz;
        } else {
            return findSuperclassNamed(superclazz, name);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return interceptTouch(parent, child, ev);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return nestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        return nestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    /**
     * The three overrides above route through these public methods, which log and then call the
     * superclass version unchanged.
     */
    public boolean interceptTouch(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        Logger.debug(TAG, "onInterceptTouchEvent");
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    public boolean nestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        Logger.debug(TAG, "onNestedFling");
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    public boolean nestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        Logger.debug(TAG, "onNestedPreFling");
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        Logger.debug(TAG, "onNestedPreScroll type : " + type);
        // TYPE_NON_TOUCH marks scroll steps produced by the target's own fling rather than by a
        // finger.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // Aborting only while computeScrollOffset reports the animation still running stops
            // the bar's own fling once the content's fling starts feeding pre-scroll.
            if (scroller.computeScrollOffset()) {
                scroller.abortAnimation();
            }
            // Offset 0 means the bar is fully expanded, so the target's non-touch nested scroll is
            // ended there.
            if (getTopAndBottomOffset() == 0) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
        // The superclass still computes the bar's offset for this step after the abort.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        Logger.debug(TAG, "onNestedScroll");
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        Logger.debug(TAG, "onStartedNestedScroll");
        // Cleared first because searchNestedChild returns at once while a child is already cached.
        nestedChild = null;
        searchNestedChild(target);
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        Logger.debug(TAG, "onStopNestedScroll");
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    /**
     * 查找CoordinatorLayout内容区域的NestedScrollingChild
     */
    private void searchNestedChild(View view) {
        // Depth-first search; the first match ends the whole walk, because every level checks
        // nestedChild before going on.
        if (nestedChild != null || view == null) {
            return;
        }
        // Plain Views are skipped, so only a ViewGroup that is also a NestedScrollingChild and is
        // shown, meaning it and all its ancestors are visible, can be chosen.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        if (view instanceof NestedScrollingChild && view.isShown()) {
            nestedChild = (NestedScrollingChild) view;
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (nestedChild == null) {
                searchNestedChild(child);
            }
        }
    }

    /**
     * Performs the same clear-then-search as onStartNestedScroll, but starting from any view the
     * caller passes.
     */
    public void updateNestedChild(View view) {
        nestedChild = null;
        searchNestedChild(view);
    }

    public boolean canScrollUp() {
        // Direction -1 asks whether the child can still scroll toward its top; the result is false
        // when no child is cached.
        return nestedChild != null && ViewCompat.canScrollVertically((View) nestedChild, -1);
    }
}
