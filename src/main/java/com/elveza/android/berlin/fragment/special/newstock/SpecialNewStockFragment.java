/*
 * Reads its plate item from the arguments in onCreate. onActivityCreated then copies the stocks,
 * asks SpecialStockUtil for a layout type, and either refreshes the card already in the container
 * or has NewStockViewFactory make a new one. stockSignature remembers the last type shown, so an
 * update with the same type keeps the existing view. onCreateView must run before
 * onActivityCreated, which uses the container found there.
 */
package com.elveza.android.berlin.fragment.special.newstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.special.HomeSpecialBaseFragment;
import com.elveza.android.berlin.util.SpecialStockUtil;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.special.SpecialDxgItem;
import com.elveza.sdk.home.bean.special.SpecialResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The new stock card of the home special area: the card view for the number of stocks (and
 * whether all have portraits) is made anew when that layout type changes, else it is refreshed
 * in place.
 */
public class SpecialNewStockFragment extends HomeSpecialBaseFragment {

    protected SpecialDxgItem dxgItem;
    protected FrameLayout container;
    protected final List<SpecialResp.NewStockItem> stocks = new ArrayList<>();
    /**
     * The layout type last shown, or -1 before any; reuse also requires a card view to be in the
     * container.
     */
    protected int stockSignature = -1;

    /**
     * 显示打新股模块
     */
    public static SpecialNewStockFragment newInstance(SpecialDxgItem dxgItem, boolean rjMode, int headWidth) {
        SpecialNewStockFragment fragment = new SpecialNewStockFragment();
        fragment.setArguments(createArgs(dxgItem, rjMode, headWidth));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            restoreState(args);
            dxgItem = args.getParcelable(KEY_DATA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_special_containter, container, false);
        this.container = root.findViewById(R.id.container);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (dxgItem == null) {
            return;
        }
        // Cleared and refilled so that it holds only this item's securities; null or empty
        // securities leave it empty.
        stocks.clear();
        if (!CollectionUtils.isEmpty(dxgItem.getSecurities())) {
            stocks.addAll(dxgItem.getSecurities());
        }
        int type = SpecialStockUtil.getNewStockLayoutType(stocks);
        View current = container.getChildAt(0);
        // Same type and a card already present: the views are rebound in place, for example three
        // stocks after three stocks.
        if (stockSignature == type && current instanceof NewStockListView) {
            ((NewStockListView) current).notifyViewDataChanged(rjMode, headWidth, dxgItem, stocks);
        } else {
            // For a new type the old card is removed even if the factory returns null, which
            // leaves the container empty.
            NewStockListView view = NewStockViewFactory.getInstance().createListView(getActivity(), type);
            container.removeAllViews();
            if (view != null) {
                container.addView((View) view);
                view.showDataView(rjMode, headWidth, dxgItem, stocks);
            }
        }
        // Stored even when no view was made, so the next pass with this type finds no card and
        // builds one.
        stockSignature = type;
    }
}
