/*
 * Has no view of its own. On first creation it opens the account module for a result; when that
 * result returns, it passes it to its activity as OK or cancelled and finishes the activity.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.helper.PfNavigator;

/**
 * Creates a real portfolio: the user links a trade account in the account module; the page
 * closes with the module's result.
 */
public class CreateRPfFragment extends PfBaseFragment {
    private static final int REQUEST_BIND = 4001;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is skipped when the fragment is restored from saved state, so the module is
        // launched only on first creation.
        if (savedInstanceState == null) {
            PfNavigator.openPfModuleForResult(this, REQUEST_BIND);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND && activity != null) {
            // Any result other than RESULT_OK, including a custom code, is reported as
            // RESULT_CANCELED.
            activity.setResult(resultCode == Activity.RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
