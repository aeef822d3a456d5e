/*
 * Pages through broken orders for one market in a list under a four-column header, relying on the
 * list base class for loading and display. sendRequest asks for the page at pageIndex with the
 * base page size, onDataLoaded advances pageIndex by one each time it is called, and resetList
 * sets it back to 1, so a reset has to come before loading again from the first page. The market
 * code comes from the arguments and defaults to HK.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.hk.trade.adapter.BrokenEntrustAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.BrokenEntrust;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.request.BrokenEntrustRequest;

import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class TradeBrokenEntrustFragment extends HkTradeListBaseFragment<BrokenEntrust> {
    protected ListHeadView headView;
    private TextView bottomExtraText;
    /**
     * Pages are numbered from 1.
     */
    protected int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_data_list;
    }

    @Override
    protected void initView() {
        super.initView();
        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        headView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_HK_15_1));
        headView.showStringList(
                new String[]{LocaleResources.getString("",""), LocaleResources.getString("",""), LocaleResources.getString("",""), LocaleResources.getString("","")});

        bottomExtraText = (TextView) rootView.findViewById(R.id.text_hk_list_bottom_extra);
        // This list has no extra bottom text.
        bottomExtraText.setVisibility(View.GONE);
    }

    @Override
    protected void onNoMoreData() {
        listView.showNoMoreData("");
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Redraws the rows so they pick up the new skin's colours.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getEmptyText() {
        return LocaleResources.getString("","");
    }

    @Override
    protected void initAdapter() {
        adapter = new BrokenEntrustAdapter(activity, dataList);
    }

    @Override
    protected void resetList() {
        super.resetList();
        pageIndex = 1;
    }

    @Override
    protected void sendRequest() {
        // Page size and index are sent as strings, e.g. page 2 with a page size of 20 becomes "20"
        // and "2".
        BrokenEntrustRequest request = new BrokenEntrustRequest("" + getPageSize(), pageIndex + "");
        request.setMarketCode(getTradeType());
        request.setStartDate(""+"");
        request.setEndDate(""+"");
        // The id is kept in requestId so the reply can be matched to this request.
        requestId = HkTradeServiceImpl.getInstance().queryBrokenEntrust(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
    }

    @Override
    protected String getTradeType() {
        // Same rule as the tab host: the argument's market code when non-empty, otherwise the HK
        // code.
        Bundle bundle = getArguments();
        if(bundle != null){
            if(!TextUtils.isEmpty(bundle.getString(""))){
                return bundle.getString("");
            }
        }

        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void onDataLoaded(List<BrokenEntrust> data){
        // Moves to the next page so the following sendRequest asks for the one after.
        pageIndex++;
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
    }

    @Override
    protected int getRequestType() {
        return 3;
    }
}
