/*
 * Pages a fixed list of minute-chart fragments and keeps a parallel stocks list, where entry i is
 * bound to fragment i. updateStocks accepts only a list of exactly getCount() items; it replaces
 * each stock whose code changed, rebinds every fragment, and activates the one at currIdx.
 * bindFragment pushes a stock into a fragment only when the fragment's reloaded stock has a
 * different code, so repeating the call does not restart that fragment. setFragmentActive
 * inactivates all fragments and reactivates only the current page, when it is visible and holds a
 * stock.
 */
package com.elveza.android.stocktable.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elveza.android.stockdetail.fragment.chart.SelfStockMinuteChartFragment;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.LogUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockIndexItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股指数面板 行情队列FragmentPagerAdapter
 */
public class SelfStockIndexFPAdapter extends FragmentPagerAdapter {

    /**
     * The list passed in by the caller; its size is the page count.
     */
    private ArrayList<SelfStockMinuteChartFragment> fragments;
    /**
     * Guards the stocks list while updateStocks rewrites it.
     */
    private final Object lock = new Object();
    protected List<Stock> stocks;
    /**
     * Given to a fragment under "REQS_TAG_SUFFIX" only when bindFragment rebinds that fragment, so
     * it must be set before binding to take effect.
     */
    private String requestSuffix = "";

    public SelfStockIndexFPAdapter(FragmentManager fm, ArrayList<SelfStockMinuteChartFragment> fragments) {
        super(fm);
        this.fragments = fragments; 
    }

    //设置Ｓｔｏｃｋ队列
    public void updateStocks(List<SelfStockIndexItem> items,int currIdx){
        int fragCount = getCount();
        if(fragCount == 0) return;
        // A list whose size does not match the page count is ignored entirely.
        if (items == null || items.size() != fragCount) {
           return;
        }
        synchronized (lock) {
            if(stocks == null){
                stocks = new ArrayList<>(fragCount);
            }
            
            // Fixed before the loop, so entries appended during this pass are not read back as old
            // stocks.
            int oldSize = stocks.size();
            for (int i = 0; i < fragCount; i++) {
                SelfStockIndexItem item = items.get(i);
                if(item == null) continue;

                String newCode = item.getCode();
                String newName = item.getName();
                if (StringUtils.isEmpty(newCode)) continue;
                Stock oldStock = null;
                if (oldSize > i) {
                    oldStock = stocks.get(i);
                }
                if (oldStock == null) {
                    stocks.add(new Stock(newCode, newName));
                }
                // An existing entry is replaced only when its code is empty or differs from the
                // new one.
                if (oldStock != null && (StringUtils.isEmpty(oldStock.getStockCodeWithMarket()) || !oldStock.getStockCodeWithMarket().equals(newCode))) {
                    stocks.set(i, new Stock(newCode, newName));
                }

                // Every fragment is rebound, but only the one at currIdx is asked to activate.
                bindFragment(fragments.get(i), i, i == currIdx);
            }
        }

        notifyDataSetChanged();
    }

    public List<Stock> getStocks() {
        return stocks;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        SelfStockMinuteChartFragment minuteFrag = fragments.get(i);
        // Pages created by the pager are always bound with activation requested.
        bindFragment(minuteFrag, i, true);
        return minuteFrag;
    }

    //设置分时图面板状态
    public void setFragmentActive(boolean visible, int currPageIdx) {
        try {
            LogUtil.log("SelfStockIndexFPAdapter setViewPagerVisibility ", "activate currentItem:" + currPageIdx);
            final int fragCount = getCount();
            if (fragCount == 0) {
                return;
            }
            if (currPageIdx < 0 || currPageIdx >= fragCount) {
                return;
            }

            for (int idx = 0; idx < fragCount; idx++) {
                SelfStockMinuteChartFragment fragment = fragments.get(idx);
                if (fragment == null) {
                    continue;
                }
                // Inactivates each fragment first, so at most the current page is active
                // afterwards.
                fragment.inactivate();
                if (visible && currPageIdx == idx) {
                    Stock stock = fragment.getStock();                            
                    if (stock != null && StringUtils.isNotEmpty(stock.getStockCodeWithMarket())) {
                        fragment.activate();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void bindFragment(SelfStockMinuteChartFragment fragment, int idx, boolean bindData){
        if (fragment == null) return;
        if(stocks == null || stocks.size() <= idx) return;

        Stock stock = stocks.get(idx);        
        if (stock == null || StringUtils.isEmpty(stock.getStockCodeWithMarket())) return;
        // Same code on both sides leaves the fragment untouched. Otherwise it runs setStock,
        // inactivate, the suffix parameter and bindStock in that order, and activates only if
        // requested.
        Stock fragStock = fragment.reloadStock();
        if (fragStock == null || StringUtils.isEmpty(fragStock.getStockCodeWithMarket()) || !fragStock.getStockCodeWithMarket().equals(stock.getStockCodeWithMarket())) {
            LogUtil.log("SelfStockIndexFPAdapter","bindData:"+stock.getStockCodeWithMarket());
            fragment.setStock(stock);
            fragment.inactivate();
            fragment.setParameter("REQS_TAG_SUFFIX", requestSuffix);
            fragment.bindStock(stock);
            if (bindData) {
                fragment.activate();        
            }           
        }
    }

    //设置请求标签后缀
    public void setRequestSuffix(String suffix) {
        requestSuffix = suffix;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public int indexOfStock(String stockCode) {
        if (StringUtils.isEmpty(stockCode)) {
            return -1;
        }
        int size = stocks.size();
        // Returns the first position whose code with market matches, or -1.
        for (int i = 0; i < size; i++) {
            if (stockCode.equals(stocks.get(i).getStockCodeWithMarket())) {
                return i;
            }
        }
        return -1;
    }
}
