/*
 * Hosts four order-list tabs, creating or reusing one child list fragment per tab in the content
 * container. The starting tab is read from the arguments before the base view setup runs. Each
 * refresh queries per-tab counts when a user is logged in, and the matching response writes those
 * counts into the tab titles. Without a logged-in user, the titles are reset shortly afterwards
 * instead.
 */
package com.elveza.android.common.fragment;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.elveza.android.trade.R;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.event.HkTradeEvent;
import com.elveza.service.hk.trade.bean.TradeTabCountInfo;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.OrderQueryRequest;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HkTradeEntryBottomBaseFragment extends TradeTabBaseFragment {


    /**
     * Id of the latest count query; count events carrying any other id are ignored.
     */
    private int countRequestId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_entry_bottom;
    }

    @Override
    protected void initView() {
        // currentTab is set before super.initView runs, so the base setup starts from the
        // requested tab.
        readInitialTab();
        super.initView();
    }


    private void readInitialTab() {
        currentTab = getParameter("", 0);
    }

    @Override
    protected void initFragments(){
        // One slot per tab title, four in all, filled by switchTab.
        fragments = new HkTradeListBaseFragment[4];
    }

    @Override
    protected String[] getTabTitles() {
        return new String[]{
                LocaleResources.getString("", "") + "",
                LocaleResources.getString("", "") + "",
                LocaleResources.getString("", "") + "",
                LocaleResources.getString("", "") + ""};
    }

    @Override
    protected int getTabTextSize(){
        return DensityUtil.dpToPx(activity, 14.0F);
    }

    @Override
    protected void switchTab(int which) {
        currentTab = which;
        FragmentManager fragmentManager = getChildFragmentManager();
        // currentTab is updated even for an out-of-range index, but nothing is shown then. A valid
        // index shows or reuses the fragment under its tag and gives it the tab listener.
        if(which >= 0 && which < fragmentClasses.size()){
            fragments[which] = (HkTradeListBaseFragment) FragmentUtils.showFragment(
                    fragmentManager, R.id.content,
                    fragmentClasses.get(which), fragmentTags[which]);
            ((HkTradeListBaseFragment) fragments[which]).setTabListener(tabListener);
        }
    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
        loadTabCounts();
    }

    private void loadTabCounts() {
        requestTabCounts();
    }

    private void requestTabCounts() {
        if (HkTradeAccountManager.getInstance().isCurrentHasLoginUser()) {
            BaseRequest queryRequest = new OrderQueryRequest();
            queryRequest.setMarketCode(getTradeType());
            countRequestId = HkTradeServiceImpl.getInstance().queryTabCount(HkTradeConfigManager.getInstance().getTradeConfigURL(), queryRequest).requestId;
        } else {
            // Without a login, the titles are reset on the main thread after 20 ms, and this is
            // skipped if the fragment is detached by then.
            AppInfo.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded()){
                        return;
                    }
                    setTabTitle(0, LocaleResources.getString("", "") + "");
                    setTabTitle(1, LocaleResources.getString("", "") + "");
                    setTabTitle(2, LocaleResources.getString("", "") + "");
                    setTabTitle(3, LocaleResources.getString("", "") + "");
                    refreshTabs();
                }
            }, 20);
        }
    }

    /**
     * Sticky delivery also hands over the last posted event when the subscriber registers, and
     * POSTING runs it on the posting thread. Only type 50 events with the current count id pass.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(HkTradeEvent tradeEvent){
        if(tradeEvent.type != 50){
            return;
        }
        if(countRequestId != tradeEvent.requestId){
            return;
        }
        if(tradeEvent.success){
            //show results
            List<TradeTabCountInfo> list = (List<TradeTabCountInfo>) tradeEvent.data;
            // Only the first element is used. Each title changes only when its count is non-empty,
            // tab 1 needs both of its counts, and refreshTabs runs once after all four.
            if(list != null && list.size() > 0){
                TradeTabCountInfo countInfo = list.get(0);
                if(! TextUtils.isEmpty(countInfo.getCcsl())){
                    setTabTitle(0, LocaleResources.getString("", "") + "" + countInfo.getCcsl() + "");
                }
                if(! TextUtils.isEmpty(countInfo.getWtsl()) && ! TextUtils.isEmpty(countInfo.getWtcjsl())){
                   setTabTitle(1, LocaleResources.getString("", "") + "" + countInfo.getWtcjsl() + "" + countInfo.getWtsl() + "");
                }
                if(! TextUtils.isEmpty(countInfo.getCjsl())){
                    setTabTitle(2, LocaleResources.getString("", "") + "" + countInfo.getCjsl() + "");
                }
                if(! TextUtils.isEmpty(countInfo.getKcsl())){
                    setTabTitle(3, LocaleResources.getString("", "") + "" + countInfo.getKcsl() + "");
                }
                refreshTabs();
            }
        }
    }
}
