package com.elveza.android.porfolio.request;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.model.HoldItemRequest;

/**
 * The paged holdings of a real portfolio; its listener can be set after it is made.
 */
public class HoldModel extends HoldItemRequest {

    public HoldModel(DataListener listener) {
        super(listener);
    }

    public void setListener(DataListener listener) {
        mCallback = listener;
    }
}
