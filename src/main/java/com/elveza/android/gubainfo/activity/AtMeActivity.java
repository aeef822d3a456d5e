/*
 * A GubaTabActivity with two tabs whose titles and fragments share the same index: 0 is the list
 * of posts mentioning the user, 1 the list of replies. Each fragment only supplies the URLs its
 * base list fragment requests.
 */
package com.elveza.android.gubainfo.activity;

import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.PostBaseListFragment;
import com.elveza.android.gubainfo.fragment.ReplyBaseListFragment;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * The posts and the replies that mention the signed-in user; the extra "index" picks the tab
 * (0 posts, 1 replies).
 */
public class AtMeActivity extends GubaTabActivity {

    @Override
    protected String[] getTabTitles() {
        // The order of these titles must match the indexes used in createFragment.
        return new String[]{"Posts", "Replies"};
    }

    @Override
    protected Fragment createFragment(int index) {
        // Any index other than 0 gives the reply fragment.
        return index == 0 ? new AtMePostListFragment() : new AtMeReplyListFragment();
    }

    /**
     * Posts that mention the user.
     */
    public static class AtMePostListFragment extends PostBaseListFragment {
        @Override
        public String getOnRefreshUrl(int pageSize, int pageIndex) {
            // Built from the at-user post list address plus the page size and index by
            // UrlBaseList.createPageUrl.
            return UrlBaseList.createPageUrl(URLUtil.AT_USER_POST_LIST_URL + "", pageSize, pageIndex);
        }

        @Override
        public String getOnGetDownUrl(int pageSize, int pageIndex, String lastId) {
            // Returns null, so no URL based on lastId is given here.
            return null;
        }
    }

    /**
     * Replies that mention the user.
     */
    public static class AtMeReplyListFragment extends ReplyBaseListFragment {
        @Override
        public String getOnRefreshUrl(int pageSize, int pageIndex) {
            // Same paging as the post list, with the at-user reply list address.
            return UrlBaseList.createPageUrl(URLUtil.AT_USER_REPLY_LIST_URL + "", pageSize, pageIndex);
        }

        @Override
        public String getOnGetDownUrl(int pageSize, int pageIndex, String lastId) {
            // Returns null, as the post fragment does.
            return null;
        }
    }
}
