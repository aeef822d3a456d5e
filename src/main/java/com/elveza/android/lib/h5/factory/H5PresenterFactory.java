package com.elveza.android.lib.h5.factory;

import com.elveza.android.lib.h5.presenter.H5Presenter;
import com.elveza.android.lib.h5.view.H5PresenterView;
import com.elveza.android.lib.h5.view.H5View;

/**
 * Makes the presenter of an H5 page. A factory overrides either create method: the page calls
 * create(H5View), which hands on to create(H5PresenterView); null means no presenter.
 */
public interface H5PresenterFactory extends H5MethodsFactory {
    @Override
    default H5Presenter create(H5View view) {
        return create((H5PresenterView) view);
    }

    default H5Presenter create(H5PresenterView view) {
        return null;
    }
}
