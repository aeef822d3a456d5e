package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.request.HoldModel;

/**
 * The whole holding list of a contest portfolio.
 */
public class CPfHoldDetailFragment extends PfHoldDetailBaseFragment<HoldModel> {

    @Override
    protected void initHoldModel(DataListener dataCallback) {
        model2 = new HoldModel(dataCallback);
    }
}
