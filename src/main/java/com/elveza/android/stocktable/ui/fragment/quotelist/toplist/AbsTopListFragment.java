/*
 * Base fragment for a short ranked stock list. It inflates a list with a "more" row and makes a
 * tapped row open a stock detail screen that also carries the surrounding rows. It also keeps the
 * adapter's text sizes in step with a shared table text size preference. Subclasses create the
 * adapter, fill it and define onMoreClick. The preference listener is added in onCreate and
 * removed in onDestroy, so it lives as long as the fragment, not just its view, and does nothing
 * until a subclass has set adapter.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.BaseStockAdapter;
import com.elveza.android.stocktable.bean.IStock;
import com.elveza.android.stocktable.category.StockTableLogger;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.HqTableTextSize;

import java.util.List;

/**
 * 榜单列表Fragment的基类
 */

public abstract class AbsTopListFragment extends QuoteTabBaseFragment {

    /**
     * Key of the list shown. It is passed to the "more" click log, and subclasses use it to choose
     * what to request and where "more" leads.
     */
    protected String tabKey = PriceFormatter.PLACEHOLDER;
    /**
     * Number of rows requested for the list; defaults to 8, and subclasses may override it (the HK
     * factory sets 7).
     */
    protected int pageSize = 8;
    protected HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
    protected SocketField sortField;
    /**
     * Bound to the main looper so subclasses can post adapter updates onto the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the subclass, so it is null until then; the row click and the preference listener
     * both check for that.
     */
    protected BaseStockAdapter adapter;
    protected ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeListener in onDestroy so the static registry does not keep this
        // fragment after it is destroyed.
        HqTableTextSize.addListener(prefListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_stock_list, container, false);
        view.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick(v);
                StockTableLogger.logRankMoreClick(v, tabKey);
            }
        });
        listView = view.findViewById(R.id.lv_top_list);
        // The empty view is shown whenever the adapter has no rows, for example before the first
        // response arrives.
        listView.setEmptyView(view.findViewById(R.id.fl_empty_view));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Ignores taps whose position is beyond the adapter's current rows.
                    if (adapter != null && adapter.getCount() > position) {
                        List<IStock> dataList = adapter.getDataList();
                        NearStockManager nearStockManager = NearStockManager.newInstance();
                        // row counts every entry, while added counts only entries with a stock,
                        // code and name, which are the ones put into the manager. nearPosition
                        // maps the tapped row to its index in that filtered list; for rows [A,
                        // null, B] and a tap at position 2, row is 2 and added is 1, so
                        // nearPosition is 1 and B opens.
                        int row = 0;
                        int added = 0;
                        int nearPosition = -1;
                        for (IStock stock : dataList) {
                            if (stock != null) {
                                String code = stock.getCodeWithMarket();
                                if (code != null) {
                                    String name = stock.getName();
                                    if (name != null) {
                                        if (row == position) {
                                            nearPosition = added;
                                        }
                                        nearStockManager.add(code, name);
                                        added++;
                                    }
                                }
                            }
                            row++;
                        }
                        // If the tapped row was skipped for a null stock, code or name,
                        // nearPosition stays -1 and nothing opens.
                        Stock stock = nearPosition < 0 ? null : nearStockManager.getStockAt(nearPosition);
                        if (stock == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
                        intent.putExtra("stock", stock);
                        // The detail screen receives the whole filtered list, not just the tapped
                        // stock, so it can step through neighbouring stocks.
                        intent.putExtra("KEY_NEAR_STOCK_MANAGER", nearStockManager);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure while building or starting the intent is only printed, and the
                    // tap is dropped.
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HqTableTextSize.removeListener(prefListener);
    }

    protected abstract void onMoreClick(View v);

    /**
     * Reacts only to the "hq_table_text_size" key and applies both the title size and the header
     * size read from HqTableTextSize.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String prefsName) {
            if (adapter == null) {
                return;
            }
            if (prefsName != null && prefsName.equals("hq_table_text_size")) {
                float titleTextSize = HqTableTextSize.getTitleTextSize();
                float headerTextSize = HqTableTextSize.getHeaderTextSize();
                adapter.setTextSizes(titleTextSize, headerTextSize);
            }
        }
    };
}
