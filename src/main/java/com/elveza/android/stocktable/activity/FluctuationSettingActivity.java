/*
 * Hosts the stock fluctuation setting fragment under a title bar whose left button closes the
 * page.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.StockFluctuationSettingFragment;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

/**
 * 异动助手设置页面--个股异动设置页
 *
 */
public class FluctuationSettingActivity extends BaseActivity {

    /**
     * One fragment instance per activity, placed by the transaction in onCreate.
     */
    private final StockFluctuationSettingFragment settingFragment = new StockFluctuationSettingFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fluctuation_setting);

        setupTitleBar();

        // The fragment goes into fragment_container after the title bar is set up;
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, settingFragment)
                .commitAllowingStateLoss();
    }

    private void setupTitleBar() {
        EMTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(LocaleResources.getString(""))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }
}
