/*
 * Loads news for one column through AsyncListLoader and caches it by columnCode. Paging is
 * cursor-based: buildRequest clears condition, and buildMoreRequest resends the condition that
 * parseData stored. Both requests carry the page size, column code, locale and current uid.
 * loadData reads the cached list for columnCode, onDataLoaded saves each response's items under
 * it, and parseData merges items into dataList through NewsListUtils.mergeNewsList.
 */
package com.elveza.android.news.feed;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.AsyncListLoader;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.news.content.NewsListUtils;
import com.elveza.intl.LocaleManager;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsListItem;
import com.elveza.service.news.bean.TabColumnNewsReq;
import com.elveza.service.news.bean.TabColumnNewsResp;

import java.util.List;

/**
 * 栏目下的资讯列表 内部处理缓存
 */
public class TabColumnListModel extends AsyncListLoader {

    private final int pageSize = 20;
    private String condition;
    private String columnCode;

    @Override
    protected void onDataLoaded(Object data) {
        cacheItems((TabColumnNewsResp.DataBean) data);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseData((TabColumnNewsResp.DataBean) data, isRefresh);
    }

    public TabColumnListModel(boolean immediate, DataListener dataCallback) {
        super(immediate, dataCallback);
    }

    /**
     * 刷新列表接口请求
     */
    @Override
    protected ConnectRequest buildRequest() {
        // Clearing the cursor before buildArgs is the only thing that makes this a first-page
        // request; buildMoreRequest shares buildArgs.
        condition = "";
        TabColumnNewsReq.ArgsBean args = buildArgs();
        return NewsApiImpl.getInstance().requestTabColumnNews(args);
    }

    /**
     * 加载下一页接口请求
     */
    @Override
    protected ConnectRequest buildMoreRequest() {
        TabColumnNewsReq.ArgsBean args = buildArgs();
        return NewsApiImpl.getInstance().requestTabColumnNews(args);
    }

    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }

    protected boolean parseData(TabColumnNewsResp.DataBean data, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        if (data == null) {
            return false;
        }
        // Cursor for the next load-more, replaced by every response, including a refresh.
        condition = data.getCondition();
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
        NewsApiImpl.getInstance().saveNewsList(columnCode, data.getItems());
    }

    @Override
    protected List<NewsListItem> loadData() {
        return NewsApiImpl.getInstance().loadNewsList(columnCode);
    }

    private TabColumnNewsReq.ArgsBean buildArgs() {
        TabColumnNewsReq.ArgsBean args = new TabColumnNewsReq.ArgsBean();
        args.setPageSize(pageSize);
        args.setCondition(condition);
        args.setColumnCode(columnCode);
        // Locale and uid are read on each request, so changes apply from the next page on.
        args.setLanguage(LocaleManager.currentLocaleCode());
        args.setUid(AccountManager.currentUser.getUID());
        return args;
    }
}
