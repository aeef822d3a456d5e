/*
 * Binds a list of DataBundle quote records, read by P5501Request keys, into rows that show the
 * name, the code with market and margin flags, the price and the change rate. Each bind formats
 * the price and rate, colors both by the sign of the change rate, and applies text sizes that a
 * HqTableTextSize listener keeps current. It also highlights the row when its price differs from
 * the last value stamped for that code in priceCache.
 */
package com.elveza.android.stocktable.adapter2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.RongZiRongQuanFlag;
import com.elveza.android.stock.R;
import com.elveza.android.ui.CodeWithFlagView;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.ViewHolderUtil;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.HqTableTextSize;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HkQuoteAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Must be non-null, because getCount and getItem use it directly.
     */
    private List<DataBundle> items;
    /**
     * 记录每行股票的价格戳
     */
    private Map<String, PriceStamp> priceCache = Collections.synchronizedMap(new HashMap<String, PriceStamp>());
    /**
     * 股票名称字体大小
     */
    private float nameTextSize;
    /**
     * 股票涨跌字体大小
     */
    private float valueTextSize;

    /**
     * Updates the sizes when hq_table_text_size changes. Rows pick up the new sizes on their next
     * bind.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key != null && key.equals("hq_table_text_size")) {
                nameTextSize = HqTableTextSize.getTitleTextSize();
                valueTextSize = HqTableTextSize.getBodyTextSize();
            }
        }

    };

    public HkQuoteAdapter(Context context, List<DataBundle> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nameTextSize = HqTableTextSize.getTitleTextSize();
        this.valueTextSize = HqTableTextSize.getBodyTextSize();
        HqTableTextSize.addListener(prefListener);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to recycle. Its child views are then fetched
        // through ViewHolderUtil on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.quote_hk_list_item, null, false);

        }
        final DataBundle item = items.get(position);
        TextView name = (TextView) ViewHolderUtil.get(convertView, R.id.name);
        CodeWithFlagView code = (CodeWithFlagView) ViewHolderUtil.get(convertView, R.id.code);
        TextView price = (TextView) ViewHolderUtil.get(convertView, R.id.price);
        TextView more = (TextView) ViewHolderUtil.get(convertView, R.id.rate);
        name.setText(item.get(P5501Request.STOCK_NAME));
        code.setCode(item.get(P5501Request.CODE));
        // A zero price makes both the price and the rate show PriceFormatter.PLACEHOLDER instead
        // of formatted numbers.
        boolean priceIsEmptyStock = item.get(P5501Request.PRICE).longValue() == 0;
        price.setText(priceIsEmptyStock ? PriceFormatter.PLACEHOLDER
                : PriceFormatter.formatPrice(item.get(P5501Request.PRICE).longValue(), item.get(P5501Request.PRICE_DECIMAL).shortValue(),
                        item.get(P5501Request.showDecimal).shortValue()));

        // The rate is formatted from the integer CHANGE_RATE with 2 decimals, with a leading +
        // only when it is positive and a trailing %.
        more.setText(priceIsEmptyStock ? PriceFormatter.PLACEHOLDER
                : (item.get(P5501Request.CHANGE_RATE).intValue() > 0 ? "+" : "")
                        + PriceFormatter.formatPrice(item.get(P5501Request.CHANGE_RATE).intValue(), 2, 2) + "%");

        boolean selfStockFlag = SelfStockManager.getInstance().hasStock(item.get(P5501Request.CODE), true);
        name.setEnabled(selfStockFlag);

        // 按涨跌设置文字颜色
        int typeIndex = 0;
        // The sign of the change rate picks a color index: 0 for unchanged, 1 for a rise, 2 for a
        // fall. The same index colors both the price and the rate.
        if (item.get(P5501Request.CHANGE_RATE).intValue() == 0) {
            typeIndex = 0;
        } else if (item.get(P5501Request.CHANGE_RATE).intValue() > 0) {
            typeIndex = 1;
        } else {
            typeIndex = 2;
        }
        price.setTextColor(getTrendColor(typeIndex));
        more.setTextColor(getTrendColor(typeIndex));

        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
        price.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);
        more.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);

        Long newPrice = item.get(P5501Request.PRICE);
        String stockCode = item.get(P5501Request.CODE);

        // The tests run in order and the first match sets the flag, so a code that satisfies
        // several predicates gets the earliest one's value. A code that matches none gets 0.
        if (StockMarketUtil.isHk(stockCode)) {
            code.setMarketFlag(2);
        } else if (StockMarketUtil.isChiNext(stockCode)) {
            code.setMarketFlag(1);
        } else if (StockMarketUtil.isShanghaiConnect(stockCode)) {
            code.setMarketFlag(8);
        } else if (StockMarketUtil.isShenzhenConnect(stockCode)) {
            code.setMarketFlag(4);
        } else {
            code.setMarketFlag(0);
        }

        // The margin flag is set or reset on every bind because the view may be recycled from
        // another stock.
        if (item.get(P5501Request.RZRQ_FLAG) == RongZiRongQuanFlag.RZRQ) { // 如果为融资融券股
            code.setRongFlag(16);
        } else {
            code.setRongFlag(0);
        }
        // Schedules a redraw so the code view shows the flags just set.
        code.invalidate();

        // The whole row view receives the highlight background.
        updateRowBackground(convertView, stockCode, newPrice);
        return convertView;
    }

    @ColorInt
    private int getTrendColor(int typeIndex) {
        switch (typeIndex) {
            case 1:
                return ResourceUtil.getColor(SkinColorPairs.titleColors.getRise());
            case 2:
                return ResourceUtil.getColor(SkinColorPairs.titleColors.getFall());
            case 3:
                return ResourceUtil.getColor(R.color.tableview_range_color);
            default:
                return ResourceUtil.getColor(R.color.em_skin_color_12);
        }
    }

    /**
     * Uses the same stamp logic as GlobalIndexAdapter's updateRowBackground. A rise or fall
     * against the cached price sets the matching gradient and restamps, and an unchanged price
     * clears to transparent after 2000 ms. A code seen for the first time is stored with no
     * highlight. Exceptions are printed and the row is made transparent.
     */
    private void updateRowBackground(View row, String stockCode, Long newPrice) {
        try {
            PriceStamp ps = priceCache.get(stockCode);
            if (ps != null) {
                if (newPrice > ps.price) {
                    ps.price = newPrice;
                    ps.time = System.currentTimeMillis();
                    row.setBackgroundDrawable(ResourceUtil.getDrawable(SkinColorPairs.priceGradientBackgrounds.getRise()));
                } else if (newPrice < ps.price) {
                    ps.price = newPrice;
                    ps.time = System.currentTimeMillis();
                    row.setBackgroundDrawable(ResourceUtil.getDrawable(SkinColorPairs.priceGradientBackgrounds.getFall()));
                } else {
                    ps.price = newPrice;
                    if (System.currentTimeMillis() - ps.time >= 2000) {
                        ps.time = System.currentTimeMillis();
                        row.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
                    }
                }
            } else {
                HkQuoteAdapter.this.priceCache.put(stockCode, new PriceStamp(newPrice, System.currentTimeMillis()));
                row.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
            }
        } catch (Exception e) {
            e.printStackTrace();
            row.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        }
    }

}
