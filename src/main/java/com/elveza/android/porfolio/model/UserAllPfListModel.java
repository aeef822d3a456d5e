package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.callback.DataListener;

/**
 * All portfolios of a user, created and followed; without a user, the portfolios followed on this
 * device (account code: their ids).
 */
public class UserAllPfListModel extends DetailInfoRequest {

    public UserAllPfListModel(DataListener listener) {
        super(listener);
    }
}
