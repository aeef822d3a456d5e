/*
 * Reads an int page type from the launch intent to decide how the screen is built. With no type or
 * PAGE_ACTIVE_DEAL, one fragment goes into a plain container made in code. Any other type inflates
 * the list layout, lets the factory build a page on the content view with the activity's
 * request-model dispatcher, and then starts that page's loading.
 */
package com.elveza.android.stockpick.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.fragment.HKActiveDealFragment;
import com.elveza.android.stockpick.fragment.StockPickFragment;
import com.elveza.android.stockpick.hkpage.BaseStkPickPage;
import com.elveza.android.stockpick.hkpage.StkPickPageFactory;

/**
 * The stock-pick screen. Without a page type it shows the stock-pick home; with one it shows that
 * Hong Kong stock-pick page ({@link StkPickPageFactory}), or the trading activity list for
 * {@link #PAGE_ACTIVE_DEAL}.
 */
public class StockPickActivity extends StockPickDsyActivity {

    public static final String ARG_PAGE_TYPE = "arg_page_type";
    public static final int PAGE_ACTIVE_DEAL = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the default when the intent carries no page type.
        int pageType = getIntent().getIntExtra(ARG_PAGE_TYPE, -1);
        if (pageType == -1 || pageType == PAGE_ACTIVE_DEAL) {
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fragment_container);
            setContentView(container);
            // On recreation the fragment manager restores the fragment it already holds, so adding
            // another here would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(container.getId(), pageType == -1 ? new StockPickFragment()
                                : HKActiveDealFragment.newInstance(pageType))
                        .commit();
            }
            return;
        }
        setContentView(R.layout.stkpick_activity_hk_list);
        // The page gets the content view of the layout just set, so setContentView must come
        // first.
        BaseStkPickPage page = StkPickPageFactory.createPage(pageType, findViewById(android.R.id.content), getReqModelManager());
        page.setBackClickListener(new BaseStkPickPage.BackClickListener() {
            @Override
            public void onBackClick() {
                // The page's back button closes the whole activity.
                finish();
            }
        });
        page.loadData();
    }
}
