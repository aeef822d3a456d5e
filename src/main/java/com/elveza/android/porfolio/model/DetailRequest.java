/*
 * Fetches the status detail for a code and rewrites the parsed result so that the cash entry from
 * the pie breakdown also appears as the last row of the holdings array. convert first lets the
 * base class produce the PfDR, then edits the contained CPfDetail in place and returns the same
 * object.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.RequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.IPfPieInfo;
import com.elveza.service.portfolio.bean.RPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;

public class DetailRequest extends RequestModel {

    private String code;

    public DetailRequest(DataCallback callback) {
        super(callback);
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getStatus(code);
    }

    @Override
    protected Object convert(Object data, Object from) {
        return parseDetailWithCash(data, from);
    }

    protected PfDR<CPfDetail> parseDetailWithCash(Object data, Object from) {
        PfDR<CPfDetail> pfDR = (PfDR<CPfDetail>) super.convert(data, from);

        CPfDetail detail = pfDR.getData();
        IPfPieInfo[] ipis = detail.getPieInfoArray();
        RPfHoldItem[] items = detail.getStkHoldArray();

        // If either array is null or empty, the result is returned untouched, so no cash row is
        // ever added to an empty holdings list.
        if (isEmptyArray(ipis) || isEmptyArray(items)) {
            return pfDR;
        }

        for (IPfPieInfo ipi : ipis) {
            // the cash entry of the pie info is appended to the hold list as well
            if ("现金".equals(ipi.getName())) {
                RPfHoldItem item = new RPfHoldItem();
                item.setName(ipi.getName());
                item.setRate(ipi.getRate());

                int length = items.length;
                // A new array one longer is built because Java arrays cannot grow: three holdings
                // become four, with the cash row at index 3.
                RPfHoldItem[] dest = new RPfHoldItem[length + 1];
                System.arraycopy(items, 0, dest, 0, length);
                dest[length] = item;
                detail.setStkHOldArray(dest);
                // Only the first matching pie entry is appended.
                break;
            }
        }
        return pfDR;
    }

    private static boolean isEmptyArray(IPfPieInfo[] array) {
        return array == null || array.length == 0;
    }
}
