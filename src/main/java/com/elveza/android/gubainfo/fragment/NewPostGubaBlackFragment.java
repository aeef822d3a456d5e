/*
 * Shows the followed-guba post feed as a flat list with no padding, no dividers and a transparent
 * background. Pull-to-refresh logs a pull-refresh event and builds a paged URL from the
 * user-follow URL.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.logevent.EMLogEvent;

import skin.lib.SkinTheme;

public class NewPostGubaBlackFragment extends PostBaseListFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setPadding(0, 0, 0, 0);
        mPtrLayout.setBackgroundColor(0x00000000);
        mListView.setDividerHeight(0);
        mListView.setDivider(null);
    }

    @Override
    public String getOnGetDownUrl(int pageIndex, int pageSize, String lastid) {
        // Returns null, so this list provides no load-more URL.
        return null;
    }

    @Override
    public int getStyleType() {
        return 1;
    }

    @Override
    public String getOnRefreshUrl(int pageIndex, int pageSize) {
        EMLogEvent.w(mActivity, "gb.pullrefresh");
        String url = URLUtil.USER_FOLLOW_GUBA_URL + "";
        return UrlBaseList.createPageUrl(url, pageIndex, pageSize);
    }

    @Override
    protected boolean canPassHandlerListView() {
        // The list handler is passed only while the fragment is both visible and resumed.
        return isVisible() && isResumed();
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // Reapplied after super.reSkin so the background stays transparent after a skin change.
        mPtrLayout.setBackgroundColor(0x00000000);
    }

    @Override
    protected void showTopBtn(int visibility) {
        //do nothing
    }


}
