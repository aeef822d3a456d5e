/*
 * Lists price and volume rows from a quote response. update clears the rows and finds the item
 * array under the P5511 key, or else under the P5106 key. It formats each item and calls addRow,
 * which builds a row of two equal halves from cell. useDialogItem is read while rows are built, so
 * setUseDialogItem takes effect at the next update.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.sdk.net.socket.protocol.p5106.P5106Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5511.P5511Protocol;
import com.elveza.stock.bean.Stock;

/**
 * 盘口明细：逐行列出盘口各档的价格与数量。在弹窗中使用时行距与字号更大。
 */
public class PanKouDialogView extends LinearLayout {

    private boolean useDialogItem;

    public PanKouDialogView(Context context) {
        this(context, null);
    }

    public PanKouDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 是否使用弹窗中的行样式。
     */
    public void setUseDialogItem(boolean useDialogItem) {
        this.useDialogItem = useDialogItem;
    }

    /**
     * 用盘口明细的应答（P5511或P5106）重建各行。
     */
    public void update(Stock stock, DataBundle response) {
        // Rows are cleared first, so a null response, or one without items, leaves the view empty.
        removeAllViews();
        if (response == null) {
            return;
        }
        DataBundle[] items = response.get(P5511Protocol.DATA_ITEMS);
        if (items == null) {
            items = response.get(P5106Protocol.DATA_ITEMS);
        }
        if (items == null) {
            return;
        }
        // Decimals are read only from the P5106 key; without them the price goes through
        // PriceFormatter.format, and with them through formatPrice.
        Short decimal = response.get(P5106Protocol.DECIMAL);
        for (DataBundle item : items) {
            Long price = item.get(P5511Protocol.ITEM_PRICE);
            Long volume = item.get(P5511Protocol.ITEM_VOLUME);
            // A missing price or volume shows the placeholder in its place.
            addRow(price == null ? PriceFormatter.PLACEHOLDER
                            : decimal == null ? PriceFormatter.format(price) : PriceFormatter.formatPrice(price, decimal),
                    volume == null ? PriceFormatter.PLACEHOLDER : String.valueOf(volume));
        }
    }

    private void addRow(String price, String volume) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // Pixel sizes truncate: at density 1.5, the dialog padding of 8 dp is 12 px and the normal
        // 4 dp is 6 px.
        int vPad = (int) ((useDialogItem ? 8 : 4) * density);
        int hPad = (int) (12 * density);
        row.setPadding(hPad, vPad, hPad, vPad);
        row.addView(cell(price, Gravity.START), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(cell(volume, Gravity.END), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView cell(String text, int gravity) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(gravity);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, useDialogItem ? 16 : 13);
        return tv;
    }
}
