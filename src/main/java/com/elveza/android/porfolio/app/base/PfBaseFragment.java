/*
 * Base fragment for the portfolio screens. It keeps the host activity from onAttach and, when
 * hosted by PfShellActivity, hands that activity's title bar to initTitleBar once the view exists.
 * Subclasses override initTitleBar and refresh, and both do nothing by default.
 */
package com.elveza.android.porfolio.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.elveza.android.display.fragment.DsyBaseFragment;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

public class PfBaseFragment extends DsyBaseFragment {

    /**
     * Set only when the context is an Activity, and stays null otherwise.
     */
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (activity != null && activity instanceof PfShellActivity) {
            // The title bar is part of the activity's layout, so it is found from the window's
            // decor view.
            EMTitleBar titleBar = activity.getWindow().getDecorView().findViewById(R.id.title_bar);
            initTitleBar(titleBar);
        }
    }

    public void initTitleBar(EMTitleBar titleBar) {

    }

    /**
     * 提供给外部调用的下拉刷新
     */
    public void refresh() {

    }
}
