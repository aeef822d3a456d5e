package com.elveza.android.stockpick.activity.base;

import com.elveza.android.display.activity.DsyActivity;

/**
 * Base of the stock-pick screens that load their lists through request models: each screen
 * registers its models on the activity's dispatcher ({@link #getReqModelManager()}), and the
 * dispatcher drops them when the activity is destroyed.
 */
public abstract class StockPickDsyActivity extends DsyActivity {

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the dispatcher lets its models go.
        getReqModelManager().cancelAllRequests();
        super.onDestroy();
    }
}
