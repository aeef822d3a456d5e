/*
 * Ties a home sub-fragment to the nearest ancestor fragment that implements IHomeParentFragment.
 * The constructor finds and registers that parent; later calls report status changes and removal
 * to it and attach its scroll listener to the child's RecyclerView. When no such ancestor exists,
 * homeParent stays null and every method that depends on it does nothing. The refresh switches
 * turn pull-to-refresh on or off for the child's layouts, and setFlingFriction uses reflection on
 * RecyclerView internals to scale fling friction.
 */
package com.elveza.android.ui;

import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.home.HomeSubFragment;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.config.HomeConfig;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrUIHandlerAdapter;
import com.elveza.emis.lib.ui.ptrlayout.recycler.PtrRecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 *
 * 下拉刷新帮助类
 *
 */
public class HomePullRefreshHelper {

    private HomeSubFragment host;
    private IHomeParentFragment homeParent;

    public HomePullRefreshHelper(@NonNull HomeSubFragment host) {
        this.host = host;
        // This runs in the constructor, so host must already be nested in its parent fragment.
        // Otherwise getParentFragment returns null and no parent is bound.
        bindHomeParent();
    }

    /**
     * 回溯Fragment树，找到{@link IHomeParentFragment}
     */
    private void bindHomeParent() {
        Fragment frag = ((Fragment) host).getParentFragment();
        // The walk goes upward and stops at the first match, so the nearest qualifying ancestor
        // wins.
        while (frag != null) {
            if (frag instanceof IHomeParentFragment) {
                homeParent = (IHomeParentFragment) frag;
                break;
            }
            frag = frag.getParentFragment();
        }

        if (homeParent != null) {
            homeParent.setChildFragment(host);
        }
    }

    /**
     * 配置默认参数
     */
    public void configureScrolling(EMPtrLayout ptrLayout, RecyclerView recyclerView) {
        // Both steps are skipped when there is no home parent, leaving the layout's own refresh
        // settings as they were.
        if (homeParent != null) {
            disableRefresh(ptrLayout);
            configureRecycler(recyclerView);
        }
    }

    /**
     * 禁用下拉刷新
     */
    public void disableRefresh(EMPtrLayout ptrLayout) {
        // Turns off both the view and its refresh flag. Unlike configureScrolling, this does not
        // need a home parent.
        if (ptrLayout != null) {
            ptrLayout.setEnabled(false);
            ptrLayout.setRefreshEnabled(false);
            ptrLayout.disableWhenHorizontalMove(true);
        }
    }

    /**
     * 配置recyclerView的相关参数
     */
    public void configureRecycler(RecyclerView recyclerView) {
        if (homeParent == null || recyclerView == null) {
            return;
        }
        recyclerView.setNestedScrollingEnabled(true);
        // The parent's listener receives every scroll of this list. RecyclerView keeps each added
        // listener, so calling configureRecycler twice registers it twice.
        recyclerView.addOnScrollListener(homeParent.getScrollListener());
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setFlingFriction(recyclerView);

        if (recyclerView instanceof PtrRecyclerView) {
            //默认下拉刷新关闭，有需求的自行打开
            ((PtrRecyclerView) recyclerView).setPullRefreshEnabled(false);
        }
    }

    public void unbindHomeParent() {
        if (homeParent != null) {
            // Call this when the host goes away. Nothing happens when there is no parent.
            homeParent.onChildRemoved(host);
        }
    }

    //update home status
    public void updateStatus(IHomeParentFragment.Status status) {
        if (homeParent == null) {
            return;
        }
        homeParent.onChildStatusChanged(host, status);
    }

    /**
     * @param pullEnabled true 表示开启下拉更新
     * @param notSettle   true 表示收缩完成之后在设置
     */
    public void setPullEnabled(View recyclerView, final boolean pullEnabled, boolean notSettle) {
        // Only PtrRecyclerView and PtrFrameLayout are handled; any other view is left unchanged.
        if (recyclerView instanceof PtrRecyclerView) {
            PtrRecyclerView ptrRecyclerView = ((PtrRecyclerView) recyclerView);
            ptrRecyclerView.setPullRefreshEnabled(pullEnabled);
            // While pull is off, this asks ancestors not to intercept the view's touches. Turning
            // pull on lets them intercept again.
            ptrRecyclerView.requestDisallowInterceptTouchEvent(!pullEnabled);
        } else if (recyclerView instanceof PtrFrameLayout) {
            final PtrFrameLayout frameLayout = (PtrFrameLayout) recyclerView;
            // With notSettle, the change waits for the next onUIReset callback. The handler
            // removes itself there, so it applies only once.
            if (notSettle) {
                frameLayout.addHeaderUIHandler(new PtrUIHandlerAdapter() {
                    @Override
                    public void onUIReset(final PtrFrameLayout frame) {
                        super.onUIReset(frame);
                        frameLayout.requestDisallowInterceptTouchEvent(!pullEnabled);
                        frameLayout.setRefreshEnabled(pullEnabled);
                        frameLayout.setEnabled(pullEnabled);

                        //onUIReset调用后手动移除
                        frameLayout.removeHeaderUIHandler(this);
                    }
                });
            } else {
                frameLayout.requestDisallowInterceptTouchEvent(!pullEnabled);
                frameLayout.setRefreshEnabled(pullEnabled);
                frameLayout.setEnabled(pullEnabled);
            }
        }
    }

    /**
     * 按配置调整滚动惯性的摩擦系数
     *
     * @param recyclerView
     */
    public void setFlingFriction(RecyclerView recyclerView) {
        // The config value multiplies the platform scroll friction: 2 doubles it and 0.5 halves
        // it.
        float friction = HomeConfig.recyclerViewFriction.get().floatValue();
        // Zero, negative values and exactly 1 (no change) skip the reflection entirely.
        if (!(friction > 0 && friction != 1)) {
            return;
        }
        try {
            Field mViewFlingerField = null;
            Class c = recyclerView.getClass();
            // getDeclaredField sees only the exact class, so the loop climbs from the runtime
            // subclass up to RecyclerView, where mViewFlinger is declared.
            while (!c.equals(Object.class)) {
                if (c.equals(RecyclerView.class)) {
                    mViewFlingerField = c.getDeclaredField("mViewFlinger");
                    break;
                }
                c = c.getSuperclass();
            }
            mViewFlingerField.setAccessible(true);
            Object mViewFlinger = mViewFlingerField.get(recyclerView);

            Field mScroller = mViewFlinger.getClass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Object fieldValue = mScroller.get(mViewFlinger);
            // setFriction is looked up on the scroller's runtime class. Any missing field or
            // method lands in the catch, which prints the error and leaves the default friction in
            // place.
            Method setFrictionMethod = fieldValue.getClass().getDeclaredMethod("setFriction", float.class);
            setFrictionMethod.invoke(fieldValue, ViewConfiguration.getScrollFriction() * friction);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
