/*
 * Loads a paged NewsCFH list for the current account through AsyncListLoader, with a local cache
 * keyed by key. loadData reads the cached items for that key, and onDataLoaded saves each
 * response's items under it. fillListData appends each page to dataList, dropping items whose code
 * matches one near the end of the list. A refresh restarts at page 1 with an empty condition.
 * Load-more advances pageNumber and resends the stored condition, and onRequestFailed rolls the
 * page back.
 */
package com.elveza.android.news.feed;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.AsyncListLoader;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.news.content.NewsListUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsCFHDataBean;
import com.elveza.service.news.bean.NewsCFHListReq;
import com.elveza.service.news.bean.NewsCFHListResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: cfh文章列表
 *
 */

public class NewsCfhListModel extends AsyncListLoader {

    private final int pageSize = 20;
    protected int pageNumber = 1;
    private String condition;
    /**
     * Used by both saveCFHData and loadCFHData, so both calls read the same cache slot.
     */
    private String key;

    @Override
    protected void onDataLoaded(Object data) {
        cacheItems((NewsCFHListResp.DataBean) data);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseData((NewsCFHListResp.DataBean) data, isRefresh);
    }

    public NewsCfhListModel(boolean immediate, DataListener dataCallback) {
        super(immediate, dataCallback);
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 缓存数据
     */
    protected void cacheItems(NewsCFHListResp.DataBean data) {
        // Only this response's items are passed, not the accumulated dataList, so after a
        // load-more only that page reaches saveCFHData.
        NewsApiImpl.getInstance().saveCFHData(key, data.getItems());
    }

    @Override
    protected List<NewsCFHDataBean> loadData() {
        return NewsApiImpl.getInstance().loadCFHData(key);
    }

    @Override
    protected ConnectRequest buildRequest() {
        pageNumber = 1;
        NewsCFHListReq.ArgsBean args = buildArgs(pageNumber);
        return NewsApiImpl.getInstance().requestNewsCFHList(args);
    }

    private NewsCFHListReq.ArgsBean buildArgs(int pageNo) {
        NewsCFHListReq.ArgsBean args = new NewsCFHListReq.ArgsBean();
        args.setPageNumber(pageNo);
        args.setPageSize(pageSize);
        if (pageNo == 1) {
            condition = "";
            args.setCondition(condition);
        } else {
            args.setCondition(condition);
        }
        // The uid is read from AccountManager.currentUser on each request, so a change of account
        // takes effect from the next request.
        args.setUid(AccountManager.currentUser.getUID());
        Logger.debug("SingleStockList", "request = " + args);
        return args;
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        NewsCFHListReq.ArgsBean args = buildArgs(++pageNumber);
        return NewsApiImpl.getInstance().requestNewsCFHList(args);
    }

    protected boolean parseData(NewsCFHListResp.DataBean data, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        if (data == null) {
            return false;
        }
        // Cursor for the next load-more, replaced by every response, including a refresh.
        condition = data.getCondition();
        appendUnique(dataList, data.getItems());
        // Paging continues while the server reports a positive count, however many items survived
        // de-duplication.
        return data.getCount() > 0;
    }


    @Override
    protected void onRequestFailed(boolean isRefresh) {
        super.onRequestFailed(isRefresh);
        // A failure on page 4 steps back to 3 so a retry asks for 4 again; a failed refresh resets
        // to 1.
        if (isRefresh || pageNumber < 2)
            pageNumber = 1;
        else
            pageNumber--;
    }

    /**
     * 去重
     */
    private void appendUnique(List<NewsCFHDataBean> data, List<NewsCFHDataBean> newsCfhData) {
        if (NewsListUtils.isListEmpty(newsCfhData)) {
            return;
        }

        // An empty list has nothing to compare against, so the whole page is taken as it is.
        if (data.size() == 0) {
            data.addAll(newsCfhData);
            return;
        }

        boolean hasRepeatItem = false;
        List<NewsCFHDataBean> clipList = new ArrayList<>();
        int dataSize = data.size();
        //向前取20条数据
        if (dataSize > pageSize) {
            clipList.addAll(data.subList(dataSize - pageSize, dataSize));
        } else {
            clipList.addAll(data);
        }

        for (NewsCFHDataBean item : newsCfhData) {
            for (NewsCFHDataBean newsCFHDataBean : clipList) {
                // A null item, null item data or an empty code on either side never counts as a
                // match, so such items are always appended.
                if (newsCFHDataBean == null || item == null) {
                    continue;
                }
                if (newsCFHDataBean.getItemData() == null || item.getItemData() == null) {
                    continue;
                }
                if (StringUtils.isNotEmpty(newsCFHDataBean.getItemData().getCode()) && StringUtils.isNotEmpty(item.getItemData().getCode())) {
                    if (newsCFHDataBean.getItemData().getCode().equals(item.getItemData().getCode())) {
                        hasRepeatItem = true;
                        Logger.debug("NewsListRepeat", "TabCFHModel removeRepeatedId:" + item.getItemData().getCode());
                        break;
                    }
                }
            }
            // The flag is reset for each new item so one duplicate does not suppress the items
            // after it.
            if (hasRepeatItem) {
                hasRepeatItem = false;
                continue;
            }
            // Appended items do not join clipList, which is a snapshot, so two items with the same
            // code within one page are both kept.
            data.add(item);
        }

    }


}
