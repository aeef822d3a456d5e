/*
 * Binds one hidden-stock block: header, bottom and content tip go through SpecialBinder, then the
 * first entry of the stock list goes into a single item view. showDataView builds that item view
 * through HiddenStockViewFactory for the current viewType. notifyViewDataChanged instead reuses
 * the child already in the container, so it needs an earlier showDataView to have added one.
 */
package com.elveza.android.berlin.fragment.special.hiddenstock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.special.binder.SpecialBinder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.special.SpecialApItem;
import com.elveza.sdk.home.bean.special.SpecialResp;

import java.util.List;

public class HiddenStockView extends AbsHiddenStockView {

    /**
     * Passed to the factory when the item view is created; setViewType must come before
     * showDataView for another value to take effect.
     */
    private int viewType = 210;

    @Override
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public HiddenStockView(Context context) {
        super(context);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.special_hidden_stock;
    }

    @Override
    public void showDataView(boolean showHeader, int pos, SpecialApItem item, List<SpecialResp.HiddenStockItem> list) {
        if (null == item) {
            return;
        }
        // The position goes in as the header's viewType argument, and showHeader goes in as the
        // bottom's otherFloorsProduct flag.
        SpecialBinder.getInstance()
                .bindHeader(header, pos, item.getTitle(), item.getSubTitle())
                .bindBottom(bottom, showHeader, item.getTip(), item.getTipJumpUrl())
                .bindContent(contentTip, item.getContentTip());

        // An empty list returns before the container is touched, leaving whatever it held before.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        container.removeAllViews();
        container.setVisibility(VISIBLE);
        // Only the first entry is shown, even when the list holds more.
        SpecialResp.HiddenStockItem hiddenStockItem = list.get(0);
        if (null == hiddenStockItem) {
            return;
        }
        StockItemView stockItemView = HiddenStockViewFactory.getInstance().createOneItemView(getContext(), viewType);
        if (null == stockItemView) {
            return;
        }
        // Width 0 with weight 1 and height MATCH_PARENT lets the single item fill the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        container.addView((View) stockItemView, params);
        // The item gets the sssr check on the template type and the trading state, which decide
        // its price hint and text.
        stockItemView.showDataView("sssr".equals(item.getTemplateType()), item.isTrading(), hiddenStockItem);
    }

    @Override
    public void notifyViewDataChanged(boolean needRecountItems, int pos, SpecialApItem item, List<SpecialResp.HiddenStockItem> list) {
        if (null == item) {
            return;
        }
        SpecialBinder.getInstance()
                .bindHeader(header, pos, item.getTitle(), item.getSubTitle())
                .bindBottom(bottom, needRecountItems, item.getTip(), item.getTipJumpUrl())
                .bindContent(contentTip, item.getContentTip());

        // Unlike showDataView, every case with nothing to show hides the container.
        if (CollectionUtils.isEmpty(list)) {
            container.setVisibility(GONE);
            return;
        }
        SpecialResp.HiddenStockItem hiddenStockItem = list.get(0);
        if (null == hiddenStockItem) {
            container.setVisibility(GONE);
            return;
        }
        StockItemView stockItemView = getItemView(0);
        if (null == stockItemView) {
            container.setVisibility(GONE);
            return;
        }
        container.setVisibility(VISIBLE);
        stockItemView.showDataView("sssr".equals(item.getTemplateType()), item.isTrading(), hiddenStockItem);
    }

    /**
     * Returns null when the index is past the last child or the child is not a StockItemView.
     */
    private StockItemView getItemView(int index) {
        if (container.getChildCount() <= index) {
            return null;
        }
        View child = container.getChildAt(index);
        if (child instanceof StockItemView) {
            return (StockItemView) child;
        }
        return null;
    }
}
