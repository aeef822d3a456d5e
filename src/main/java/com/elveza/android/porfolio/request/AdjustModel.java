package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.model.AdjustItemRequest;

/**
 * The paged adjustment list of a real portfolio, for its owner's adjustment detail page.
 */
public class AdjustModel extends AdjustItemRequest {
    private String uid;

    public AdjustModel(DataListener listener) {
        super(listener);
    }

    public void setParams(String uid, String portfolioId) {
        this.uid = uid;
        setCode(portfolioId);
    }

    public String getUid() {
        return uid;
    }
}
