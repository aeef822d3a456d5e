/*
 * Stock search screen exposed as a Fragment, driven by keyword searches.
 */
package com.elveza.guba.provider;

import androidx.fragment.app.Fragment;

public interface StockQueryView {
    void search(String keyword, boolean forceRefresh);

    Fragment getFragment();
}
