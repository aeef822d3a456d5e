/*
 * A pull-to-refresh list of Hong Kong broker queue rows. Its adapter shows a sell-side broker on
 * the left and a buy-side broker on the right of each row. The row count comes from the queue, and
 * each side is filled only while the position is below that side's own count, so the shorter side
 * leaves blank cells. Broker names are looked up by numeric code, and the name text gets right
 * padding computed from a session width value. setStock only stores the stock.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.berlin.SessionManager;
import com.elveza.android.sdk.net.socket.protocol.brokerqueue.dto.BrokerQueueData;
import com.elveza.android.stock.R;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.JingJiDuiLieNameManager;

public class HKBrokerQueueList extends NewsPullToRefreshListView_circle {
    // 引用数据
    private Stock stock;

    private int selectedIndex = 0;

    private Context context;

    public class BrokerQueueAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private BrokerQueueData queue; // 资源

        private int buyIndex;
        private int sellIndex;

        private String codeText;
        private int code;
        private String name;

        public BrokerQueueAdapter(LayoutInflater inflater, BrokerQueueData queue) {
            this.inflater = inflater;
            setQueue(queue);
        }

        /**
         * Replaces the data and zeroes both indexes. It does not notify the list, so callers must
         * trigger a refresh themselves.
         */
        public void setQueue(BrokerQueueData queue) {
            this.queue = queue;
            buyIndex = 0;
            sellIndex = 0;
        }

        @Override
        public int getCount() {
            // Needs a non-null queue, even though getView checks for null.
            return queue.getRowCount();
        }

        @Override
        public Object getItem(int position) {
            // Every position returns the whole queue rather than a single row.
            return queue;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView.
            View view = inflater.inflate(R.layout.hk_brokerqueue_item, parent, false);
            TextView left = (TextView) view.findViewById(R.id.sell_no);
            TextView leftCode = (TextView) view.findViewById(R.id.sell_code);
            TextView leftName = (TextView) view.findViewById(R.id.sell_name);
            TextView right = (TextView) view.findViewById(R.id.buy_no);
            TextView rightCode = (TextView) view.findViewById(R.id.buy_code);
            TextView rightName = (TextView) view.findViewById(R.id.buy_name);

            // The spacing assumes 6 columns across the width and a fixed text size of 14.
            float space = measureSpacing(6, getTextSize());
            if (queue != null && queue.getRowCount() > 0) {
                if (position < queue.getSellCount()) {
                    // A seat number of 0 leaves the number cell empty. The prefix string comes
                    // from LocaleResources.
                    if (queue.getSellList()[position].number != 0) {
                        left.setText(LocaleResources.getString("") + queue.getSellList()[position].number);
                    }
                    // code, name and codeText are adapter fields that are overwritten for each
                    // side on every call. They hold only the last value written.
                    code = queue.getSellList()[position].brokerCode;
                    name = JingJiDuiLieNameManager.getNameByCode(code);
                    codeText = String.valueOf(code);
                    for (int i = codeText.length(); i < 4; i++) {
                        codeText = "" + codeText;
                    }
                    leftCode.setText(codeText);
                    leftName.setText(name);
                    applyPadding(space, leftName);
                }

                if (position < queue.getBuyCount()) {
                    if (queue.getBuyList()[position].number != 0) {
                        right.setText(LocaleResources.getString("") + queue.getBuyList()[position].number);
                    }
                    code = queue.getBuyList()[position].brokerCode;
                    name = JingJiDuiLieNameManager.getNameByCode(code);
                    codeText = String.valueOf(code);
                    for (int i = codeText.length(); i < 4; i++) {
                        codeText = "" + codeText;
                    }
                    rightCode.setText(codeText);
                    rightName.setText(name);
                    applyPadding(space, rightName);
                }
            }
            return view;
        }
        
        protected void applyPadding(float space, TextView tv) {
            // Only right padding is applied, and it is truncated to whole pixels.
            tv.setPadding(0, 0, (int) space, 0);
        }


        /**
         * Width per column is SessionManager.useCount divided by colNum, which the code treats as
         * pixels. It subtracts the width of eight '8' glyphs and takes a quarter of the rest. For
         * example, 1080 / 6 = 180, and 180 - 60 = 120, which gives 30 px. A narrow width gives a
         * negative result.
         */
        private float measureSpacing(int colNum, float textSize) {
            Paint testPaint = new Paint();
            testPaint.setTextSize(textSize);
            // 使用8画最宽字符测量数字占位宽度
            float wNum = testPaint.measureText("88888888");
            // 剩余像素空间宽度
            float wSpace = (SessionManager.useCount / colNum) - wNum;
            return wSpace / 4f;
        }

        /**
         * Fixed at 14 and passed to Paint.setTextSize, which takes pixels.
         */
        public float getTextSize() {
            return 14;
        }
    }

    public HKBrokerQueueList(Context context) {
        super(context);
        this.context = context;
    }

    public HKBrokerQueueList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }
}
