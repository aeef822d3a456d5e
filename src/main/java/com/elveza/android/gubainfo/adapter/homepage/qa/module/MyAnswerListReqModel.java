package com.elveza.android.gubainfo.adapter.homepage.qa.module;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api.qa.QaApiImpl;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.QAHotList;

import java.util.List;

/**
 * The answers a user gave, page by page.
 */
public class MyAnswerListReqModel extends UserQAListReqModel<QAHotList, HotList> {

    public MyAnswerListReqModel(String userId, String otherUserId, boolean canGetMore, DataListener callback) {
        super(userId, otherUserId, canGetMore, callback);
    }

    @Override
    protected ConnectRequest send(int pageNo) {
        // The service hands its arguments on in this order: user, other user, page, size, sort.
        return QaApiImpl.getInstance().getQuestionList(userId, otherUserId, pageNo, PAGE_SIZE, SORT_TYPE);
    }

    @Override
    protected List<HotList> getRows(QAHotList data) {
        return data.getData();
    }
}
