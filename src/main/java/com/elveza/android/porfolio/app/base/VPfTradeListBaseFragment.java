/*
 * Base for the trade tab lists shown in VPfTradeActivity, built on a list with automatic load-more
 * and a top loading view. Subclasses set model3, receive dataListener through setDataListener and
 * build adapter. initViews adds the model to the dispatcher and wires load-more and retry. Each
 * custom resume calls refresh. When a first load ends in data, no data or an error, the fragment
 * tells the activity to stop its title bar progress.
 */
package com.elveza.android.porfolio.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.ui.PfTopLoadingView;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;

public abstract class VPfTradeListBaseFragment<M extends PagedListModel, A extends BaseAdapter> extends PfModelFragment {
    /**
     * Must be set before initViews, which adds it to the dispatcher.
     */
    protected M model3;
    protected DataListener dataListener = new DataListener() {

        @Override
        public void onNoData(String msg) {
            // Turns off load-more and shows the subclass's empty hint in the top loading view.
            stopActivityRefreshing();
            listView.setGetMoreEnabled(false);
            adapter.notifyDataSetChanged();
            topLoadingView.hint(getEmptyHint());
        }

        @Override
        public void onSuccess(boolean refresh, boolean hasMoreAbstractData, boolean needForceComplete) {
            onDataLoaded(refresh, hasMoreAbstractData);
        }

        @Override
        public void onError(int code, String msg, boolean refresh) {
            // A failed first load shows the message in the top view, whose retry calls refresh; a
            // failed load-more shows a failure footer instead.
            if (refresh) {
                stopActivityRefreshing();
                topLoadingView.hint(msg);
            } else {//提示失败点击重新请求
                listView.showFailureBottom();
            }
        }
    };

    protected PullToRefreshListView listView;
    protected A adapter;
    protected View rootView;
    private PfTopLoadingView topLoadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once and then reused. Removing it from an old parent
        // first avoids the platform error for adding a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vpf_fragment_trade_list_base, container, false);
            initViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        refresh();
    }

    //直接使用刷新按钮可以一下子显示加载中提示
    @Override
    public void refresh() {
        // Skips when there is no view yet or a load is already showing, so repeated resumes and
        // refresh taps do not stack requests.
        if (getView() == null || topLoadingView.isLoading()) {
            return;
        }
        topLoadingView.load();
        if (model3 != null) {
            model3.request();
        }
    }

    protected void initViews(View view) {
        setDataListener(dataListener);
        getModel().addHandler(model3);
        listView = view.findViewById(R.id.v_refresh_list);
        // Pull-down is off, and onRefresh below is empty. Refresh comes only from resume, retry or
        // the activity's refresh button.
        listView.setHeaderRefreshEnabled(false);
        listView.setAutoGetMoreEnabled(true);
        // Get-more is turned on only after a success that reports more data.
        listView.setGetMoreEnabled(false);
        listView.setFooterTextSize(getResources().getDimension(R.dimen.pf_trade_list_footer_text));
        listView.setHeaderDividersEnabled(false);
        listView.setDivider(null);
        listView.setFooterDividersEnabled(false);
        createAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshListView.RefreshCallback() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (model3 != null) {
                    model3.requestMore();
                }
            }
        });

        topLoadingView = view.findViewById(R.id.v_top_loading);
        topLoadingView.setOnReloadListener(new PfTopLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                VPfTradeListBaseFragment.this.refresh();
            }
        });
    }

    protected abstract void setDataListener(DataListener listener);

    protected abstract void createAdapter();

    protected abstract String getNoMoreFormat();

    protected abstract String getEmptyHint();

    /**
     * The top view and the activity progress are cleared only for a first load, never for
     * load-more.
     */
    protected void onDataLoaded(boolean refresh, boolean hasMoreAbstractData) {
        adapter.notifyDataSetChanged();

        if (refresh) {
            stopActivityRefreshing();
            topLoadingView.hide();
        }
        if (hasMoreAbstractData) {
            listView.setGetMoreEnabled(true);
        } else {//没有更多数据了
            listView.setGetMoreEnabled(false);
            // The subclass format is filled with the row count, so a format with %d and 12 rows
            // shows 12.
            listView.showNoMoreData(String.format(getNoMoreFormat(), adapter.getCount()));
        }


    }

    private void stopActivityRefreshing() {
        // Only VPfTradeActivity has title progress to stop; in any other host nothing happens.
        if (activity instanceof VPfTradeActivity) {
            ((VPfTradeActivity) activity).stopRefreshing();
        }
    }
}
