/*
 * Pages through a stock's item list with two cursors: a page number and a condition string
 * returned by the server. A refresh restarts at page 1 with an empty condition, each more-request
 * bumps the page and sends the last condition, and a failure rolls the page back. Responses fill
 * dataList and are saved to a cache keyed by the market-qualified stock code and type, which
 * loadData reads back. setParams must run first, since requests and cache calls dereference stock.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.AsyncListLoader;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.news.content.StockRequestCodes;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.bean.StockItemListReq;
import com.elveza.service.news.bean.StockItemListResp;
import com.elveza.service.news.cache.NewsCache;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

public class StockNewsListLoader extends AsyncListLoader {
    private Stock stock;
    private int type;
    private String token;

    private String condition;
    private final int pageSize = 20;
    private int pageNumber = 1;

    public void setParams(Stock stock, String token, int type) {
        this.stock = stock;
        this.token = token;
        this.type = type;
    }

    public StockNewsListLoader(boolean includeHeader, DataListener listener) {
        super(includeHeader, listener);
    }

    @Override
    protected ConnectRequest buildRequest() {
        // A refresh always restarts from page 1, whatever page was reached before.
        pageNumber = 1;
        StockItemListReq.ListItem listItem = buildListItem(pageNumber);
        return NewsApiImpl.getInstance().requestStockItemList(listItem, token);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        pageNumber++;
        StockItemListReq.ListItem listItem = buildListItem(pageNumber);
        return NewsApiImpl.getInstance().requestStockItemList(listItem, token);
    }

    private StockItemListReq.ListItem buildListItem(int pageNumber) {
        StockItemListReq.ListItem listItem = new StockItemListReq.ListItem();
        String securityCode = StockRequestCodes.getStockRequestCode(stock);
        listItem.setSecurityCode(securityCode);
        // The market is the numeric market type of the stock's market-qualified code, sent as a
        // string.
        String market = String.valueOf(StockMarketUtil.getMarketTypeOf(stock.getStockCodeWithMarket()));
        listItem.setMarket(market);
        listItem.setPageNumber(pageNumber);
        listItem.setPageSize(pageSize);
        if (pageNumber == 1) {
            condition = "";
            listItem.setCondition(condition);
        } else {
            listItem.setCondition(condition);
        }
        return listItem;
    }

    /**
     * Note：首次请求Condition为空
     *
     * @param stockItemListResp
     * @param isfresh
     * @return 是否还有下一页
     */
    protected boolean appendItems(StockItemListResp.DataBean stockItemListResp, boolean isfresh) {
        if (isfresh) {
            dataList.clear();
        }
        if (stockItemListResp == null) {
            return false;
        }
        // The condition is taken before the item null check, so a response without items still
        // moves the cursor. A null response returns after the fresh clear, so on refresh it leaves
        // the list empty.
        condition = stockItemListResp.getCondition();
        List<StockItemListItem> items = stockItemListResp.getStockItemListItem();
        if (items == null) {
            return false;
        }

        dataList.addAll(items);
        // The 20 here equals pageSize: a full page of 20 means more may follow, while 19 or fewer
        // ends paging.
        return items.size() >= 20;
    }

    @Override
    protected void onRequestFailed(boolean isfresh) {
        super.onRequestFailed(isfresh);
        // Undoes the increment from buildMoreRequest so the next attempt retries the same page.
        // Failing on page 3 sets it to 2, and the next more-request goes back to 3. A refresh
        // failure, or a failure on page 1, resets it to 1.
        if (isfresh || pageNumber < 2) {
            pageNumber = 1;
        } else {
            pageNumber--;
        }
    }

    @Override
    protected boolean fillListData(Object response, boolean isfresh) {
        StockItemListResp.DataBean stockItemListResp = (StockItemListResp.DataBean) response;
        return appendItems(stockItemListResp, isfresh);
    }

    @Override
    protected List loadData() {
        return loadCache();
    }

    @Override
    protected void onDataLoaded(Object response) {
        saveCache((StockItemListResp.DataBean) response);
    }

    protected void saveCache(StockItemListResp.DataBean stockItemListResp) {
        NewsCache.saveStockList(stock.getStockCodeWithMarket(),
                type,
                stockItemListResp.getStockItemListItem());
    }

    protected ArrayList<StockItemListItem> loadCache() {
        return NewsCache.getStockList(stock.getStockCodeWithMarket(), type);
    }


}
