/*
 * Supplies the hold-detail base fragment with a HoldModel built on the given data callback and
 * wired to the base class's listener.
 */
package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.porfolio.request.HoldModel;

public class RPfHoldDetailFragment extends PfHoldDetailBaseFragment<HoldModel> {



    @Override
    protected void initHoldModel(DataListener dataCallback) {
        this.model2 = new HoldModel(dataCallback);
        this.model2.setListener(listener);
    }
}
