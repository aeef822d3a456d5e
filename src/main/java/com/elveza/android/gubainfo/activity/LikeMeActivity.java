package com.elveza.android.gubainfo.activity;

import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.LikePostBaseListFragment;
import com.elveza.android.gubainfo.fragment.LikeReplyBaseListFragment;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * The likes the signed-in user's posts and replies received; the extra "index" picks the tab
 * (0 posts, 1 replies).
 */
public class LikeMeActivity extends GubaTabActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Posts", "Replies"};
    }

    @Override
    protected Fragment createFragment(int index) {
        return index == 0 ? new LikedPostListFragment() : new LikedReplyListFragment();
    }

    /**
     * Liked posts of the user.
     */
    public static class LikedPostListFragment extends LikePostBaseListFragment {
        @Override
        public String getOnRefreshUrl(int pageSize, int pageIndex) {
            return UrlBaseList.createPageUrl(URLUtil.LIKE_USER_POST_LIST_URL + "", pageSize, pageIndex);
        }

        @Override
        public String getOnGetDownUrl(int pageSize, int pageIndex, String lastId) {
            return null;
        }
    }

    /**
     * Liked replies of the user.
     */
    public static class LikedReplyListFragment extends LikeReplyBaseListFragment {
        @Override
        public String getOnRefreshUrl(int pageSize, int pageIndex) {
            return UrlBaseList.createPageUrl(URLUtil.LIKE_USER_REPLY_LIST_URL + "", pageSize, pageIndex);
        }
    }
}
