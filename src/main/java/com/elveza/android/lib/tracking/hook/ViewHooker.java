/*
 * Walks a view hierarchy and wraps the accessibility delegate of each eligible view in a
 * DelegateProxy, so its accessibility events reach an AccessibilityCallback. It also hooks list
 * and RecyclerView scrolling so that scrolling posts message 2 to the caller's Handler after 50
 * ms. The caller supplies the reflective Field used to read a view's current delegate.
 * hookViewGroup recurses depth-first and hooks children before the group itself, and every public
 * entry point returns early when TrackConfig3 reports tracking disabled; unhookViewGroup walks the
 * same tree and clears delegates.
 */
package com.elveza.android.lib.tracking.hook;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.TrackConfig3;
import com.elveza.android.lib.tracking.proxy.AccessibilityCallback;
import com.elveza.android.lib.tracking.proxy.DelegateProxy;
import com.elveza.android.lib.tracking.proxy.ScrollCallback;
import com.elveza.android.lib.tracking.proxy.ScrollListenerProxy;

import java.lang.reflect.Field;

/**
 * 监控界面的控件的点击事件
 *
 */

public class ViewHooker {

    private static ViewHooker instance;

    /**
     * Lazily creates one shared instance on the first call; the public constructor still allows
     * separate instances.
     */
    public static ViewHooker getInstance() {
        if(instance==null){
            instance = new ViewHooker();
        }
        return instance;
    }

    public ViewHooker() {
    }


    /**
     * 监控ActivityGroup中的所有子视图元素的动作，包括点击和ListView的滚动动作
     */
    public void hookViewGroup(ViewGroup viewGroup, final AccessibilityCallback callback, final Handler handler, Field field) {
        // Any Throwable from the walk is swallowed, so a failure part way leaves earlier views
        // hooked and later ones untouched.
        try {
            if (!TrackConfig3.isEnabled())return;
            if (viewGroup == null) return;
            // The field is required because hookView reads each view's existing delegate through
            // it; without it nothing is hooked.
            if (field == null) return;

            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View subView = viewGroup.getChildAt(i);
                if (subView instanceof ViewGroup) {
                    // Nested groups are walked recursively, so one call hooks the whole subtree.
                    hookViewGroup((ViewGroup) subView, callback, handler, field);
                } else {
                    hookView(subView, callback, field);
                }
            }
            if (viewGroup instanceof AbsListView) {
                hookScrollListener((AbsListView) viewGroup, new ScrollCallback() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Removing any pending message 2 before sending a new one debounces
                        // scrolling: a burst of scroll events yields a single message 50 ms after
                        // the last one.
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2,50);
                    }
                });
            }
            // The tag marks a RecyclerView that already has the listener, so repeated walks do not
            // stack duplicate OnScrollListeners.
            if(viewGroup instanceof RecyclerView && viewGroup.getTag(R.id.track_tag_recycler_hook)==null){
                ((RecyclerView)viewGroup).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2,50);
                    }
                });
                viewGroup.setTag(R.id.track_tag_recycler_hook,true);
            }
            // The group itself is hooked last and passes through the same eligibility checks as
            // the leaf views.
            hookView(viewGroup, callback, field);
        } catch (Throwable e) {
        }
    }

    // 取消ActivityGroup中子视图的监控
    public void unhookViewGroup(ViewGroup viewGroup) {
        // While tracking is disabled nothing is unhooked either, so delegates installed earlier
        // stay in place.
        if (!TrackConfig3.isEnabled())return;
        if (viewGroup == null) return;

        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View subView = viewGroup.getChildAt(i);
            if (subView instanceof ViewGroup) {
                unhookViewGroup((ViewGroup) subView);
            } else {
                unhookView(subView);
            }
        }
        unhookView(viewGroup);
    }

    private void hookView(View subView, AccessibilityCallback callback, Field field) {
        if (!TrackConfig3.isEnabled())return;
        if (subView == null) return;
        // Only clickable views, direct children of an AdapterView, and AbsListView instances are
        // hooked; for example, a non-clickable TextView inside a LinearLayout is skipped, while a
        // row inside a ListView is hooked.
        if (!subView.isClickable() && (subView.getParent() == null || !(subView.getParent() instanceof AdapterView)) && !(subView instanceof AbsListView)) {
            return;
        }
        try {
            // If the current delegate is already a DelegateProxy, wrapping it again would make the
            // callback fire twice for each event, because the outer proxy forwards to the inner
            // one and then calls the callback itself.
            View.AccessibilityDelegate proxyDelegate = (View.AccessibilityDelegate)field.get(subView);
            if (proxyDelegate instanceof DelegateProxy) {
                return;
            }
            // The previous delegate, which may be null, is kept inside the proxy, so the view's
            // existing accessibility behaviour still runs.
            subView.setAccessibilityDelegate(new DelegateProxy(proxyDelegate,callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unhookView(View subView) {
        if (!TrackConfig3.isEnabled())return;
        // This is the same filter as in hookView minus the AbsListView case, so a non-clickable
        // list that is not inside an AdapterView keeps its proxy.
        if (!subView.isClickable() && (subView.getParent() == null || !(subView.getParent() instanceof AdapterView)))
        {
            return;
        }
        // Setting null drops the proxy together with the original delegate it wrapped, so that
        // delegate is not restored.
        subView.setAccessibilityDelegate(null);
    }

    /**
     * Replaces the list's private OnScrollListener through reflection with a ScrollListenerProxy
     * and keeps the old listener as the proxy's delegate.
     */
    public void hookScrollListener(AbsListView absListView, ScrollCallback callback) {
        Class sdk23ListViewClazz;

        try {
            if (!TrackConfig3.isEnabled())return;
            sdk23ListViewClazz = Class.forName("android.widget.AbsListView");
            // The field is looked up on AbsListView itself, because getDeclaredField only sees
            // fields declared by the named class, not those inherited by subclasses such as
            // ListView.
            final Field mOnScrollListenerField = sdk23ListViewClazz.getDeclaredField("mOnScrollListener");
            mOnScrollListenerField.setAccessible(true);
            AbsListView.OnScrollListener onScrollListener = (AbsListView.OnScrollListener)mOnScrollListenerField.get(absListView);
            // An existing proxy is left as is, which prevents nesting and duplicate callbacks on
            // repeated walks.
            if (onScrollListener instanceof ScrollListenerProxy) {
                return;
            }
            mOnScrollListenerField.set(absListView, new ScrollListenerProxy(onScrollListener,callback));
        } catch (Exception e) {
            // Reflection failures are only printed, and the list then gets no scroll hook.
            e.printStackTrace();
        }
    }
}
