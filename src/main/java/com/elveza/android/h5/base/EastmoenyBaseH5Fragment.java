package com.elveza.android.h5.base;

import androidx.fragment.app.Fragment;

import com.elveza.android.lib.h5.H5JsPresenter;

/**
 * Base of the fragments that show an H5 page: hosts reload it, reach its modules through
 * getModuleManager, and pass it back presses.
 */
public abstract class EastmoenyBaseH5Fragment extends Fragment {

    public abstract void reload();

    public abstract H5JsPresenter getJsPresenter();

    public abstract void handleBackPressed();

    /**
     * The handler that may take the back press (and the close) before the page does.
     */
    public abstract void setBackPressHandler(BackPressHandler handler);

}
