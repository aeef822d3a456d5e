package com.elveza.android.berlin.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elveza.android.news.fragment.NewsTabChildFragment;
import com.elveza.home.bean.HomeNewsColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the home news columns: one news tab page per column, titled with the column's
 * name. A new column list rebuilds every page.
 */
public class GjbHomeFragmentPageAdapter extends FragmentStatePagerAdapter {

    private List<HomeNewsColumn> columns;

    public GjbHomeFragmentPageAdapter(FragmentManager fm, List<HomeNewsColumn> columns) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        setColumns(columns);
    }

    public void setColumns(List<HomeNewsColumn> columns) {
        this.columns = columns == null ? new ArrayList<HomeNewsColumn>() : columns;
    }

    /** The column at the position, or null outside the list. */
    public HomeNewsColumn getColumn(int position) {
        return position >= 0 && position < columns.size() ? columns.get(position) : null;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return NewsTabChildFragment.newInstance(columns.get(position));
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        HomeNewsColumn column = getColumn(position);
        return column == null ? "" : column.getColumnName();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt when the column list changes.
        return POSITION_NONE;
    }
}
