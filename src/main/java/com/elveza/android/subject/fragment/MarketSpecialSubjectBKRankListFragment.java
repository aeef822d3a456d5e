package com.elveza.android.subject.fragment;

import android.os.Bundle;

import com.elveza.android.stocktable.ui.fragment.market.BKDetailFragment;
import com.elveza.home.bean.HomeSpecialSubject;

/**
 * One tab of a special subject's sector list: the ranked stocks of the tab's sector, polled only
 * while the tab is the active one.
 */
public class MarketSpecialSubjectBKRankListFragment extends BKDetailFragment {

    public static MarketSpecialSubjectBKRankListFragment newInstance(HomeSpecialSubject.BKItem item, String eventPrefix) {
        MarketSpecialSubjectBKRankListFragment fragment = new MarketSpecialSubjectBKRankListFragment();
        Bundle args = new Bundle();
        args.putString("code", item.getCode());
        args.putString("name", item.getName());
        args.putString("keycode", eventPrefix);
        fragment.setArguments(args);
        return fragment;
    }

    /** Starts polling when the tab becomes active; an inactive tab stops at its next poll. */
    public void setActive(boolean active) {
        this.active = active;
        if (active && isResumed()) {
            requestData();
        }
    }

    /** The sector's name, the tab's title. */
    public String getTitle() {
        Bundle args = getArguments();
        return args == null ? null : args.getString("name");
    }
}
