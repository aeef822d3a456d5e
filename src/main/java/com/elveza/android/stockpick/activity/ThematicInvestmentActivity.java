/*
 * Builds the screen in code as a vertical column: a title bar, a tab bar, and a container that
 * fills the rest. Each tab has one fragment, kept in an array indexed by tab position and created
 * lazily the first time its tab is chosen. Switching tabs hides every other created fragment and
 * shows or adds the chosen one in a single transaction. Fragments are tagged by position, so after
 * recreation onCreate refills the array from the fragment manager before the first tab is
 * selected.
 */
package com.elveza.android.stockpick.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.base.StockPickDsyActivity;
import com.elveza.android.stockpick.fragment.ConcernFragment;
import com.elveza.android.stockpick.fragment.HotSpotFragment;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

/**
 * Thematic investment: two tabs, the hot spots (today's chances, recent hot themes, early themes
 * and all themes) and the themes the user follows with their news.
 */
public class ThematicInvestmentActivity extends StockPickDsyActivity {

    private static final String TAG_TAB = "tab";

    /**
     * Slot 0 holds the hot spots fragment and slot 1 the followed themes. A slot stays null until
     * its tab is first shown or a fragment is restored.
     */
    private final Fragment[] tabFragments = new Fragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        EMTitleBar titleBar = new EMTitleBar(this);
        titleBar.setTitleText(LocaleResources.getString(""));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FixedTabLayout tabLayout = new FixedTabLayout(this);
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        // Zero height with weight 1 gives the container all the height the title and tab bars
        // leave.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
        setContentView(root);
        // Restored fragments are back in the manager but not in the array. Without this lookup,
        // showTab would add fresh copies over them.
        if (savedInstanceState != null) {
            for (int i = 0; i < tabFragments.length; i++) {
                // The tags are "tab0" and "tab1", the same tags showTab used when it added the
                // fragments.
                tabFragments[i] = getSupportFragmentManager().findFragmentByTag(TAG_TAB + i);
            }
        }

        tabLayout.setTabs(new String[]{LocaleResources.getString(""), LocaleResources.getString("")});
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.TabItem tabItem) {
                showTab(tabItem.getPosition());
            }
        });
        tabLayout.setSelectedPosition(0);
    }

    /** Shows the fragment of the tab, made the first time the tab is chosen. */
    private void showTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment other : tabFragments) {
            // The chosen fragment is skipped, so it is not hidden and shown in the same
            // transaction.
            if (other != null && other != tabFragments[position]) {
                transaction.hide(other);
            }
        }
        Fragment fragment = tabFragments[position];
        if (fragment == null) {
            // Position 0 makes the hot spots fragment, and any other position makes the followed
            // themes fragment.
            fragment = position == 0 ? new HotSpotFragment() : new ConcernFragment();
            tabFragments[position] = fragment;
            // The tag, for example "tab1" for the second tab, is what onCreate looks up after
            // recreation.
            transaction.add(R.id.fragment_container, fragment, TAG_TAB + position);
        } else {
            transaction.show(fragment);
        }
        // This commits even after the state has been saved, in which case the change may not
        // survive a recreation.
        transaction.commitAllowingStateLoss();
    }
}
