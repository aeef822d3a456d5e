/*
 * Builds a popup list of seven chart types, one TextView row each, tagged with its PfRankType. The
 * selected row is painted in one color and all the others in another. This view listens to every
 * row and to its own background: a tap on a different row updates the selection and notifies the
 * listener, and every tap dismisses the bound PopupWindow. Callers set the selection through
 * setSelectedRank and pass in the window through bindPopWindow.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.service.portfolio.bean.PfRankType;

/**
 * The choice of trade chart shown in a popup under the charts page's title: one row a chart,
 * the current one marked; picking one closes the popup and reports the new chart.
 */
public class PfChartsSelectView extends LinearLayout implements View.OnClickListener {

    public interface OnRankChangedListener {
        void onRankChanged(PfRankType newRankType);
    }

    /**
     * The order here is the order of the rows on screen.
     */
    private static final PfRankType[] RANKS = {
            PfRankType.CHARTS_HOUR_BUY, PfRankType.CHARTS_DAY_BUY, PfRankType.CHARTS_WEEK_BUY,
            PfRankType.CHARTS_HOUR_SELL, PfRankType.CHARTS_DAY_SELL, PfRankType.CHARTS_WEEK_SELL,
            PfRankType.CHARTS_HOLD};

    private PfRankType selected;
    private OnRankChangedListener listener;
    private PopupWindow popupWindow;
    /**
     * The rows sit in this inner layout, not in the view itself, so the outer view can fill the
     * popup and catch taps below the rows.
     */
    private final LinearLayout rows;

    public PfChartsSelectView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        rows.setBackgroundColor(ResourceUtil.getColor(android.R.color.white));
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (PfRankType rank : RANKS) {
            TextView row = new TextView(context);
            row.setPadding(40, 28, 40, 28);
            row.setText(rank.getName());
            // The tag lets onClick and markSelected tell the rows apart; the outer view has no
            // tag, so its taps only close the popup.
            row.setTag(rank);
            row.setOnClickListener(this);
            rows.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // a tap on the dimmed area under the rows closes the popup
        setOnClickListener(this);
        // At this point selected is still null, so no row gets the selected color until
        // setSelectedRank runs.
        markSelected();
    }

    public void setSelectedRank(PfRankType rank) {
        selected = rank;
        markSelected();
    }

    public void setOnRankChangedListener(OnRankChangedListener listener) {
        this.listener = listener;
    }

    public void bindPopWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // A tap on the row that is already selected sends no event. Comparing by reference is
        // enough here, because each enum constant is a single instance.
        if (tag instanceof PfRankType && tag != selected) {
            selected = (PfRankType) tag;
            markSelected();
            if (listener != null) {
                listener.onRankChanged(selected);
            }
        }
        // Dismissal runs for every tap, including the background and the row already selected.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void markSelected() {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            // Every row is repainted, so the previous selection loses its color in the same pass.
            row.setTextColor(ResourceUtil.getColor(row.getTag() == selected
                    ? R.color.pf_blue_3297d9 : R.color.em_skin_color_17));
        }
    }
}
