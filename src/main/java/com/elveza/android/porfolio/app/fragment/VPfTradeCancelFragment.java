/*
 * Lists a virtual portfolio's cancelable entrusts and cancels one on request. setDataListener
 * builds the list request with the portfolio id, plus a separate CancelOrderRequest that is added
 * to the fragment's model. createAdapter turns each entrust into four columns and sets a click
 * listener that asks for confirmation and then cancels by the entrust number. A successful cancel
 * shows the server message and refreshes the list; a failure only shows the message.
 */
package com.elveza.android.porfolio.app.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.adapter.TradeRowAdapter;
import com.elveza.android.porfolio.app.base.VPfTradeListBaseFragment;
import com.elveza.android.porfolio.helper.DialogUtil;
import com.elveza.android.porfolio.helper.PortfolioDialog;
import com.elveza.android.porfolio.model.CancelableOrderRequest;
import com.elveza.android.porfolio.request.CancelOrderRequest;
import com.elveza.service.portfolio.bean.PfCancelableOrderItem;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * The cancel tab of the virtual trade page: the portfolio's open entrusts; tapping one asks
 * whether to cancel it.
 */
public class VPfTradeCancelFragment extends VPfTradeListBaseFragment<CancelableOrderRequest, TradeRowAdapter<PfCancelableOrderItem>> {
    /**
     * Created in setDataListener together with the list request; the tap handler calls it, so
     * setDataListener must have run before any row can be tapped.
     */
    private CancelOrderRequest cancelRequest;

    @Override
    protected void setDataListener(DataListener listener) {
        model3 = new CancelableOrderRequest(listener);
        // The code is set on the request after construction; it is null when there are no
        // arguments.
        model3.setCode(getArguments() == null ? null : getArguments().getString(""));
        cancelRequest = new CancelOrderRequest(new DataCallback<PfDR>() {
            @Override
            public void onSuccess(PfDR result) {
                DialogUtil.showToast(activity, result.getMessage());
                // The toast comes first, then the list is reloaded so it reflects the cancel.
                refresh();
            }

            @Override
            public void onError(int code, String message) {
                DialogUtil.showToast(activity, message);
            }
        });
        getModel().addRequest(cancelRequest);
    }

    @Override
    protected void createAdapter() {
        adapter = new TradeRowAdapter<PfCancelableOrderItem>(activity, model3.getDataList()) {
            @Override
            protected String[] columns(PfCancelableOrderItem item) {
                return new String[]{lines(item.getStkName(), item.getStkMktCode()), item.getMmbz(),
                        lines(item.getWtjg(), item.getWtsl()), item.getWtsj()};
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so they are subtracted. With one header, a
                // tap at position 1 is item 0; a tap on the header itself gives -1, and a tap past
                // the last item gives an index at or beyond getCount(); both are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= adapter.getCount()) {
                    return;
                }
                // The item is final so the dialog's click handler can capture it; the cancel is
                // sent only when the user confirms.
                final PfCancelableOrderItem item = adapter.getItem(index);
                PortfolioDialog.showWithCancel(activity, "撤销委托 " + item.getStkName() + "？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels by the entrust number (wtbh) of the tapped row; the result
                        // arrives in the callbacks set up in setDataListener.
                        cancelRequest.cancel(item.getWtbh());
                    }
                });
            }
        });
    }

    @Override
    protected String getNoMoreFormat() {
        // The single %d takes the count of rows.
        return "共%d条可撤委托";
    }

    @Override
    protected String getEmptyHint() {
        return "暂无可撤委托";
    }
}
