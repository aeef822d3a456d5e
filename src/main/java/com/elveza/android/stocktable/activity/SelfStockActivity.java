package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockHQFragment;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

/**
 * The self-selected stocks of another user, opened from a forum profile with the user's id in
 * "uid": the self-stock table ({@link SelfStockHQFragment}) loads that user's list.
 */
public class SelfStockActivity extends BaseActivity {

    private static final String TAG_TABLE = "SelfStockHQFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_layout);
        EMTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.hint_tv).setVisibility(View.GONE);

        if (getSupportFragmentManager().findFragmentByTag(TAG_TABLE) == null) {
            Fragment table = new SelfStockHQFragment();
            Bundle args = new Bundle();
            // the table reads the user under its own (blank) key
            args.putString("", getIntent().getStringExtra("uid"));
            table.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragContent, table, TAG_TABLE)
                    .commitNow();
        }
    }
}
