/*
 * Shows a virtual portfolio's past entrusts through the shared trade-list base. setDataListener
 * builds the HisEntrustRequest from the id argument, createAdapter turns each entrust into four
 * columns over that request's data list, and the last two methods give the footer format and the
 * empty text.
 */
package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.adapter.TradeRowAdapter;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.model.HisEntrustRequest;
import com.elveza.service.portfolio.bean.VPfHisEntrustItem;

/**
 * The past entrusts of a virtual portfolio (argument "": its id), page by page.
 */
public class VPfHistoryEntrustFragment extends VPfTradeListBaseFragment<HisEntrustRequest, TradeRowAdapter<VPfHisEntrustItem>> {

    @Override
    protected void setDataListener(DataListener listener) {
        // A missing argument bundle gives a null id; createAdapter reads model3, so this must run
        // before it.
        model3 = new HisEntrustRequest(getArguments() == null ? null : getArguments().getString(""), listener);
    }

    @Override
    protected void createAdapter() {
        adapter = new TradeRowAdapter<VPfHisEntrustItem>(activity, model3.getDataList()) {
            @Override
            protected String[] columns(VPfHisEntrustItem item) {
                // Four cells, each from one lines(...) pair: name with market code, mmbz with
                // wtzt, wtjg with wtsl, wtrq with wtsj.
                return new String[]{lines(item.getStkName(), item.getStkMktCode()),
                        lines(item.getMmbz(), item.getWtzt()),
                        lines(item.getWtjg(), item.getWtsl()), lines(item.getWtrq(), item.getWtsj())};
            }
        };
    }

    @Override
    protected String getNoMoreFormat() {
        // The single %d takes the count of rows.
        return "共%d条委托";
    }

    @Override
    protected String getEmptyHint() {
        return "暂无委托";
    }
}
