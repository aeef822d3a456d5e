/*
 * Pages the hot Q&A list from QaApiImpl, 20 rows per page with sort 0. buildRequest always asks
 * for page 1, buildMoreRequest asks for the page after pageNo, and fillListData merges each answer
 * into dataList and moves pageNo. Only a refresh result with rows is written to the cache.
 * loadCache replays that cached page through the same DataListener while no network rows have
 * arrived yet.
 */
package com.elveza.android.gubainfo.qa.module;

import com.elveza.android.display.model.CacheLoader;
import com.elveza.android.display.model.SimpleListModel;
import com.elveza.android.display.model.callback.CacheCallback;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.service.guba.api.qa.QaApiImpl;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.QAHotList;

import java.util.List;

/**
 * Pages through the newest questions and answers of the Q&amp;A home. The first page is cached, so
 * the list shows at once on the next start.
 */
public class HotListReqModel extends SimpleListModel<QAHotList, HotList> {

    private static final String CACHE_KEY = "qa_home_hot_list";
    private static final int PAGE_SIZE = 20;
    private static final int SORT = 0;

    /**
     * Last page merged into dataList; it moves only when a non-empty page arrives, so an empty or
     * failed more-load asks for the same page again.
     */
    private int pageNo = 1;
    private QAHotList lastData;

    public HotListReqModel(boolean canGetMore, DataListener callback) {
        super(canGetMore, callback);
    }

    public QAHotList getLastData() {
        return lastData;
    }

    @Override
    protected int buildRequest() {
        return QaApiImpl.getInstance().getHotList(SORT, 1, PAGE_SIZE).requestId;
    }

    @Override
    protected int buildMoreRequest() {
        return QaApiImpl.getInstance().getHotList(SORT, pageNo + 1, PAGE_SIZE).requestId;
    }

    @Override
    protected boolean fillListData(QAHotList result, boolean refresh) {
        lastData = result;
        List<HotList> rows = result == null ? null : result.getData();
        // A refresh drops the old rows and restarts at page 1; for example, after a refresh a
        // more-load asks for page 2, 20 rows back make pageNo 2, and the next more-load asks for
        // page 3.
        if (refresh) {
            dataList.clear();
            pageNo = 1;
            if (rows != null) {
                CacheDatabase.with(CACHE_KEY).put(result);
            }
        } else if (rows != null && !rows.isEmpty()) {
            pageNo++;
        }
        if (rows != null) {
            dataList.addAll(rows);
        }
        // True only for a full page: 20 rows give true, 19 give false; loadCache passes the same
        // test to onSuccess.
        return rows != null && rows.size() >= PAGE_SIZE;
    }

    /**
     * Shows the cached first page while the list is still empty.
     */
    public void loadCache() {
        new CacheLoader<QAHotList>(new CacheCallback<QAHotList>() {
            @Override
            public void onCacheLoadSuccess(QAHotList data) {
                // Stops when rows already came from the network, so the cached page never lands on
                // top of them or is appended twice.
                if (!dataList.isEmpty() || data.getData() == null || data.getData().isEmpty()) {
                    return;
                }
                lastData = data;
                dataList.addAll(data.getData());
                if (callback != null) {
                    callback.onSuccess(true, data.getData().size() >= PAGE_SIZE, true);
                }
            }
        }) {
            @Override
            protected QAHotList onGetCache() {
                return CacheDatabase.with(CACHE_KEY).get(QAHotList.class);
            }
        }.loadCache();
    }
}
