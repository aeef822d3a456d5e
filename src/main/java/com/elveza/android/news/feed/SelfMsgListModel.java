/*
 * Loads paged self-messages from MyNewsApi, twenty per page, and hides messages from a remembered
 * clear position onward. setLastClearKey stores the position key. parseData cuts each page at the
 * first item whose uid-and-key string equals it. A refresh restarts at page 1, load-more
 * pre-increments pageNumber, and onRequestFailed rolls it back.
 */
package com.elveza.android.news.feed;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.log.Logger;
import com.elveza.service.mynews.api.MyNewsApi;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgData;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgItem;

import java.util.List;

/**
 * 持仓系统消息
 */
public class SelfMsgListModel extends PagedListModel {

    private final int defaultPageSize = 20;
    private int pageSize = defaultPageSize;
    protected int pageNumber = 1;
    /**
     * Compared against the current uid, a pipe and the item key, so a key stored under another
     * account never matches.
     */
    private String lastClearKey;
    private int pageCount;

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseData((SelfMsgData) data, isRefresh);
    }

    public SelfMsgListModel(boolean immediate, DataListener dataCallback) {
        super(immediate, dataCallback);
    }

    public void setLastClearKey(String key) {
        lastClearKey = key;
    }

    @Override
    protected ConnectRequest buildRequest() {
        pageNumber = 1;
        return MyNewsApi.getInstance().requestSelfMsg(pageNumber, pageSize, true);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return MyNewsApi.getInstance().requestSelfMsg(++pageNumber, pageSize, false);
    }

    protected boolean parseData(SelfMsgData data, boolean isRefresh) {
        // Read before the refresh clear; it is needed for both the stop check and the final paging
        // test.
        pageCount = data.getPageCount();
        if (isRefresh) {
            dataList.clear();
        }
        List<SelfMsgItem> newList = data.getMsgList();
        // A page count of 0 stops paging even when messages are present.
        if (pageCount == 0 || newList == null) {
            return false;
        }
        int size = newList.size();
        for (int i = 0; i < size; i++) {
            SelfMsgItem item = newList.get(i);
            String key = AccountManager.currentUser.getUID() + "|" + item.getKey();
            if (key.equals(lastClearKey)) {
                Logger.info("News", "self msg last clear position : " + i);
                // Keeps only the items before the match: a match at index 5 keeps indices 0 to 4.
                // The shortened page then fails the full-page test, which ends paging.
                newList = newList.subList(0, i);
                break;
            }
        }
        dataList.addAll(newList);
        return newList.size() >= pageSize && pageNumber < pageCount;
    }

    @Override
    protected void onRequestFailed(boolean isRefresh) {
        super.onRequestFailed(isRefresh);
        // A failure on page 2 steps back to 1; a failure on a refresh also resets to 1.
        if (isRefresh || pageNumber < 2)
            pageNumber = 1;
        else
            pageNumber--;
    }

}
