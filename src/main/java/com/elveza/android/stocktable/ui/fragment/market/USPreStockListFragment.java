/*
 * Hosts a US ranking list as a child fragment inside a frame layout that it builds itself, ranked
 * in descending order by the column from sortField(), which subclasses override. The child is made
 * in onViewCreated, so the active flag is stored here first and handed on once the child exists.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.stocktable.ui.fragment.quote.ActivatableFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.USRankingListFragment;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.core.intl.text.LocaleResources;

/**
 * The US pre-market list: all US stocks ranked by their pre-market change rate, polled while the
 * tab is active.
 */
public class USPreStockListFragment extends Fragment implements ActivatableFragment {
    private USRankingListFragment listFragment;
    private boolean active = true;

    /** The column the list is ranked by. */
    protected SocketField sortField() {
        // Read once each time the view is created, in onViewCreated, so an override takes effect
        // for every new child list.
        return P5501Request.PRE_RATE;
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
        // A new child is built on each view creation, with three market codes passed as strings
        // and the sort order fixed to descending.
        listFragment = USRankingListFragment.newInstance(LocaleResources.getString(""), RequestType.T0_SHI_CHANG,
                new String[]{String.valueOf(105), String.valueOf(106), String.valueOf(107)},
                sortField(), HeaderCell.SortType.DESC);
        listFragment.setActive(active);
        getChildFragmentManager().beginTransaction().replace(view.getId(), listFragment).commit();
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        // Before onViewCreated there is no child, so the flag is only held.
        if (listFragment != null) {
            listFragment.setActive(active);
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
