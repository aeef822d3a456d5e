/*
 * Shows a ranked list of stocks for one rank type, with a title-bar popup to switch rank types and
 * a search button. The rank type comes from the arguments or defaults to CHARTS_HOUR_BUY.
 * setDataListener builds the ChartsRequest model with its code, and refresh rewrites that code and
 * triggers a pull refresh. onDataLoaded, onNoData2 and onLoadError then settle the refresh,
 * loading and load-more widgets after each page. Choosing a rank in the popup updates the title,
 * rule text and sort labels, reloads, and logs an event. ChartsItemAdapter renders each row and
 * colors the average price by comparing it with the latest price.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.helper.NumberUtil;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.android.porfolio.helper.PriceColorHelper;
import com.elveza.android.porfolio.model.ChartsRequest;
import com.elveza.android.porfolio.ui.PfChartsSelectView;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PfSortTabView;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ScreenScrollView;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.service.portfolio.bean.PfChartsItem;
import com.elveza.service.portfolio.bean.PfRankType;

import skin.lib.SkinManager;

public class PfChartsListFragment extends PfListBaseFragment<ChartsRequest, PfChartsListFragment.ChartsItemAdapter> {

    /**
     * Non-null after onCreate; the request code, title, rule text and tab captions are all derived
     * from it.
     */
    private PfRankType rankType;

    private EMTitleBar titleBar;
    private TextView titleText;
    private ScreenScrollView scrollView;
    private PfSortTabView sortTab;
    private PullToRefreshListView listView2;

    private PopupWindow sortPopup;
    /**
     * Three sort tab captions; updateSortTabs overwrites only the first two, so the third keeps
     * the text set in initViews.
     */
    private String[] sortLabels = new String[3];
    private TextView calculateRuleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A missing bundle or key falls through to the default below.
            rankType = args.getParcelable("");
        }
        if (rankType == null) {
            rankType = PfRankType.CHARTS_HOUR_BUY;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_rank_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refresh needs scrollView from initViews and the model, so the first load is started
        // here.
        this.refresh();
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        setupTitleBar(titleBar);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        // Retrying from the loading view reissues the request directly instead of going through
        // the pull refresh.
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.load();
                model2.request();
            }
        });

        calculateRuleView = (TextView) root.findViewById(R.id.top_container);
        sortTab = (PfSortTabView) root.findViewById(R.id.v_sort_tab);
        scrollView = (ScreenScrollView) root.findViewById(R.id.sv);

        sortLabels[0] = LocaleResources.getString("", "");
        sortLabels[1] = LocaleResources.getString("", "");
        sortLabels[2] = LocaleResources.getString("", "");

        sortTab.create(
                new PfSortTabView.SortTabItem(sortLabels[0], false, 12, 2),
                new PfSortTabView.SortTabItem(sortLabels[1], false, 6, 2),
                new PfSortTabView.SortTabItem(sortLabels[2], false, 5, 2));

        // Paging uses the list's own load-more footer rather than the pull layout, so the layout's
        // handler is cleared.
        ptrLayout.setLoadMoreHandler(null);

        // The cast is kept in a field for the footer-paging controls used by the load callbacks.
        listView2 = (PullToRefreshListView) listView;
        listView2.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pulling the header does nothing. Load-more starts disabled and is switched on per page
        // by onDataLoaded, and refreshListener turns a load-more into model2.requestMore.
        listView2.setHeaderRefreshEnabled(false);
        listView2.setGetMoreEnabled(false);
        listView2.setAutoGetMoreEnabled(true);
        listView2.setOnRefreshListener(refreshListener);

        // Both calls use titleText, which setupTitleBar sets, so initTitleBar must have run before
        // initViews reaches this point.
        updateTitle();
        updateSortTabs();
    }

    private void setupTitleBar(EMTitleBar titleBar) {
        this.titleBar = titleBar;
        titleText = this.titleBar.getTitleCtv();

        // Adds a 5 dp gap before the triangle icon and 20 dp of horizontal padding, and lifts the
        // width limit on the title.
        titleText.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));
        int p = DensityUtil.dpToPx(20.0F);
        titleText.setPadding(p, 0, p, 0);
        titleText.setMaxWidth(Integer.MAX_VALUE);

        this.titleBar.setRightDrawable(SkinManager.getInstance().getId(R.drawable.selector_ic_search));
        this.titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.w(view, "");
                PfNavigator.openSearch(view.getContext());
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the popup switches the title to its highlighted style; the popup's
                // dismiss listener switches it back.
                ClickFeedback.disableTemporarily(titleText, 1000);
                showRankPopup();
                updateTitleStyle(false);
            }
        });

        // The title starts in the closed style.
        updateTitleStyle(true);
    }

    @Override
    public void refresh() {
        // Scrolls back to the top and points the existing model at the current rank code before
        // the pull layout starts a refresh.
        scrollView.scrollToTop();
        model2.setCode(String.valueOf(rankType.getCode()));
        ptrLayout.autoRefresh();
    }

    @Override
    protected void setDataListener(DataListener dataListener) {
        // The model is created with the rank code known in onCreate; later rank changes reach it
        // through setCode in refresh.
        model2 = new ChartsRequest("" + rankType.getCode(), dataListener);
    }

    @Override
    protected void createAdapter() {
        adapter = new ChartsItemAdapter(activity);
    }

    @Override
    protected void onDataLoaded(boolean isFirstPage, boolean hasMore) {
        adapter.notifyDataSetChanged();

        // Only the first page ends the refresh indicators and hides the loading view; later pages
        // only refresh the adapter.
        if (isFirstPage) {
            listView2.onRefreshComplete();
            ptrLayout.refreshComplete();
            loadingView.hide();
        }

        // Load-more stays enabled only while the load reports more pages.
        listView2.setGetMoreEnabled(hasMore);
    }

    @Override
    protected void onNoData2() {
        listView2.onRefreshComplete();
        ptrLayout.refreshComplete();
        listView2.setGetMoreEnabled(false);
        adapter.notifyDataSetChanged();
        loadingView.hint(LocaleResources.getString("", ""));
    }

    @Override
    protected void onLoadError(String message, boolean isFirstPage) {
        // On a first-page failure, an empty list shows the message in place of content. If rows
        // already exist, they stay visible and the message appears through showHint.
        if (isFirstPage) {
            listView2.onRefreshComplete();
            ptrLayout.refreshComplete(false);
            listView2.setGetMoreEnabled(false);

            if (adapter.isEmpty()) {
                loadingView.hint(message);
            } else {
                loadingView.hide();
                showHint(message);
            }
        } else {
            // 加载更多失败
            listView2.showFailureBottom();
        }
    }

    private PfChartsSelectView.OnRankChangedListener rankSelectListener = new PfChartsSelectView.OnRankChangedListener() {
        @Override
        public void onRankChanged(PfRankType newRankType) {
            // Title, rule text and captions are updated before the reload, so the header matches
            // the new list.
            rankType = newRankType;
            updateTitle();
            updateSortTabs();
            refresh();
            trackRankEvent(newRankType);
        }
    };

    private void showRankPopup() {
        // The popup and its select view are built once and then reused, so setSelectedRank is
        // called only at creation.
        if (sortPopup == null) {
            PfChartsSelectView rankView = new PfChartsSelectView(activity);
            rankView.setSelectedRank(rankType);
            rankView.setOnRankChangedListener(rankSelectListener);
            // The popup is full-screen and focusable, sits over a translucent background, and
            // closes on outside touches.
            sortPopup = new PopupWindow(rankView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            sortPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pf_translucent_black)));
            sortPopup.setOutsideTouchable(true);
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    updateTitleStyle(true);
                }
            });
            rankView.bindPopWindow(sortPopup);
        }

        sortPopup.showAsDropDown(titleBar);
    }

    private void updateTitle() {
        titleText.setText(rankType.getName());
    }

    private void updateSortTabs() {
        // The rule box is shown only when the rank type has a non-empty calculation rule, with a
        // caption line above the rule.
        if (!TextUtils.isEmpty(rankType.getCalculateRule())) {
            calculateRuleView.setVisibility(View.VISIBLE);
            String txt = LocaleResources.getString("", "") + '\n' + rankType.getCalculateRule();
            calculateRuleView.setText(txt);
        } else {
            calculateRuleView.setVisibility(View.GONE);
        }
        // Codes 164100 to 164102, 164103 to 164105, and 164106 each set a pair of captions for the
        // first two tabs. Any other code keeps the captions from the previous rank type.
        switch (rankType.getCode()) {
            case 164100:
            case 164101:
            case 164102:
                sortLabels[0] = LocaleResources.getString("", "");
                sortLabels[1] = LocaleResources.getString("", "");
                break;
            case 164103:
            case 164104:
            case 164105:
                sortLabels[0] = LocaleResources.getString("", "");
                sortLabels[1] = LocaleResources.getString("", "");
                break;
            case 164106:
                sortLabels[0] = LocaleResources.getString("", "");
                sortLabels[1] = LocaleResources.getString("", "");
                break;
        }
        sortTab.updateItems(sortLabels);
    }

    private void trackRankEvent(PfRankType rankType) {
        // Logs a separate event for each known rank code; other codes log nothing.
        switch (rankType.getCode()) {
            case 164100:
                EMLogEvent.w(getView(), "");
                break;
            case 164101:
                EMLogEvent.w(getView(), "");
                break;
            case 164102:
                EMLogEvent.w(getView(), "");
                break;
            case 164103:
                EMLogEvent.w(getView(), "");
                break;
            case 164104:
                EMLogEvent.w(getView(), "");
                break;
            case 164105:
                EMLogEvent.w(getView(), "");
                break;
            case 164106:
                EMLogEvent.w(getView(), "");
                break;
            default:
                break;
        }
    }

    private PullToRefreshListView.RefreshCallback refreshListener = new PullToRefreshListView.RefreshCallback() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // A load-more asks the same model for its next page.
            model2.requestMore();
        }
    };

    /**
     * Passing true gives the resting look used at start and on dismiss: no background, title-bar
     * text color and a down triangle. Passing false gives the open look: a rounded highlighted
     * background, another text color and an up triangle.
     */
    private void updateTitleStyle(boolean isShowPopupWindow) {
        Resources resources = titleText.getContext().getResources();
        if (isShowPopupWindow) {
            titleText.setBackgroundResource(0);
            titleText.setTextColor(SkinManager.getInstance().getColor(R.color.title_bar_text));
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.pf_ic_down_triangle), null);
        } else {
            titleText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.pf_bg_color5_corner_3dp));
            titleText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinManager.getInstance().getDrawable(R.drawable.pf_ic_up_triangle), null);
        }
    }

    public class ChartsItemAdapter extends BaseListAdapter<PfChartsItem> {

        /**
         * Price colors are read once per adapter instance and reused for every row.
         */
        private int riseColor = PriceColorHelper.getRiseColor();
        private int fallColor = PriceColorHelper.getFallColor();
        private int flatColor = PriceColorHelper.getFlatColor();

        ChartsItemAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(View convertView, final PfChartsItem item, int p) {
            TextView stockName = (TextView) findView(convertView, R.id.tv_stock_name);
            TextView stockCode = (TextView) findView(convertView, R.id.tv_stock_code);
            TextView zhCount = (TextView) findView(convertView, R.id.tv_count);
            TextView avgPrice = (TextView) findView(convertView, R.id.tv_avg_price);
            TextView newPrice = (TextView) findView(convertView, R.id.tv_new_price);

            stockName.setText(item.getStkName());
            stockCode.setText(item.getStkCode());
            // The count is formatted by NumberUtil before it is placed into the localized
            // template.
            zhCount.setText(String.format(LocaleResources.getString("", ""), NumberUtil.formatCount(item.getZhCount())));

            String avgPriceString = item.getAvgPrice();
            String newPriceString = item.getNewPrice();
            // PriceColorHelper colors the latest price against the previous price.
            PriceColorHelper.setColoredText(newPrice, newPriceString, item.getPrePrice());

            // Stays 0, the flat case, if the comparison throws.
            int srcCompareResult = 0;
            try {
                srcCompareResult = NumberUtil.compare(avgPriceString, newPriceString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An average below the latest price gets the rise color and one above gets the fall
            // color. Anything else, including equal prices or a failed comparison, gets the flat
            // color. Only the last character of the built text is colored.
            if (srcCompareResult == -1) {
                avgPriceString += "";
                avgPrice.setText(colorLastChar(avgPriceString, riseColor));
            } else if (srcCompareResult == 1) {
                avgPriceString += "";
                avgPrice.setText(colorLastChar(avgPriceString, fallColor));
            } else {
                avgPriceString += "";
                avgPrice.setText(colorLastChar(avgPriceString, flatColor));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stock page is opened with the market and stock code joined into one id
                    // string.
                    PfNavigator.openStockPage(PfChartsListFragment.this.activity, item.getMarket() + item.getStkCode(), item.getStkName());
                }
            });
        }

        @Override
        public int getLayoutRes() {
            return R.layout.pf_item_charts_list;
        }

        /**
         * Colors only the final character, using a span from length - 1 to length.
         */
        private SpannableString colorLastChar(String text, int color) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(color), text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }
}
