/*
 * Shows a news column list inside a market screen and acts as a Refreshable child, whose parent
 * starts refreshes and is told when they finish. It builds its own DisplayController: onCreateView
 * inflates the layout once, keeps it across view recreation and detaches it from any old parent,
 * and initList binds the controller and starts loading. On resume it reloads the read filter,
 * redraws, and loads the column when the model is empty. Each request outcome is reported to the
 * parent listener, and item clicks log with a tag built from the "keycode" argument before opening
 * the news detail.
 */
package com.elveza.android.news.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.list.DisplayController;
import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.display.refresh.Refreshable;
import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.NewsRVBaseAdapter;
import com.elveza.android.news.adapter.SelectedNewsAdapterForMarket;
import com.elveza.android.news.content.NewsNavigator;
import com.elveza.android.news.feed.TabColumnListModel;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.util.ResourceUtil;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.news.bean.NewsSelectedColumnItem;

import skin.lib.SkinTheme;

public class TabSelectedGroupFragmentForMarket extends NewsDsyEventBusBaseFragment implements EmptyHintHost, Refreshable {

    /**
     * Created in initList during the first onCreateView, so it is null before that.
     */
    protected DisplayController<TabColumnListModel, SelectedNewsAdapterForMarket> listHelper;
    /**
     * Given to the model only in loadData, not when the model is created.
     */
    private String tabId = "";

    private View rootView;
    /**
     * For example, keycode "X" gives "X.zxlb.dkzw". A missing keycode makes getString return null,
     * and the concatenation then gives "null.zxlb.dkzw".
     */
    private String logTag;
    /**
     * May be null. Each request callback checks it before reporting.
     */
    private RefreshCompletedListener refreshParent;

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener dataListener) {
        return createModel(dataListener);
    }

    public static TabSelectedGroupFragmentForMarket newInstance(String tabId, String keyCode) {
        TabSelectedGroupFragmentForMarket fragment = new TabSelectedGroupFragmentForMarket();
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        args.putString("keycode", keyCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            tabId = mBundle.getString("tabId");
            logTag = mBundle.getString("keycode") + ".zxlb.dkzw";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cached rootView is reused so list state survives view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_market_tab_item, container, false);
            initView(rootView);
        }
        ViewGroup tempParent = (ViewGroup) rootView.getParent();
        // A View can have only one parent, and Android throws when adding a child that is still
        // attached. The view is therefore removed from its old parent before it is returned.
        if (tempParent != null) {
            tempParent.removeView(rootView);
        }
        return rootView;
    }

    protected void initView(View rootView) {
        initList(rootView);
    }

    private void initList(View rootView) {
        listHelper = new DisplayController<>(this);
        listHelper.bindView(rootView);
        // Loading starts right after binding. loadData sets the column code on later resumes when
        // the model is still empty.
        listHelper.getDataLoader().load();
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        if (listHelper != null) {
            // The read filter is reloaded before redrawing so the adapter's isAccepted answers
            // reflect the current read state.
            NewsFilter.reload();
            listHelper.refreshDisplay();
        }

        if (listHelper.getModel().isEmpty()) {
            // An empty model gets the column code, cleared data and a refresh started through the
            // controller.
            loadData();
        }
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView rv) {
        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(RecyclerView.VERTICAL);
        decoration.setDividerColor(ResourceUtil.getColor(R.color.em_skin_color_10));
        // Draws dividers between items and after the last one, but none above the first.
        decoration.setShowFirstDivider(false);
        decoration.setShowLastDivider(true);
        rv.addItemDecoration(decoration);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        ((NewsRVBaseAdapter) listHelper.getAdapter()).onThemeChanged();
    }

    public TabColumnListModel createModel(DataListener dataListener) {
        TabColumnListModel mColumnListModel = new TabColumnListModel(true, dataListener);
        getReqModelManager().register(mColumnListModel);
        return mColumnListModel;
    }

    public SelectedNewsAdapterForMarket createAdapter() {
        SelectedNewsAdapterForMarket hyAdapter = new SelectedNewsAdapterForMarket() {
            @Override
            protected boolean isAccepted(String url) {
                return NewsFilter.isRead(url);
            }

            @Override
            protected void onItemClicked(View view, NewsSelectedColumnItem model, int position) {
                // Logs with logTag, then opens the detail page for the clicked item's code.
                EMLogEvent.w(view, logTag, "1", model.getCode(), "");
                NewsNavigator.openNewsDetail(view.getContext(), view, model.getCode(), "1", false);
            }
        };
        return hyAdapter;
    }

    private void loadData() {
        // The column code is set again on each load, so every request uses this tab's id.
        listHelper.getModel().setColumnCode(tabId);
        listHelper.getModel().clearData();
        listHelper.startRefresh();
    }

    @Override
    public void onListRequestSuccess(boolean hasTopData, boolean hasYdData, boolean hasMoreData) {
        if (refreshParent != null) {
            // Success and no data both report true to the parent. Only an error reports false.
            refreshParent.onRefreshCompleted(this, true);
        }
    }

    @Override
    public void onListRequestNoData() {
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(this, true);
        }
    }

    @Override
    public void onListRequestError(int count, String msg, boolean isDoubleData) {
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(this, false);
        }
    }

    @Override
    public void onRefresh() {
        if (listHelper != null) {
            // A parent-driven refresh goes straight to the model. Completion comes back through
            // the onListRequest callbacks, which notify refreshParent.
            listHelper.getModel().request();
        }
    }

    @Override
    public void onSetRefreshParent(RefreshCompletedListener refreshCompletedListener) {
        // Supplied by the parent that drives refreshes and receives the completion reports.
        refreshParent = refreshCompletedListener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listHelper != null) {
            if (listHelper.getAdapter() != null) {
                // The new configuration goes to the adapter first, and then the list is redrawn.
                listHelper.getAdapter().onConfigurationChanged(newConfig);
            }
            listHelper.refreshDisplay();
        }

    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }
}
