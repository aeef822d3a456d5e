package com.elveza.android.gubainfo.adapter.homepage.qa.module;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api.qa.QaApiImpl;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;

import java.util.List;

/**
 * The questions a user asked, page by page.
 */
public class MyQuestionListReqModel extends UserQAListReqModel<MyQuestionList, QuestionUserV2> {

    public MyQuestionListReqModel(String userId, String otherUserId, boolean canGetMore, DataListener callback) {
        super(userId, otherUserId, canGetMore, callback);
    }

    @Override
    protected ConnectRequest send(int pageNo) {
        // The service hands its arguments on in this order: user, other user, page, size, sort.
        return QaApiImpl.getInstance().getMyQuestionList(userId, otherUserId, pageNo, PAGE_SIZE, SORT_TYPE);
    }

    @Override
    protected List<QuestionUserV2> getRows(MyQuestionList data) {
        return data.getData();
    }
}
