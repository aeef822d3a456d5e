package com.elveza.android.lib.tracking.hook;

import androidx.fragment.app.Fragment;

/**
 * Remembers the page last shown: the activity name and the fragment shown in it, which events
 * carry as current and child page.
 */
public class FragmentWatcher {

    private static final FragmentWatcher instance = new FragmentWatcher();

    private volatile String currentPage;
    private volatile String childPage;

    public static FragmentWatcher getInstance() {
        return instance;
    }

    /** A new activity name also clears the child page. */
    public void watch(String pageName) {
        if (pageName != null && !pageName.equals(currentPage)) {
            currentPage = pageName;
            childPage = null;
        }
    }

    public void watch(Fragment fragment) {
        if (fragment != null) {
            childPage = fragment.getClass().getSimpleName();
        }
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getChildPage() {
        return childPage;
    }
}
