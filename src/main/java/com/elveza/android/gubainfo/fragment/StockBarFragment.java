package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.stock.bean.Stock;

/**
 * The stock bar tab on a stock's page: the posts of the bound stock's bar
 * ({@link GubaPostListViewFragment}), shown again for each stock the page binds.
 */
public class StockBarFragment extends StockItemBaseFragment {
    private FrameLayout postsContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        postsContainer = new FrameLayout(inflater.getContext());
        postsContainer.setId(View.generateViewId());
        return postsContainer;
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        GubaPostListViewFragment posts = new GubaPostListViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString(GubaPostListViewFragment.TAG_CODE, stock.getCode());
        posts.setArguments(arguments);
        getChildFragmentManager().beginTransaction().replace(postsContainer.getId(), posts)
                .commitAllowingStateLoss();
    }
}
