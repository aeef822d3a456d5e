/*
 * Pages through portfolio search results for a keyword, 20 items a page. buildRequest fetches page
 * 1, buildMoreRequest asks for the page after the last one counted, and fillListData parses each
 * reply into the inherited dataList and tells whether more may follow. The page counter is shared
 * state that only fillListData advances; reset cancels any request, clears the data and puts the
 * counter back to 1.
 */
package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.porfolio.model.PfJson;
import com.elveza.service.portfolio.api.PortfolioApi;
import com.elveza.service.portfolio.bean.PfSearchItem;

import java.util.List;

/**
 * Searches portfolios by a keyword, page by page; reset clears the results.
 */
public class SearchModel extends PagedListModel<Object, PfSearchItem> {
    private static final int PAGE_SIZE = 20;

    private String keyword;
    private int page = 1;

    public SearchModel(DataListener listener) {
        super(true, listener);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void reset() {
        cancelRequest();
        clearData();
        page = 1;
    }

    @Override
    protected ConnectRequest buildRequest() {
        // A fresh load always restarts from page 1, so the next load-more asks for page 2.
        page = 1;
        return PortfolioApi.getInstance().getPagedItems(keyword, page, PAGE_SIZE);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return PortfolioApi.getInstance().getPagedItems(keyword, page + 1, PAGE_SIZE);
    }

    @Override
    protected boolean fillListData(Object result, boolean isRefresh) {
        List<PfSearchItem> items = PfJson.items(result, PfSearchItem.class);
        // A refresh replaces the list, while a load-more appends to it. Only a non-empty page
        // advances the counter, so after an empty reply buildMoreRequest asks for the same page
        // again.
        if (isRefresh) {
            dataList.clear();
        } else if (!items.isEmpty()) {
            page++;
        }
        dataList.addAll(items);
        // A full page means more may exist: 20 items keeps paging on, 19 ends it.
        return items.size() >= PAGE_SIZE;
    }
}
