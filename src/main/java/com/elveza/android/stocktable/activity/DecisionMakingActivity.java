/*
 * Hosts a DecisionMakingFrament in the common container and hands it the intent's extras unchanged
 * as its arguments.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.DecisionMakingFrament;

/**
 * The decision-making tools page: the money-flow lists and the other investment tools.
 */
public class DecisionMakingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_container);
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            DecisionMakingFrament fragment = new DecisionMakingFrament();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
