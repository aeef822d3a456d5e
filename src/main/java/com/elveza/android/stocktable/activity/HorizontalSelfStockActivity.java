package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stocktable.ui.fragment.selfstock.HorizontalSelfStockHQFragment;

/**
 * The landscape self-stock table that the self-stock page opens: the table of the current group
 * with the chart of the selected stock beside it ({@link HorizontalSelfStockHQFragment}).
 */
public class HorizontalSelfStockActivity extends BaseActivity {

    private static final String TAG_TABLE = "HorizontalSelfStockHQFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // on recreation the fragment manager restores the table itself
        Fragment table = getSupportFragmentManager().findFragmentByTag(TAG_TABLE);
        if (table == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HorizontalSelfStockHQFragment(), TAG_TABLE)
                    .commitNow();
        }
    }
}
