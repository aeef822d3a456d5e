/*
 * Binds rows of Hong Kong stock quotes: the name, a code view with flags, the price and the change
 * rate, each text in its own colour. Each row's background also flashes when the quote's numeric
 * price moves up or down. The last price and the time of the last flash for each code are kept in
 * quoteCache, so a row is only compared with its own earlier value. notifyDataSetChanged repaints
 * at once and also schedules one more repaint 3 seconds later on the main looper. That later
 * repaint lets rows whose price has stopped moving pass the 2-second check and drop their flash.
 */
package com.elveza.android.stocktable.adapter;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter2.PriceStamp;
import com.elveza.android.stocktable.bean.IStock;
import com.elveza.android.ui.CodeWithFlagView;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.android.util.ViewUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 港股列表适配器
 */
public class HkStockListAdapter extends BaseStockAdapter<HkStockListAdapter.HkStockQuote> {

    /**
     * Maps each code-with-market to its last seen numeric price and the time its background last
     * changed. Entries are added and never removed here, so the map grows with each distinct code
     * shown.
     */
    private final Map<String, PriceStamp> quoteCache = new HashMap<String, PriceStamp>();
    /**
     * Bound to the main looper, so refreshTask always runs on the UI thread, whatever thread
     * called notifyDataSetChanged.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Calls doNotifyDataSetChanged, not the overridden notifyDataSetChanged, so the task never
     * reschedules itself; each public notify yields at most one delayed repaint.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            doNotifyDataSetChanged();
        }
    };

    /**
     * Row data: price and rate arrive as display strings, and the colours are ready-to-use ints.
     * latestPrice is used only to choose the background flash.
     */
    public static class HkStockQuote implements IStock {

        private String code, name, price, rate;

        private boolean rongFlag; // 港股特有，融标记

        /**
         * Never displayed; setItemBackground only compares it with the previous value stored for
         * the same code.
         */
        private long latestPrice; // 当前最新价，带编码

        private int priceColor, rateColor; // 最新价和涨跌幅颜色

        @Override
        public String getCodeWithMarket() {
            // getView treats this value as the market-qualified code, for the watchlist lookup,
            // the display code and the market-flag tests.
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean getRongFlag() {
            return rongFlag;
        }

        public void setRongFlag(boolean rongFlag) {
            this.rongFlag = rongFlag;
        }

        @Override
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getLatestPrice() {
            return latestPrice;
        }

        public void setLatestPrice(long latestPrice) {
            this.latestPrice = latestPrice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public int getPriceColor() {
            return priceColor;
        }

        public void setPriceColor(int priceColor) {
            this.priceColor = priceColor;
        }

        public int getRateColor() {
            return rateColor;
        }

        public void setRateColor(int rateColor) {
            this.rateColor = rateColor;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Created lazily from the parent's context on the first bind and reused afterwards.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (convertView == null) {
            // 如果没有可重用的view，则实例化一个新view
            convertView = inflater.inflate(
                    R.layout.quote_hk_list_item, parent, false);
        }

        HkStockQuote hk = getItemAt(position);

        TextView nameTv = (TextView) ViewUtils.find(convertView, R.id.name);
        CodeWithFlagView codeTv = (CodeWithFlagView) ViewUtils.find(
                convertView, R.id.code);
        TextView latestPriceTv = (TextView) ViewUtils.find(convertView, R.id.price);
        TextView rateTv = (TextView) ViewUtils.find(convertView, R.id.rate);

        {
            // Text sizes are reapplied on every bind, so a recycled row always takes the current
            // sizes in pixels.
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, hsTextSize);
            latestPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rateTextSize);
            rateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rateTextSize);
        }

        String name = hk.getName();
        String codeWithMarket = hk.getCodeWithMarket();
        // The name view is enabled only when SelfStockManager already contains this code, so the
        // enabled-state styling marks watchlist membership.
        boolean containsStockCode = SelfStockManager.getInstance().containsStockCode(codeWithMarket);
        nameTv.setEnabled(containsStockCode);
        String code = StockMarketUtil.getDisplayCodeDefault(codeWithMarket);
        String latestPrice = hk.getPrice();
        String rate = hk.getRate();
        // Boxed here and unboxed again by setTextColor(int).
        Integer ppc = hk.getPriceColor();
        Integer rpc = hk.getRateColor();
        nameTv.setText(name);

        boolean rong = hk.getRongFlag();
        codeTv.setCode(code);
        if (rong) {
            codeTv.setRongFlag(16);
        } else {
            codeTv.setRongFlag(0);
        }

        // The first matching test wins, so the order matters: a code that passes both isPrefixW
        // and isLegacyCode gets 1, not 8. A code that matches none gets 0.
        if (StockMarketUtil.isUsExchangeCode(codeWithMarket)) {
            codeTv.setMarketFlag(2);
        } else if (StockMarketUtil.isPrefixW(codeWithMarket)) {
            codeTv.setMarketFlag(1);
        } else if (StockMarketUtil.isLegacyCode(codeWithMarket)) {
            codeTv.setMarketFlag(8);
        } else if (StockMarketUtil.isStandardCode(codeWithMarket)) {
            codeTv.setMarketFlag(4);
        } else {
            codeTv.setMarketFlag(0);
        }

        // Forces the code view to redraw after its code and flag values were changed.
        codeTv.invalidate();

        latestPriceTv.setTextColor(ppc);
        latestPriceTv.setText(latestPrice);

        rateTv.setTextColor(rpc);
        rateTv.setText(rate);

        // 渲染条目背景色
        setItemBackground(convertView, codeWithMarket, hk.getLatestPrice());

        return convertView;
    }

    /**
     * 设置条目背景色，最新价变化时显示涨跌背景，不变且超过2秒时恢复透明
     *
     * @param view
     * @param stockCode
     * @param newPrice
     */
    private void setItemBackground(View view, String stockCode, long newPrice) {
        try {
            // Example: the cache holds 100 and the new value is 105, so the row gets the up
            // drawable and the stamp becomes 105 at the current time. A later 98 gives the down
            // drawable the same way.
            PriceStamp ps = quoteCache.get(stockCode);
            if (ps != null) {
                if (newPrice > ps.price) {
                    ps.price = newPrice;
                    ps.time = System.currentTimeMillis();
                    view.setBackgroundDrawable(ResourceUtil
                            .getDrawable(SkinColorPairs.priceGradientBackgrounds.getUpResId()));
                } else if (newPrice < ps.price) {
                    ps.price = newPrice;
                    ps.time = System.currentTimeMillis();
                    view.setBackgroundDrawable(ResourceUtil
                            .getDrawable(SkinColorPairs.priceGradientBackgrounds.getDownResId()));
                } else {
                    ps.price = newPrice;
                    if (System.currentTimeMillis() - ps.time >= 2000) {
                        ps.time = System.currentTimeMillis();
                        view.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
                    }
                }
            } else {
                // First sighting of a code: its price is recorded as the baseline and no flash is
                // shown, since there is nothing to compare against.
                quoteCache.put(stockCode,
                        new PriceStamp(newPrice, System.currentTimeMillis()));
                view.setBackgroundColor(ResourceUtil
                        .getColor(R.color.transparent));
            }
        } catch (Exception e) {
            // Any failure while comparing or loading resources is logged, and the row falls back
            // to a transparent background.
            Logger.e(
                    "TopStockListAdapter",
                    "error in setItemViewBackground" + e.getMessage());
            view.setBackgroundColor(ResourceUtil
                    .getColor(R.color.transparent));
        }
    }

    private void doNotifyDataSetChanged() {
        try {
            // Exceptions thrown by the base adapter's notify are printed and swallowed, so neither
            // callers nor the delayed task see them.
            super.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Repaints now, then replaces any pending delayed task with a new one 3000 ms out. A burst
        // of calls therefore produces a single trailing repaint 3 s after the last call.
        doNotifyDataSetChanged();
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 3000);
    }
}
