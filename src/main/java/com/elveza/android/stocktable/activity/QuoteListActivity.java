package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.ActivatableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteFragmentFactory;
import com.elveza.android.util.log.Logger;

/**
 * Shows one quote list (a ranking, a market, a sector ...) chosen by the route in the
 * "target_path" extra, with the "extra_params" extra handed to the list.
 */
public class QuoteListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_container);
        if (savedInstanceState != null) {
            return;
        }
        String route = getIntent().getStringExtra("target_path");
        Fragment fragment = QuoteFragmentFactory.createFragment(route, getIntent().getSerializableExtra("extra_params"));
        if (fragment == null) {
            Logger.e("QuoteListActivity", "no list for route " + route);
            finish();
            return;
        }
        if (fragment instanceof ActivatableFragment) {
            ((ActivatableFragment) fragment).setActive(true);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }
}
