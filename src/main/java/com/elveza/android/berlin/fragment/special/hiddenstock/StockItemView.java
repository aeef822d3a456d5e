/*
 * Item view bound to a single stock, told whether it is first or last.
 */
package com.elveza.android.berlin.fragment.special.hiddenstock;

import com.elveza.sdk.home.bean.special.SpecialResp;

public interface StockItemView {
    void showDataView(boolean isFirst, boolean isLast, SpecialResp.HiddenStockItem item);
}
