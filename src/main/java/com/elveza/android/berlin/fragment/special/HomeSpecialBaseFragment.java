/*
 * Shared base for special-topic page fragments. createArgs packs the topic item, the rj flag and
 * the header width into one argument bundle, and restoreState reads the flag and width back under
 * the same keys. The header width starts at the minimum dimension from resources, which is also
 * the fallback when the width key is absent.
 */
package com.elveza.android.berlin.fragment.special;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.berlin.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.sdk.home.bean.special.SpecialItem;

public class HomeSpecialBaseFragment extends BaseFragment {

    protected boolean rjMode;

    protected final int minHeadWidth = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.special_head_width_min);
    protected int headWidth = minHeadWidth;

    protected static final String KEY_DATA = "KEY_DATA";
    protected static final String KEY_RJ = "KEY_RJ";
    protected static final String KEY_HEAD_WIDTH = "KEY_HEAD_WIDTH";

    protected static Bundle createArgs(SpecialItem data, boolean rj, int headWidth){
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DATA, data);
        bundle.putBoolean(KEY_RJ, rj);
        bundle.putInt(KEY_HEAD_WIDTH, headWidth);
        return bundle;
    }

    protected void restoreState(@Nullable Bundle savedInstanceState) {
        // A null bundle leaves rjMode and headWidth at their current values.
        if (savedInstanceState != null) {
            rjMode = savedInstanceState.getBoolean(KEY_RJ, false);
            headWidth = savedInstanceState.getInt(KEY_HEAD_WIDTH, minHeadWidth);
        }
    }

}
