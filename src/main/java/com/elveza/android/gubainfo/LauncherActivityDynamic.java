/*
 * Provides a tab page that shows a single HomeDynamicFragment, created lazily and reused on later
 * calls. Back presses go to that fragment once it exists; before then the page reports them as
 * unhandled.
 */
package com.elveza.android.gubainfo;

import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.home.HomeDynamicFragment;
import com.elveza.plus.BaseTabPage;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class LauncherActivityDynamic extends BaseTabPage {

    private HomeDynamicFragment mHomeDynamicFragment;

    @Override
    public Fragment getFragment() {
        if (mHomeDynamicFragment == null) {
            mHomeDynamicFragment = new HomeDynamicFragment();
        }
        return mHomeDynamicFragment;
    }

    @Override
    public boolean handleHomeUrl(String url) {
        return super.handleHomeUrl(url);
    }

    @Override
    public boolean useLightStatusBarMode() {
        // Light status bar mode is chosen by comparing the SkinManager instance with
        // SkinTheme.WHITE.
        return SkinManager.getInstance().equals(SkinTheme.WHITE);
    }

    @Override
    public boolean onBackPressed() {
        if (mHomeDynamicFragment != null) {
            return mHomeDynamicFragment.onBackPressed();
        }
        return false;
    }
}
