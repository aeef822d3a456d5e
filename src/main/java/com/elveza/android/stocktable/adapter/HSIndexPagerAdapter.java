/*
 * Pager of minute-chart fragments for index stocks. On each data change it shifts every page's
 * item id and reports every page as gone, so all pages are rebuilt with the latest stock list.
 */
package com.elveza.android.stocktable.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.elveza.android.stockdetail.fragment.chart.SelfStockMinuteChartFragment;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class HSIndexPagerAdapter extends SelfStockIndexFPAdapter {

    private long version = 0;

    public HSIndexPagerAdapter(FragmentManager fm, ArrayList<SelfStockMinuteChartFragment> fragments) {
        super(fm, fragments);
    }

    public void updateStocks(List<Stock> stocks) {
        // With no pages there is nothing to show, so the new stocks are not stored.
        if (this.getCount() == 0) {
            return;
        }

        this.stocks = stocks;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Example: after one change with an index list of 4, version is 5, so position 2's id is 5
        // plus the parent's id for 2.
        return version + super.getItemId(position);
    }

    /**
     * 数据集发生改变时调用，version需要区别于以前，加上(列表大小 + 1)只是为了让它和以前不一样，无其它意义
     */
    @Override
    public void notifyDataSetChanged() {
        version = version + (StockTablePrefs.getIndexList().size() + 1);
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // 刷新时总是重建所有页面
        return PagerAdapter.POSITION_NONE;
    }
}
