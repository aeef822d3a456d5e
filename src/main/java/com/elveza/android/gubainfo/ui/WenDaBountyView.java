/*
 * Shows reward choices as rows of four equal-width outlined cells and keeps a single selection.
 * setBountyList rebuilds everything from the reward list and records each cell in items in order.
 * A tap calls select with the cell's index, which redraws every cell's border and text color, and
 * then passes the index and the reward's money to the listener. setFirstBountyItemClicked goes
 * through the same click path to preselect the first reward.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.home.bean.QAConfigData;

import java.util.ArrayList;
import java.util.List;

/**
 * The bounty amounts a question can offer, four to a row; one can be picked at a time.
 */
public class WenDaBountyView extends LinearLayout {

    private static final int COLUMNS = 4;
    private static final int COLOR_SELECTED = 0xFF3381E3;
    private static final int COLOR_NORMAL = 0xFF666666;

    /**
     * Told the picked amount's view, its index and its money value.
     */
    public interface BountyItemClickListener {
        void onBountyItemClick(View v, int type, String money);
    }

    /**
     * Cells in reward order, so a cell's position here equals the index reported to the listener;
     * filler views are not in this list.
     */
    private final List<TextView> items = new ArrayList<TextView>();
    private BountyItemClickListener bountyItemClickListener;

    public WenDaBountyView(Context context) {
        this(context, null);
    }

    public WenDaBountyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setBountyItemClickListener(BountyItemClickListener listener) {
        bountyItemClickListener = listener;
    }

    public void setBountyList(Context context, List<QAConfigData.QARewards> rewards) {
        // Old rows and cell references are dropped first, so repeated calls do not stack rows; a
        // null list leaves the view empty.
        removeAllViews();
        items.clear();
        if (rewards == null) {
            return;
        }
        LinearLayout row = null;
        int margin = DensityUtil.dpToPx(4f);
        for (int i = 0; i < rewards.size(); i++) {
            // A new horizontal row starts at every fourth reward, at indexes 0, 4, 8 and so on.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final QAConfigData.QARewards reward = rewards.get(i);
            final int index = i;
            final TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setText(reward.getText());
            item.setPadding(0, DensityUtil.dpToPx(8f), 0, DensityUtil.dpToPx(8f));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (bountyItemClickListener != null) {
                        bountyItemClickListener.onBountyItemClick(v, index, reward.getMoney());
                    }
                }
            });
            // Zero width with weight 1 gives each cell an equal share of its row.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(item, lp);
            items.add(item);
        }
        // The last row is padded with blank weighted views so its cells keep the width of cells in
        // full rows; for 6 rewards, 6 % 4 = 2, so two fillers fill the second row.
        if (rewards.size() % COLUMNS != 0) {
            for (int i = rewards.size() % COLUMNS; i < COLUMNS; i++) {
                row.addView(new View(context), new LayoutParams(0, 1, 1));
            }
        }
        // Index -1 matches no cell, so every cell starts unselected with a grey border.
        select(-1);
    }

    private void select(int index) {
        for (int i = 0; i < items.size(); i++) {
            boolean selected = i == index;
            // Each cell gets its own new drawable, with 4dp rounded corners and a 1dp stroke that
            // is blue when selected and grey otherwise.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(DensityUtil.dpToPx(4f));
            shape.setStroke(DensityUtil.dpToPx(1f), selected ? COLOR_SELECTED : 0xFFDDDDDD);
            items.get(i).setBackgroundDrawable(shape);
            items.get(i).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * Picks the first amount as if tapped; its view, or null when there is none.
     */
    public View setFirstBountyItemClicked() {
        if (items.isEmpty()) {
            return null;
        }
        items.get(0).performClick();
        return items.get(0);
    }
}
