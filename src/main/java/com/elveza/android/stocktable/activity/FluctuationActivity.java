/*
 * Shows two pages, index fluctuations and stock fluctuations, in a ViewPager kept in step with a
 * two-tab TabLayout, and keeps the screen awake while the activity lives. The start tab comes from
 * the intent and is clamped to 0 or 1. Selecting a tab moves the pager, marks only the matching
 * fragment active, and shows the title bar's settings button only on tab 1; swiping the pager
 * selects the matching tab. readTabIndex runs before setupTitleBar and setupTabs, which both read
 * tabIndex.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.display2.ScreenKeeper;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.StockTableLogger;
import com.elveza.android.stocktable.category.TabLayoutHelper;
import com.elveza.android.stocktable.ui.fragment.decision.IndexFluctuationFragment;
import com.elveza.android.stocktable.ui.fragment.decision.StockFluctuationListFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import skin.lib.SkinTheme;

/**
 * 异动洞察
 *
 */
public class FluctuationActivity extends BaseActivity {

    /**
     * 0 for the index page, 1 for the stock page; read and written by the tab listener, the pager
     * setup and the settings button.
     */
    @IntRange(from = 0, to = 1)
    private int tabIndex = 0;
    private EMTitleBar titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Both fragments are created with the activity and passed to the pager adapter as its pages,
     * in tab order.
     */
    private final IndexFluctuationFragment indexFragment = new IndexFluctuationFragment();
    private final StockFluctuationListFragment stockFragment = new StockFluctuationListFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fluctuation);
        // Paired with releaseActivity in onDestroy.
        ScreenKeeper.getInstance().keepActivityAwake(this);

        readTabIndex();

        setupTitleBar();
        setupTabs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenKeeper.getInstance().releaseActivity(this);
    }

    private void setupTitleBar() {
        titleBar = findViewById(R.id.title_bar);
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
                    public void onClick(View view) {
                        // Opens the stock fluctuation settings page and adds an extra of 1 when
                        // tab 1 is showing; the button is hidden on tab 0.
                        Intent intent = new Intent(FluctuationActivity.this, FluctuationSettingActivity.class);
                        if (tabIndex == 1) {
                            intent.putExtra("", 1);
                        }
                        startActivity(intent);
                        StockTableLogger.logXgSettingClick();
                    }
                });
        titleBar.getRightCtv().setVisibility(tabIndex == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Reapplies the skin colors to the tabs after a theme change.
        applyTabColors();
    }

    private void setupTabs() {
        tabLayout = findViewById(R.id.tab_layout);
        //添加tab
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(LocaleResources.getString(""));
        // Tabs are added with their selected flag before the listener is registered, so the
        // initial selection does not reach onTabSelected, which uses viewPager before that field
        // is assigned further down.
        tabLayout.addTab(tab1, tabIndex == 0);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(LocaleResources.getString(""));
        tabLayout.addTab(tab2, tabIndex == 1);

        applyTabColors();

        TabLayoutHelper.equalizeTabWidths(tabLayout, 10);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabIndex = tab.getPosition();
                viewPager.setCurrentItem(tabIndex);
                indexFragment.setActive(tabIndex == 0);
                stockFragment.setActive(tabIndex == 1);
                //只有个股异动才显示右上角设置按钮
                titleBar.getRightCtv().setVisibility(tabIndex == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //加载两个pager
        viewPager = findViewById(R.id.vp_container);
        // The initial active flags mirror the start tab, as onTabSelected does for later switches.
        indexFragment.setActive(tabIndex == 0);
        stockFragment.setActive(tabIndex == 1);
        QuoteFragment.QuotePagerAdapter adapter = new QuoteFragment.QuotePagerAdapter(getSupportFragmentManager(),
                Arrays.asList(indexFragment, stockFragment));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(tabIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab == null) {
                    return;
                }
                //已选中的tab不再重复select
                if (tab.isSelected()) {
                    return;
                }
                tab.select();
            }
        });
    }

    private void readTabIndex() {
        // Values other than 0 and 1 fall back to 0.
        tabIndex = getIntent().getIntExtra("", 0);
        if (tabIndex != 0 && tabIndex != 1) {
            tabIndex = 0;
        }
    }

    private void applyTabColors() {
        // If reSkin runs before setupTabs assigns tabLayout, nothing is colored.
        if (tabLayout == null) return;
        TabLayout base = tabLayout;
        // Unselected tab text uses em_skin_color_16_1; selected tab text and the indicator use
        // em_skin_color_3.
        base.setTabTextColors(
                ResourceUtil.getColor(R.color.em_skin_color_16_1),
                ResourceUtil.getColor(R.color.em_skin_color_3)
        );
        base.setSelectedTabIndicatorColor(ResourceUtil.getColor(R.color.em_skin_color_3));
    }
}
