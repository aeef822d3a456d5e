package com.elveza.android.gubainfo.activity;

import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.ReplyBaseListFragment;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * The replies the signed-in user received.
 */
public class ReplyMeActivity extends GubaTabActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Replies"};
    }

    @Override
    protected Fragment createFragment(int index) {
        return new ReplyMeListFragment();
    }

    /**
     * Received replies, page by page.
     */
    public static class ReplyMeListFragment extends ReplyBaseListFragment {
        @Override
        public String getOnRefreshUrl(int pageSize, int pageIndex) {
            return UrlBaseList.createPageUrl(URLUtil.REPLY_USER_LIST_URL + "", pageSize, pageIndex);
        }

        @Override
        public String getOnGetDownUrl(int pageSize, int pageIndex, String lastId) {
            return null;
        }
    }
}
