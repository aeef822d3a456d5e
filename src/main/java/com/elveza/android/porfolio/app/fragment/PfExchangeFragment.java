package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.helper.PfNavigator;

/**
 * Passes a found portfolio on to its detail page by its portfolio flag (argument "") and id
 * (argument "pf_name"), then closes.
 */
public class PfExchangeFragment extends PfBaseFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && activity != null) {
            PfNavigator.openPortfolio(activity, args.getString(""), args.getString("pf_name"), false);
        }
        if (activity != null) {
            activity.finish();
        }
    }
}
