package com.elveza.android.gubainfo.fragment;

/**
 * The "all posts" tab of a stock bar's home page: the bar's post list, refreshed by the page.
 */
public class ThemePostListFragment extends GubaPostListViewFragment {
}
