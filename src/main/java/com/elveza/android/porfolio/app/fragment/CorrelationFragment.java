/*
 * Shows the portfolios that hold one stock in a list with a loading overlay. onCreate builds a
 * RelatedRequest with the stock code and this fragment's listener, then registers on the default
 * EventBus. onEvent hands each EventDispatcher event to the request, and the request reports
 * through the listener. The listener hides the loading view or shows a hint, and refills the
 * adapter from shown(), which a subclass overrides to trim the rows. refresh runs when the
 * activity is created and when the loading view asks to reload; onDestroy unregisters and cancels
 * the request.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.adapter.PfRelatedAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.model.RelatedRequest;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.core.event.EventDispatcher;
import com.elveza.service.portfolio.bean.PfRelatedItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The portfolios that hold a stock (argument "stock": its full code). It takes the replies of its
 * request from the event bus itself.
 */
public class CorrelationFragment extends PfBaseFragment {
    private RelatedRequest request;
    private PfRelatedAdapter adapter;
    private PfLoadingView loadingView;

    /**
     * All three callbacks use loadingView and adapter, and both exist only once onCreateView has
     * run.
     */
    private final DataListener listener = new DataListener() {
        @Override
        public void onNoData(String msg) {
            loadingView.hint(msg);
        }

        @Override
        public void onSuccess(boolean refresh, boolean hasMore, boolean needForceComplete) {
            loadingView.hide();
            // The rows are copied into a new list, so the adapter never holds the request's own
            // list or a subList view of it taken by a subclass.
            adapter.setItems(new ArrayList<>(shown(request.getDataList())));
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int code, String msg, boolean refresh) {
            loadingView.hint(msg);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String stock = getArguments() == null ? null : getArguments().getString("stock");
        request = new RelatedRequest(stock, listener);
        // Registering here and unregistering in onDestroy keeps events arriving for the fragment's
        // whole life, including times when its view is gone.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ListView listView = new ListView(inflater.getContext());
        adapter = new PfRelatedAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        root.addView(listView);
        loadingView = new PfLoadingView(inflater.getContext());
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                refresh();
            }
        });
        root.addView(loadingView);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public void refresh() {
        // If refresh runs before the view exists, loadingView is null and no loading state is
        // shown, but the request still starts.
        if (loadingView != null) {
            loadingView.load();
        }
        request.request();
    }

    /** The rows shown of the loaded portfolios: all of them. */
    protected List<PfRelatedItem> shown(List<PfRelatedItem> items) {
        return items;
    }

    @Subscribe
    public void onEvent(EventDispatcher event) {
        // Every EventDispatcher event posted to the default bus is passed to the request without
        // filtering.
        request.handleEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering comes before cancelling, so no event reaches the request after it is
        // cancelled.
        EventBus.getDefault().unregister(this);
        request.cancelRequest();
    }
}
