/*
 * Shows a strip of Hong Kong index tabs, each a price block, with a rise/flat/fall bar above, and
 * keeps them current over socket jobs. initViews wires the views and calls populateTabs, which
 * builds one tab per saved index and then a final tab holding the "more" and "settings" buttons.
 * Selecting an index tab opens that stock's page. When the fragment becomes active, refreshData
 * sorts the codes into two request paths, and each success callback finds the matching tab by the
 * code stored as its block's subtitle. The indexCategories list is shared by tab building, tab
 * clicks and refreshing, and its order matches the index tabs.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.callback.FragmentLife;
import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.NeipanRankRequest;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.EditConcernedIndexActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.bean.IndexCategory;
import com.elveza.android.stocktable.bean.RefreshEvent;
import com.elveza.android.stocktable.category.IndexCategories;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.stocktable.category.TabLayoutHelper;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.view.HSIndexBlockView;
import com.elveza.android.stocktable.ui.view.RiseFallBar;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 港股指数页面
 */
public class QuoteHKIndexFragment extends QuoteTabBaseFragment {
    /**
     * Bound in initViews and filled only by the requestRiseFallBar success callback.
     */
    private RiseFallBar riseFallBar;
    private TabLayout indexTabLayout;
    private final int initialIndex = 1;
    /**
     * Loaded once at construction and reloaded in place by populateTabs, so the list and the index
     * tabs stay in the same order and a tab position is also a list index.
     */
    private final List<IndexCategory> indexCategories = StockTablePrefs.loadHkConcernedIndexes();
    /**
     * Handles taps on the index tabs; the button tab is ignored here because its two TextViews
     * handle their own clicks.
     */
    private final OnTabSelectedListener tabSelectedListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(Tab tab) {
            // The last tab is the more/settings container, so selecting it must not try to open a
            // stock.
            if (isSettingsTab(tab)) {
                return;
            }
            openNearStock(tab);

            EMLogEvent.logClick(indexTabLayout, "");
        }

        @Override
        public void onTabUnselected(Tab tab) {

        }

        // Reselection is treated like selection, so tapping the already-selected index again still
        // opens its stock page.
        @Override
        public void onTabReselected(Tab tab) {
            if (isSettingsTab(tab)) {
                return;
            }
            openNearStock(tab);

            EMLogEvent.logClick(indexTabLayout, "");
        }

        // Builds a NearStockManager from every category in tab order, so the stock page gets the
        // full list with the tapped one as current. For example, tapping tab 2 makes the third
        // category the current stock.
        private void openNearStock(Tab tab) {
            int position = tab.getPosition();
            NearStockManager nearStockManager = NearStockManager.newInstance();
            for (IndexCategory indexCategory : indexCategories) {
                nearStockManager.add(indexCategory.getCodeWithMarket(), indexCategory.getName());
            }
            nearStockManager.setCurrentPosition(position);
            Stock curStock = nearStockManager.getStockAt(position);
            openStockActivity(nearStockManager, curStock);
        }

        // Relies on populateTabs always adding the button tab last, after every index tab.
        private boolean isSettingsTab(Tab tab) {
            return tab.getPosition() == indexTabLayout.getTabCount() - 1;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_quote_hk_index, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nothing is wired if the fragment has no view at this point.
        View view = getView();
        if (view == null) {
            return;
        }
        initViews(view);
    }

    private void initViews(View view) {
        riseFallBar = view.findViewById(R.id.rise_fall_bar);
        final ImageView scrollRight = view.findViewById(R.id.iv_scroll_right);
        indexTabLayout = view.findViewById(R.id.tab_index);
        final View container = view.findViewById(R.id.fl_iv_container);

        // The usable width is the screen width minus 20dp, and each tab is capped at a third of it
        // so about three index blocks fit. For example, a 1080px screen at density 3 gives 1080 −
        // 60 = 1020px, so each tab is at most 340px.
        final int width = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(20);
        TabLayoutHelper.setTabMaxWidth(indexTabLayout, width / 3);

        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The arrow scrolls the strip right by the whole usable width, which is about
                // three tabs.
                indexTabLayout.smoothScrollBy(width, 0);
            }
        });

        // Re-evaluated on every scroll: once the strip can no longer scroll right (direction 1),
        // the arrow is disabled and dimmed to 30% alpha; otherwise it is enabled at full opacity.
        indexTabLayout.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                boolean canScrollHorizontally = indexTabLayout.canScrollHorizontally(1);
                if (!canScrollHorizontally) {
                    // 不能滚动(到尽头）
                    container.setEnabled(false);
                    scrollRight.setAlpha(0.3f);
                } else {
                    container.setEnabled(true);
                    scrollRight.setAlpha(1f);
                }
            }
        });

        // The listener is added before the tabs exist; because populateTabs adds every tab with
        // selected set to false, building the tabs never fires openNearStock.
        indexTabLayout.addOnTabSelectedListener(tabSelectedListener);

        setupTabDividers();

        // tab 增加index的tab
        populateTabs();
    }

    private void setupTabDividers() {
        // Takes the TabLayout's first child as the LinearLayout holding the tab views, so dividers
        // appear only between tabs, inset 12dp at top and bottom.
        LinearLayout llTabContainer = (LinearLayout) indexTabLayout.getChildAt(0);
        llTabContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);//dividerMiddle分割线的显示位置
        // The divider comes from SkinManager, which is why reSkin calls this method again.
        llTabContainer.setDividerDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_tab_index_divider));
        llTabContainer.setDividerPadding(DensityUtil.dpToPx(12));
    }


    /**
     * Rebuilds every tab from the saved preferences. It runs on init and again after the settings
     * screen returns OK. Removing all tabs first prevents duplicates when called a second time.
     */
    private void populateTabs() {
        indexCategories.clear();
        indexCategories.addAll(StockTablePrefs.loadHkConcernedIndexes());
        indexTabLayout.removeAllTabs();
        for (IndexCategory indexCategory : indexCategories) {
            Tab tab = indexTabLayout.newTab();
            HSIndexBlockView hsIndexBlockView = new HSIndexBlockView(getContext());
            hsIndexBlockView.setPadding(0, DensityUtil.dpToPx(12), 0, DensityUtil.dpToPx(12));
            HSIndexBlockView.IndexData stockIndexData = new HSIndexBlockView.IndexData();
            stockIndexData.setTitle(indexCategory.getName());
            // The code with market stored as the subtitle is the key that both update methods
            // match response rows against.
            stockIndexData.setSubtitle(indexCategory.getCodeWithMarket());
            hsIndexBlockView.setIndexData(stockIndexData);
            tab.setCustomView(hsIndexBlockView);
            // Added without selecting, so the listener does not open a stock while tabs are being
            // built.
            indexTabLayout.addTab(tab, false);
        }

        // "更多" 和 "设置"
        Tab tab = indexTabLayout.newTab();
        // Holds both buttons side by side inside one tab, which is the final tab of the strip.
        final LinearLayout llIndexContainer = new LinearLayout(getContext());
        llIndexContainer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llIndexContainer.setOrientation(LinearLayout.HORIZONTAL);

        TextView moreTextView = new TextView(getContext());
        moreTextView.setWidth(DensityUtil.dpToPx(40));
        moreTextView.setPadding(0, 0, DensityUtil.dpToPx(10), 0);
        moreTextView.setText(LocaleResources.getString(""));
        moreTextView.setTextSize(13);
        moreTextView.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable(R.drawable.ic_index_more), null, null);
        moreTextView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
        moreTextView.setGravity(Gravity.CENTER);
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), QuoteListActivity.class);
                // Opens the list screen with a target_path extra that points it at the HK index
                // list.
                intent.putExtra("target_path", "/hkindex");
                startActivity(intent);

                EMLogEvent.logClick(indexTabLayout, "");
            }
        });

        TextView settingsTextView = new TextView(getContext());
        settingsTextView.setWidth(DensityUtil.dpToPx(40));
        settingsTextView.setPadding(DensityUtil.dpToPx(10), 0, 0, 0);
        settingsTextView.setCompoundDrawablesWithIntrinsicBounds(
                null, ResourceUtil.getDrawable(R.drawable.ic_index_setting), null, null);
        settingsTextView.setText(LocaleResources.getString(""));
        settingsTextView.setTextSize(13);
        settingsTextView.setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
        settingsTextView.setGravity(Gravity.CENTER);
        settingsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditConcernedIndexActivity.class);
                intent.putExtra("edit_quote_type", 1);
                // Request code 1 is the value onActivityResult checks before rebuilding the tabs.
                QuoteHKIndexFragment.this.startActivityForResult(intent, 1);

                EMLogEvent.logClick(indexTabLayout, "");
            }
        });

        llIndexContainer.addView(moreTextView);
        llIndexContainer.addView(settingsTextView);
        tab.setCustomView(llIndexContainer);

        // Must stay the last tab: isSettingsTab and reSkin both locate the buttons by position
        // from the end.
        indexTabLayout.addTab(tab, false);
    }

    /**
     * After a theme change, reapplies the button colours and icons and the divider drawable.
     * Recolouring runs only for tabs whose custom view is a TextView.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        if (indexTabLayout != null) {
            //更多和设置文字颜色更新
            Tab moreTab = indexTabLayout.getTabAt(indexTabLayout.getTabCount() - 2);
            if (moreTab != null && moreTab.getCustomView() instanceof TextView) {
                ((TextView) moreTab.getCustomView()).setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
                ((TextView) moreTab.getCustomView()).setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable(R.drawable.ic_index_more), null, null);
            }
            Tab settingsTab = indexTabLayout.getTabAt(indexTabLayout.getTabCount() - 1);
            if (settingsTab != null && settingsTab.getCustomView() instanceof TextView) {
                ((TextView) settingsTab.getCustomView()).setTextColor(ResourceUtil.getColor(R.color.em_skin_color_16_1));
                ((TextView) settingsTab.getCustomView()).setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtil.getDrawable(R.drawable.ic_index_setting), null, null);
            }

            // Needed because the divider drawable is taken from the current skin when it is set.
            setupTabDividers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-triggers setActive(true) when the fragment is active and visible, so data refreshes
        // each time it resumes.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // Each activation issues a fresh refresh, but only once the fragment is attached, because
        // the requests bind to it and use its views.
        if (active && isAdded()) {
            refreshData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the settings screen rebuilds the tabs. The rebuilt blocks
        // show names and codes until the next refresh fills in prices.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            populateTabs();
        }
    }


    /**
     * Splits the current categories by whether the code carries a market prefix: prefixed codes go
     * to the P5502 request, the rest to the P5068 request. Each request returns early on an empty
     * list. For example, if every code is prefixed, only the P5502 index request and the rise/fall
     * request are sent.
     */
    private void refreshData() {
        List<String> windowsCodeList = new ArrayList<>();
        List<String> linuxCodeList = new ArrayList<>();
        for (IndexCategory indexCategory : indexCategories) {
            String codeWithMarket = indexCategory.getCodeWithMarket();
            if (StockMarketUtil.hasMarketPrefix(codeWithMarket)) {
                windowsCodeList.add(codeWithMarket);
            } else {
                linuxCodeList.add(codeWithMarket);
            }
        }
        requestWindowsIndex(windowsCodeList);
        requestLinuxIndex(linuxCodeList);

        // 请求涨跌家数
        requestRiseFallBar();
    }

    private void requestRiseFallBar() {
        DataBundle dataBundle = new DataBundle();
        // Asks for a single row carrying only the rise, equal and fall counts, using request type
        // T12_UP_DOWN with one fixed request value.
        dataBundle.put(StockSortCodec.protocolFlag, (short) 0);
        dataBundle.put(StockSortCodec.sortId, 0);
        dataBundle.put(StockSortCodec.sortType, SortType.DESC);
        dataBundle.put(StockSortCodec.startPosition, 0);
        dataBundle.put(StockSortCodec.requestCount, 1);
        dataBundle.put(StockSortCodec.fieldIdList, new SocketField[]{P5501Request.riseNum, P5501Request.equalNum, P5501Request.fallNum});
        dataBundle.put(StockSortCodec.requestType, RequestType.T12_UP_DOWN);
        dataBundle.put(StockSortCodec.requestData, new String[]{String.valueOf(7602179)});


        // Bound to this fragment with FragmentLife and MarketHoursLife.hk, so the job's running is
        // tied to both the fragment and HK market hours.
        SocketJobBuilder.create(new StockSortCodec(), "QuoteHKIndexFragment-P5502-RiseFallBar")
                .request(dataBundle)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataBundle> tableData = job.getResponse().get(StockSortCodec.tableData);
                        // An empty table leaves the bar showing whatever it had before.
                        if (tableData.isEmpty()) {
                            return;
                        }
                        DataBundle dataBundle = tableData.get(0);
                        Integer riseNum = dataBundle.get(P5501Request.riseNum);
                        Integer equalNum = dataBundle.get(P5501Request.equalNum);
                        Integer fallNum = dataBundle.get(P5501Request.fallNum);
                        // totalNum is computed as rise minus equal minus fall; for example, 1000,
                        // 100 and 300 give 600.
                        int totalNum = riseNum - equalNum - fallNum;
                        RiseFallBar.RiseFallData riseFallData = new RiseFallBar.RiseFallData();
                        riseFallData.setTotalNum(totalNum);
                        riseFallData.setFlat(equalNum);
                        riseFallData.setFall(fallNum);

                        // Skipped if the views have not been bound yet.
                        if (riseFallBar != null) {
                            riseFallBar.postInvalidateData(riseFallData);
                        }
                    }
                })
                .build()
                .start();
    }


    /**
     * Sends one P5502 request for all prefixed codes, with requestCount equal to the number of
     * codes. The fields include minPrecision and PRECISION, which updateWindowsIndexData needs for
     * formatting.
     */
    private void requestWindowsIndex(List<String> windowsCodeList) {
        if (windowsCodeList == null || windowsCodeList.isEmpty()) {
            return;
        }

        DataBundle dataBundle = new DataBundle();
        dataBundle.put(StockSortCodec.protocolFlag, (short) 0);
        dataBundle.put(StockSortCodec.sortId, 0);
        dataBundle.put(StockSortCodec.sortType, SortType.DESC);
        dataBundle.put(StockSortCodec.startPosition, 0);
        dataBundle.put(StockSortCodec.requestCount, windowsCodeList.size());
        dataBundle.put(StockSortCodec.fieldIdList, new SocketField[]{
                P5501Request.CODE, P5501Request.NAME, P5501Request.PRICE
                , P5501Request.CHANGE_PERCENT, P5501Request.CHANGE, P5501Request.minPrecision
                , P5501Request.PRECISION});
        dataBundle.put(StockSortCodec.requestType, RequestType.T1_ZI_XUAN);
        dataBundle.put(StockSortCodec.requestData, windowsCodeList.toArray(new String[0]));

        SocketJobBuilder.create(new StockSortCodec(), "QuoteHKIndexFragment-P5502-Windows-Index")
                .request(dataBundle)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.hk)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // A RefreshEvent is posted before the rows are applied to the tabs.
                        EventBus.getDefault().post(new RefreshEvent("QuoteHKFragment", true));


                        List<DataBundle> tableData = job.getResponse().get(StockSortCodec.tableData);
                        updateWindowsIndexData(tableData);
                    }
                })
                .build()
                .start();
    }


    /**
     * Sends one P5068 request for the codes without a market prefix. The code count is cast to
     * short for IN_COUNT.
     */
    private void requestLinuxIndex(List<String> linuxCodeList) {
        if (linuxCodeList == null || linuxCodeList.isEmpty()) {
            return;
        }

        DataBundle dataBundle = new DataBundle();
        dataBundle.put(NeipanRankRequest.startPosition, 0);
        dataBundle.put(NeipanRankRequest.pageIndex, 0);
        dataBundle.put(NeipanRankRequest.STOCK_TYPE, StockType.T0_ZI_XUAN);
        dataBundle.put(NeipanRankRequest.marketFlag, (short) 0);
        dataBundle.put(NeipanRankRequest.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType.DESC);
        dataBundle.put(NeipanRankRequest.dataType, (short) 0);
        dataBundle.put(NeipanRankRequest.IN_COUNT, (short) linuxCodeList.size());
        dataBundle.put(NeipanRankRequest.FIELDS, new SocketField[]{
                NeipanRankRequest.CODE,
                NeipanRankRequest.NAME,
                NeipanRankRequest.PRICE,
                NeipanRankRequest.CHANGE,
                NeipanRankRequest.CHANGE_PERCENT
        });
        dataBundle.put(NeipanRankRequest.CODES, linuxCodeList.toArray(new String[0]));
        SocketJobBuilder.create(new NeipanRankRequest(), "QuoteHKIndexFragment-P5068-Linux-Index")
                .request(dataBundle)
                .build()
                .bindTo(this)
                .life(new FragmentLife(this))
                .life(MarketHoursLife.usMarket)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        EventBus.getDefault().post(new RefreshEvent("QuoteHKFragment", true));
                        List<DataBundle> tableData = job.getResponse().get(NeipanRankRequest.RESULT_LIST);
                        updateLinuxIndexData(tableData);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // A failure is only logged, so the tabs keep their previous values.
                        Logger.e("QuoteHKIndexFragment", "request indexData onFail 5068.");
                    }
                })
                .build()
                .start();
    }

    /**
     * For each returned row, scans the tabs for a block whose subtitle matches the row's code and
     * updates the first match, then breaks. If two tabs share a code, only the first is updated.
     * Rows with no matching tab are ignored.
     */
    private void updateLinuxIndexData(List<DataBundle> tableData) {
        if (tableData == null || tableData.size() == 0) return;
        for (int i = 0; i < tableData.size(); i++) {
            DataBundle dataBundle = tableData.get(i);
            String code = dataBundle.get(NeipanRankRequest.CODE);
            //遍历所有tab，赋值改变
            for (int j = 0; j < indexTabLayout.getTabCount(); j++) {
                Tab tab = indexTabLayout.getTabAt(j);
                if (tab != null && tab.getCustomView() instanceof HSIndexBlockView) {
                    HSIndexBlockView hsIndexBlockView = (HSIndexBlockView) tab.getCustomView();
                    HSIndexBlockView.IndexData dataBean = hsIndexBlockView.getIndexData();
                    if (dataBean != null &&
                            (code.equals(dataBean.getSubtitle()) || (
                                    "".equals(code)
                                            && IndexCategories.category112.getCodeWithMarket().equals(dataBean.getSubtitle()))
                            )) {
                        String name = dataBundle.get(NeipanRankRequest.NAME);
                        Integer id = dataBundle.get(NeipanRankRequest.PRICE);
                        Integer zd = dataBundle.get(NeipanRankRequest.CHANGE);
                        Integer zf = dataBundle.get(NeipanRankRequest.CHANGE_PERCENT);
                        short point = dataBundle.get(NeipanRankRequest.precision);
                        // A zero price makes all three strings the placeholder. Otherwise the
                        // price and change are formatted with the returned precision as both the
                        // minimum and maximum decimals, and the percent with two decimals.
                        String value = id == 0 ? DataFormatter.PLACEHOLDER : DataFormatter.formatValue(id, point, point);
                        String topValue = id == 0 ? DataFormatter.PLACEHOLDER
                                : com.elveza.android.stocktable.category.PriceFormatter.formatPriceWithSign(zd, point, point, true);
                        String bottomValue = id == 0 ? DataFormatter.PLACEHOLDER
                                : com.elveza.android.stocktable.category.PriceFormatter.formatPercentWithSign(zf, 2, 2);
                        dataBean.setTitle(name);
                        // The returned code is written back as the subtitle, so this block still
                        // matches on the next refresh.
                        dataBean.setSubtitle(code);
                        // The formatted change goes into the bottom value, the price into the top
                        // value, and the percent into the extra value.
                        dataBean.setBottomValue(topValue);
                        dataBean.setTopValue(value);
                        dataBean.setExtra(bottomValue);
                        dataBean.setChange(zd);
                        // Re-sets the data and posts an invalidate so the block redraws with the
                        // new values.
                        hsIndexBlockView.setIndexData(dataBean);
                        hsIndexBlockView.postInvalidate();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Works like updateLinuxIndexData, but only exact code matches count. The price arrives as a
     * Long and is formatted with minPrecision as the minimum and PRECISION as the maximum
     * decimals.
     */
    private void updateWindowsIndexData(List<DataBundle> quoteBeans) {
        if (quoteBeans == null || quoteBeans.size() == 0) return;
        for (int i = 0; i < quoteBeans.size(); i++) {
            DataBundle dataBundle = quoteBeans.get(i);
            String code = dataBundle.get(P5501Request.CODE);
            //遍历所有tab，赋值改变
            for (int j = 0; j < indexTabLayout.getTabCount(); j++) {
                Tab tab = indexTabLayout.getTabAt(j);
                if (tab != null && tab.getCustomView() instanceof HSIndexBlockView) {
                    HSIndexBlockView hsIndexBlockView = (HSIndexBlockView) tab.getCustomView();
                    HSIndexBlockView.IndexData dataBean = hsIndexBlockView.getIndexData();
                    if (dataBean != null && code.equals(dataBean.getSubtitle())) {
                        String name = dataBundle.get(P5501Request.NAME);
                        Long id = dataBundle.get(P5501Request.PRICE);
                        Integer zd = dataBundle.get(P5501Request.CHANGE);
                        Integer zf = dataBundle.get(P5501Request.CHANGE_PERCENT);
                        short point = dataBundle.get(P5501Request.PRECISION);
                        short minPoint = dataBundle.get(P5501Request.minPrecision);
                        // For example, with minPoint 2 and point 3, the price may show between two
                        // and three decimals, subject to DataFormatter's handling.
                        String value = id == 0 ? DataFormatter.PLACEHOLDER : DataFormatter.formatLongValue(id, minPoint, point);
                        String topValue = id == 0 ? DataFormatter.PLACEHOLDER
                                : com.elveza.android.stocktable.category.PriceFormatter.formatPriceWithSign(zd, minPoint, point, true);
                        String bottomValue = id == 0 ? DataFormatter.PLACEHOLDER
                                : com.elveza.android.stocktable.category.PriceFormatter.formatPercentWithSign(zf, 2, 2);
                        dataBean.setTitle(name);
                        dataBean.setSubtitle(code);
                        dataBean.setBottomValue(topValue);
                        dataBean.setTopValue(value);
                        dataBean.setExtra(bottomValue);
                        dataBean.setChange(zd);
                        hsIndexBlockView.setIndexData(dataBean);
                        hsIndexBlockView.postInvalidate();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the stock exists and has both a code with market and a name. The stock
     * screen is started by its class name, and both the stock and the NearStockManager are passed
     * as Serializable extras.
     */
    private void openStockActivity(NearStockManager nearStockManager, Stock stock) {
        if (stock == null
                || TextUtils.isEmpty(stock.getStockCodeWithMarket())
                || TextUtils.isEmpty(stock.getStockName())) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
        Bundle data = new Bundle();
        data.putSerializable("stock", stock);
        data.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Recomputes the one-third tab width cap for the new screen width, for example after a
     * rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (indexTabLayout != null) {
            final int width = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(20);
            TabLayoutHelper.setTabMaxWidth(indexTabLayout, width / 3);
        }
    }
}
