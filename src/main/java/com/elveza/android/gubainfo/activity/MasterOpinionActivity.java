package com.elveza.android.gubainfo.activity;

import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.fragment.PostBaseListFragment;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

/**
 * The views of guba's experts, as found on the discover page.
 */
public class MasterOpinionActivity extends GubaTabActivity {

    @Override
    protected String[] getTabTitles() {
        return new String[]{"Expert views"};
    }

    @Override
    protected Fragment createFragment(int index) {
        return new MasterOpinionListFragment();
    }

    /**
     * The experts' posts, page by page; readable without signing in.
     */
    public static class MasterOpinionListFragment extends PostBaseListFragment {
        @Override
        public String getOnRefreshUrl(int pageSize, int pageIndex) {
            return UrlBaseList.createPageUrl(URLUtil.GUBA_EXPLORE_ADEPT_URL + "", pageSize, pageIndex);
        }

        @Override
        public String getOnGetDownUrl(int pageSize, int pageIndex, String lastId) {
            return null;
        }

        @Override
        protected boolean mustLogin() {
            return false;
        }
    }
}
