/*
 * Shows a stock's trade records in a pull-to-refresh list, one row per TradeRecord, through the
 * inner DealInfoAdapter. The adapter reads the enclosing list's stock and isLevel2 every time it
 * binds a row. So setStock must be called before any non-option row is bound, because that branch
 * calls methods on stock without a null check. Each row is inflated from either the option layout
 * or the normal layout. It is filled with time, price, volume and arrow values from the record,
 * then each text column gets right padding and the adapter's text size.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.SessionManager;
import com.elveza.android.stock.R;
import com.elveza.android.ui.chart.TradeRecordTable.TradeRecord;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;

public class DealInfoList extends NewsPullToRefreshListView_circle {

    private Stock stock;
    private Context context;
    /**
     * When true, non-option rows hide the order column. It is read at bind time, so a change
     * through setIsLevel2 only affects rows bound afterwards.
     */
    private boolean isLevel2 = false;

    public DealInfoList(Context context) {
        super(context);
        this.context = context;
    }

    public DealInfoList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * A non-static inner class, so bindView can read the outer list's stock and isLevel2.
     */
    public class DealInfoAdapter extends BaseAdapter {
        private ArrayList<TradeRecord> items;
        private LayoutInflater inflater;
        /**
         * Only the three-argument constructor sets this. When true, rows use the option layout and
         * fill the warehousebad and property columns instead of the order column.
         */
        private boolean isOption = false;

        public DealInfoAdapter(LayoutInflater inflater, ArrayList<TradeRecord> whl) {
            this.items = whl;
            this.inflater = inflater;
        }

        public DealInfoAdapter(LayoutInflater inflater, ArrayList<TradeRecord> whl, boolean isOption) {
            this.items = whl;
            this.inflater = inflater;
            this.isOption = isOption;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Applied to every text column at the end of bindView. The check there for a value above 0
         * means an override returning 0 or less keeps the sizes from the layout.
         */
        public float getTextSize() {
            return 14f;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // bindView ignores the passed convertView and always inflates a new row, so rows are
            // never recycled.
            convertView = bindView(position, convertView, parent);

            return convertView;
        }

        public View bindView(int position, View convertView, ViewGroup parent) {
            TradeRecord tr = (TradeRecord) getItem(position);

            if (isOption) {
                convertView = inflater.inflate(R.layout.minutedealrow_option, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.minutedealrow, parent, false);
            }

            TextView time = (TextView) convertView.findViewById(R.id.time);

            time.setText(tr.getTimeText());

            TextView price = (TextView) convertView.findViewById(R.id.price);
            String priceText = tr.getPriceText();

            price.setTextColor(tr.getPriceColor());
            price.setText(priceText);

            TextView volume = (TextView) convertView.findViewById(R.id.volume);
            volume.setText(tr.getVolumeText());
            volume.setTextColor(tr.getVolumeColor());

            TextView order = null;
            TextView warehouse = null;
            TextView property = null;
            if (isOption) {
                ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
                arrow.setImageResource(ResourceUtil.getOptionArrowResource(tr.getArrowImage()));
                // The arrow only needs hiding and never showing again, because every row is
                // freshly inflated and starts visible.
                if (tr.isNoChange()) { // 手动控制图标.
                    arrow.setVisibility(View.INVISIBLE);
                }

                warehouse = (TextView) convertView.findViewById(R.id.warehousebad);
                warehouse.setText(tr.getExtraText());
                warehouse.setTextColor(tr.getOrderColor());

                property = (TextView) convertView.findViewById(R.id.property);
                property.setText(tr.getNote());
                property.setTextColor(tr.getChangeColor());

                // Option rows split the width into five columns. Padding is measured from the
                // layout's text size, because the 14f size is only applied further down.
                padTextRight(5, volume);
                padTextRight(5, warehouse);
                padTextRight(5, property);
            } else {
                ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
                arrow.setImageResource(tr.getArrowImage());
                if (tr.isNoChange()) {
                    arrow.setVisibility(View.INVISIBLE);
                }

                order = (TextView) convertView.findViewById(R.id.order);
                // 部分市场和品种隐藏委卖委买列
                if (StockMarketUtil.isOrderlessMarket(stock.getStockCodeWithMarket())
                        || isLevel2
                        || StockMarketUtil.isOrderlessType(stock.getStockCodeWithMarket(), stock
                        .getStockType()) || stock.isGangGu() || StockMarketUtil.isOrderlessQuote(stock.getStockCodeWithMarket()) || stock.isUSA()
                        || stock.isGJQH() || stock.isSpot() || stock.isBankuai() || StockMarketUtil.isOrderlessIndex(stock
                        .getStockCodeWithMarket()) || StockMarketUtil.isOrderlessSector(stock.getStockCodeWithMarket())) {
                    // For any of these market, type or stock checks, or in level-2 mode, the order
                    // column is removed with GONE. Volume is then padded as one of three columns;
                    // otherwise volume and order share a four-column split.
                    order.setVisibility(View.GONE);
                    padTextRight(3, volume);
                } else {
                    order.setVisibility(View.VISIBLE);
                    padTextRight(4, volume);
                    padTextRight(4, order);
                    order.setText(tr.getOrderText());
                }
            }

            // Runs after padding was computed, so the padding reflects the layout's original text
            // size, not this one.
            if (getTextSize() > 0) {
                time.setTextSize(getTextSize());
                price.setTextSize(getTextSize());
                volume.setTextSize(getTextSize());
                if (order != null) {
                    order.setTextSize(getTextSize());
                }
                if (warehouse != null) {
                    warehouse.setTextSize(getTextSize());
                }
                if (property != null) {
                    property.setTextSize(getTextSize());
                }
            }

            return convertView;
        }

        protected void padTextRight(int columns, TextView tv) {
            tv.setPadding(0, 0, (int) calcTextPadding(columns, tv.getTextSize()), 0);
        }
        /**
         * Padding is (SessionManager.useCount / columns − width of the two-character sample at
         * contentSize) / 2. For example, a useCount of 1000 over 4 columns gives 250; if the
         * sample measures 30, the padding is (250 − 30) / 2 = 110.
         */
        private float calcTextPadding(int columns, float contentSize) {
            Paint p = new Paint();
            p.setTextSize(contentSize);
            return (SessionManager.useCount / columns - p.measureText("时间")) / 2;
        }


    }

    /**
     * Does not rebind existing rows; the flag is picked up the next time bindView runs.
     */
    public void setIsLevel2(boolean isLevel2) {
        this.isLevel2 = isLevel2;

    }

}
