package com.elveza.android.gubainfo.fragment;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * The posts of the people the signed-in user follows, in the light list style.
 */
public class TheStockFriendOpinionWhite extends PostBaseListFragment {

    @Override
    public String getOnRefreshUrl(int pageSize, int pageIndex) {
        return UrlBaseList.createPageUrl(URLUtil.USER_FOLLOW_PERSON_URL + "", pageSize, pageIndex);
    }

    @Override
    public String getOnGetDownUrl(int pageSize, int pageIndex, String lastId) {
        // Further pages use the refresh address with the next page index.
        return null;
    }
}
