/*
 * Shows six market pages in a ViewPager kept in step with a FixedTabLayout, with a notice bar
 * segment above them. The start page comes from the arguments in onAttach. onCreateView builds the
 * tabs and listeners, and onActivityCreated then fills the page list and adapter and selects the
 * stored index, so the views exist before the pages are set up. Tab selection moves the pager,
 * swipes move the tab strip, and both update selectedIndex. Activation is forwarded to the current
 * page, and activating also requests the market ad that the notice segment listens for.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.StockTableLogger;
import com.elveza.android.stocktable.ui.fragment.market.StockCategoryFragment;
import com.elveza.android.stocktable.ui.fragment.quote.ActivatableFragment;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteGlobalFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteHKFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteHSFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteHSGTFragment;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteUSFragment;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * 行情tab中的fragment
 */
public class QuoteFragment extends QuoteTabBaseFragment {
    /**
     * Index of the current page, held within 0 to 5 by updateSelectedIndex; setActive uses it to
     * find the page to forward to.
     */
    private int selectedIndex = 0;
    private ViewPager viewPager;

    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * One entry per tab; the array length fixes the tab count at six, matching the six pages added
     * in setupPager.
     */
    final String[] tabTitles = new String[]{"", "", "", "", "", ""};

    private FixedTabLayout tabLayout;

    /**
     * Takes the starting page from the arguments set by the parent; an out-of-range value becomes
     * 0.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            int tabIndex = arguments.getInt("view_tab_index", 0);
            updateSelectedIndex(tabIndex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote, container, false);
        getSegmentManager().add(new QuoteNoticeSegment(this, view.findViewById(R.id.notice_segment)));
        viewPager = (ViewPager) view.findViewById(R.id.vp_container);

        viewPager.addOnPageChangeListener(pageChangeListener);
        // With six pages, a limit of 6 keeps every page attached, so switching tabs does not
        // rebuild a page.
        viewPager.setOffscreenPageLimit(6);

        tabLayout = view.findViewById(R.id.tab_layout);
        // Clears any existing tabs so that exactly one tab is added per title.
        tabLayout.removeAllTabs();
        //添加tab
        for (String t : tabTitles) {
            FixedTabLayout.TabItem tab = tabLayout.newTab();
            tab.setText(LocaleResources.getString(t));
            if (t.equals(tabTitles[2])) {
                tab.setWeight(5);
            } else {
                tab.setWeight(3);
            }
            tabLayout.addTab(tab);
        }
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabUnselectedListener() {
            @Override
            public void onTabUnselected(FixedTabLayout.TabItem tab) {
                // Leaving a tab deactivates its page; the newly shown page is activated through
                // the pager's onPageSelected.
                int position = tab.getPosition();
                Fragment fragment = fragments.get(position);
                if (fragment instanceof ActivatableFragment)
                    ((ActivatableFragment) fragment).setActive(false);
            }

            @Override
            public void onTabSelected(FixedTabLayout.TabItem tab) {
                int position = tab.getPosition();
                // The pager moves without animation; when the item changes, its page listener also
                // fires and sets the same index.
                viewPager.setCurrentItem(position, false);
                updateSelectedIndex(position);

                StockTableLogger.logTabClick(tabLayout, position);
            }
        });

        tabLayout.setOnTabReselectedListener(new FixedTabLayout.OnTabReselectedListener() {
            @Override
            public void onTabReselected(FixedTabLayout.TabItem tab) {
                // Reselecting keeps the same pager item, so onPageSelected does not fire and the
                // page is not reactivated; only the index and the click log are refreshed.
                viewPager.setCurrentItem(tab.getPosition(), false);
                updateSelectedIndex(tab.getPosition());
                StockTableLogger.logTabClick(tabLayout, tab.getPosition());
            }
        });

        return view;
    }

    @Override
    public void reSkin(SkinTheme newSkinTheme) {
        super.reSkin(newSkinTheme);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages are built before the stored index is selected, because the tab listeners index
        // fragments and drive viewPager.
        setupPager();
        tabLayout.setSelectedPosition(selectedIndex);
    }

    private void setupPager() {
        // Clearing first makes a second call rebuild the list instead of appending to it; a page's
        // list position is its tab position.
        fragments.clear();
        fragments.add(new QuoteHKFragment());
        fragments.add(new QuoteUSFragment());
        fragments.add(new QuoteHSGTFragment());
        fragments.add(new QuoteHSFragment());
        fragments.add(new QuoteGlobalFragment());
        fragments.add(new StockCategoryFragment());
        // The adapter is handed this same list object, so getCount follows its size.
        QuotePagerAdapter pagerAdapter = new QuotePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Out-of-range input is stored as 0 and reported as false: for example, 6 becomes 0 with
     * false, while 4 is stored with true. Callers here ignore the result.
     */
    private boolean updateSelectedIndex(int i) {
        boolean rtnValue = false;
        if (i >= 0 && i < 6) {
            rtnValue = true;
        } else {
            i = 0;
        }
        selectedIndex = i;
        return rtnValue;
    }

    /**
     * The argument is a page index from 0 to 5. Other values are ignored, and so are calls before
     * onCreateView, while tabLayout is still null.
     */
    public void selectTab(int code) {
        if (code < 0 || code >= 6) {
            return;
        }
        if (tabLayout != null)
            tabLayout.setSelectedPosition(code);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reasserts activation on resume only when this fragment is flagged active and visible to
        // the user; doing so also refetches the ad.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        // Only the current page is told; the other pages keep whatever state they already had.
        Fragment fragment = fragments.get(selectedIndex);
        if (fragment instanceof ActivatableFragment) {
            ((ActivatableFragment) fragment).setActive(active);
        }

        // fetch market ad
        if (active)
            AdUtils.fetchMarketAd("gjb_hqpage", 0);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab strip and the index in step with swipes, then activates the newly
            // shown page.
            tabLayout.setSelectedPosition(position);
            updateSelectedIndex(position);
            Fragment fragment = fragments.get(selectedIndex);
            if (fragment instanceof ActivatableFragment) {
                ((ActivatableFragment) fragment).setActive(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves pages straight from the shared list; FragmentPagerAdapter calls getItem only for a
     * page not yet in the fragment manager.
     */
    public static class QuotePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;

        public QuotePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }
    }
}
