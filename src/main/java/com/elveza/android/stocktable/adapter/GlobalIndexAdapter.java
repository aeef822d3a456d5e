/*
 * Shows a list of DataBundle rows in five text columns: name, display code, latest price, change
 * rate and change. Each row's background flashes when the price for its CODE differs from the last
 * one seen. getView reads each field by a P5501Request key, always formats all three values, and
 * shows the placeholder instead when the price is zero. It colours the values by the sign of
 * CHANGE through changeColor. It then passes the row, CODE and price to setItemViewBackground.
 * That method keeps one PriceStamp per code in valueCache, which every row shares, so the flash
 * depends on the order in which rows are rebound.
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
import com.elveza.android.stocktable.category.PriceFormatter;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter2.PriceStamp;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.ViewHolderUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 五列
 * 名称，代码，最新价（实时），涨跌幅（实时），涨跌（实时）
 */
public class GlobalIndexAdapter extends BaseAdapter {

    /**
     * Held by reference, since the constructor only assigns the caller's list; edits the caller
     * makes later appear on the next getCount or getView.
     */
    private List<DataBundle> items;

    private LayoutInflater inflater;
    /**
     * Maps CODE to the last price and the time the background last changed for it; entries are
     * added but never removed here.
     */
    private Map<String, PriceStamp> valueCache = Collections.synchronizedMap(new HashMap<String, PriceStamp>());

    /**
     * 构造方法
     *
     * @param context
     * @param items2
     */
    public GlobalIndexAdapter(Context context, List<DataBundle> items2) {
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
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated without attaching it to parent; recycled rows are reused as they
        // are.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.listview_item_4cols_outer, parent, false);

        DataBundle item = items.get(position);

        TextView col1 = (TextView) ViewHolderUtil.get(convertView, R.id.col10);// 名称
        TextView col2 = (TextView) ViewHolderUtil.get(convertView, R.id.col11);// 代码
        TextView col3 = (TextView) ViewHolderUtil.get(convertView, R.id.col2);// 最新价（实时）
        TextView col4 = (TextView) ViewHolderUtil.get(convertView, R.id.col3);// 涨跌幅（实时）
        TextView col5 = (TextView) ViewHolderUtil.get(convertView, R.id.col4);// 涨跌（实时）

        col1.setText(item.get(P5501Request.NAME));
        // DISPLAY_CODE is split on a literal bar (escaped because split takes a regex) and only
        // the first piece is shown: "A|B" shows "A", and a value without a bar shows whole.
        col2.setText(item.get(P5501Request.DISPLAY_CODE).split("\\|")[0]);

        String nowPx = null;
        String chg = null;
        String chgRate = null;

        boolean isSuspending = false;// 停牌状态

        // A zero price means there is no realtime data, so the three value columns show the
        // placeholder.
        if (item.get(P5501Request.PRICE).longValue() == 0) {// 等于0，表示实时行情无数据，显示停牌
            isSuspending = true;
        }
        // Price and change are formatted even for a zero price; the results are then simply not
        // shown.
        nowPx = PriceFormatter.formatPrice(item.get(P5501Request.PRICE).longValue(),
                item.get(P5501Request.DECIMAL).shortValue(), item.get(P5501Request.DISPLAY_DECIMAL).shortValue());
        chg = PriceFormatter.formatChange(item.get(P5501Request.CHANGE).intValue(),
                item.get(P5501Request.DECIMAL).shortValue(), item.get(P5501Request.DISPLAY_DECIMAL).shortValue());

        col3.setText(isSuspending ? PriceFormatter.PLACEHOLDER : nowPx);
        // The rate is formatted with a percent sign appended, whatever the price, and only the
        // placeholder check decides what appears.
        chgRate = PriceFormatter.formatRate(item.get(P5501Request.CHANGE_RATE).intValue(), 2, 2) + "%";
        col4.setText(isSuspending ? PriceFormatter.PLACEHOLDER : chgRate);
        col5.setText(isSuspending ? PriceFormatter.PLACEHOLDER : chg);

        // The self-stock lookup uses CODE, not the displayed DISPLAY_CODE segment.
        col1.setEnabled(SelfStockManager.getInstance().hasStock(item.get(P5501Request.CODE), true));

        // Mode stays 0 for zero change, 1 for a positive and 2 for a negative change; for example
        // CHANGE of 20 gives mode 1 and the rise colour for all three value columns.
        int mode = 0;
        if (item.get(P5501Request.CHANGE).intValue() != 0) {
            if (item.get(P5501Request.CHANGE).intValue() > 0) {
                mode = 1;// 红盘
            } else {
                mode = 2;// 绿盘
            }
        }

        col3.setTextColor(changeColor(mode));
        col4.setTextColor(changeColor(mode));
        col5.setTextColor(changeColor(mode));

        // The price cache is keyed by CODE, so rows sharing a CODE share one stamp.
        Long price = item.get(P5501Request.PRICE);
        String code = item.get(P5501Request.CODE);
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
        // The first call for a code stores a stamp and clears the background. A rise applies the
        // drawable loaded from the rise resource (held in fallDrawable), and a fall applies the
        // one from the fall resource, each resetting the time. An equal price clears the
        // background only once 2000 ms have passed. Example: 100 at t=0, then 98 gives the fall
        // drawable; 98 at t+500 changes nothing; 98 at t+2500 clears it.
        try {
            PriceStamp ps = valueCache.get(code);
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
                    // Until 2000 ms have passed, an equal price leaves whatever background the
                    // recycled view already has.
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
            // Failures are logged under this class's tag and the row falls back to a transparent
            // background.
            Logger.e("GlobalIndexAdapter", "exception setItemViewBackground:" + e.getMessage());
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
