/*
 * Layers a visibility-aware lifecycle over a Fragment. A second LifecycleRegistry gets CREATE,
 * START, STOP and DESTROY from the normal callbacks, but gets RESUME and PAUSE only through
 * onCustomResumed and onCustomPaused, which fire when the fragment is visible. Visibility is
 * computed on the first onResume after the view exists, then updated by setUserVisibleHint for
 * ViewPager pages and by onHiddenChanged for show and hide transactions. Each change is passed
 * down to CustomLifecycleFragment children that are visible in their own container. Subclasses
 * override the custom callbacks, must call super, and observe getCustomLifecycle.
 */
package com.elveza.android.mvp.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import skin.lib.BaseSkinFragment;

/**
 * 封装Fragment功能和部分生命周期，提供显示前、后，及恢复、暂停的回调方法，且完全兼容androidx包中的{@link Fragment}对象
 *
 */
public class CustomLifecycleFragment extends BaseSkinFragment {

    /**
     * 类名TAG
     */
    private final String TAG = CustomLifecycleFragment.class.getSimpleName();
    /**
     * Fragment父容器是否是 {@link androidx.viewpager.widget.ViewPager} 组件，默认false
     */
    private boolean mContainerIsViewPager = false;
    /**
     * 当前Fragment是否显示，默认false
     */
    private boolean mIsVisible = false;
    /**
     * 用于检测自定义回调方法是否调用了super
     */
    private boolean mCalled;
    /**
     * 一次性标志<br>
     * 标记执行{@link #onResume()}方法时，是否是第一次{@link #onResume()}
     */
    private boolean mIsFirstResume = true;
    /**
     * 自定义 lifecycle
     */
    private final LifecycleRegistry mCustomLifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The custom lifecycle reaches CREATED only here, once the view exists. The ViewPager
        // check that follows needs getView(), which is still null during onCreate.
        mCustomLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // 如果Fragment的直接父容器不为空，且容器是ViewPager。
        mContainerIsViewPager = getView() != null && getView().getParent() != null && (
                getView().getParent() instanceof ViewPager
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        mCustomLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after the view is created computes visibility from the container
        // and the parent chain. Later resumes reuse mIsVisible as kept by the hint and hidden
        // callbacks.
        if (mIsFirstResume) {
            mIsFirstResume = false;
            // 有如下判断，Fragment此时是显示的
            mIsVisible = isVisibleInContainer() && isParentFragmentVisible();
        }

        // A fragment that is off-screen, such as a non-current ViewPager page, still gets the
        // system onResume but no custom RESUME.
        if (mIsVisible) {
            // Fragment此时处于显示状态，回调自定义的恢复方法
            performCustomResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This uses the same mIsVisible test as onResume, so system pause and resume produce
        // matching custom PAUSE and RESUME only for a visible fragment.
        if (mIsVisible) {
            // Fragment此时处于显示状态，回调自定义的暂停方法
            performCustomPaused();
        }
    }

    /**
     * Resetting the flag makes the next onResume after the view is recreated, for example on
     * return from the back stack, compute visibility again.
     */
    @Override
    public void onDestroyView() {
        // 在销毁前，重置一次标志位
        mIsFirstResume = true;
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        mCustomLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCustomLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; handleUserVisibleHint then only records it.
        handleUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        handleHiddenChanged(hidden);
    }

    /**
     * 处理可见性提示的变化：记录可见状态，视图已创建时通知子Fragment并回调自定义的恢复或暂停方法。
     *
     * @param visible 是否对用户可见
     */
    protected void handleUserVisibleHint(boolean visible) {
        setVisibility(visible);
        // A hint recorded here before the view exists is overwritten by the first onResume, which
        // for a ViewPager child reads getUserVisibleHint again.
        if (getView() != null) { // 布局初始化之前只记录状态
            // Children are told before this fragment's own callback fires. Each call fires a
            // callback, whatever mIsVisible held before.
            notifyChildHandleUserVisibleHint(visible);
            if (visible) performCustomResumed();
            else performCustomPaused();
        }
    }

    private void notifyChildHandleUserVisibleHint(boolean visible) {
        List<Fragment> childFragments = this.getChildFragmentManager().getFragments();
        if (childFragments != null && !childFragments.isEmpty()) {
            for (Fragment childFragment : childFragments) {
                if (isTargetChildFragment(childFragment)) {
                    ((CustomLifecycleFragment) childFragment).handleUserVisibleHint(visible);
                }
            }
        }
    }

    protected void handleHiddenChanged(boolean hidden) {
        // Unlike the hint path, a hidden change that arrives before the view exists is dropped,
        // not recorded.
        if (getView() == null) return;
        setVisibility(!hidden);
        notifyChildHandleHiddenChanged(hidden);
        if (!hidden) performCustomResumed();
        else performCustomPaused();
    }

    private void notifyChildHandleHiddenChanged(boolean hidden) {
        List<Fragment> childFragments = this.getChildFragmentManager().getFragments();
        if (childFragments != null && !childFragments.isEmpty()) {
            for (Fragment childFragment : childFragments) {
                if (isTargetChildFragment(childFragment)) {
                    ((CustomLifecycleFragment) childFragment).handleHiddenChanged(hidden);
                }
            }
        }
    }

    /**
     * 判断子fragment是否可见
     *
     * @param childFragment 子fragment
     * @return
     */
    private boolean isTargetChildFragment(Fragment childFragment) {
        // A ViewPager child counts by its own user hint, any other child by being added and not
        // hidden. For example, a child on a non-current page is skipped, so it is not resumed when
        // its parent becomes visible.
        return childFragment != null
                && childFragment instanceof CustomLifecycleFragment
                && ((CustomLifecycleFragment) childFragment).isVisibleInContainer();
    }

    /**
     * 判断父fragment是否可见
     *
     * @return
     */
    private boolean isParentFragmentVisible() {
        // Walks up the parents recursively and is true only if every CustomLifecycleFragment
        // ancestor is marked visible. No parent, or a plain Fragment parent, ends the walk as
        // visible without checking further up.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof CustomLifecycleFragment) {
            CustomLifecycleFragment vipParentFragment = (CustomLifecycleFragment) parentFragment;
            boolean isFragmentVisible = vipParentFragment.isFragmentVisible();
            boolean isParentVisible = vipParentFragment.isParentFragmentVisible();
            return isFragmentVisible && isParentVisible;
        }
        return true;
    }

    private void setVisibility(boolean visible) {
        mIsVisible = visible;
    }

    public boolean isFragmentVisible() {
        return mIsVisible;
    }

    /**
     * Fragment是否在容器中可见
     *
     * @return
     */
    private boolean isVisibleInContainer() {
        // mContainerIsViewPager is set in onActivityCreated, so before then this falls back to
        // isAdded and isHidden.
        if (mContainerIsViewPager) return getUserVisibleHint();
        else return isAdded() && !isHidden();
    }

    private void performCustomResumed() {
        // mCalled is cleared here and set by the base onCustomResumed. An override that skips
        // super leaves it false, and the check then throws a RuntimeException.
        mCalled = false;
        onCustomResumed();
        checkIsSuperMethodInvoked("onCustomResumed");
    }

    private void performCustomPaused() {
        mCalled = false;
        onCustomPaused();
        checkIsSuperMethodInvoked("onCustomPaused");
    }

    private void checkIsSuperMethodInvoked(String methodName) {
        if (!mCalled) {
            throw new RuntimeException("Fragment " + this
                    + " did not call through to super." + methodName + "()");
        }
    }

    /**
     * 当Fragment可见时的回调方法，重写时必须调用super，否则会抛出异常<br>
     * <p>逻辑上来说，数据的获取和网络请求应该在这里做</p>
     */
    protected void onCustomResumed() {
        // Moves the custom lifecycle to RESUMED, so its observers, such as a presenter, see resume
        // only while the fragment is visible.
        mCalled = true;
        mCustomLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    /**
     * 当Fragment不可见时的回调方法，重写时必须调用super，否则会抛出异常<br>
     * <p>逻辑上来说，数据的获取和网络请求的停止等处理在这里做</p>
     */
    protected void onCustomPaused() {
        mCalled = true;
        // Moves the custom lifecycle out of RESUMED when the fragment stops being visible.
        mCustomLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    public void onLocaleChanged() {

    }

    /**
     * Observers added here get the visibility-based RESUME and PAUSE; those added to getLifecycle
     * do not.
     */
    public Lifecycle getCustomLifecycle() {
        return mCustomLifecycleRegistry;
    }

    /**
     * Marked deprecated, yet still returns the regular Fragment lifecycle, whose RESUME ignores
     * visibility.
     */
    @Deprecated
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }
}
