/*
 * Contract for a view that renders one new-stock item passed to showDataView.
 */
package com.elveza.android.berlin.fragment.special.newstock;

import com.elveza.sdk.home.bean.special.SpecialResp;

public interface NewStockDataView {

    void showDataView(SpecialResp.NewStockItem data);
}
