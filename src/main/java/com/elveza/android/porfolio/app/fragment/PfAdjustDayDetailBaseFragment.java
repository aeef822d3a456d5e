/*
 * Base screen for a one-stock adjustment-day detail list that leaves argument parsing to
 * subclasses. onCreateView inflates the layout and keeps the stock name and code title views.
 * onActivityCreated calls readArguments, then builds a DisplayController with this fragment as its
 * DisplayHost, binds it to the view, shows loading and issues the first request. The DisplayHost
 * methods here supply the adapter, the list decoration and layout manager, and the empty-list
 * hint.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.list.DisplayController;
import com.elveza.android.display.list.DisplayHost;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.CPfAdjustDayDetailAdapter;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;

public abstract class PfAdjustDayDetailBaseFragment<M extends PagedListModel> extends PfModelFragment implements DisplayHost {

    protected TextView stockNameView;
    protected TextView stockCodeView;

    /**
     * Protected fields for subclasses to set in readArguments; nothing in this class reads them.
     */
    protected String marketId;
    protected String stockCode;
    protected String stockName;
    protected String tradeDate;

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cpf_fragment_adjust_day_detail, container, false);
        stockNameView = (TextView) root.findViewById(R.id.tv_title_stock_name);
        stockCodeView = (TextView) root.findViewById(R.id.tv_title_stock_code);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the fragment stops here, so no controller is made and nothing loads.
        if (bundle == null) {
            return;
        }

        readArguments(bundle);

        // readArguments has already run at this point, before the controller is created and its
        // first request is sent.
        DisplayController controller = new DisplayController<>(this);
        controller.bindView(getView());
        controller.getLoadingView().load();
        controller.getModel().request();
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        // Dividers are drawn below every item including the last, but not above the first.
        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(1);
        decoration.setDividerColor(R.color.em_skin_color_10);
        decoration.setShowFirstDivider(false);
        decoration.setShowLastDivider(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public String onGetNoDateHint() {
        // No custom empty-list hint is supplied.
        return null;
    }

    protected abstract void readArguments(Bundle bundle);

    public CPfAdjustDayDetailAdapter createAdapter() {
        return new CPfAdjustDayDetailAdapter();
    }
}
