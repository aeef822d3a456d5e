/*
 * Loads CPfAdjustItem entries for a code in pages of 10, numbered from 1. Whenever a refresh
 * brings back at least one item, the list keeps a null placeholder at index 0. setCode must be
 * called before requesting.
 */
package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.CPfAdjustItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class AdjustItemRequest extends PagedListModel {

    private final int pageSize = 10;

    private String code;

    public AdjustItemRequest(DataListener listener) {
        super(true, listener);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return PortfolioApi.getInstance().getPaged(code, 1, pageSize);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // The minus one skips the leading null placeholder: 1 placeholder plus 10 items gives (11
        // - 1) / 10 + 1 = page 2.
        return PortfolioApi.getInstance().getPaged(code, (dataList.size() - 1) / pageSize + 1, pageSize);
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return parseItems((PfDR<List<CPfAdjustItem>>) data, refresh);
    }

    protected boolean parseItems(PfDR<List<CPfAdjustItem>> dr, boolean refresh) {
        List<CPfAdjustItem> adjustItems = dr.getData();
        // A null payload returns before the refresh branch, so the old list, placeholder included,
        // stays in place.
        if (adjustItems == null) {
            return false;
        }

        if (refresh) {
            dataList.clear();
            if (adjustItems.size() != 0) {
                // leading null entry as a header placeholder
                dataList.add(0, null);
            }
        }
        dataList.addAll(adjustItems);
        // True only for a full page of 10; the placeholder is not counted here.
        return adjustItems.size() >= pageSize;
    }
}
