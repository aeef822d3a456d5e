/*
 * Contract for a hidden-stock block view. The fragment calls showDataView to build the block and
 * notifyViewDataChanged to update a block already on screen, and the factory sets its view type.
 */
package com.elveza.android.berlin.fragment.special.hiddenstock;

import com.elveza.sdk.home.bean.special.SpecialApItem;
import com.elveza.sdk.home.bean.special.SpecialResp;

import java.util.List;

/**
 * 隐秘资金模块
 */
public interface HiddenStockBlockView {

    void notifyViewDataChanged(boolean rjMode, int headWidth, SpecialApItem apItem, List<SpecialResp.HiddenStockItem> data);

    int onGetItemLayoutId();

    void setViewType(int type);

    void showDataView(boolean rjMode, int headWidth, SpecialApItem apItem, List<SpecialResp.HiddenStockItem> data);
}
