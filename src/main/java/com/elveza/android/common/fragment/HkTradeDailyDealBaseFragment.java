/*
 * Paged list of the current account's deals for the day, fetched five per page with pageIndex
 * advancing after each loaded page. initView sets localized column titles on the header and wires
 * two footer views to the same history action. That action builds a deep link and launcher that
 * depend on whether getTradeType matches the HK market code. onRefresh2 rebuilds the titles after
 * a locale change.
 */
package com.elveza.android.common.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.router.core.entry.action.ActionLauncher;
import com.elveza.android.router.core.entry.action.EntryBuilder;
import com.elveza.android.router.core.entry.action.UsaEntryBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.DailyDeal;
import com.elveza.service.hk.trade.request.DailyDealRequest;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 港股、美股 当日成交Fragment基类
 */
public abstract class HkTradeDailyDealBaseFragment extends HkTradeListBaseFragment<DailyDeal> {

    /**
     * The 1-based page number sent with each request. It advances in onDataLoaded and is reset to
     * 1 by resetList.
     */
    protected int pageIndex = 1;

    private ListHeadView headView;
    private LinearLayout footView;
    private TextView bottomExtraView;
    /**
     * Debounce flag for the history link; see onFootClick.
     */
    boolean footClickEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_data_list;
    }

    @Override
    protected void initView() {
        super.initView();
        headView = rootView.findViewById(R.id.list_head_view);
        headView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_HK_15_1));
        showColumnTitles();
        bottomExtraView = (TextView) rootView.findViewById(R.id.text_hk_list_bottom_extra);
        bottomExtraView.setText(getFootText());
        bottomExtraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFootClick();
            }

        });
        // Inflated separately and handed to listView when no more data remains, so the history
        // link appears again at the end of the list.
        footView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.view_hk_trade_list_foot_history, null);
        TextView bottomExtraButton = (TextView) footView.findViewById(R.id.text_hk_list_bottom_extra);
        bottomExtraButton.setText(getFootText());
        bottomExtraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFootClick();
            }
        });

        updateFootVisibility();
    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
        // Titles are rebuilt here because LocaleResources strings are resolved only when
        // showColumnTitles runs.
        if (localeChanged) {
            showColumnTitles();
            localeChanged = false;
        }
    }

    private void showColumnTitles() {
        // The isAdded check skips the update while the fragment is not attached to its activity.
        if (isAdded()) {
            headView.showStringListForDeal(new String[]{
                    LocaleResources.getString("mmjdaq", "日期/时间"),
                    LocaleResources.getString("ipzfnl", "名称/代码"),
                    LocaleResources.getString("urtjko", "成交价/成交量"),
                    LocaleResources.getString("sqrban", "方向/金额")});
        }
    }
    protected String buildHistoryUrl(){
        String baseUrl = getBaseUrl();
        String tradeFlag = HkTradeDict.scdm_hk.getValue().equals(getTradeType())?"historyhk":"historyusa";
        Uri uri = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("tradeflag", tradeFlag)
                .appendQueryParameter("sub_tab_position", "3")
                .build();
        return uri.toString();
    }

    protected String getBaseUrl(){
        if (HkTradeDict.scdm_hk.getValue().equals(getTradeType())){
            return  "dfcft://hktrade";
        }else {
            return  "dfcft://usatrade";
        }
    }
    protected ActionLauncher.Builder createRequestBuilder(){
        // The launcher builder follows the same HK/other split as getBaseUrl.
        if (HkTradeDict.scdm_hk.getValue().equals(getTradeType())){
            return new EntryBuilder();
        }else {
            return new UsaEntryBuilder();
        }
    }
    private String getFootText() {
        return LocaleResources.getString("mthdjk", "历史成交查询");
    }

    private void onFootClick() {
        // A tap blocks further taps for 1000 ms, so a double tap inside a second launches the
        // history screen only once.
        if (!footClickEnabled) {
            return;
        }
        footClickEnabled = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                footClickEnabled = true;
            }
        }, 1000);

        String urlHis = buildHistoryUrl();

        // Launches without requiring login, in a new task and as single top; a null build result
        // is skipped.
        ActionLauncher action = createRequestBuilder().setUrl(urlHis)
                .setLoginRequired(false).setNewTask(true).setSingleTop().build();
        if (action != null) {
            action.launch(activity);
        }
    }

    private void updateFootVisibility() {
        Bundle bundle = getArguments();
        // When the key is present, true hides both footer views and false shows them. When the key
        // is absent, the layout defaults stay.
        if (bundle != null && bundle.containsKey("trade_list_need_foot_view")) {
            boolean needFootView = bundle.getBoolean("trade_list_need_foot_view", false);
            footView.setVisibility(needFootView ? View.GONE : View.VISIBLE);
            bottomExtraView.setVisibility(needFootView ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onNoMoreData() {
        listView.showNoMoreData(footView);
    }

    @Override
    protected String getEmptyText() {
        return LocaleResources.getString("jutcsc", "当日暂无成交");
    }

    @Override
    protected int getPageSize() {
        return 5;
    }

    @Override
    protected void resetList(){
        super.resetList();
        pageIndex = 1;
    }

    @Override
    protected void updateLoginState() {
        super.updateLoginState();
        // The inline footer link is shown only while an account is logged in.
        bottomExtraView.setVisibility(HkTradeAccountManager.getInstance().isCurrentHasLoginUser()?View.VISIBLE:View.GONE);
    }

    @Override
    protected void sendRequest() {
       // The request uses an empty funcNo, qryFlag "1", the current fund id, page size 5 and
       // pageIndex, sorted by Cjrq descending. The returned id is kept in requestId.
       String funcNo = "";
       String qryFlag = "1";
       DailyDealRequest request = new DailyDealRequest(HkTradeAccountManager.getInstance().getCurrentFundId(),
               funcNo, qryFlag, getPageSize()+"", pageIndex+"");
        request.setMarketCode(getTradeType());
        request.setSortField("Cjrq");
        request.setSortOrder("Desc");

        requestId = HkTradeServiceImpl.getInstance().queryDailyDeal(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;


    }

    @Override
    protected void onDataLoaded(List<DailyDeal> beans) {
        // Incrementing after each page means the next sendRequest fetches the following page.
        pageIndex++;
    }

}
