/*
 * Shows a virtual portfolio's past deals through the shared trade-list base. setDataListener
 * builds the HisDealRequest from the id argument, createAdapter turns each deal into four columns
 * over that request's data list, and the last two methods give the footer format and the empty
 * text.
 */
package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.adapter.TradeRowAdapter;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.model.HisDealRequest;
import com.elveza.service.portfolio.bean.VPfHisDealItem;

/**
 * The past deals of a virtual portfolio (argument "": its id), page by page.
 */
public class VPfHistoryDealFragment extends VPfTradeListBaseFragment<HisDealRequest, TradeRowAdapter<VPfHisDealItem>> {

    @Override
    protected void setDataListener(DataListener listener) {
        // A missing argument bundle gives a null id; createAdapter reads model3, so this must run
        // before it.
        model3 = new HisDealRequest(getArguments() == null ? null : getArguments().getString(""), listener);
    }

    @Override
    protected void createAdapter() {
        adapter = new TradeRowAdapter<VPfHisDealItem>(activity, model3.getDataList()) {
            @Override
            protected String[] columns(VPfHisDealItem item) {
                // Four cells: name with market code, the mmbz field alone, cjjg with cjsl, cjrq
                // with cjsj; each lines(...) pair fills one cell.
                return new String[]{lines(item.getStkName(), item.getStkMktCode()), item.getMmbz(),
                        lines(item.getCjjg(), item.getCjsl()), lines(item.getCjrq(), item.getCjsj())};
            }
        };
    }

    @Override
    protected String getNoMoreFormat() {
        // The single %d takes the count of rows.
        return "共%d条成交";
    }

    @Override
    protected String getEmptyHint() {
        return "暂无成交";
    }
}
