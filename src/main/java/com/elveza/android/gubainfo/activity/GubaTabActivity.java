/*
 * Subclasses supply the tab captions and a fragment factory. onCreate builds the tab row, when
 * there is more than one caption, and a container, then selects the starting tab. select creates
 * each fragment the first time its tab is shown, keeps it in mFragments, swaps it into the
 * container and recolors the tabs. The intent extras become a fragment's arguments when it is
 * created, so a subclass that changes extras must do so before calling super.onCreate.
 */
package com.elveza.android.gubainfo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.util.display.DensityUtil;

/**
 * A guba page made of one or more fragments: a row of tabs when there are several, and the
 * chosen fragment below. The intent's extras are each fragment's arguments; the extra "index"
 * picks the first tab shown.
 */
abstract class GubaTabActivity extends HttpListenerActivity {

    /**
     * One slot per caption; all slots stay null when there is a single caption, which is why
     * select checks each one.
     */
    private TextView[] mTabs;
    /**
     * Same length as the captions; each fragment is created once and reused when its tab is
     * selected again.
     */
    private Fragment[] mFragments;
    /**
     * The container is built in code, so it gets a generated id for the fragment transaction to
     * target.
     */
    private int mContainerId;
    /**
     * -1 before the first select, so that call never returns early and getCurrentFragment returns
     * null.
     */
    private int mCurrent = -1;

    /**
     * The captions of the tabs; one caption shows no tab row.
     */
    protected abstract String[] getTabTitles();

    /**
     * Called at most once for each index, the first time that tab is selected.
     */
    protected abstract Fragment createFragment(int index);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = getTabTitles();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTabs = new TextView[titles.length];
        mFragments = new Fragment[titles.length];
        if (titles.length > 1) {
            LinearLayout tabRow = new LinearLayout(this);
            int padding = DensityUtil.dpToPx(12.0f);
            for (int i = 0; i < titles.length; i++) {
                final int index = i;
                TextView tab = new TextView(this);
                tab.setText(titles[i]);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(padding, padding, padding, padding);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index);
                    }
                });
                mTabs[i] = tab;
                tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(tabRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        FrameLayout container = new FrameLayout(this);
        mContainerId = View.generateViewId();
        container.setId(mContainerId);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // An index outside the captions, e.g. 5 or -1 with two tabs, falls back to tab 0.
        int index = getIntent().getIntExtra("index", 0);
        select(index >= 0 && index < titles.length ? index : 0);
    }

    protected void select(int index) {
        // Selecting the tab already shown does nothing, so its fragment is not replaced.
        if (index == mCurrent) {
            return;
        }
        mCurrent = index;
        if (mFragments[index] == null) {
            mFragments[index] = createFragment(index);
            Bundle extras = getIntent().getExtras();
            // Every fragment gets the intent's extras as arguments; an intent without extras gives
            // an empty Bundle, so the arguments are never null.
            mFragments[index].setArguments(extras != null ? extras : new Bundle());
        }
        // commit schedules the transaction, so the fragment is attached after select returns, not
        // during it.
        getSupportFragmentManager().beginTransaction().replace(mContainerId, mFragments[index]).commit();
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] != null) {
                mTabs[i].setSelected(i == index);
                // The selected tab is drawn red and the others gray.
                mTabs[i].setTextColor(i == index ? Color.rgb(0xe0, 0x3c, 0x2c) : Color.GRAY);
            }
        }
    }

    /**
     * The fragment shown now.
     */
    protected Fragment getCurrentFragment() {
        // Null until the first select.
        return mCurrent < 0 ? null : mFragments[mCurrent];
    }
}
