package com.elveza.android.gubainfo.fragment;

/**
 * The "hot posts" tab of a stock bar's home page: the bar's hot post list, refreshed by the page.
 */
public class ThemePostHotListFragment extends GubaPostHotListViewFragment {
}
