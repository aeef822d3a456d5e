package com.elveza.plus;

import android.content.Intent;
import android.net.Uri;

/**
 * Base of the pages shown as tabs of the home screen. It keeps the host handed over by
 * setContainer() and the page's active state; subclasses supply the fragment and override the
 * callbacks they need.
 */
public abstract class BaseTabPage implements PlusPage {

    /**
     * Set while a tab is opened from the home page, so the page it opens can tell; cleared when the
     * user switches tabs directly.
     */
    public static boolean isFromHome = false;

    protected PlusHost mContainer;

    private boolean active;

    @Override
    public void setContainer(PlusHost plusHost) {
        mContainer = plusHost;
    }

    public PlusHost getContainer() {
        return mContainer;
    }

    @Override
    public void setActive(boolean isSelected) {
        active = isSelected;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityDestroy() {
        mContainer = null;
    }

    /**
     * Nothing to do by default: the page's fragment gets its results from the fragment manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Nothing to prepare by default.
     */
    @Override
    public void onActivityCreated() {
    }

    @Override
    public boolean handleHomeUrl(String url) {
        return false;
    }

    @Override
    public boolean useLightStatusBarMode() {
        return false;
    }

    /**
     * The link of the activity's intent that opens this page; none by default, a page that opens
     * links of its own (market, self stock) parses them.
     */
    @Override
    public Uri parseIntentOnCreate(Intent intent) {
        return null;
    }

    @Override
    public Uri parseIntentOnResume(Intent intent) {
        return null;
    }
}
