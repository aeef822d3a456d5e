package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.request.AdjustModel;

/**
 * The adjustment list of a contest portfolio, which its user ("uid") names.
 */
public class CPfAdjustDetailFragment extends RPfAdjustDetailFragment {

    @Override
    public AdjustModel createAdjustModel(DataListener dataCallback) {
        AdjustModel model = super.createAdjustModel(dataCallback);
        String uid = getArguments() == null ? null : getArguments().getString("uid");
        model.setParams(uid, uid);
        return model;
    }
}
