/*
 * Multi-type adapter for a stock's notice list: getViewType maps each item's class to a number and
 * onCreateItemViewAdapter maps that number to the item adapter that draws it, so the two switches
 * have to stay in step. Strings go to the title item adapter, event-reminder items to type 1, list
 * items to type 2 and ask items to type 3.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.news.adapter.itemadapter.StockItemAskDMItemAdapter;
import com.elveza.android.news.adapter.itemadapter.StockItemEventReminderItemAdapter;
import com.elveza.android.news.adapter.itemadapter.StockItemNoticeItemAdapter;
import com.elveza.android.news.adapter.itemadapter.StockItemNoticeTitleItemAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.MultiRecyclerViewAdapter;
import com.elveza.service.news.bean.StockItemAskDMResp;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;

public class StockItemNoticeAdapter extends MultiRecyclerViewAdapter {

    @Override
    public int getViewType(Object item, int position) {
        // Each class gets its own branch; an item of any unlisted class falls back to type 0 and
        // is drawn by the title adapter.
        if (item instanceof String) {
            return 0;
        } else if (item instanceof StockItemNoticeEventReminderResp.ListItem) {
            return 1;
        } else if (item instanceof StockItemAskDMResp) {
            return 3;
        } else if (item instanceof StockItemListItem) {
            return 2;
        }
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case 0:
                return new StockItemNoticeTitleItemAdapter();
            case 1:
                return new StockItemEventReminderItemAdapter();
            case 2:
                return new StockItemNoticeItemAdapter();
            case 3:
                return new StockItemAskDMItemAdapter();
            default:
                return null;
        }
    }

}
