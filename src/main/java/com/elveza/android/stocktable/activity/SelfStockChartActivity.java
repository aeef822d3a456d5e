/*
 * Fills one chart row per stock from the intent, with the adapter given this activity's fragment
 * manager. It then moves the list to the stock the list was opened from, by matching codes with
 * market.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.SelfStockChartAdapter;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

/**
 * The self stocks' trend charts, one row each ("KEY_STOCK_LIST"), scrolled to the stock the list
 * was opened from ("key_current_stock_code").
 */
public class SelfStockChartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_chart);
        ArrayList<Stock> stocks = (ArrayList<Stock>) getIntent().getSerializableExtra("KEY_STOCK_LIST");
        // A missing extra becomes an empty list, so the adapter shows no rows and the loop below
        // does nothing.
        if (stocks == null) {
            stocks = new ArrayList<>();
        }
        SelfStockChartAdapter adapter = new SelfStockChartAdapter(getSupportFragmentManager());
        adapter.setStocks(stocks);
        ListView listView = findViewById(R.id.lv_self_stock_chart);
        listView.setAdapter(adapter);
        String currentCode = getIntent().getStringExtra("key_current_stock_code");
        // The first stock whose code with market equals the extra is selected. If the extra is
        // absent or matches none, the list stays at its first row.
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i).getStockCodeWithMarket().equals(currentCode)) {
                // The selection is set after the adapter is attached, so the index refers to the
                // adapter's rows.
                listView.setSelection(i);
                break;
            }
        }
    }
}
