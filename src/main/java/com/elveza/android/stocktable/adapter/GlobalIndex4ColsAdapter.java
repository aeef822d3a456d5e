/*
 * Shows a list of DataBundle rows in five text columns: name, code without its first two
 * characters, price, change rate and change. Each row's background flashes when its code's price
 * differs from the last price seen for that code. getView reads each field by a NeipanRankRequest
 * key, formats it, and picks one text colour from the sign of CHANGE through changeColor. It then
 * passes the row view, code and raw price to setItemViewBackground. That method keeps one
 * PriceStamp per code in valueCache, which all rows and calls share, so the result depends on the
 * order in which rows are rebound.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter2.PriceStamp;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.ViewHolderUtil;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 五列
 * 名称，代码，价格（实时），涨跌幅（实时），涨跌（实时）
 */
public class GlobalIndex4ColsAdapter extends BaseAdapter {

    /**
     * Held by reference, since the constructor only assigns the caller's list, so later changes
     * the caller makes to it are seen by getCount and getView.
     */
    private List<DataBundle> items;
    private LayoutInflater inflater;
    /**
     * Maps a code to its last price and the time of its last background change; the synchronized
     * wrapper makes each get and put atomic, and nothing in this class removes entries.
     */
    private Map<String, PriceStamp> valueCache = Collections.synchronizedMap(new HashMap<String, PriceStamp>());

    /**
     * 构造方法
     *
     * @param context
     * @param items2
     */
    public GlobalIndex4ColsAdapter(Context context, List<DataBundle> items2) {
        items = items2;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated without attaching it, and the list
        // view attaches it itself.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.listview_item_4cols, parent, false);

        DataBundle item = items.get(position);

        TextView col1 = (TextView) ViewHolderUtil.get(convertView, R.id.col10);
        TextView col2 = (TextView) ViewHolderUtil.get(convertView, R.id.col11);
        TextView col3 = (TextView) ViewHolderUtil.get(convertView, R.id.col2);
        TextView col4 = (TextView) ViewHolderUtil.get(convertView, R.id.col3);
        TextView col5 = (TextView) ViewHolderUtil.get(convertView, R.id.col4);

        col1.setText(item.get(NeipanRankRequest.NAME));
        // The full code is kept for the self-stock lookup and the price cache, and only the
        // display drops two characters: an eight-character code shows its last six, and a code
        // shorter than two characters makes substring throw.
        String code = item.get(NeipanRankRequest.CODE);// 代码，显示时去掉前两位
        col2.setText(code.substring(2));

        String nowPx = null;
        String chg = null;
        String chgRate = null;

        // A zero price makes all three value columns show the placeholder, and the formatting
        // below is skipped.
        boolean isSuspending = false;// 当前价格是否为0
        if (item.get(NeipanRankRequest.PRICE).intValue() == 0)
            isSuspending = true;

        if (!isSuspending) {
            nowPx = PriceFormatter.formatPrice(item.get(NeipanRankRequest.PRICE).intValue(), item.get(
                    NeipanRankRequest.decimal).shortValue());
            // The rate comes from the category PriceFormatter, not the data one used for price and
            // change, and a percent sign is appended.
            chgRate = com.elveza.android.stocktable.category.PriceFormatter.formatRate(item.get(NeipanRankRequest.CHANGE_RATE).intValue(), 2, 2) + "%";
            chg = PriceFormatter.formatPrice(item.get(NeipanRankRequest.CHANGE).intValue(), item.get(
                    NeipanRankRequest.decimal).shortValue());
        }

        col3.setText(isSuspending ? PriceFormatter.PLACEHOLDER : nowPx);
        col4.setText(isSuspending ? PriceFormatter.PLACEHOLDER : chgRate);
        col5.setText(isSuspending ? PriceFormatter.PLACEHOLDER : chg);

        // The name column is enabled only when the full, unshortened code is found by the
        // self-stock manager.
        col1.setEnabled(SelfStockManager.getInstance().hasStock(code, true));

        // Mode 0 means CHANGE is zero, 1 means positive and 2 means negative; for example CHANGE
        // of -15 gives mode 2 and the fall text colour, even for a row showing placeholders.
        int mode = 0;
        if (item.get(NeipanRankRequest.CHANGE).intValue() != 0) {
            if (item.get(NeipanRankRequest.CHANGE).intValue() > 0) {
                mode = 1;// 红盘
            } else {
                mode = 2;// 绿盘
            }
        }

        col3.setTextColor(changeColor(mode));
        col4.setTextColor(changeColor(mode));
        col5.setTextColor(changeColor(mode));

        // The int price is boxed as a Long so it can be compared with the long stored in the
        // cached PriceStamp.
        Long price = Long.valueOf(item.get(NeipanRankRequest.PRICE).intValue());
        setItemViewBackground(convertView, code, price);

        return convertView;
    }

    /**
     * 改变listitem内容背景颜色
     *
     * @param view   待改变view
     * @param code   股票代码
     * @param newVal 新值
     */
    private void setItemViewBackground(View view, String code, Long newVal) {
        // First sight of a code stores a stamp and clears the background; a higher price sets the
        // rise background and a lower one sets the fall background, each resetting the time. An
        // equal price clears it only after 2000 ms. Example: 100 cached at t=0, then 105 gives
        // rise and t resets; 105 at t+1500 leaves the view as it was; 105 at t+2100 clears it.
        try {
            PriceStamp ps = valueCache.get(code);
            // fallDrawable is loaded from the rise resource and is the one applied when the price
            // goes up; raiseDrawable holds the fall resource and is applied when it goes down.
            Drawable fallDrawable = ResourceUtil.getDrawable(SkinColorPairs.quoteBackground.getRise());
            Drawable raiseDrawable = ResourceUtil.getDrawable(SkinColorPairs.quoteBackground.getFall());

            if (ps != null) {
                if (newVal > ps.price) {
                    ps.price = newVal;
                    ps.time = System.currentTimeMillis();
                    view.setBackgroundDrawable(fallDrawable);
                } else if (newVal < ps.price) {
                    ps.price = newVal;
                    ps.time = System.currentTimeMillis();
                    view.setBackgroundDrawable(raiseDrawable);
                } else {
                    ps.price = newVal;
                    // Within 2000 ms of the last change an equal price leaves the background
                    // untouched, so a recycled view can keep another row's tint until then.
                    if ((System.currentTimeMillis() - ps.time) >= 2000) {
                        ps.time = System.currentTimeMillis();
                        view.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
                    }
                }
            } else {
                valueCache.put(code, new PriceStamp(newVal.longValue(), System.currentTimeMillis()));
                view.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
            }

        } catch (Exception e) {
            // Any exception while loading or setting the background falls back to a transparent
            // background.
            e.printStackTrace();
            view.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        }
    }

    @ColorInt
    private int changeColor(int mode) {
        switch (mode) {
            case 1:// 涨
                return ResourceUtil.getColor(SkinColorPairs.quoteTextColor.getRise());
            case 2:// 跌
                return ResourceUtil.getColor(SkinColorPairs.quoteTextColor.getFall());
            case 3:// 平
                return ResourceUtil.getColor(R.color.tableview_range_color);
            default:
                return ResourceUtil.getColor(R.color.tableview_listitem_textcolor1);
        }
    }
}
