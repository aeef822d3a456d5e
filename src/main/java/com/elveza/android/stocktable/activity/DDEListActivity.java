package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.DDEListFragment;

/**
 * The money-flow (DDE) list of one market, sector type or sector, as the extras ("menuIndex", "titleName", "bkCode") choose.
 */
public class DDEListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_container);
        if (savedInstanceState == null) {
            DDEListFragment fragment = new DDEListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
