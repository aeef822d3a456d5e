/*
 * Loads a cursor-paged list of self-selected articles for a securities string and info type
 * through PagedListModel. buildRequest and buildMoreRequest differ only in whether buildItem
 * clears condition. Each request also carries the mapped info type, securities and pageSize.
 * parseData stores the response condition for the next load-more, appends the items to dataList
 * and treats a full page as a sign that more may follow. No page number is kept; the position
 * lives only in condition.
 */
package com.elveza.android.news.feed;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.TabSelfListItem;
import com.elveza.service.news.bean.TabSelfListReq;
import com.elveza.service.news.bean.TabSelfListResp;

import java.util.List;

/**
 * Description: 自选股文章列表
 *
 */

public class TabSelfListModel extends PagedListModel {

    private final int defaultPageSize = 20;
    private int pageSize = defaultPageSize;
    /**
     * Raw value from setInfoType, converted by mapInfoType only when a request is built.
     */
    protected int infoType = 0;
    /**
     * Empty until setSecurities is called.
     */
    private String securities = "";
    private String condition = "";

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseData((TabSelfListResp.DataBean) data, isRefresh);
    }

    public TabSelfListModel(boolean immediate, DataListener dataCallback) {
        super(immediate, dataCallback);
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public void setSecurities(String securities) {
        this.securities = securities;
    }

    @Override
    protected ConnectRequest buildRequest() {
        TabSelfListReq.ListItem item = buildItem(true);
        return NewsApiImpl.getInstance().requestTabSelfList(item);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        TabSelfListReq.ListItem item = buildItem(false);
        return NewsApiImpl.getInstance().requestTabSelfList(item);
    }

    private TabSelfListReq.ListItem buildItem(boolean isRefresh) {
        TabSelfListReq.ListItem item = new TabSelfListReq.ListItem();

        // A refresh empties the cursor so the request starts from the first page.
        if (isRefresh) {
            condition = "";
            item.setCondition(condition);
        } else {
            item.setCondition(condition);
        }
        item.setInfoType(mapInfoType(infoType));
        item.setSecurities(securities);
        item.setCondition(condition);
        item.setPageSize(pageSize);
        return item;
    }

    protected boolean parseData(TabSelfListResp.DataBean data, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }

        // A null body or list ends paging; on refresh, dataList has already been cleared.
        if (data == null || data.getTabSelfList() == null) {
            return false;
        }
        // Cursor for the next load-more, replaced by every response, including a refresh.
        condition = data.getCondition();
        List<TabSelfListItem> newList = data.getTabSelfList();
        dataList.addAll(newList);
        // 20 items keep paging open; 19 end it.
        return newList.size() >= pageSize;
    }

    /**
     * 映射关系：0、1、2 原样传递，3 映射为 16，其余为 0
     */
    private int mapInfoType(int infoType) {
        int mapInfoType = 0;
        switch (infoType) {
            case 0:
                mapInfoType = 0;
                break;
            case 1:
                mapInfoType = 1;
                break;
            case 2:
                mapInfoType = 2;
                break;
            case 3:
                mapInfoType = 16;
                break;
        }
        return mapInfoType;
    }
}
