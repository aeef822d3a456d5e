/*
 * Inflates a shared card layout and fills it from a plate item and its stock list in one of two
 * ways. showDataView rebuilds the item views, while notifyViewDataChanged only rebinds the views
 * already there. Both bind the header, bottom and content tip first through the SpecialBinder
 * chain. Then addItems makes item views from NewStockViewFactory for viewType, and bindItems hands
 * stocks to them by index. Subclasses override those two to lay the stocks out differently, and
 * viewType must be set before showDataView because addItems reads it.
 */
package com.elveza.android.berlin.fragment.special.newstock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.special.HomeSpecialBottomLayout;
import com.elveza.android.berlin.fragment.special.HomeSpecialContentTextView;
import com.elveza.android.berlin.fragment.special.HomeSpecialHeaderLayout;
import com.elveza.android.berlin.fragment.special.binder.SpecialBinder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.special.SpecialDxgItem;
import com.elveza.sdk.home.bean.special.SpecialResp;

import java.util.List;

/**
 * The new stock card of one, two or three stocks: the shared header, bottom and tip, and one item
 * view per stock in a row, made by {@link NewStockViewFactory} for the card's layout type.
 */
public class NewStockView extends FrameLayout implements NewStockListView {

    protected HomeSpecialHeaderLayout header;
    protected LinearLayout container;
    protected HomeSpecialBottomLayout bottom;
    protected HomeSpecialContentTextView contentTip;
    /**
     * Layout type 110 is used until setViewType or a subclass changes it; the factory maps the
     * type to a column count and an item view.
     */
    protected int viewType = 110;

    public NewStockView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.special_hidden_stock, this);
        header = findViewById(R.id.header);
        container = findViewById(R.id.ll);
        bottom = findViewById(R.id.bottom_layput);
        contentTip = findViewById(R.id.home_special_content_tip);
    }

    @Override
    public void setViewType(int type) {
        viewType = type;
    }

    @Override
    public void showDataView(boolean refresh, int pageSize, SpecialDxgItem plateInfo, List<SpecialResp.NewStockItem> data) {
        // A null plate leaves the card as it was.
        if (plateInfo == null) {
            return;
        }
        bindFrame(refresh, pageSize, plateInfo);
        // Old item views are removed before the empty check, so an empty list shows no old stocks.
        container.removeAllViews();
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        container.setVisibility(VISIBLE);
        addItems(data);
        bindItems(data);
    }

    @Override
    public void notifyViewDataChanged(boolean refresh, int pageSize, SpecialDxgItem plateInfo, List<SpecialResp.NewStockItem> data) {
        if (plateInfo == null) {
            return;
        }
        bindFrame(refresh, pageSize, plateInfo);
        // With no item views, for example when the last show had no data, there is nothing to
        // rebind; the row is hidden, and only showDataView can build it again.
        if (CollectionUtils.isEmpty(data) || container.getChildCount() == 0) {
            container.setVisibility(GONE);
            return;
        }
        container.setVisibility(VISIBLE);
        bindItems(data);
    }

    /**
     * Callers pass their refresh flag, which reaches bindBottom, and their page size, which
     * bindHeader gets as the header width.
     */
    private void bindFrame(boolean rjMode, int headWidth, SpecialDxgItem item) {
        SpecialBinder.getInstance()
                .bindHeader(header, headWidth, item.getTitle(), item.getSubTitle())
                .bindBottom(bottom, rjMode, item.getTip(), item.getTipJumpUrl())
                .bindContent(contentTip, item.getContentTip());
    }

    /** One item view per stock, as many as the layout's columns. */
    protected void addItems(List<SpecialResp.NewStockItem> data) {
        // Capped at the column count: five stocks with a three-column type give three views, and
        // the other two are not shown.
        int count = Math.min(data.size(), NewStockViewFactory.getInstance().getSpanCount(viewType));
        for (int i = 0; i < count; i++) {
            NewStockDataView item = NewStockViewFactory.getInstance().createItemView(getContext(), viewType);
            // A null from the factory stops adding, and the views added so far stay.
            if (item == null) {
                return;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            container.addView((View) item, params);
        }
    }

    protected void bindItems(List<SpecialResp.NewStockItem> data) {
        // Children and stocks are paired by index up to the shorter count, and children of other
        // kinds are skipped.
        for (int i = 0; i < container.getChildCount() && i < data.size(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof NewStockDataView) {
                ((NewStockDataView) child).showDataView(data.get(i));
            }
        }
    }
}
