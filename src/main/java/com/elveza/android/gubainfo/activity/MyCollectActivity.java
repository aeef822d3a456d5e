package com.elveza.android.gubainfo.activity;

import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.PostBaseListFragment;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * The posts the signed-in user collected.
 */
public class MyCollectActivity extends GubaTabActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Collected"};
    }

    @Override
    protected Fragment createFragment(int index) {
        return new CollectListFragment();
    }

    /**
     * The collected posts, page by page.
     */
    public static class CollectListFragment extends PostBaseListFragment {
        @Override
        public String getOnRefreshUrl(int pageSize, int pageIndex) {
            return UrlBaseList.createPageUrl(URLUtil.USER_COLLECT_LIST_URL + "", pageSize, pageIndex);
        }

        @Override
        public String getOnGetDownUrl(int pageSize, int pageIndex, String lastId) {
            return null;
        }
    }
}
