/*
 * Reuses the whole behavior of SpecialHiddenStockFragment and adds only a factory that packs a
 * SpecialSssrItem, mode flag and index into the fragment arguments.
 */
package com.elveza.android.berlin.fragment.special.sssr;

import com.elveza.android.berlin.fragment.special.hiddenstock.SpecialHiddenStockFragment;
import com.elveza.sdk.home.bean.special.SpecialSssrItem;

public class SpecialSssrFragment extends SpecialHiddenStockFragment {

    public static SpecialSssrFragment newInstance(SpecialSssrItem item, boolean rjMode, int index) {
        SpecialSssrFragment fragment = new SpecialSssrFragment();
        fragment.setArguments(createArgs(item, rjMode, index));
        return fragment;
    }
}
