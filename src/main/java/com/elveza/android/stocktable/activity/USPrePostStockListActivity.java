/*
 * Pre-market and post-market US stock lists shown as two tabs over a ViewPager. Both fragments
 * start inactive. The tab listener deactivates the previously selected page's fragment and
 * activates the new one, so only the visible list is active. Pager swipes select the matching tab,
 * which routes through the same listener. The question-mark title icon opens a URL that begins
 * with TradeHkUsaGlobalConfigManager.TR_USA.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.market.USPostStockListFragment;
import com.elveza.android.stocktable.ui.fragment.market.USPreStockListFragment;
import com.elveza.android.stocktable.ui.fragment.quote.ActivatableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.QuoteFragment;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 美股盘前/美股盘后股票列表页面
 */
public class USPrePostStockListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_us_pre_post_stock_list);
        setupTitleBar();
        setupTabs();
    }

    private void setupTitleBar() {
        EMTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(LocaleResources.getString(""))
                .setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setTitleDrawable(ResourceUtil.getDrawable(R.drawable.title_question_mark)).setTitleCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is passed rather than the activity.
                String url = TradeHkUsaGlobalConfigManager.TR_USA + "";
                BrowserUtil.openUrl(getApplicationContext(), url);
            }
        });
    }

    private void setupTabs() {
        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        String[] titles = {LocaleResources.getString(""), LocaleResources.getString("")};
        for (String title : titles) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(title);
            // Tabs are added unselected, so the explicit select at the end of setup is the first
            // selection the listener sees.
            tabLayout.addTab(tab, false);
        }

        final ViewPager viewPager = findViewById(R.id.view_pager);
        USPreStockListFragment preFragment = new USPreStockListFragment();
        USPostStockListFragment postFragment = new USPostStockListFragment();

        // Both lists start inactive; the first tab selection activates one of them.
        preFragment.setActive(false);
        postFragment.setActive(false);

        // Index order must match the titles array, because tab position is used directly as the
        // pager and list index.
        final List<Fragment> fragments = Arrays.asList(new Fragment[]{preFragment, postFragment});
        viewPager.setAdapter(new QuoteFragment.QuotePagerAdapter(getSupportFragmentManager(), fragments));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // -1 means nothing has been selected yet, so the first selection skips the
            // deactivation step.
            private int lastSelectedTabPosition = -1;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int currentSelectedTabPosition = tab.getPosition();
                viewPager.setCurrentItem(currentSelectedTabPosition);
                // For example, moving from tab 0 to tab 1 deactivates the pre-market fragment and
                // then activates the post-market one.
                if (lastSelectedTabPosition >= 0 && lastSelectedTabPosition != currentSelectedTabPosition) {
                    Fragment lastOutterFragment = fragments.get(lastSelectedTabPosition);
                    if (lastOutterFragment instanceof ActivatableFragment) {
                        ((ActivatableFragment) lastOutterFragment).setActive(false);
                    }
                }
                Fragment currOutterFragment = fragments.get(currentSelectedTabPosition);
                if (currOutterFragment instanceof ActivatableFragment) {
                    ((ActivatableFragment) currOutterFragment).setActive(true);
                }
                lastSelectedTabPosition = currentSelectedTabPosition;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab that is already selected goes to onTabReselected, not
                // onTabSelected, so the tab-to-pager-to-tab round trip stops here.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With lastSelectedTabPosition still -1, this only moves the pager to page 0 and activates
        // the pre-market fragment.
        tabLayout.getTabAt(0).select();
    }
}
