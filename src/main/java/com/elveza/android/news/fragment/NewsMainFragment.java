/*
 * Hosts the main news tabs. Each tab is a column from NewsChannelHelper: the configured columns
 * first, then the user's saved extra columns. The fragments list is kept index-aligned with
 * NewsChannelHelper.getColumns(). Fragments beyond DEFAULT_COLUMN_COUNT are cached by column name
 * so edits can reuse them. On each resume the persisted user id is compared with the account; a
 * change fetches the user's columns from the server or falls back to the locally saved extras.
 * Either path ends in applyColumns, which rebuilds the extra tabs only when the names differ.
 * Column edits come back from NewsColumnEditActivity, are sent to the server for logged-in users
 * and are applied to the tabs.
 */
package com.elveza.android.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.R;
import com.elveza.android.news.activity.NewsColumnEditActivity;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.news.content.NewsChannelHelper;

import com.elveza.android.news.content.NewsViewLogger;
import com.elveza.android.news.feed.MyNewsKeyModel;
import com.elveza.android.news.feed.MyNewsListLoader;
import com.elveza.android.news.ui.AbSlidingTabView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.AppConfigManager;
import com.elveza.qa.api.QAModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsMainFragment extends NewsDsyEventBusBaseFragment {
    public static final String TAG = "NewsMainFragment";
    /**
     * Static, so the last selected page index is shared by all instances and outlives this
     * fragment.
     */
    public static int currentPage;
    private AbSlidingTabView slidingTabView;
    private String userId = null;
    private MyNewsListLoader columnsRequest; // 栏目请求类
    private MyNewsKeyModel editColumnsRequest; // 编辑栏目的请求类
    /**
     * Parallel to NewsChannelHelper.getColumns(). It is passed once to slidingTabView.setData and
     * afterwards changed in place and followed by notifyDataChanged.
     */
    final List<Fragment> fragments = new ArrayList<>();
    /**
     * Holds at most 5 non-default column fragments keyed by name. A column evicted here is
     * recreated the next time it is shown.
     */
    private LruCache<String, Fragment> fragmentCache = new LruCache<>(5); // 用于缓存fragment

    /**
     * Name of the column the user was on, so updateTabs can select the same column again after the
     * list changes.
     */
    private String currentColumnName = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_main, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created after initViews has already run. onAccountChanged checks columnsRequest for null
        // in case a resume happens first.
        columnsRequest = new MyNewsListLoader(columnsCallback);
        getEventBus().register(columnsRequest);
        editColumnsRequest = new MyNewsKeyModel(defaultColumnsCallback);
        getEventBus().register(editColumnsRequest);
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        boolean first = false;
        // userId is null only before the first resume of this instance, so first is true exactly
        // once.
        if (userId == null) {
            first = true;
        }

        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("news_user_id",
                Context.MODE_PRIVATE);
        // Overwrites userId with the id persisted at the last pause. Because of this, an account
        // switch made while another screen was shown is still detected.
        userId = sp.getString("user_id", "");
        onAccountChanged(first);
    }

    private void onAccountChanged(boolean first) {
        if (AccountManager.isLoggedIn()) {
            // When logged in, the column request is sent on the first resume or when the account
            // differs from the stored one.
            if (first || !AccountManager.currentUser.getUID().equals(userId)) {
                if (columnsRequest != null) {
                    columnsRequest.startRequest();
                }
                userId = AccountManager.currentUser.getUID();
            }
        } else {
            // When logged out, the tabs revert to the locally saved extras on the first resume or
            // if someone had been logged in (stored id not empty).
            if (first || !"".equals(userId)) {
                applyColumns(NewsColumnEditActivity.toColumnNames(NewsChannelHelper.getExtraColumns()));
                userId = "";
            }
        }
    }

    @Override
    protected void onCustomPaused() {
        super.onCustomPaused();
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("news_user_id",
                Context.MODE_PRIVATE);
        // commit writes synchronously, so the id is on disk before the next resume, even in a new
        // instance.
        sp.edit().putString("user_id", userId).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        slidingTabView.destroy();
        fragmentCache.evictAll();
        fragments.clear();
    }

    private final DataCallback columnsCallback = new DataCallback() {
        @Override
        public void onSuccess(Object pojo) {
            // The loader's result is taken to be the comma-separated string of column ids.
            String columns = (String) pojo;
            onColumnsLoaded(columns);
        }

        public void onColumnsLoaded(String columns) {
            Logger.info(TAG, "columns is:" + columns);
            handleColumnsResponse(columns);
        }

        @Override
        public void onError(int errno, String errmsg) {
            // If the request fails, the tabs fall back to the extra columns saved on the device.
            applyColumns(NewsColumnEditActivity.toColumnNames(NewsChannelHelper.getExtraColumns()));
        }
    };

    private DataCallback defaultColumnsCallback = new DataCallback() {
        @Override
        public void onSuccess(Object result) {
            showToast(LocaleResources.getString(""));
        }

        @Override
        public void onError(int errno, String errmsg) {
            showToast(LocaleResources.getString(""));
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any OK result carrying "NEW_COLUMN" replaces the extra
        // tabs. Logged-out users get the tab change only, with nothing sent to the server.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String[] newColumns = data.getStringArrayExtra("NEW_COLUMN");
            if (newColumns != null) {
                if (AccountManager.isLoggedIn()) {
                    saveNewColumns(newColumns);
                }
                updateTabs(newColumns);
            }
        }
    }

    private void saveNewColumns(String[] cols) {
        // Joins column ids with commas: names whose ids are 12 and 34 give "12,34", and an empty
        // array gives "".
        String columns = "";
        for (int i = 0; i < cols.length; i++) {
            columns += NewsChannelHelper.getColumnId(cols[i]);
            if (i != cols.length - 1) {
                columns += ",";
            }
        }
        if (editColumnsRequest != null) {
            editColumnsRequest.setKey(columns);
            editColumnsRequest.startRequest();
        }
    }

    private void initViews(View view) {
        slidingTabView = (AbSlidingTabView) view.findViewById(R.id.mAbSlidingTabView);
        // Configured columns are added before saved extras, and this order fixes tab order and the
        // DEFAULT_COLUMN_COUNT boundary.
        NewsChannelHelper.addColumns(AppConfigManager.getInstance().getNewsColumns2());
        String[] cols = NewsColumnEditActivity.toColumnNames(NewsChannelHelper.getExtraColumns());
        if (cols != null) {
            Logger.info(TAG, "extra_cols length:" + cols.length);
            NewsChannelHelper.addColumns(cols);
        }

        fragments.clear();
        for (int i = 0; i < NewsChannelHelper.getColumns().size(); i++) {
            NewsColumn column = NewsChannelHelper.getColumns().get(i);
            Fragment fragment =  createColumnFragment(column);
            // The first DEFAULT_COLUMN_COUNT fragments are not cached because updateTabs never
            // removes them.
            if (i >= NewsChannelHelper.DEFAULT_COLUMN_COUNT){
                Logger.info(TAG,"initTabFragment mSelectedFragmentsCache add "+column.getName());
                fragmentCache.put(column.getName(), fragment);
            }
            fragments.add(fragment);
        }
        slidingTabView.setData(getChildFragmentManager(), fragments, NewsChannelHelper.getColumns());
        slidingTabView.setOnMoreClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Records the current column before opening the editor, so the tab can be selected
                // again after onActivityResult.
                currentColumnName = NewsChannelHelper.getColumns().get(
                        slidingTabView.getCurrentTabPageIndex()).getName();
                EMLogEvent.w(view, "info.tab.add");

                Intent intent = new Intent(getContext(), NewsColumnEditActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        slidingTabView.setOnTabPageChangeListener(new AbSlidingTabView.OnTabPageChangeListener() {
            @Override
            public void onTabPageChanged(int position) {
                if (NewsChannelHelper.getColumns().size() > position) {
                    NewsViewLogger.logColumnClick(getView(), position);
                }
                currentPage = position;
                // Reads getColumns() at position directly.
                currentColumnName = NewsChannelHelper.getColumns().get(currentPage).getName();
                Logger.info(TAG,"send broadcast and current  page is:"+position);
            }
        });
    }

    private void updateTabs(String[] cols) {
        int originFragmentCount = fragments.size();
        // Removes all extra entries from both lists over the same range. This relies on fragments
        // and getColumns() having equal length.
        fragments.subList(NewsChannelHelper.DEFAULT_COLUMN_COUNT, originFragmentCount).clear();
        NewsChannelHelper.getColumns().subList(NewsChannelHelper.DEFAULT_COLUMN_COUNT, originFragmentCount).clear();

        if (cols != null) {
            Logger.info(TAG, "initForNewColumns cols.length = " + cols.length);
            NewsChannelHelper.addColumns(cols);
            for (int i = NewsChannelHelper.DEFAULT_COLUMN_COUNT; i < NewsChannelHelper.getColumns().size(); i++) {
                NewsColumn column = NewsChannelHelper.getColumns().get(i);
                // A column shown earlier keeps its fragment, found by name. Only unseen or evicted
                // columns get a new fragment.
                Fragment fragment = fragmentCache.get(column.getName());
                if (fragment == null) {
                    fragment = createColumnFragment(column);
                    Logger.info(TAG,"initForNewColumns mSelectedFragmentsCache add "+column.getName());
                    fragmentCache.put(column.getName(), fragment);
                }
                fragments.add(fragment);
            }
        }

        // Selects the previously current column at its new index, or the first tab if it was
        // removed. For example, if that column moves from index 6 to index 4, tab 4 is selected.
        for (int i = 0; i < NewsChannelHelper.getColumns().size(); i++) {
            if (NewsChannelHelper.getColumns().get(i).getName().equals(currentColumnName)) {
                slidingTabView.notifyDataChanged();
                slidingTabView.setCurrentTabItem(i);
                return;
            }
        }
        slidingTabView.notifyDataChanged();
        slidingTabView.setCurrentTabItem(0);
    }

    private void handleColumnsResponse(String columns) {
        String[] cols = null;
        if (StringUtils.isEmpty(columns)) { //清空时
            NewsChannelHelper.saveExtraColumns(null);
            applyColumns(null);
        } else {
            // Maps ids to names and drops unknown ids, columns without a name and default columns,
            // so defaults never appear twice. For "12,34,56" where 34 is unknown, this gives two
            // names.
            String[] temp = columns.split(",");
            List<String> data = new ArrayList<>();
            for (String colId : temp) {
                NewsColumn col = NewsChannelHelper.getColumnById(colId);
                if (col != null && StringUtils.isNotEmpty(col.getName()) && !isDefaultColumn(col.getName())) {
                    data.add(col.getName());
                }
            }

            if (data.size() >= 0) {
                cols = data.toArray(new String[data.size()]);
            }
            // Saved on the device before applying, so later logged-out or error fallbacks show
            // this list.
            NewsChannelHelper.saveExtraColumns(cols);
            applyColumns(cols);
        }
    }

    private boolean isDefaultColumn(String columnName) {
        for (int i = 0; i < NewsChannelHelper.DEFAULT_COLUMN_COUNT; i++) {
            if (columnName.equals(NewsChannelHelper.getColumns().get(i).getName())) {
                return true;
            }
        }
        return false;
    }

    private void applyColumns(final String[] cols) {
        if (cols == null) {
            // A null list only matters if extra tabs exist; it trims the strip back to the
            // defaults.
            if (NewsChannelHelper.getColumns().size() > NewsChannelHelper.DEFAULT_COLUMN_COUNT) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updateTabs(null);
                    }
                });
            }
            return;
        }
        // Identical column lists skip the rebuild, so tabs and selection stay unchanged on
        // repeated resumes.
        if (columnsChanged(cols)) {
            updateTabsOnUi(cols);
        }
    }

    private boolean columnsChanged(String[] cols) {
        List<String> columns = new ArrayList<>();
        for (int i = NewsChannelHelper.DEFAULT_COLUMN_COUNT; i < NewsChannelHelper.getColumns().size(); i++) {
            columns.add(NewsChannelHelper.getColumns().get(i).getName());
        }

        // Compares element by element in order, so the same names in a different order still count
        // as changed.
        return !Arrays.equals(columns.toArray(), cols);
    }

    private void updateTabsOnUi(final String[] cols) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateTabs(cols);
            }
        });
    }

    /**
     * 显示 toast
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public Fragment createColumnFragment(NewsColumn column) {
        Fragment fragment;
        // Chooses a fragment by column id. An empty id gives a web page for the column's URL with
        // no title bar. Id "999" gives the self-news group, and "blog" gives a class loaded by
        // name. Anything else, or a failure to load that class, gives an empty Fragment.
        if (StringUtils.isEmpty(column.getId())) {
            fragment = ModuleRouter.getService(H5Activity2.class).createFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url",column.getWebUrl());
            bundle.putBoolean("isShowTitle", false);
            fragment.setArguments(bundle);
        } else if ("".equals(column.getId())) {
            fragment = ModuleRouter.getService(QAModule.class).getQAHomeFragment();
        } else if ("999".equals(column.getId())) {
            fragment = new TabSelfNewsGroupFragment();
        } else if ("".equals(column.getId())) {
            fragment = new TabHomeCFHFragment();
        } else if ("blog".equals(column.getId())) {
            // 热门博客
            try {
                fragment = (Fragment) Class.forName("com.elveza.android.gubainfo.fragment.HotBlogFragment").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                fragment = new Fragment();
            }
        }  else {
            fragment = new Fragment();
        }
        return fragment;
    }
}
