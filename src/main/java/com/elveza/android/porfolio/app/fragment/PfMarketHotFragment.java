/*
 * Hosts three market-hot rank lists in a tabbed pager, one tab per rank type: today, five days and
 * twenty days. The constructor fixes the types and sizes the fragment array. initViews creates one
 * PfMarketHotListFragment per type and passes the type as a parcelable under "pf_rank_data", which
 * that fragment reads in onCreate. It then wires the tabs to a pager on the child fragment
 * manager.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfFragmentPagerAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;
import com.elveza.service.portfolio.bean.PfRankType;

public class PfMarketHotFragment extends PfBaseFragment {

    private PfRankType[] rankTypes;
    private PfMarketHotListFragment[] listFragments;

    public PfMarketHotFragment() {
        // The order here sets both the tab order and the page order.
        rankTypes = new PfRankType[]{PfRankType.MARKET_HOT_TODAY, PfRankType.MARKET_HOT_DAY_5, PfRankType.MARKET_HOT_DAY_20};
        listFragments = new PfMarketHotListFragment[rankTypes.length];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pf_fragment_market_hot, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        int size = rankTypes.length;
        String[] tabs = new String[size];
        for (int i = 0; i < size; i++) {
            tabs[i] = rankTypes[i].getName();

            Bundle bundle = new Bundle();
            bundle.putParcelable("pf_rank_data", rankTypes[i]);
            listFragments[i] = new PfMarketHotListFragment();
            listFragments[i].setArguments(bundle);
        }

        FixedTabLayout fixedTabLayout = (FixedTabLayout) view.findViewById(R.id.layout_tab);
        fixedTabLayout.setTabs(tabs);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp);
        // Uses the child fragment manager because the list pages are nested inside this fragment.
        viewPager.setAdapter(new PfFragmentPagerAdapter(getChildFragmentManager(), listFragments));
        fixedTabLayout.setupWithViewPager(viewPager);
        // Starts on the first tab, the today list.
        fixedTabLayout.setSelectedPosition(0);
    }

}
