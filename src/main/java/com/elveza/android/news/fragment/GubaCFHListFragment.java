/*
 * Shows a paged list for one page code read from the fragment arguments, driven by a
 * CFHListPresenter that is attached to this fragment and bound to the layout inflated in
 * onCreateView. The model is registered on the fragment's event bus, and its count callback writes
 * left and right texts into a GubaCFHDecoration, then asks the presenter's recycler view to redraw
 * its decorations. Data is requested on resume or on an external refresh only while the page code
 * is non-empty; otherwise the loading view shows a hint. Each request result is passed on to an
 * optional refresh parent: true for success or no data, false for an error.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.list.DisplayController;
import com.elveza.android.display.list.EmptyHintHost;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.refresh.Refreshable;
import com.elveza.android.display.refresh.RefreshCompletedListener;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.GubaCFHListAdapter;
import com.elveza.android.news.feed.GubaCfhListModel;
import com.elveza.android.news.itemdecoration.GubaCFHDecoration;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.android.util.StringUtils;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;

public class GubaCFHListFragment extends NewsDsyEventBusBaseFragment implements EmptyHintHost, Refreshable {
    private static final String ARG_CODE = "";

    private String pageCode = "";

    private GubaCFHDecoration decoration;
    private RefreshCompletedListener refreshParent;

    protected CFHListPresenter listPresenter;

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener listener) {
        return createModel(listener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null when the key is missing, which replaces the empty
            // default; later code checks the code with StringUtils.isNotEmpty before using it.
            pageCode = bundle.getString(ARG_CODE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view from the super call is not used; the fragment returns its own inflated layout,
        // which is also the root the presenter binds to.
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_guba_cfh_list, container, false);
        setupView(root);
        return root;
    }

    protected void setupView(View root) {
        initPresenter(root);
    }

    private void initPresenter(View root) {
        // A new presenter is built each time a view is created; it is attached to this fragment
        // before it is bound to that root view.
        listPresenter = new CFHListPresenter();
        listPresenter.attach(this);
        listPresenter.bindView(root);
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();

        // The presenter exists only after onCreateView; when it does, NewsFilter is reloaded
        // before the presenter resumes, so the adapter's isRead checks see the current read state.
        if (listPresenter != null) {
            NewsFilter.reload();
            listPresenter.resume();
        }
        loadDataIfNeeded();
    }

    public void loadDataIfNeeded() {
        // With a page code, a request is made only when the model is empty, so a resume does not
        // fetch a list that is already shown; the uid is set to the page code right before each
        // refresh.
        if (StringUtils.isNotEmpty(pageCode)) {
            if (listPresenter.getModel().isEmpty()) {
                listPresenter.getModel().setUid(pageCode);
                listPresenter.refresh();
            }
        } else {
            // With no page code nothing is requested, and the loading view shows a hint instead.
            listPresenter.getLoadingView().hint(LocaleResources.getString("", ""));
        }
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        decoration = new GubaCFHDecoration();
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }

    public GubaCfhListModel createModel(DataListener listener) {
        GubaCfhListModel model = new GubaCfhListModel(true, listener);
        model.setOnCountListener(new GubaCfhListModel.OnCountListener() {

            @Override
            public void onCount(int cacheCount, int count) {
                // cacheCount goes into a format string for the left text, while count is passed
                // through NumberFormatter.formatCount and followed by a localized suffix for the
                // right text.
                decoration.setLeftText(String.format(LocaleResources.getString(""), cacheCount));
                String rightText = NumberFormatter.formatCount(count) + LocaleResources.getString("");
                decoration.setRightText(rightText);
                // RecyclerView.invalidateItemDecorations makes the list lay out and draw its
                // decorations again, so the new texts appear without rebinding items.
                listPresenter.getRecyclerView().invalidateItemDecorations();
            }
        });
        getEventBus().register(model);
        return model;
    }

    public GubaCFHListAdapter createAdapter() {
        return new GubaCFHListAdapter() {

            @Override
            protected boolean isRead(String token) {
                return NewsFilter.isRead(token);
            }
        };
    }

    @Override
    public void onRefresh() {
        // Unlike loadDataIfNeeded, this refreshes even when the model already holds data; with no
        // page code no request is made, so none of the request callbacks below run.
        if (StringUtils.isNotEmpty(pageCode)) {
            listPresenter.getModel().setUid(pageCode);
            listPresenter.refresh();
        }
    }

    @Override
    public void onSetRefreshParent(RefreshCompletedListener parent) {
        this.refreshParent = parent;
    }

    @Override
    public void onListRequestSuccess(boolean isRefresh, boolean isEnable, boolean cache) {
        // When isEnable is false the footer changes to a hint text; the refresh parent is notified
        // in either case.
        if (!isEnable) {
            listPresenter.getFooterView().setHintText(LocaleResources.getString(""));
        }

        // Success and an empty result both report a completed refresh with true; only
        // onListRequestError reports false.
        if (refreshParent != null) {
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
    public void onListRequestError(int requestType, String msg, boolean cache) {
        if (refreshParent != null) {
            refreshParent.onRefreshCompleted(this, false);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Replaces the default empty state: load-more is turned off and the loading view shows the
     * dsy_empty image with a hint text.
     */
    static class CFHListPresenter extends DisplayController<GubaCfhListModel, GubaCFHListAdapter> {
        @Override
        protected void showEmptyHint() {
            listView.setLoadMoreEnabled(false);
            loadingView.hint(R.drawable.dsy_empty, LocaleResources.getString(""));
        }
    }

}
