/*
 * Hosts a DDEListFragment in the common container. The fragment's arguments are built here with
 * menuIndex 0 rather than taken from the intent extras. It is added only on first creation; after
 * recreation the fragment manager restores it.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.DDEListFragment;

/**
 * The money-flow (DDE) list of the self-chosen stocks.
 */
public class ChooseStocksActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_container);
        if (savedInstanceState == null) {
            DDEListFragment fragment = new DDEListFragment();
            Bundle args = new Bundle();
            // Index 0 is fixed here whatever the intent carries. MoneyFlowMenu uses 1 and up for
            // markets and 6 and up for sector types.
            args.putInt("menuIndex", 0);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
