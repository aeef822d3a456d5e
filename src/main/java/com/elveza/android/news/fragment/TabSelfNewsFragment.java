/*
 * Shows a paged news list for the securities in the user's self-stock list, as one tab inside
 * TabSelfNewsGroupFragment. Each time the page resumes, buildSelfCodes turns the current
 * self-stock list into a comma-joined code string. If that string is empty, a tip replaces the
 * list. Otherwise the string goes into the TabSelfListModel and a load starts, but only when the
 * codes changed or the model holds no data. The request callbacks switch between the tip view and
 * the list, and pull-to-refresh only sends an analytics event.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.list.PullToRefreshListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.SelfInfoAdapter;
import com.elveza.android.news.feed.TabSelfListModel;
import com.elveza.android.news.content.NewsListUtils;
import com.elveza.android.news.ui.NewsFilter;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;

public class TabSelfNewsFragment extends TabBaseFragment {
    /**
     * The codes last sent to the request model. It starts empty, so the first resume that finds
     * any codes always triggers a load.
     */
    private String selfCodes = "";
    private static final String TAG2 = "TabSelfNewsFragment";
    /**
     * Tab position 0–3 from the "mIndex" argument, given both to the adapter and to the model as
     * its info type.
     */
    private int index = 0;
    private TextView tipsView;
    /**
     * Values 1–4 select an event prefix in getTabCode; any other value gives an empty prefix.
     */
    private int fromType;
    /**
     * The value 1 changes which self-stock copy is requested and enables SelfStockConfig filtering
     * in buildSelfCodes.
     */
    private int fromWhich;

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return createSelfInfoAdapter();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener dataListener) {
        return createListModel(dataListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt("mIndex");
            fromType = arguments.getInt("fromType");
            fromWhich = getArguments().getInt("fromWhich", 0);
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // This listener only reports the refresh event; it does not touch the model itself.
        listHelper.setOnPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout ptrLayout) {
                logRefresh();
            }
        });
        // tipsView is found inside the center layout made visible here, so showTips and showList
        // need initViews to have run first.
        rootView.findViewById(R.id.vs_center).setVisibility(View.VISIBLE);
        LinearLayout centerInfoInflateLayout = (LinearLayout) rootView.findViewById(R.id.news_center_info_inflate);
        tipsView = (TextView) centerInfoInflateLayout.findViewById(R.id.self_news_tips);
    }

    public TabSelfListModel createListModel(DataListener dataListener) {
        // The model starts with whatever selfCodes holds, which is empty on first creation;
        // onCustomResumed replaces it once codes exist.
        final TabSelfListModel requestModel = new TabSelfListModel(true, dataListener);
        requestModel.setSecurities(selfCodes);
        requestModel.setInfoType(index);

        getReqModelManager().register(requestModel);
        return requestModel;
    }

    public SelfInfoAdapter createSelfInfoAdapter() {
        // Treats an item as filtered when NewsFilter reports its tag as read.
        return new SelfInfoAdapter(index) {
            @Override
            protected boolean isFiltered(String tag) {
                return NewsFilter.isRead(tag);
            }
        };
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // The codes are rebuilt on every resume, so edits to the self-stock list made elsewhere
        // show up on return.
        String newSelfCodes = buildSelfCodes();

        // selfCodes is left unchanged here. If the list was "A_1", became empty, and is "A_1"
        // again, the codes compare equal, but the cleared model reports empty, so the list still
        // reloads.
        if (TextUtils.isEmpty(newSelfCodes)) {
            showTips(LocaleResources.getString("sckadj"));
            listHelper.notifyClearListData();
            return;
        }

        // With codes unchanged and data already loaded, nothing happens. A new or reordered code
        // string causes a fresh load.
        if (listHelper.getListRequestModel().isEmpty()
                || !selfCodes.equals(newSelfCodes)) {
            showList();
            selfCodes = newSelfCodes;
            ((TabSelfListModel) listHelper.getListRequestModel()).setSecurities(selfCodes);
            listHelper.loadData();
        }
    }

    /**
     * Hides loading, list and pull-to-refresh so the tip is the only content and an empty page
     * cannot be refreshed.
     */
    private void showTips(String tips) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(tips);
        listHelper.getLoadingView().hide();
        listHelper.getRecyclerView().setVisibility(View.GONE);
        listHelper.getPtrLayout().setRefreshEnabled(false);
    }

    private void showList() {
        tipsView.setVisibility(View.GONE);
        listHelper.getRecyclerView().setVisibility(View.VISIBLE);
        listHelper.getPtrLayout().setRefreshEnabled(true);
    }

    //点击下拉刷新上报
    private void logRefresh() {
        // If fromType falls outside 1–4, the event name becomes just ".sx".
        String tabCode = getTabCode();
        EMLogEvent.w(getView(),tabCode + ".sx");
    }

    @NonNull
    private String getTabCode() {
        String tabCode = "";
        switch (fromType) {
            case 1:
                tabCode = "zx.list.zixuan.all";
                break;
            case 2:
                tabCode = "zx.list.zixuan.xw";
                break;
            case 3:
                tabCode = "zx.list.zixuan.gg";
                break;
            case 4:
                tabCode = "zx.list.zixuan.yb";
                break;
        }
        return tabCode;
    }

    /**
     * Skips null entries, entries filtered by config (only when fromWhich is 1), invalid names,
     * names equal to their code, and codes that are not displayable. Each kept entry is written as
     * the number part plus "_" plus its market type, so two kept stocks give "X_1,Y_2". The method
     * returns "" when the list is empty or every entry is skipped.
     */
    private String buildSelfCodes() {
        ArrayList<SelfStockPo> selfStockList = SelfStockManager.getInstance().getCopySelfStockList(fromWhich != 1);
        if (NewsListUtils.isArrayListEmpty(selfStockList)) {
            return "";
        }
        StringBuilder sbBuilder = new StringBuilder();

        int size = selfStockList.size();
        for (int i = 0; i < size; i++) {
            SelfStockPo elementSelfStockPo = selfStockList.get(i);
            if (elementSelfStockPo == null) {
                continue;
            }
            String code = elementSelfStockPo.getCodeWithMarket();
            if (fromWhich == 1) {
                if (SelfStockConfig.isStockFiltered(code, elementSelfStockPo.getType())) {
                    continue;
                }
            }
            String name = elementSelfStockPo.getName();
            if (SelfStockManager.isInvalidName(name)
                    || name.trim().equals(code)
                    || !StockMarketUtil.isDisplayable(code, elementSelfStockPo.getType())) {
                continue;
            }
            // Element 0 holds the market part, which is mapped to an int market type; element 1
            // holds the bare code that is written out.
            String[] codeInfo = StockMarketUtil.getCodeInfo(code);
            int marketType = StockMarketUtil.getMarketType(codeInfo[0]);
            // A comma is added only after something has been appended, so skipped entries leave no
            // empty slots.
            sbBuilder.append(sbBuilder.length() > 0 ? "," : "");
            sbBuilder.append(codeInfo[1]).append("_").append(String.valueOf(marketType));
        }
        return sbBuilder.toString();
    }

    @Override
    public void onListRequestSuccess(boolean isFirstLoad, boolean requestLoad, boolean hasData) {
        super.onListRequestSuccess(isFirstLoad, requestLoad, hasData);
        // Restores the list in case an earlier empty result had left the tip showing.
        showList();
    }

    @Override
    public String onGetNoDateHint() {
        // The built-in hint is disabled; the no-data case shows a tip through onListRequestNoData
        // instead.
        return null;
    }

    @Override
    public void onListRequestNoData() {
        super.onListRequestNoData();
        showTips(LocaleResources.getString("zylpao"));
    }
    
    @Override
    public void onListRequestError(int errorCode, String message, boolean noMoreData) {
        super.onListRequestError(errorCode, message, noMoreData);
        // Errors bring back the list view rather than the tip, so any previously loaded items stay
        // visible.
        showList();
    }
}
