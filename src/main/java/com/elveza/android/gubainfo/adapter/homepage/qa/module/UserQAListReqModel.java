package com.elveza.android.gubainfo.adapter.homepage.qa.module;

import com.elveza.android.display.model.SimpleListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;

import java.util.List;

/**
 * Pages through one Q&amp;A list of a user's home page: a refresh asks for page 1, each "more"
 * for the next page; the last answer is kept for its message.
 *
 * @param <B> the answer of one page
 * @param <T> one row
 */
abstract class UserQAListReqModel<B, T> extends SimpleListModel<B, T> {

    static final int PAGE_SIZE = 20;
    static final int SORT_TYPE = 0;

    protected final String userId;
    protected final String otherUserId;
    private int pageNo = 1;
    private B lastData;

    UserQAListReqModel(String userId, String otherUserId, boolean canGetMore, DataListener callback) {
        super(canGetMore, callback);
        this.userId = userId;
        this.otherUserId = otherUserId;
    }

    /**
     * Sends the request for one page.
     */
    protected abstract ConnectRequest send(int pageNo);

    /**
     * The rows of one answer, or null.
     */
    protected abstract List<T> getRows(B data);

    public B getLastData() {
        return lastData;
    }

    @Override
    protected int buildRequest() {
        pageNo = 1;
        return send(pageNo).requestId;
    }

    @Override
    protected int buildMoreRequest() {
        return send(pageNo + 1).requestId;
    }

    @Override
    protected boolean fillListData(B result, boolean refresh) {
        lastData = result;
        if (refresh) {
            dataList.clear();
            pageNo = 1;
        } else {
            pageNo++;
        }
        List<T> rows = result == null ? null : getRows(result);
        if (rows != null) {
            dataList.addAll(rows);
        }
        return rows != null && rows.size() >= PAGE_SIZE;
    }
}
