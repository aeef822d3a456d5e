/*
 * Shows or hides fragments inside one container view of a FragmentManager so that a single
 * fragment per container is visible while the others stay added but hidden. showFragment and
 * showFragmentAnimated fill in defaults and delegate to showFragmentWithOptions. That method hides
 * every other fragment whose view sits in the container and shows one that matches class and tag,
 * or instantiates a new one and adds it, all in one transaction. The container-based helpers find
 * fragments with findFragmentInContainer, which only sees fragments whose views are attached to a
 * parent; the tag-based helpers use the manager's own tag lookup instead.
 */
package com.elveza.android.util;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment相关的工具类，包括显示、隐藏某个Fragment 等
 */
public class FragmentUtils {

    /**
     * @param fragmentMgr FragmentManager
     * @param resId       目的R.id
     * @param fragmentCls Fragment 类
     * @param tag         Fragment的tag
     * @return 显示的Fragment
     */
    public static Fragment showFragment(FragmentManager fragmentMgr, int resId, Class<? extends Fragment> fragmentCls, String tag) {
        // Passing -1 for both animations means no custom animations; there is no back stack, so
        // the transaction is committed allowing state loss.
        return showFragmentAnimated(fragmentMgr, resId, fragmentCls, tag, -1, -1, false);
    }

    /**
     * @param fragmentMgr    FragmentManager
     * @param resId          目的R.id
     * @param fragmentCls    Fragment类
     * @param tag            Fragment的tag
     * @param enterAnim      Fragment切换的进入动画
     * @param exitAnim       Fragment切换的退出动画
     * @param addToBackStack 是否提交事务时设置addToBackStack
     * @return 显示的Fragment
     */
    public static Fragment showFragmentAnimated(FragmentManager fragmentMgr, int resId, Class<? extends Fragment> fragmentCls,
                                                String tag, int enterAnim, int exitAnim,
                                                boolean addToBackStack) {
        // addInForground is true here, so a new fragment is added on top of the container instead
        // of replacing its contents.
        return showFragmentWithOptions(fragmentMgr, resId, fragmentCls, tag, enterAnim, exitAnim, addToBackStack, true);
    }

    public static Fragment showFragmentWithOptions(FragmentManager fragmentMgr, int resId, Class<? extends Fragment> fragmentCls,
                                                   String tag, int enterAnim, int exitAnim,
                                                   boolean addToBackStack, boolean addInForground) {
        // A fragment belongs to the container when its view's parent ViewGroup has the id resId;
        // fragments without a view or parent are neither hidden nor reused.
        List<Fragment> willhideFragments = new ArrayList<Fragment>();
        List<Fragment> addedFragments = fragmentMgr.getFragments();
        if (null == addedFragments) {
            addedFragments = new ArrayList<Fragment>();
        }
        Fragment notHideFragment = null;
        for (Fragment f : addedFragments) {
            if (null != f && null != f.getView() && null != f.getView().getParent()
                    && ((ViewGroup) f.getView().getParent()).getId() == resId) {
                // The match needs the exact runtime class, not a subclass, and the same tag; tag
                // must be non-null because equals is called on it.
                if (f.getClass() == fragmentCls && tag.equals(f.getTag())) {
                    // If several fragments match, the last one in getFragments order is kept.
                    notHideFragment = f;
                } else {
                    willhideFragments.add(f);
                }
            }
        }
        boolean needShown = false;
        if (null == notHideFragment) {
            // No match, so a new instance is created from the class name and attached with tag
            // (the binary name, which a nested fragment class such as the trade lists' cancel tab needs).
            notHideFragment = Fragment.instantiate(AppContextHolder.getContext(), fragmentCls.getName());
            needShown = true;
        }
        FragmentTransaction ft = fragmentMgr.beginTransaction();
        // Animations are set only when both ids are given, and the same pair is reused for pop
        // enter and pop exit, so back navigation animates the same way.
        if (enterAnim != -1 && exitAnim != -1) {
            ft.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
        }
        for (Fragment hide : willhideFragments) {
            ft.hide(hide);
        }
        if (needShown) {
            if (addInForground) {
                ft.add(resId, notHideFragment, tag);
            } else {
                // replace removes every fragment already added to resId, so the fragments queued
                // for hiding above are removed instead of kept hidden.
                ft.replace(resId, notHideFragment, tag);
            }
        } else {
            ft.show(notHideFragment);
        }
        // commit throws after the manager's state has been saved; that exception is swallowed
        // here, so a fragment is returned even if nothing was committed.
        try {
            if (addToBackStack) {
                ft.addToBackStack(null);
                ft.commit();
            } else {
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
        // Commits are scheduled rather than run at once, so a newly instantiated fragment may not
        // be attached yet when it is returned.
        return notHideFragment;
    }

    /**
     * @param fragmentMgr FragmentManager
     * @param resId       已经添加到容器中的R.id
     * @param tag         Fragment的tag
     * @return Fragment或者null，当无法显示
     */
    public static Fragment showExistingFragment(FragmentManager fragmentMgr, int resId, String tag) {
        if (null == fragmentMgr.getFragments()) {
            return null;
        }
        Fragment f = findFragmentInContainer(fragmentMgr, resId, tag);
        if (null == f) {
            return null;
        } else {
            // The container id is read again from the found fragment's parent, and its runtime
            // class is passed on, so showFragmentWithOptions reuses this instance and only hides
            // its siblings.
            return showFragment(fragmentMgr, ((ViewGroup) f.getView().getParent()).getId(), f.getClass(), tag);
        }
    }

    /**
     * 按照tag显示Fragment
     */
    public static Fragment showFragmentByTag(FragmentManager fragmentMgr, String tag) {
        Fragment f = fragmentMgr.findFragmentByTag(tag);
        if (null == f) {
            return null;
        } else {
            // Unlike showExistingFragment, the container is not checked, so the fragment found by
            // tag must already have a view attached to a ViewGroup parent.
            return showFragment(fragmentMgr, ((ViewGroup) f.getView().getParent()).getId(), f.getClass(), tag);
        }
    }

    /**
     * @param fragmentMgr FragmentManager
     * @param resId       已经添加到容器中的R.id
     * @param tag         Fragment的tag
     * @return 被隐藏的Fragment
     */
    public static Fragment hideFragment(FragmentManager fragmentMgr, int resId, String tag) {
        if (null == fragmentMgr.getFragments()) {
            return null;
        }
        Fragment f = findFragmentInContainer(fragmentMgr, resId, tag);
        if (null == f) {
            return null;
        } else {
            // Hiding commits on its own, with no animations and no back stack entry.
            FragmentTransaction ft = fragmentMgr.beginTransaction();
            ft.hide(f);
            ft.commitAllowingStateLoss();
            return f;
        }
    }

    public static Fragment hideFragmentByTag(FragmentManager fragmentMgr, String tag) {
        Fragment f = fragmentMgr.findFragmentByTag(tag);
        if (null == f) {
            return null;
        } else {
            FragmentTransaction ft = fragmentMgr.beginTransaction();
            ft.hide(f);
            ft.commitAllowingStateLoss();
            return f;
        }
    }

    /**
     * @param resId 容器的R.id
     * @param tag   Fragment的tag
     * @return Fragment或者null，当无法找到时
     */
    public static Fragment findFragmentInContainer(FragmentManager fragmentMgr, int resId, String tag) {
        List<Fragment> addedFragments = fragmentMgr.getFragments();
        if (null == addedFragments) {
            return null;
        }
        Fragment result = null;
        // The loop does not stop at the first match, so the last matching fragment in the list is
        // returned.
        for (Fragment f : addedFragments) {
            if (null != f && null != f.getView() && null != f.getView().getParent()
                    && ((ViewGroup) f.getView().getParent()).getId() == resId && tag.equals(f.getTag())) {
                result = f;
            }
        }
        return result;
    }

    /**
     * @param fragmentMgr FragmentManager
     * @param tag         这个fragmentMgr已添加的Fragment的tag
     * @return null, 没有找到或者Fragment
     */
    public static Fragment findFragmentByTag(FragmentManager fragmentMgr, String tag) {
        return fragmentMgr.findFragmentByTag(tag);
    }

}
