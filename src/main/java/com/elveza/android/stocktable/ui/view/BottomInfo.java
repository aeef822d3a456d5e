/*
 * Builds one centred, equal-width label for each index code of the chosen ShowType, naming each
 * index through the local stock database and falling back to the code itself. A tap on a label
 * starts the stock detail activity for that index and passes every label's code and name along as
 * the neighbour list. openIndex reads the showType field, so the labels and the type they were
 * built from stay matched only while setShowType is the sole writer of that field.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

/**
 * The bar under a ranking list that names the two leading indexes of the list's market; a tap on
 * one opens its detail page, with the other as its neighbour.
 */
public class BottomInfo extends LinearLayout {
    private ShowType showType;

    public BottomInfo(Context context) {
        this(context, null);
    }

    public BottomInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
        // Old labels are dropped first, so a repeated call never stacks a second row; a null type
        // leaves the bar empty.
        removeAllViews();
        if (showType == null) {
            return;
        }
        // All names are resolved before any label is built, so every click listener captures the
        // same finished array.
        final String[] names = new String[showType.codes.length];
        for (int i = 0; i < showType.codes.length; i++) {
            String name = null;
            try {
                name = StockDataBaseHelper.getInstance().queryStockNameByCode(showType.codes[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed or empty lookup shows the raw code, e.g. "QQZS|HSI" is shown as written.
            names[i] = TextUtils.isEmpty(name) ? showType.codes[i] : name;
        }
        for (int i = 0; i < showType.codes.length; i++) {
            // The loop counter is copied into a final local so each anonymous listener keeps its
            // own row's position.
            final int index = i;
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            text.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_13));
            text.setText(names[i]);
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIndex(names, index);
                }
            });
            // Width 0 with weight 1 splits the bar evenly, so two codes get half the width each.
            addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public ShowType getShowType() {
        return showType;
    }

    private void openIndex(String[] names, int index) {
        // The neighbour list holds every code in display order, so the detail page can move from
        // one index to the other.
        NearStockManager manager = NearStockManager.newInstance();
        for (int i = 0; i < names.length; i++) {
            manager.add(showType.codes[i], names[i]);
        }
        Intent intent = new Intent();
        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", new Stock(showType.codes[index], names[index]));
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", manager);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    /** The markets the bar serves, each with the codes of its two leading indexes. */
    public enum ShowType {
        SH_SZ("SH000001", "SZ399001"),
        HS_GQ("QQZS|HSI", "QQZS|HSCEI"),
        DJIA_NDX("QQZS|DJIA", "QQZS|NDX");

        /**
         * Index codes in display order; each of the three types holds two.
         */
        private final String[] codes;

        ShowType(String... codes) {
            this.codes = codes;
        }
    }
}
