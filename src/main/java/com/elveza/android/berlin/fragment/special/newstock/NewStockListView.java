/*
 * Contract for a new-stock list view: setViewType picks its layout type, and showDataView or
 * notifyViewDataChanged hand it a refresh flag, page size, plate info and the items.
 */
package com.elveza.android.berlin.fragment.special.newstock;

import com.elveza.sdk.home.bean.special.SpecialDxgItem;
import com.elveza.sdk.home.bean.special.SpecialResp;

import java.util.List;

public interface NewStockListView {

    void setViewType(int type);

    void showDataView(boolean refresh, int pageSize, SpecialDxgItem plateInfo, List<SpecialResp.NewStockItem> data);

    void notifyViewDataChanged(boolean refresh, int pageSize, SpecialDxgItem plateInfo, List<SpecialResp.NewStockItem> data);
}
