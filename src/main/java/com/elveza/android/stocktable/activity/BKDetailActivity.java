package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.market.BKDetailFragment;

/**
 * The stocks of one sector: the sector's code and name come in the "code" and "name" extras.
 */
public class BKDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_container);
        if (savedInstanceState == null) {
            BKDetailFragment fragment = new BKDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
