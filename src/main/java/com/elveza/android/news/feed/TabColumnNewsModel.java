/*
 * Loads news for a column through requestTabColumnNewsRefresh for both refresh and load-more,
 * caching by columnKey. Each request carries two cursors. One is condition, taken from each
 * response. The other is firstCondition, the sort value of the first item on the latest refreshed
 * page. A refresh clears both cursors and the update count. parseData then records the new first
 * sort value, the condition and the server's update count before merging items into dataList.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.AsyncListLoader;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.news.content.NewsListUtils;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.intl.LocaleManager;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsListItem;
import com.elveza.service.news.bean.TabColumnNewsReq;
import com.elveza.service.news.bean.TabColumnNewsResp;

import java.util.List;

/**
 * 栏目下的资讯列表 内部处理缓存
 */
public class TabColumnNewsModel extends AsyncListLoader {

    private final int pageSize = 20;
    private String condition;
    /**
     * Set only while parsing refreshed data, so it keeps its value across load-more pages.
     */
    private String firstCondition;
    private String columnKey;

    /**
     * Read through getUpdateCount; 0 after a refresh starts and after a null response.
     */
    private int updateCount;

    @Override
    protected void onDataLoaded(Object data) {
        cacheItems((TabColumnNewsResp.DataBean) data);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseData((TabColumnNewsResp.DataBean) data, isRefresh);
    }

    public TabColumnNewsModel(boolean immediate, DataListener dataCallback) {
        super(immediate, dataCallback);
    }

    /**
     * 刷新列表接口请求
     */
    @Override
    protected ConnectRequest buildRequest() {
        // All three are reset before buildArgs so the refresh request carries empty cursors.
        condition = "";
        firstCondition = "";
        updateCount = 0;
        TabColumnNewsReq.ArgsBean args = buildArgs();
        return NewsApiImpl.getInstance().requestTabColumnNewsRefresh(args);
    }

    /**
     * 加载下一页接口请求
     */
    @Override
    protected ConnectRequest buildMoreRequest() {
        // Same endpoint as the refresh; the page is chosen only by the condition and
        // firstCondition now stored.
        TabColumnNewsReq.ArgsBean args = buildArgs();
        return NewsApiImpl.getInstance().requestTabColumnNewsRefresh(args);
    }

    private TabColumnNewsReq.ArgsBean buildArgs() {
        TabColumnNewsReq.ArgsBean args = new TabColumnNewsReq.ArgsBean();
        args.setCondition(condition);
        args.setFirstCondition(firstCondition);
        args.setPageSize(pageSize);
        args.setLanguage(LocaleManager.currentLocaleCode());
        return args;
    }

    public void setColumnKey(String columnKey) {
        this.columnKey = columnKey;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    protected boolean parseData(TabColumnNewsResp.DataBean data, boolean isRefresh) {

        if (isRefresh) {
            // If the first item is null or has an empty sort value, firstCondition keeps the empty
            // value set by buildRequest.
            if (data != null && !CollectionUtils.isEmpty(data.getItems())) {
                if (data.getItems().get(0) != null && StringUtils.isNotEmpty(data.getItems().get(0).getSort())) {
                    firstCondition = data.getItems().get(0).getSort();
                }
            }
            dataList.clear();
        }
        if (data == null) {
            updateCount = 0;
            return false;
        }
        // The condition and update count come from every non-null response, refresh or load-more.
        condition = data.getCondition();
        updateCount = data.getUpdateCount();
        NewsListUtils.mergeNewsList(dataList, data.getItems());
        // Paging continues while the server reports a positive count.
        return data.getCount() > 0;
    }

    /**
     * 缓存数据
     */
    protected void cacheItems(TabColumnNewsResp.DataBean data) {
        // Only this response's items are passed, so after a load-more only that page reaches
        // saveNewsList.
        NewsApiImpl.getInstance().saveNewsList(columnKey, data.getItems());
    }

    /**
     * 缓存数据加载
     *
     * @return 产生的 Bean 数据列表
     */
    @Override
    protected List<NewsListItem> loadData() {
        return NewsApiImpl.getInstance().loadNewsList(columnKey);
    }
}
