/*
 * Hosts one buy-deal fragment in a container built in code, for the stock passed in the intent,
 * and switches it on and off with the activity's resume and pause.
 */
package com.elveza.android.stockdetail.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.BuyDealFragmentFactory;
import com.elveza.stock.bean.Stock;

/**
 * Shows the buy/sell queue and deal detail of a stock (extra "stock") on a whole screen, with the
 * buy-deal fragment that suits the stock and the user's quote level.
 */
public class BuySellQueueDetailActivity extends BaseActivity {
    private StockItemBaseFragment buyDealFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Stock stock = (Stock) getIntent().getSerializableExtra("stock");
        // Without a stock there is nothing to bind, so the screen closes before any view is built.
        if (stock == null) {
            finish();
            return;
        }
        FrameLayout container = new FrameLayout(this);
        // The container needs a fixed id so that the factory can add its fragment there and a
        // recreated activity can find it again.
        container.setId(R.id.fragment_container);
        setContentView(container);
        // After recreation the fragment manager has already restored the fragment into this id, so
        // it is reused instead of adding a second one.
        Fragment fragment = savedInstanceState == null ? null : getSupportFragmentManager().findFragmentById(container.getId());
        if (fragment == null) {
            fragment = BuyDealFragmentFactory.createBuyDealFragment(stock, getSupportFragmentManager(), container.getId());
        }
        // The fragment is bound and switched on and off only if it is a StockItemBaseFragment; any
        // other kind is left as the factory made it.
        if (fragment instanceof StockItemBaseFragment) {
            buyDealFragment = (StockItemBaseFragment) fragment;
            buyDealFragment.bindStock(stock);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (buyDealFragment != null) {
            buyDealFragment.activate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (buyDealFragment != null) {
            buyDealFragment.inactivate();
        }
    }
}
