/*
 * Contract for a view that shows a whole list of new-stock items at once.
 */
package com.elveza.android.berlin.fragment.special.newstock;

import com.elveza.sdk.home.bean.special.SpecialResp;

import java.util.List;

public interface NewStockItemsView {
    void showDataView(List<SpecialResp.NewStockItem> data);
}
