/*
 * Shows the full theme list and overlays live quote figures on its rows. The constructor sets up
 * the header bars and the RecyclerView. It registers an AllThemeDataSource with the shared
 * dispatcher, with this segment as its listener. onResume and the reload button request data, and
 * the DataListener callbacks below handle the result. A successful load refreshes the rows and
 * then starts one quote job for the themes that qualify. The job's map is posted to the UI thread
 * and matched to rows by market and code. The running job is kept in currentJob so that pause,
 * no-data and error can cancel it.
 */
package com.elveza.android.stockpick.segment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.segment.ModelSegment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.AllThemeAdapter;
import com.elveza.android.stockpick.list.AllThemeDataSource;
import com.elveza.android.stockpick.ui.InvestLoadingView;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.ui.SubtitleBar;
import com.elveza.android.stockpick.util.QuoteJobs;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.error.ErrorMessages;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.decoration.LinearLayoutItemDecoration;
import com.elveza.service.bean.AllTheme;
import com.elveza.service.bean.HQData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThemeListSegment extends ModelSegment implements DataListener{
    /**
     * Passed as the tag argument when the quote job is created in fetchHQData.
     */
    private final String TAG = ThemeListSegment.class.getSimpleName();
    /**
     * 全部主题列表接口
     */
    private AllThemeDataSource dataSource;
    private AllThemeAdapter adapter;
    /**
     * Field initializers run after the ModelSegment constructor returns, so findView can already
     * search the root view here, before the constructor body below runs.
     */
    private InvestLoadingView loadingView = ((InvestLoadingView) findView(R.id.v_loading));
    private RecyclerView recyclerView = ((RecyclerView) findView(R.id.rv_all_topic));
    /**
     * Holds the last job started by fetchHQData. It stays null until a load returns at least one
     * theme that can be quoted. cancelJob cancels it but leaves the reference in place.
     */
    private Job currentJob;

    public ThemeListSegment(Fragment fragment, @NonNull View rootView, @NonNull EventDispatcher model) {
        super(fragment, rootView, model);
        // 初始化标题栏
        SubtitleBar subtitleBar = (SubtitleBar) findView(R.id.sb_theme_list);
        // Tapping the subtitle bar logs a click event and opens the full theme list screen.
        subtitleBar.initSubtitleBar(LocaleResources.getString(""),
                LocaleResources.getString(""),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, "");
                        StockPickNavigator.openThemeList(getViewContext());
                    }
                });

        SortableTitleBar titleBar = (SortableTitleBar) findView(R.id.tb_sortable);
        titleBar.setHorizontalScrollEnable(false);
        String firstTitle = LocaleResources.getString("");
        String secondTitle = LocaleResources.getString("");
        String thirdTitle = LocaleResources.getString("");
        // Three fixed header columns, none of them clickable. The numeric arguments are passed to
        // TabItem as they are.
        titleBar.initialize(
                new SortableTitleBar.TabItem(firstTitle, false, 8, 3).setPadding(DensityUtil.dpToPx(10.0F), 0).setClickable(false),
                new SortableTitleBar.TabItem(secondTitle, false, 5, 5).setPadding(0, DensityUtil.dpToPx(10.0F)).setClickable(false),
                new SortableTitleBar.TabItem(thirdTitle, false, 5, 5).setPadding(0, DensityUtil.dpToPx(10.0F)).setClickable(false)
        );
        // 设置列表的布局及分割线
        recyclerView.setLayoutManager(new LinearLayoutManager(getViewContext()));
        LinearLayoutItemDecoration itemDecoration = new LinearLayoutItemDecoration(RecyclerView.VERTICAL);
        itemDecoration.setDividerColor(R.color.invest_list_divider);
        itemDecoration.setShowFirstDivider(false);
        itemDecoration.setShowLastDivider(false);
        itemDecoration.setOffsets(DensityUtil.dpToPx(10.0F), 0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setNestedScrollingEnabled(false);
        // Tells RecyclerView that changes to the adapter's contents do not change the list's own
        // size.
        recyclerView.setHasFixedSize(true);
        adapter = new AllThemeAdapter();
        dataSource = new AllThemeDataSource(false, this);
        // Paging is set before the data source is registered and before any request is made in
        // onResume or onReload.
        dataSource.setPaging(1, 20);
        // 注册到model
        model.addHandler(dataSource);
        // The adapter receives the data source's list only here. onSuccess later only notifies the
        // adapter and never sets the list again.
        adapter.setDataList(dataSource.getDataList());
        adapter.setClickListener(new ThemeActionListener());
        recyclerView.setAdapter(adapter);

        loadingView.setOnReloadListener(new InvestLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                // Switches to the loading state before requesting again, so the user sees progress
                // after a failed or empty load.
                loadingView.load();
                dataSource.request();
            }
        });
        // 关闭 item 变化动画
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turns off the change animation so rows do not cross-fade each time applyHQData calls
        // notifyItemChanged with a quote payload.
        if (itemAnimator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is hidden only after a no-data or error result. This is the only case that
        // shows the loading view, so a visible list refreshes without it.
        if (recyclerView.getVisibility() == View.GONE) {
            loadingView.load();
        }
        dataSource.request();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending quote job so it does not keep running while the screen is paused.
        cancelJob();
    }

    @Override
    public void onNoData(String msg) {
        // Hides the list, shows the no-data hint and stops any quote job that is still running.
        recyclerView.setVisibility(View.GONE);
        loadingView.hint(LocaleResources.getString(""));
        cancelJob();
    }

    @Override
    public void onSuccess(boolean refresh, boolean cached, boolean hasMore) {
        // Runs on every successful load, cached or not. Each one triggers a new quote fetch for
        // the current rows.
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.hide();
        fetchHQData();
    }

    @Override
    public void onError(int code, String msg, boolean canceled) {
        // On error, rows that are already shown stay on screen. The error hint replaces the list
        // only when nothing has loaded yet.
        if (adapter.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            loadingView.hint(ErrorMessages.getErrorMessage(code, msg));
        }
        cancelJob();
    }

    private void cancelJob() {
        if (currentJob != null) {
            currentJob.cancel();
        }
    }

    /**
     * 发送实时数据的请求
     * 1.获取主题列表当前在页面上的所有的主题
     * 2.从主题集合中筛选出 isSendHQStockDataValid() 为 true 的主题数据 Code 集合
     * 3.根据市场和 Code 拼接实时数据请求的所需的 secids 数据
     */
    private void fetchHQData() {
        // Loops over a copy, so the ids are built from a snapshot of the list taken at this
        // moment.
        List<AllTheme> allThemeList = new ArrayList<>(dataSource.getDataList());
        int size = allThemeList.size();
        List<String> secids = new ArrayList<>();
        for (int i=0; i< size; i++) {
            AllTheme theme = allThemeList.get(i);
            // Skips null entries and themes whose isSendHQStockDataValid returns false. Each id is
            // the market string followed by the code, so market "M" and code "C" give "MC".
            if (theme != null && theme.isSendHQStockDataValid()) {
                secids.add(theme.getMarket() + theme.getSecuCode());
            }
        }
        int listSize = secids.size();
        // When no theme qualifies, no job is created and currentJob keeps its previous value.
        if (listSize <= 0) {
            return;
        }
        String[] themeIds = secids.toArray(new String[listSize]);
        currentJob = QuoteJobs.fetchQuotes(getFragment(), TAG, themeIds, new QuoteJobs.DataCallback() {
            @Override
            public void onDataLoaded(final Map<String, HQData> data) {
                // Hands the result to applyHQData, which moves the row updates onto the UI thread
                // through postToUi.
                applyHQData(data);
            }
        });
        currentJob.start();
    }
    private void applyHQData(final Map<String, HQData> hqData) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                // 用 AllTheme.getCodeWithMarket() 匹配实时数据
                List<AllTheme> allThemeList = dataSource.getDataList();
                Map<String, HQData> oldStockData = adapter.getStockDataMap();
                int size = allThemeList.size();
                for (int i=0; i<size; i++) {
                    AllTheme allTheme = allThemeList.get(i);
                    // Each row looks up its quote with getCodeWithMarket. A row with no entry in
                    // the map is not notified.
                    HQData hqStockData = hqData.get(allTheme.getCodeWithMarket());
                    if (hqStockData != null) {
                        // 双重校验，如当前的数据源和即将刷新的数据源一致，则不刷新
                        if (oldStockData != null && oldStockData.equals(hqData)) {
                            return;
                        }
                        // Passes the quote as the change payload, so the adapter can rebind only
                        // that row's quote fields.
                        adapter.notifyItemChanged(i, hqStockData);
                    }
                    // Stores the latest map on the adapter. The equality check above compares
                    // against this map on the next update.
                    adapter.setStockDataMap(hqData);
                }
            }
        });
    }

    /**
     * Forwards clicks on a theme row or on one of its stocks to the matching detail screen.
     */
    public class ThemeActionListener implements AllThemeAdapter.ThemeClickListener {

        @Override
        public void onThemeItemClick(boolean isOpen, String isHighLightStock, String category, String name) {
            StockPickNavigator.openThemeDetail(getViewContext(), isOpen, isHighLightStock, category, name);
        }

        @Override
        public void onThemeStockClick(String category, String name) {
            StockPickNavigator.openStockDetail(getViewContext(), category, name);
        }
    }
}
