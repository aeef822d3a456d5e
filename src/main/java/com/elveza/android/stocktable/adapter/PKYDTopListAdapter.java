/*
 * Shows PKYDQuoteData rows with time, name, message and message content, using the list, inflater,
 * text size and getItemAt from BaseStockAdapter. insertDataSet puts new entries at the front and
 * trims the list to eight. getView inflates or reuses a row, fills the four columns, gives the
 * name its own colour and the other three the entry's colour, and applies one pixel text size to
 * all four.
 */
package com.elveza.android.stocktable.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.util.ViewHolderUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;

import java.util.List;

/**
 * PKYD 列表数据适配器
 */
public class PKYDTopListAdapter extends BaseStockAdapter<PKYDQuoteData> {

    /**
     * 在列表前面批量插入新的值，最多保留8条
     *
     * @param newDataSet 新的值
     */
    public void insertDataSet(List<PKYDQuoteData> newDataSet) {
        // Insertion needs an existing non-empty list as well as a non-empty new set; otherwise the
        // same error is logged and nothing changes, so this method cannot fill an empty adapter.
        if (dataList == null || dataList.isEmpty() || newDataSet == null || newDataSet.isEmpty()) {
            Logger.e("PKYDTopListAdapter", "insertDataSet error: newDataSet can't be null or empty");
            return;
        }

        // New entries go first, in the order given. Example: 5 existing plus 6 new makes 11, and
        // the trim keeps the 6 new ones followed by the first 2 old ones.
        dataList.addAll(0, newDataSet);
        if (dataList.size() > 8) {
            // Clearing the sublist removes positions 8 and beyond from dataList in place.
            dataList.subList(8, dataList.size())
                    .clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final PKYDQuoteData data;
        // The inflater is created from the parent's context on first use and then reused.
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());

        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_pkyd_detail_list, parent, false);
            // The 5 dp left padding is applied only to newly inflated rows; recycled rows keep
            // theirs.
            view.setPadding(DensityUtil.dpToPx(5.0F), 0, 0, 0);
        } else {
            view = convertView;
        }
        data = getItemAt(position);
        TextView dateTime = (TextView) ViewHolderUtil.get(view, R.id.tv_column1);
        TextView name = (TextView) ViewHolderUtil.get(view, R.id.tv_column2);
        TextView message = (TextView) ViewHolderUtil.get(view, R.id.tv_column3);
        TextView msgContent = (TextView) ViewHolderUtil.get(view, R.id.tv_column4);

        dateTime.setText(data.getTimeStr());
        name.setText(data.getName());
        message.setText(data.getMsg());
        msgContent.setText(data.getMsgContent());

        // Time, message and content share the entry's colour; only the name uses the separate name
        // colour.
        dateTime.setTextColor(data.getColor());
        name.setTextColor(data.getNameColor());
        message.setTextColor(data.getColor());
        msgContent.setTextColor(data.getColor());

        // All four columns get the same size in raw pixels on every bind, overriding the layout's
        // sizes.
        dateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, hsTextSize);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, hsTextSize);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, hsTextSize);
        msgContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, hsTextSize);


        return view;
    }


}
