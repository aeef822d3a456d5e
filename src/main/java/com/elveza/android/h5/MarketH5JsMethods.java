package com.elveza.android.h5;

import com.elveza.android.lib.h5.js.H5JsMethods;
import com.elveza.android.lib.h5.view.H5View;

/**
 * The market module's object in each H5 page, serving {@link IMarketH5Methods}.
 */
public class MarketH5JsMethods extends H5JsMethods implements IMarketH5Methods {

    public MarketH5JsMethods(H5View view) {
        super(view, IMarketH5Methods.class);
    }
}
