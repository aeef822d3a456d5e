package com.elveza.android.lib.h5.plugin;

import com.elveza.android.lib.h5.factory.H5MethodsFactory;
import com.elveza.android.lib.h5.presenter.WebPresenter;
import com.elveza.android.lib.h5.view.H5View;

/**
 * Makes the web presenter of an H5 page.
 */
public interface PresenterFactory extends H5MethodsFactory {
    @Override
    WebPresenter create(H5View view);
}
