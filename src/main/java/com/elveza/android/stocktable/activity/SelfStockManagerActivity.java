/*
 * Hosts four self-stock management pages in a ViewPager, with an HToolbarView strip whose item i
 * maps to page i, so the names list and the fragments list must stay in the same order.
 * selectedIndex is shared by both directions of sync. Toolbar taps arrive through onItemTouch,
 * which logs an event, stores the index and moves the pager. Swipes arrive through
 * pageChangeListener, which stores the index and updates the toolbar. The starting page comes from
 * an int intent extra that defaults to 0.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.selfstock.DisplayIndexSettingFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockGroupManagerFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockTableKeySettingFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.UsingGroupStocksManagerFragment;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.ItemTouchFilter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股管理主Activity
 */
public class SelfStockManagerActivity extends BaseActivity implements ItemTouchFilter {
    private HToolbarView toolbar;
    private ViewPager viewPager;

    /**
     * These fields hold the same instances placed in the fragments list, created fresh in each
     * initViews call.
     */
    private UsingGroupStocksManagerFragment usingGroupFragment;
    private SelfStockGroupManagerFragment groupManagerFragment;
    private SelfStockTableKeySettingFragment tableKeySettingFragment;
    private DisplayIndexSettingFragment displayIndexFragment;
    private ArrayList<AbsFragment> fragments;

    /**
     * Index of the current page, written by onCreate, onItemTouch and onPageSelected.
     */
    private int selectedIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_manager);
        initViews();

        if (getIntent() != null) {
            // The extra is not range-checked here; 0 is used when it is absent.
            selectedIndex = getIntent().getIntExtra("", 0);
        }
        // The toolbar is set directly rather than left to onPageSelected, so the strip shows the
        // right item from the start.
        toolbar.setSelectedIndex(selectedIndex);
        viewPager.setCurrentItem(selectedIndex);
    }

    private void initViews() {
        EMTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText(LocaleResources.getString(""))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                })
                .setRightText(LocaleResources.getString(""))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClassName(SelfStockManagerActivity.this, "");
                        startActivity(intent);
                    }
                });
        toolbar = findViewById(R.id.manager_toolbar);
        // Makes this activity the ItemTouchFilter that receives taps on toolbar items.
        toolbar.setDelegate(this);
        viewPager = findViewById(R.id.viewpager);

        usingGroupFragment = new UsingGroupStocksManagerFragment();
        groupManagerFragment = new SelfStockGroupManagerFragment();
        tableKeySettingFragment = new SelfStockTableKeySettingFragment();
        displayIndexFragment = new DisplayIndexSettingFragment();

        List<String> names = new ArrayList<>(4);
        names.add(LocaleResources.getString(""));
        names.add(LocaleResources.getString(""));
        names.add(LocaleResources.getString(""));
        names.add(LocaleResources.getString(""));
        // Four names, matching the four fragments added below in the same order.
        toolbar.changeItems(names);

        fragments = new ArrayList<>(4);
        fragments.add(usingGroupFragment);
        fragments.add(groupManagerFragment);
        fragments.add(tableKeySettingFragment);
        fragments.add(displayIndexFragment);

        viewPager.setAdapter(new SelfStockPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // A limit of 4 covers the three pages beside the current one, so none of the four pages is
        // torn down while swiping between them.
        viewPager.setOffscreenPageLimit(4);

    }

    @Override
    public boolean onItemTouch(View view, int position) {
        // Returns true only when the tap changes the page; tapping the current index does nothing
        // and returns false.
        boolean handled = false;

        if (selectedIndex != position) {
            handled = true;

            // Positions 1 to 3 each log their own event, and position 0 or any other value takes
            // the default branch.
            switch (position) {
                case 1:
                    EMLogEvent.w(view, "");
                    break;
                case 2:
                    EMLogEvent.w(view, "");
                    break;
                case 3:
                    EMLogEvent.w(view, "");
                    break;
                default:
                    EMLogEvent.w(view, "");
            }
            // The index is stored before moving the pager, so the onPageSelected that follows
            // writes the same value and just reasserts the toolbar selection.
            selectedIndex = position;
            viewPager.setCurrentItem(position);
        }

        return handled;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swipes reach the toolbar only through this callback.
            selectedIndex = position;
            toolbar.setSelectedIndex(selectedIndex);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves the list built in initViews by index; getCount follows the list size.
     */
    private class SelfStockPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<AbsFragment> fragments;

        public SelfStockPagerAdapter(FragmentManager fm, ArrayList<AbsFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are unused because the HToolbarView shows its own names.
            return "";
        }
    }
}
