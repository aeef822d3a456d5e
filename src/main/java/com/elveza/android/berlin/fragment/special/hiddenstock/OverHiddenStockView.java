/*
 * Block view for type 290. It binds the header, bottom tip and content tip through SpecialBinder
 * and hosts one OverHiddenStockItemView in the inherited container. showDataView rebuilds that
 * child. notifyViewDataChanged reuses it at index 0 and hides the container when there is no data
 * or no child.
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

public class OverHiddenStockView extends AbsHiddenStockView {
    /**
     * Defaults to 290 and is overwritten by the factory; it selects which item view the factory
     * creates.
     */
    private int viewType = 290;

    public OverHiddenStockView(Context context) {
        super(context);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.special_over_hidden_stock;
    }

    @Override
    public void setViewType(int type) {
        viewType = type;
    }

    @Override
    public void showDataView(boolean rjMode, int headWidth, SpecialApItem apItem, List<SpecialResp.HiddenStockItem> data) {
        // Without apItem nothing is bound, not even the header.
        if (apItem == null) {
            return;
        }
        SpecialBinder.getInstance()
                .bindHeader(header, headWidth, apItem.getTitle(), apItem.getSubTitle())
                .bindBottom(bottom, rjMode, apItem.getTip(), apItem.getTipJumpUrl())
                .bindContent(contentTip, apItem.getContentTip());
        // An empty list keeps the freshly bound header but leaves the container as it was.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // Old children are removed so that index 0 is this new item view when
        // notifyViewDataChanged looks it up.
        container.removeAllViews();
        container.setVisibility(VISIBLE);
        OverStockItemView iv = HiddenStockViewFactory.getInstance().createOverItemView(getContext(), viewType);
        if (iv == null) {
            return;
        }
        // Zero width with weight 1 makes the single item view fill the container's width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        container.addView((View) iv, layoutParams);
        iv.showDataView(apItem.isTrading(), data);
    }

    @Override
    public void notifyViewDataChanged(boolean rjMode, int headWidth, SpecialApItem apItem, List<SpecialResp.HiddenStockItem> data) {
        if (apItem == null) {
            return;
        }
        SpecialBinder.getInstance()
                .bindHeader(header, headWidth, apItem.getTitle(), apItem.getSubTitle())
                .bindBottom(bottom, rjMode, apItem.getTip(), apItem.getTipJumpUrl())
                .bindContent(contentTip, apItem.getContentTip());
        if (CollectionUtils.isEmpty(data)) {
            container.setVisibility(GONE);
            return;
        }
        // Reuses the child added by showDataView; if none was added, the container is hidden
        // rather than a child being built here.
        OverStockItemView itemView = getItemViewAt(0);
        if (itemView == null) {
            container.setVisibility(GONE);
            return;
        }
        container.setVisibility(VISIBLE);
        itemView.showDataView(apItem.isTrading(), data);
    }

    private OverStockItemView getItemViewAt(int index) {
        if (container.getChildCount() <= index) {
            return null;
        }
        View child = container.getChildAt(index);
        if (child instanceof OverStockItemView) {
            return (OverStockItemView) child;
        }
        return null;
    }
}
