/*
 * Shows a news column list whose column code comes from the "tabId" argument. newInstance stores
 * the id in the arguments, onCreate copies it into tabId, and createModel passes it to the model.
 * The arguments therefore have to be read before the base class asks for the model. The list loads
 * on resume whenever the model is empty.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.news.adapter.SelectedNewsAdapter;
import com.elveza.android.news.feed.TabColumnListModel;
import com.elveza.android.news.hometab.HomeTabNewsHqBaseFragment;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;

public class TabHomeSelectedGroupFragment extends HomeTabNewsHqBaseFragment {

    /**
     * Stays "" when there are no arguments. Bundle.getString gives null if the key is missing.
     */
    private String tabId = "";

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return initListeners();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener dataListener) {
        return createModel(dataListener);
    }

    public static TabHomeSelectedGroupFragment newInstance(String tabId) {
        TabHomeSelectedGroupFragment fragment = new TabHomeSelectedGroupFragment();
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            tabId = mBundle.getString("tabId");
        }
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Reloads only an empty model, so returning to the tab keeps a list that is already
        // loaded.
        if (homeListHelper.getModel().isEmpty()) {
            refreshData();
        }
    }

    public TabColumnListModel createModel(DataListener dataListener) {
        TabColumnListModel mColumnListModel = new TabColumnListModel(true, dataListener);
        mColumnListModel.setColumnCode(tabId);
        getReqModelManager().register(mColumnListModel);
        return mColumnListModel;
    }

    public SelectedNewsAdapter initListeners() {
        SelectedNewsAdapter hyAdapter = new SelectedNewsAdapter() {
            @Override
            protected boolean isAccepted(String url) {
                return NewsFilter.isRead(url);
            }
        };
        return hyAdapter;
    }

    private void refreshData() {
        // Clears the old rows before autoRefresh starts the pull-to-refresh that reloads the
        // column.
        homeListHelper.getModel().clearData();
        homeListHelper.getRefreshLayout().autoRefresh();
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }
}
