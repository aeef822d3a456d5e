/*
 * Hosts a ranking list fragment from createList in a frame it builds with a generated id.
 * newInstance goes through init, which writes title, sort field and sort type straight into fields
 * that createList reads. The active flag is kept here and passed on only to a child that
 * implements ActivatableFragment.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5527.IndustryRankRequest;
import com.elveza.android.stocktable.ui.fragment.quote.ActivatableFragment;
import com.elveza.android.ui.tableview.HeaderCell;

/**
 * The Hong Kong money-flow ranking of sectors: the Hong Kong sector list ranked by money inflow,
 * polled while the page is active.
 */
public class MFHKBKRankingListFragment extends Fragment implements ActivatableFragment {
    protected String title;
    protected SocketField sortField;
    protected HeaderCell.SortType sortType;
    private Fragment listFragment;
    private boolean active = true;

    public static MFHKBKRankingListFragment newInstance(String title, SocketField sortField, HeaderCell.SortType sortType) {
        return init(new MFHKBKRankingListFragment(), title, sortField, sortType);
    }

    /**
     * Generic, so a subclass's newInstance gets its own type back without a cast.
     */
    static <F extends MFHKBKRankingListFragment> F init(F fragment, String title, SocketField sortField,
            HeaderCell.SortType sortType) {
        fragment.title = title;
        fragment.sortField = sortField;
        fragment.sortType = sortType;
        return fragment;
    }

    /** The list shown: all Hong Kong sectors, by inflow. */
    protected Fragment createList() {
        // The list holds one code passed as a string. It is ranked by inflow in the sort order
        // given to newInstance.
        return HKBKRankingListFragment.newInstance(title, new String[]{String.valueOf(51711)},
                IndustryRankRequest.INFLOW, sortType);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(View.generateViewId());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listFragment = createList();
        // Applied before the commit, so the child starts in the page's current state rather than
        // its own default.
        setListActive(active);
        getChildFragmentManager().beginTransaction().replace(view.getId(), listFragment).commit();
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        setListActive(active);
    }

    private void setListActive(boolean active) {
        // Also covers the time before onViewCreated, when listFragment is null: instanceof is
        // false, so only the flag is kept.
        if (listFragment instanceof ActivatableFragment) {
            ((ActivatableFragment) listFragment).setActive(active);
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
