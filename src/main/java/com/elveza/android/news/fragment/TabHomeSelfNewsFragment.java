/*
 * Lists news for the stocks in the self-stock list. It joins those stocks into a comma-separated
 * code string and shows either a tips panel, when there are no usable codes or no data, or the
 * news list. On resume it reloads only when the list is empty or the codes have changed. On a
 * visibility change it refreshes with the UI when visible or requests quietly when hidden. Request
 * callbacks switch between the list and the tips panel, which comes from a ViewStub inflated in
 * setupViews.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.SelfInfoAdapter;
import com.elveza.android.news.feed.TabSelfListModel;
import com.elveza.android.news.content.NewsListUtils;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;

/**
 * Function: 个股资讯列表
 */

public class TabHomeSelfNewsFragment extends TabHomeBaseFragment {
    private static final String TAG = "TabHomeSelfNewsFragment";

    /**
     * The codes last given to the model. onCustomResumed compares them with the current codes to
     * detect changes to the stock list, and resets them to "" when there are none.
     */
    private String selfCodes = "";
    /**
     * Read from the "mIndex" argument and passed both to the model as its info type and to the
     * adapter.
     */
    private int index = 0;
    private int fromType;

    private NestedScrollView centerInfoView;
    private TextView tipsView;

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return initListeners();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener dataListener) {
        return createModel(dataListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            index = args.getInt("mIndex");
            fromType = args.getInt("fromType");
        }
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
        ViewStub mViewStub = rootView.findViewById(R.id.vs_center);
        // Params set on a ViewStub carry over to the view it inflates, so the tips panel fills the
        // parent.
        mViewStub.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mViewStub.setLayoutResource(R.layout.layout_home_center_info);
        // Making the stub visible inflates it. The next lookup relies on the inflated view having
        // the id news_center_info_inflate.
        mViewStub.setVisibility(View.VISIBLE);

        centerInfoView = (NestedScrollView) rootView.findViewById(R.id.news_center_info_inflate);
        tipsView = centerInfoView.findViewById(R.id.self_news_tips);
    }

    public TabSelfListModel createModel(DataListener dataListener) {
        TabSelfListModel mSelfListModel = new TabSelfListModel(true, dataListener);
        // selfCodes may still be "" here. onCustomResumed sets the current codes on the model
        // before it starts a refresh.
        mSelfListModel.setSecurities(selfCodes);
        mSelfListModel.setInfoType(index);
        getReqModelManager().register(mSelfListModel);
        return mSelfListModel;
    }

    public SelfInfoAdapter initListeners() {
        return new SelfInfoAdapter(index) {
            @Override
            protected boolean isAccepted(String url) {
                return NewsFilter.isRead(url);
            }
        };
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        String curSelfCodes = buildSelfStockCodes();
        if (TextUtils.isEmpty(curSelfCodes)) {
            // No usable codes: stop any refresh indicator, forget the old codes, and show the tips
            // with pull-to-refresh disabled.
            homeListHelper.getRefreshLayout().refreshComplete();
            selfCodes = "";
            showTips(LocaleResources.getString("sckadj"));
        } else if (homeListHelper.getModel().isEmpty() || !selfCodes.equals(curSelfCodes)) {
            showList();
            selfCodes = curSelfCodes;
            ((TabSelfListModel) homeListHelper.getModel()).setSecurities(curSelfCodes);
            homeListHelper.getRefreshLayout().autoRefresh();
        }
    }

    private void showTips(String tips) {
        centerInfoView.setVisibility(View.VISIBLE);
        tipsView.setText(tips);
        // Hides the list and turns off pull-to-refresh. showList reverses all three steps.
        homeListHelper.getRecyclerView().setVisibility(View.GONE);
        homeListHelper.getRefreshLayout().setRefreshEnabled(false);
    }

    private void showList() {
        centerInfoView.setVisibility(View.GONE);
        homeListHelper.getRecyclerView().setVisibility(View.VISIBLE);
        homeListHelper.getRefreshLayout().setRefreshEnabled(true);
    }

    /**
     * Builds "code_marketType" entries from a copy of the stock list. It skips null entries,
     * entries with an invalid name or a name equal to the code once trimmed, and codes that are
     * not displayable. It returns "" when nothing qualifies, which both callers treat as having no
     * stocks.
     */
    private String buildSelfStockCodes() {
        ArrayList<SelfStockPo> selfStockList = SelfStockManager.getInstance().getCopySelfStockList(true);
        if (NewsListUtils.isArrayListEmpty(selfStockList)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int size = selfStockList.size();
        for (int i = 0; i < size; i++) {
            SelfStockPo stockPo = selfStockList.get(i);
            if (stockPo != null) {
                String code = stockPo.getCodeWithMarket();
                String name = stockPo.getName();
                if (SelfStockManager.isInvalidName(name) || name.trim().equals(code)) {
                    continue;
                }
                //跳过不可展示的代码
                if (!StockMarketUtil.isDisplayable(code, stockPo.getType())) {
                    continue;
                }
                // Element 0 of the split code feeds getMarketType, and element 1 is written out as
                // the code.
                String[] codeInfo = StockMarketUtil.getCodeInfo(code);
                int marketType = StockMarketUtil.getMarketType(codeInfo[0]);
                // The comma goes only between entries, so there is never a leading or trailing
                // comma.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(codeInfo[1]).append("_").append(String.valueOf(marketType));
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void onListRequestSuccess(boolean hasTopData, boolean hasYdData, boolean hasMoreData) {
        super.onListRequestSuccess(hasTopData, hasYdData, hasMoreData);
        // Both success and error switch back to the list. Only the no-data case shows the tips
        // panel.
        showList();
    }

    @Override
    public void onListRequestNoData() {
        super.onListRequestNoData();
        showTips(LocaleResources.getString("zylpao"));
    }

    @Override
    public void onListRequestError(int count, String msg, boolean isDoubleData) {
        super.onListRequestError(count, msg, isDoubleData);
        showList();
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // Recomputes the codes on each visibility change. This path does not update selfCodes or
        // the model's securities.
        String curSelfCodes = buildSelfStockCodes();
        if (TextUtils.isEmpty(curSelfCodes)) {
            showTips(LocaleResources.getString("sckadj"));
            homeListHelper.getRefreshLayout().refreshComplete();
        } else {
            if (isVisible) {
                // Visible: scroll to the top, re-enable pull-to-refresh and start an automatic
                // refresh. Hidden: request through the model without any refresh UI.
                homeListHelper.getRecyclerView().scrollToPosition(0);
                homeListHelper.getRefreshLayout().setRefreshEnabled(true);
                homeListHelper.getRefreshLayout().autoRefresh();
            } else {
                homeListHelper.getModel().request();
            }
        }

    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }
}
