/*
 * Latest-blog list built on PostBaseListFragment: it gives the base class the refresh URL for the
 * "dcblog" list with page and page size, and returns null for the load-more URL. It needs no
 * login.
 */
package com.elveza.android.gubainfo.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.logevent.EMLogEvent;

public class LatestBlogsFragment extends PostBaseListFragment {

    public LatestBlogsFragment() {
    }

    @Override
    public String getOnRefreshUrl(int page, int ps) {
        return UrlBaseList.createPostListUrl(URLUtil.GUBA_POST_LIST_URL + "", "dcblog", 0, page, ps, 0);
    }

    @Override
    public String getOnGetDownUrl(int page, int ps, String lastPostId) {
        return null;
    }

    @Override
    protected boolean mustLogin() {
        return false;
    }

    @Override
    protected boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logs the click event for this list before the base class handles the click.
        EMLogEvent.w(view, "rbdj.zxbklb");
        return super.onItemClick(parent, view, position, id);
    }

}
