/*
 * Builds a tab bar and a content frame inside the container. It adds every page to the host
 * fragment's child fragment manager in one transaction and shows only the page at current. Tapping
 * a tab hides the shown page, shows the tapped one, bolds its title and refreshes it. Fund data,
 * currency and hidden state go to every page, so a page is already up to date when it is switched
 * to. A refresh goes only to the shown page. TITLES, pages and tabs share indexes, so their
 * lengths must match.
 */
package com.elveza.android.trade.index.segment;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.mvp.segment.Segment;
import com.elveza.android.trade.index.fragment.TradeAssetBaseFragment;
import com.elveza.android.trade.index.fragment.TradeAssetFundAccountFragment;
import com.elveza.android.trade.index.fragment.TradeIndexBuyPowerFragment;
import com.elveza.android.trade.widget.TradeAssetsView;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.trade.listener.TradeRefreshListener;

/**
 * The tabs under the Hong Kong/US assets of the trade home: the fund account and the buying
 * power. It hands the assets view's fund data, currency and hidden state on to both tab pages and
 * refreshes the shown one.
 */
public class TradeIndexAssetsTabSegment extends Segment implements TradeAssetsView.AssetChangedListener, TradeRefreshListener {
    /**
     * Tab titles in page order: TITLES[i] labels pages[i].
     */
    private static final String[] TITLES = {"资金账户", "购买力"};
    /**
     * The pages are created once with the segment. Index 0 is the fund account page and index 1 is
     * the buying power page.
     */
    private final TradeAssetBaseFragment[] pages = {new TradeAssetFundAccountFragment(), new TradeIndexBuyPowerFragment()};
    private final TextView[] tabs = new TextView[pages.length];
    /**
     * Index of the shown page. It starts at 0, so the fund account page shows first.
     */
    private int current;

    public TradeIndexAssetsTabSegment(Fragment fragment, @NonNull View containerView) {
        super(fragment, containerView);
        ViewGroup container = (ViewGroup) containerView;
        LinearLayout tabBar = new LinearLayout(getContext());
        container.addView(tabBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(getContext());
        // The transaction needs a container id to place the pages in. generateViewId gives one
        // that does not clash with resource ids.
        content.setId(View.generateViewId());
        container.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            // A final copy of the loop index, so that each click listener keeps its own tab's
            // index.
            final int index = i;
            tabs[i] = new TextView(getContext());
            tabs[i].setText(TITLES[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, 24, 0, 24);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Every page is added now and all but the current one are hidden. A later switch then
            // only toggles visibility, and each page keeps its state.
            transaction.add(content.getId(), pages[i]);
            if (i != current) {
                transaction.hide(pages[i]);
            }
        }
        // commitAllowingStateLoss lets the commit go through even after the host's state was
        // saved. The transaction is lost if the activity is later restored from that saved state.
        transaction.commitAllowingStateLoss();
        updateTabs();
    }

    private void select(int index) {
        // Tapping the tab that is already shown does nothing: there is no transaction and no
        // refresh.
        if (index == current) {
            return;
        }
        getParentFragment().getChildFragmentManager().beginTransaction()
                .hide(pages[current]).show(pages[index]).commitAllowingStateLoss();
        current = index;
        updateTabs();
        // This runs after current changes, so the newly shown page is the one refreshed. For
        // example, on the fund account tab, tapping buying power sets current to 1 and refreshes
        // pages[1].
        pages[current].refreshBlocked();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTypeface(null, i == current ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    public void setFundInfo(TotalFundInfo totalFundInfo) {
        // Hidden pages get the data too, so switching to one shows current values without waiting
        // for the next update.
        for (TradeAssetBaseFragment page : pages) {
            page.setFundInfo(totalFundInfo);
        }
    }

    @Override
    public void setCurrency(String currency) {
        for (TradeAssetBaseFragment page : pages) {
            page.setCurrency(currency);
        }
    }

    @Override
    public void setHidden(boolean hidden) {
        for (TradeAssetBaseFragment page : pages) {
            page.setHidden(hidden);
        }
    }

    @Override
    public void refreshBlocked() {
        // Only the shown page refreshes. A hidden page refreshes when its tab is selected.
        pages[current].refreshBlocked();
    }
}
