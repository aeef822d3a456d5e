/*
 * Shows the related-news section of a deep-theme detail screen: a subtitle bar linking to the full
 * news list, up to five news items and a loading view. newsModel does the request and reports back
 * through this segment's DataListener methods, and its list is shared with the adapter.
 * setCategory gives newsModel the category that both the request and the full-list link use. With
 * no data the whole section is hidden; a success or an error shows it again.
 */
package com.elveza.android.stockpick.segment;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.DeepestThemeRelevantNewsAdapter;
import com.elveza.android.stockpick.list.RelevantNewsModel;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;

public class DeepestThemeRelevantNewsSegment extends ModelSegment implements DataListener {

    private RecyclerView newsList;
    private DeepestThemeRelevantNewsAdapter newsAdapter;
    private InvestLoadingView loadingView;

    /**
     * Holds the news category and the fetched items; its list is the same one the adapter draws.
     */
    private RelevantNewsModel newsModel;

    public DeepestThemeRelevantNewsSegment(Activity activity, @NonNull View view, EventDispatcher dispatcher) {
        super(activity, view, dispatcher);

        //相关新闻
        loadingView = (InvestLoadingView) findView(R.id.v_loading);
        newsList = (RecyclerView) findView(R.id.rv_relevant_news);

        SubtitleBar newsSubtitleBar = (SubtitleBar) findView(R.id.sb_relevant_news);
        // The click logs the event, then opens the full news list for the category newsModel holds
        // at click time.
        newsSubtitleBar.initSubtitleBar(LocaleResources.getString(""), LocaleResources.getString(""), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logClick(v, "");
                StockPickNavigator.openNewsList(getViewContext(), LocaleResources.getString(""), newsModel.getCategory());
            }
        });

        newsList.setLayoutManager(new LinearLayoutManager(getViewContext()));
        LinearLayoutItemDecoration newsItemDecoration = new LinearLayoutItemDecoration(RecyclerView.VERTICAL);
        newsItemDecoration.setDividerColor(R.color.invest_list_divider);
        newsItemDecoration.setShowFirstDivider(false);
        newsItemDecoration.setShowLastDivider(false);
        newsItemDecoration.setOffsets(DensityUtil.dpToPx(10), 0);
        newsList.addItemDecoration(newsItemDecoration);
        // With nested scrolling off, the outer screen scrolls this short list; fixed size lets the
        // list skip re-measuring itself when items change.
        newsList.setNestedScrollingEnabled(false);
        newsList.setHasFixedSize(true);

        //相关新闻接口
        newsModel = new RelevantNewsModel(false, this);
        // Only five items are requested for this preview section.
        newsModel.setPageSize(5);
        dispatcher.addHandler(newsModel);
        newsAdapter = new DeepestThemeRelevantNewsAdapter();
        // Sharing the model's list means notifyDataSetChanged in onSuccess is enough to show new
        // results.
        newsAdapter.setDataList(newsModel.getDataList());
        newsList.setAdapter(newsAdapter);

        loadingView.setOnReloadListener(new InvestLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                newsModel.request();
            }
        });

        // A tapped item's URL is opened through openTopicDetail.
        newsAdapter.setClickListener(new DeepestThemeRelevantNewsAdapter.NewsClickListener() {
            @Override
            public void onNewsClick(String newsUrl) {
                StockPickNavigator.openTopicDetail(getViewContext(), newsUrl);
            }
        });
    }

    /**
     * The loading view is shown only while the news list is hidden; the request repeats on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (newsList.getVisibility() == View.GONE) {
            loadingView.load();
        }

        newsModel.request();
    }

    /**
     * Hides the whole section root, not just the list.
     */
    @Override
    public void onNoData(String message) {
        getView().setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(boolean isPullToRefresh, boolean isPartData, boolean hasMorePage) {
        getView().setVisibility(View.VISIBLE);
        newsAdapter.notifyDataSetChanged();

        newsList.setVisibility(View.VISIBLE);
        loadingView.hide();
    }

    /**
     * Makes the section visible again; the error hint replaces the list only when there are no
     * items, so earlier news stays on screen.
     */
    @Override
    public void onError(int errCode, String errMsg, boolean isPullToRefresh) {
        getView().setVisibility(View.VISIBLE);

        if (newsAdapter.isEmpty()) {
            newsList.setVisibility(View.GONE);
            loadingView.hint(ErrorMessages.getErrorMessage(errCode, errMsg));
        }
    }

    /**
     * Stores the category for the next request and for the full-list link; it does not start a
     * request.
     */
    public void setCategory(String code) {
        if (newsModel != null) {
            newsModel.setCategory(code);
        }
    }
}
