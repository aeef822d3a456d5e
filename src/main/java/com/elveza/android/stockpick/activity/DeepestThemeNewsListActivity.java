/*
 * Shows a paged list of news items for one category, with the category code and page title both
 * read from the launching Intent. The base list activity gets its model and adapter from the two
 * factory overrides. onCreate then gives the model its category and sends news clicks to the
 * detail screen. The first request is made in onResume. The refresh, reload and load-more hooks
 * each forward to the model's request or requestMore.
 */
package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.stockpick.activity.base.StockPickListBaseActivity;
import com.elveza.android.stockpick.adapter.DeepestThemeRelevantNewsAdapter;
import com.elveza.android.stockpick.list.RelevantNewsModel;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;

/**
 * 深度题材相关新闻
 */
public class DeepestThemeNewsListActivity extends StockPickListBaseActivity {

    @Override
    protected PagedListModel createDataModel() {
        return createRequestModel();
    }

    @Override
    protected DataBaseRecyclerAdapter createAdapter() {
        return initTitleBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, so the model can receive a null
        // category code.
        String categoryCode = intent.getStringExtra("arg_category_code");
        ((RelevantNewsModel) dataModel).setCategoryCode(categoryCode);
        ((DeepestThemeRelevantNewsAdapter) adapter).setClickListener(new DeepestThemeRelevantNewsAdapter.NewsClickListener() {
            @Override
            public void onNewsClick(String url) {
                StockPickNavigator.openNewsDetail(DeepestThemeNewsListActivity.this, url);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an empty model triggers a request, so returning to the screen keeps the items
        // already loaded instead of fetching again.
        if (((RelevantNewsModel) dataModel).isEmpty()) {
            loadingView.load();
            ((RelevantNewsModel) dataModel).request();
        }
    }

    @Override
    protected void refreshData() {
        // Requests again without showing the loading view, unlike reloadData below, which shows it
        // first.
        super.refreshData();
        ((RelevantNewsModel) dataModel).request();
    }

    @Override
    protected void reloadData() {
        super.reloadData();
        loadingView.load();
        ((RelevantNewsModel) dataModel).request();
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        ((RelevantNewsModel) dataModel).requestMore();
    }

    @Override
    protected String getPageTitle() {
        return getIntent().getStringExtra("arg_title");
    }

    protected DeepestThemeRelevantNewsAdapter initTitleBar() {
        return new DeepestThemeRelevantNewsAdapter();
    }

    protected RelevantNewsModel createRequestModel() {
        return new RelevantNewsModel(true, this);
    }
}
