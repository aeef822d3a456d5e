/*
 * Base fragment for tab lists that hands list setup to a ListController built with this fragment
 * as its EmptyHintHost. onCreateView inflates the layout and calls setupViews, which calls
 * initViews, so subclasses can override either step. Resume, skin and configuration changes are
 * passed on to the controller's adapter, and the three list request callbacks are empty hooks for
 * subclasses.
 */
package com.elveza.android.news.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.display.list.ListController;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.NewsRVBaseAdapter;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.util.ResourceUtil;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;

import skin.lib.SkinTheme;

/**
 * description: 基类
 */
public abstract class TabBaseFragment<M extends PagedListModel, A extends NewsRVBaseAdapter> extends NewsDsyEventBusBaseFragment
        implements EmptyHintHost<M, A> {

    private static final String TAG = "TabBaseFragment";

    /**
     * Created in initViews. Before that it is null, which is why the resume and configuration
     * handlers check it.
     */
    protected ListController<M, A> listHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_tab_base, container, false);

        setupViews(root);
        return root;
    }


    protected void setupViews(View root) {
        initViews(root);
    }


    protected void initViews(View root) {
        listHelper = new ListController<>(this);
        listHelper.initialize(root);
        // The loading state is shown as soon as the controller is ready.
        listHelper.getLoadingView().load();
    }


    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        if (listHelper != null) {
            // The filter state is reloaded before the adapter is notified, so rebound rows see the
            // current filter.
            NewsFilter.reload();
            listHelper.notifyAdapter();
        }
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Vertical dividers in the skin colour, with a divider after the last row but none before
        // the first.
        LinearLayoutItemDecoration dividerItemDecoration = new LinearLayoutItemDecoration(DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDividerColor(ResourceUtil.getColor(R.color.em_skin_color_10));
        dividerItemDecoration.setShowFirstDivider(false);
        dividerItemDecoration.setShowLastDivider(true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        // 如果每个子项的内容高度不改变，那么可以设置这个属性为true，可以提高性能
        recyclerView.setHasFixedSize(true);
    }


    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);

        // Lets the adapter redraw its rows for the new theme.
        listHelper.getInnerAdapter().onThemeChanged();
    }

    @Override
    public void onListRequestSuccess(boolean refresh, boolean clear, boolean endFlag) {

    }

    @Override
    public void onListRequestNoData() {

    }

    @Override
    public void onListRequestError(int errorCode, String errorMsg, boolean needToast) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listHelper != null) {
            // The adapter may be null here, so the configuration is passed on only when it exists;
            // the adapter is notified either way.
            if (listHelper.getInnerAdapter() != null) {
                listHelper.getInnerAdapter().onConfigurationChanged(newConfig);
            }
            listHelper.notifyAdapter();
        }
    }

}
