package com.elveza.android.gubainfo.adapter.homepage.qa.module;

import com.elveza.android.display.model.SingleRequestModel;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.service.guba.api.qa.QaApiImpl;
import com.elveza.service.guba.bean.qa.DZ;

/**
 * Asks for the like summary shown at the top of a user's Q&amp;A tab.
 */
public class DZReqModel extends SingleRequestModel<DZ> {

    private final String otherUserId;

    public DZReqModel(String otherUserId, DataCallback<DZ> callback) {
        super(callback);
        this.otherUserId = otherUserId;
    }

    @Override
    protected int buildRequest() {
        return QaApiImpl.getInstance().getDz(otherUserId).requestId;
    }
}
