/*
 * Wraps the trade screen as a tab page. It creates the TradeFragment lazily, passes active state
 * and back presses to it, and handles home URLs that point at the trade tab. It also releases the
 * AnyChat SDK when the host activity is destroyed, and chooses the status-bar mode from the hidden
 * flag and the skin.
 */
package com.elveza.android.trade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.elveza.android.trade.fragment.TradeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.plus.BaseTabPage;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class TradeTabPage extends BaseTabPage {

    private Context context;
    private TradeFragment fragment;
    private boolean hidden;

    public TradeTabPage(Context context) {
        this.context = context;
    }

    @Override
    public Fragment getFragment() {
        // The fragment is built once, on first request, with titlebar_flag set to 1. Later calls
        // return the same instance, and the other methods treat a null fragment as "not created
        // yet".
        if (fragment == null) {
            fragment = TradeFragment.newInstance(this);
            Bundle bundle = new Bundle();
            bundle.putInt("titlebar_flag", 1);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (fragment != null) {
            fragment.setActive(active);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (fragment != null) {
            return fragment.onBackPressed();
        } else {
            return false;
        }
    }

    @Override
    public boolean handleHomeUrl(String url) {
        // Checking the container first keeps openTabFromUrl and switchToPage from running without
        // a container.
        if (TextUtils.isEmpty(url) || getContainer() == null) {
            return false;
        }

        CustomURL customURL = CustomURL.getMatchedCustomURL(url);
        if (customURL == null) {
            return false;
        }

        // A TradeHome URL switches to this page and selects sub-tabs from its query. A Trade URL
        // only switches to this page. Any other matched URL is left for other pages, which is
        // signalled by returning false.
        switch (customURL) {
            case TradeHome:
                openTabFromUrl(url);
                return true;
            case Trade:
                getContainer().switchToPage(this);
                return true;
        }
        return false;
    }

    @Override
    public void onActivityDestroy() {
        // Any Throwable from the SDK check or from Release is swallowed, so teardown of the
        // activity goes on even if the AnyChat release fails.
        try {
            //反初始化anychat
            if (AnyChatCoreSDK.hasInit()) {
                AnyChatCoreSDK anyChatCoreSDK = AnyChatCoreSDK.getInstance(context);
                if (anyChatCoreSDK != null) {
                    anyChatCoreSDK.Release();
                }
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public boolean useLightStatusBarMode() {
        // The light status bar is requested only while the page is not hidden and the skin manager
        // compares equal to SkinTheme.WHITE.
        return !hidden && SkinManager.getInstance().equals(SkinTheme.WHITE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Selects the tab given by the tab_position and sub_tab_position query parameters of the url.
     */
    private void openTabFromUrl(String url) {
        getContainer().switchToPage(this);

        // The page switch happens even if the fragment has not been created yet. In that case the
        // tab positions in the URL are ignored.
        if (fragment != null) {
            Uri uri = Uri.parse(url);

            // A missing or non-numeric parameter leaves the position at 0. For example,
            // "tab_position=2&sub_tab_position=x" leads to selectTab(2, 0).
            int tabPosition = 0;
            String panelPositionStr = uri.getQueryParameter("tab_position");
            if (panelPositionStr != null) {
                try {
                    tabPosition = Integer.parseInt(panelPositionStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            int subTabPosition = 0;
            String subTabPositionStr = uri.getQueryParameter("sub_tab_position");
            if (subTabPositionStr != null) {
                try {
                    subTabPosition = Integer.parseInt(subTabPositionStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            fragment.selectTab(tabPosition, subTabPosition);
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // Refreshes the status bar at once so that useLightStatusBarMode is evaluated again with
        // the new hidden value.
        mContainer.refreshStatusBar();
    }
}
