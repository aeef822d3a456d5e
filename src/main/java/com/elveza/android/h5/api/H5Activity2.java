package com.elveza.android.h5.api;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.factory.H5PresenterFactory;
import com.elveza.android.lib.h5.plugin.PresenterFactory;
import com.elveza.android.util.AppContextHolder;

/**
 * The H5 service other modules get from ModuleRouter: intents and fragments that show a web page
 * (the caller puts "url" and the page options in the extras), the registration of page
 * presenters, and the points counter of the H5 pages. The other intent and fragment methods are
 * the names callers use for the same two.
 */
public interface H5Activity2 {

    /**
     * An intent that opens the H5 page activity.
     */
    Intent createIntent(Context context);

    /**
     * A new fragment that shows an H5 page.
     */
    Fragment createFragment();

    IH5IntegralManager getIntegralManager();

    default Intent createIntent() {
        return createIntent(AppContextHolder.getContext());
    }

    default Class<? extends Fragment> getWebFragmentClass() {
        return createFragment().getClass();
    }

    /**
     * Registers the factory of a presenter that H5 pages get.
     */
    default void addPresenterFactory(H5PresenterFactory factory) {
        H5Manager.getInstance().register(factory);
    }

    default void register(PresenterFactory factory) {
        H5Manager.getInstance().register(factory);
    }
}
