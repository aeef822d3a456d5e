/*
 * Binds event-reminder items into rows whose left-line view is styled by position. createHolder
 * and bindItem pass through to the overridable newHolder and bindReminder. The holder finds its
 * views once per inflated row, and each bind sets the line's top and bottom drawing and colors
 * before filling the text.
 */
package com.elveza.android.news.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.ui.StockItemImpSummaryLeftLine;
import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;

import java.util.ArrayList;

import skin.lib.SkinManager;

public class NoticeEventReminderAdapter
        extends HolderListAdapter<StockItemNoticeEventReminderResp.ListItem, NoticeEventReminderAdapter.NoticeEventReminderHolder> {

    public NoticeEventReminderAdapter(ArrayList<StockItemNoticeEventReminderResp.ListItem> list) {
        super(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_stock_item_notice_imp_summary;
    }

    @Override
    protected NoticeEventReminderHolder createHolder(View view) {
        return newHolder(view);
    }

    @Override
    protected void bindItem(NoticeEventReminderHolder holder, StockItemNoticeEventReminderResp.ListItem listItem, int position) throws Exception {
        bindReminder(holder, listItem, position);
    }

    protected NoticeEventReminderHolder newHolder(View view) {
        return new NoticeEventReminderHolder(view);
    }

    protected void bindReminder(NoticeEventReminderHolder h, StockItemNoticeEventReminderResp.ListItem listItem, int position) {
        // The first row uses a different inner cycle color and skips the top line, so the line
        // begins at the first entry; every later row draws it.
        if (position == 0) {
            h.leftLine.setInnerCycleColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
            h.leftLine.setDrawTopLine(false);
        } else {
            h.leftLine.setInnerCycleColor(SkinManager.getInstance().getColor(R.color.em_skin_color_9_1));
            h.leftLine.setDrawTopLine(true);
        }
        h.leftLine.setLineColor(SkinManager.getInstance().getColor(R.color.em_skin_color_9_1));
        // Comparing with getCount() turns the bottom line off only on the last row; in a one-item
        // list both the top and bottom lines are off.
        if (position == getCount() - 1) {
            h.leftLine.setDrawBottomLine(false);
        } else {
            h.leftLine.setDrawBottomLine(true);
        }

        // Date and type are joined with two spaces into one title text.
        h.dateView.setText(listItem.getDate() + "  " + listItem.getType());
        h.contentView.setText(listItem.getContent());
    }

    /**
     * Resolves the four views once per inflated row and sets the container background from the
     * skin here, so that color is fixed when the row is created, not on each bind.
     */
    static class NoticeEventReminderHolder {
        final StockItemImpSummaryLeftLine leftLine;
        final LinearLayout layout;
        final TextView dateView;
        final TextView contentView;

        public NoticeEventReminderHolder(View view) {
            layout = view.findViewById(R.id.layout_event_reminder);
            layout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_4));
            leftLine = view.findViewById(R.id.v_left_line);
            contentView = view.findViewById(R.id.tv_content);
            dateView = view.findViewById(R.id.tv_date_title);
        }
    }
}
