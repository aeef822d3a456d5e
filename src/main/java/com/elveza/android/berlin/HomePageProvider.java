/*
 * Supplies the home tab page: it creates the home fragment once and caches it, takes over URLs
 * that match the Home entry by making itself the container's current page, and picks the status
 * bar mode from the skin and an override flag.
 */
package com.elveza.android.berlin;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.elveza.android.berlin.fragment.GjbHomeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.plus.BaseTabPage;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HomePageProvider extends BaseTabPage {
    private boolean statusBarOverride;
    private Fragment fragment;

    @Override
    public Fragment getFragment() {
        if (fragment == null) {
            fragment = GjbHomeFragment.newInstance(this);
        }
        return fragment;
    }

    @Override
    public boolean handleHomeUrl(String url) {
        // Without a container there is nowhere to switch pages, so the URL is declined instead of
        // handled.
        if (TextUtils.isEmpty(url) || getContainer() == null) {
            return false;
        }
        CustomURL customURL = CustomURL.getMatchedCustomURL(url);
        if (customURL == null) {
            return false;
        }
        switch (customURL) {
            case Home: {
                getContainer().setPage(this);
                return true;
            }
            default: {
                //什么也不做
            }
        }
        return false;
    }

    @Override
    public boolean useLightStatusBarMode() {
        // Once an override is set, this returns false whatever the skin is.
        return !statusBarOverride && SkinManager.getInstance().equals(SkinTheme.WHITE);
    }

    public void setStatusBarOverride(boolean statusBarOverride) {
        this.statusBarOverride = statusBarOverride;
        // The container is refreshed after every change so the new flag can be read again.
        mContainer.refresh();
    }
}
