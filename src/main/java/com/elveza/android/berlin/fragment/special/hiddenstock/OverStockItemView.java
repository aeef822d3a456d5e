/*
 * Item view fed the whole stock list and the block's trading flag.
 */
package com.elveza.android.berlin.fragment.special.hiddenstock;

import com.elveza.sdk.home.bean.special.SpecialResp;

import java.util.List;

public interface OverStockItemView {
    void showDataView(boolean isTrading, List<SpecialResp.HiddenStockItem> data);
}
