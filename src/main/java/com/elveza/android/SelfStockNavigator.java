/*
 * Supplies the self-stock tab page, lazily building one SelfStockMainFragment whose starting
 * sub-page is the numeric selfStockIndex. The index comes from the selfcode query parameter of a
 * launch intent in parseIntentOnCreate. It can also come from the selfcode or index parameter of a
 * home URL in handleHomeUrl, where 10200 (or 1, rewritten to 10200) opens a separate info activity
 * instead of this tab. The index and isFromHome reach the fragment only through the arguments
 * getFragment sets when it first builds it.
 */
package com.elveza.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockMainFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.plus.BaseTabPage;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class SelfStockNavigator extends BaseTabPage {

    /**
     * Used only in handleHomeUrl, to start the info activity.
     */
    private Context context;
    private SelfStockMainFragment selfStockFragment;
    /**
     * Default sub-page index, also restored when a home URL carries neither selfcode nor index.
     */
    private int selfStockIndex = 10100;

    public SelfStockNavigator(Context context) {
        this.context = context;
        this.selfStockFragment = null;
    }

    @Override
    public Uri parseIntentOnCreate(Intent intent) {
        // The uri is either the /selfstock intent uri itself or a /myguba redirect target, and
        // selfcode is read from whichever one parseSelfStockUri returns.
        Uri uri = parseSelfStockUri(intent);
        if (uri != null) {
            String selfcode = uri.getQueryParameter("selfcode");
            // A blank or missing selfcode gives 10100. A non-numeric one keeps the current index.
            try {
                this.selfStockIndex = selfcode == null || selfcode.trim().equals("") ? 10100 : Integer.parseInt(selfcode.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Marks the page as opened from a link rather than from home; this becomes the
            // fromHome argument if the fragment is built afterwards.
            isFromHome = false;
        }
        return uri;
    }

    @Override
    public Uri parseIntentOnResume(Intent intent) {
        // Reports the matching uri without changing selfStockIndex or isFromHome.
        return parseSelfStockUri(intent);
    }

    @Override
    public Fragment getFragment() {
        // Arguments are set only once, so later changes to selfStockIndex or isFromHome do not
        // reach an already built fragment through them.
        if (selfStockFragment == null) {
            selfStockFragment = SelfStockMainFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("titlebar_flag", 1);
            bundle.putBoolean("fromHome", isFromHome);
            bundle.putInt("fragment_index", this.selfStockIndex);
            selfStockFragment.setArguments(bundle);
        }
        return selfStockFragment;
    }

    @Override
    public boolean onBackPressed() {
        // Consumes back only while the fragment is attached, visible and has back-stack entries,
        // popping one child per press.
        if (selfStockFragment != null && selfStockFragment.isAdded() && !selfStockFragment.isHidden()) {
            if (selfStockFragment.getBackStackCount() > 0) {
                selfStockFragment.popChildFragment();
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void setActive(boolean isActive) {
        // Dropped until the fragment exists and is added.
        if (selfStockFragment != null && selfStockFragment.isAdded()) {
            selfStockFragment.setCurrentActive(isActive);
        }
    }


    @Override
    public boolean handleHomeUrl(String page) {
        if (!TextUtils.isEmpty(page) && getContainer() != null) {
            CustomURL stockCustomUrl = CustomURL.getMatchedCustomURL(page);
            if (stockCustomUrl == null) {
                return false;
            }

            switch (stockCustomUrl) {
                // MyGuFriend, VirtualTrade and SelfPortfolio only bring this page forward, leaving
                // the index and isFromHome as they are.
                case MyGuFriend:
                    getContainer().showPage(this);
                    return true;
                case VirtualTrade:
                    getContainer().showPage(this);
                    return true;
                case SelfPortfolio:
                    getContainer().showPage(this);
                    return true;
                case SelfStock:
                    // selfcode takes precedence over index. A non-numeric value in either stops
                    // here and still returns true, with selfStockIndex unchanged and nothing
                    // shown.
                    String selfcode = Uri.parse(page).getQueryParameter("selfcode");
                    if (!TextUtils.isEmpty(selfcode)) {
                        try {
                            selfStockIndex = Integer.parseInt(selfcode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            //解析错误，不需要后续操作
                            return true;
                        }
                    } else {
                        String index = Uri.parse(page).getQueryParameter("index");
                        if (!TextUtils.isEmpty(index)) {
                            try {
                                selfStockIndex = Integer.parseInt(index);

                            } catch (Exception e) {
                                e.printStackTrace();
                                //解析错误，不需要后续操作
                                return true;
                            }
                        } else {
                            // With neither parameter present, the default 10100 is restored.
                            selfStockIndex = 10100;
                        }
                    }

                    // 1 is an alias, so index=1 and selfcode=10200 both take the info-activity
                    // branch below.
                    if (selfStockIndex == 1) {
                        selfStockIndex = 10200;
                    }

                    // 10200 opens SelfStockInfoActivity by class name with OPEN_INFO_FLAG 2
                    // through the stored context, and this tab is not shown. Every other index
                    // goes through showSelfStock.
                    if (selfStockIndex == 10200) {
                        Intent i = new Intent();
                        i.setClassName(context, "com.elveza.android.stocktable.activity.SelfStockInfoActivity");
                        i.putExtra("OPEN_INFO_FLAG", 2);
                        context.startActivity(i);
                    } else {
                        showSelfStock();
                    }
                    return true;
            }
        }
        return false;
    }

    public void showSelfStock() {
        // Sets isFromHome before showPage, so a fragment built afterwards gets fromHome true; an
        // already built fragment keeps its original arguments.
        isFromHome = true;
        getContainer().showPage(this);
    }

    private Uri parseSelfStockUri(Intent intent) {
        if (intent == null || intent.getData() == null) return null;
        Uri uri = intent.getData();
        String path = uri.getPath();
        // Both checks are case-sensitive prefixes. A /selfstock path returns the intent uri as is,
        // query included, while a /myguba path resolves only if its CustomURL handler is a
        // redirect, whose target replaces the uri.
        if (path.startsWith("/selfstock")) {
            return uri;
        } else if (path.startsWith("/myguba")) {
            CustomURL customUrl = CustomURL.getMatchedCustomURL(uri.toString());
            if (customUrl != null && customUrl.getHandler() instanceof CustomURL.UrlRedirectHandler) {
                return Uri.parse(((CustomURL.UrlRedirectHandler) customUrl.getHandler()).getTargetUrl());
            }
        }

        return null;
    }

    @Override
    public boolean useLightStatusBarMode() {
        return SkinManager.getInstance().equals(SkinTheme.WHITE);
    }
}
