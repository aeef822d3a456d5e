package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.gubalib.R;

/**
 * The self-stock info page's forum ("my guba", {@code SelfStockInfoActivity} opened with
 * OPEN_INFO_FLAG 2): the posts of the stock bars the user follows, as
 * {@link NewPostGubaBlackFragment} lists them.
 */
public class SelfGubaFragment extends AbsSelfStockFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.fragment_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fragment_container, new NewPostGubaBlackFragment()).commit();
        }
    }
}
