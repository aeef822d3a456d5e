/*
 * Paged news list that chains pages by cursor: the first request passes a null id, and each
 * follow-up request passes the minimum id from the last parsed page.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.BigNewsList;

public class NewsListLoader extends PagedListModel {
    private String lastMinId;
    private int minPageSize = 20;
    private int totalCount;
    private final int pageSize = 20;

    public NewsListLoader(boolean includeHeader, DataListener listener) {
        super(includeHeader, listener);
    }

    @Override
    protected ConnectRequest buildRequest() {
        return NewsApiImpl.getInstance().requestNewsDetail(null);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return NewsApiImpl.getInstance().requestNewsDetail(lastMinId);
    }

    @Override
    protected boolean fillListData(Object response, boolean isfresh) {
        BigNewsList bigNews = (BigNewsList) response;
        return parseNews(bigNews, isfresh);

    }

    protected boolean parseNews(BigNewsList bigNews, boolean isfresh) {
        // The cursor and total update before the null check, so even a response with no news moves
        // the cursor.
        lastMinId = bigNews.getMinID();
        totalCount = bigNews.getAllCount();
        if (isfresh) {
            dataList.clear();
        }
        if (bigNews.getPushNews() == null) {
            return false;
        }
        dataList.addAll(bigNews.getPushNews());
        // More pages exist only if fewer items are held than the server total and this page was
        // full. With a total of 45, pages of 20 and 20 give 40 < 45, so true; a third page of 5
        // gives 45, so false.
        return dataList.size() < totalCount && bigNews.getPushNews().size() >= minPageSize;
    }

}
