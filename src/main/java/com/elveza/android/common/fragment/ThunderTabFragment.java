/*
 * Hosts a tabbed trade page whose first tab is the order-entry (buy/sell) fragment and whose other
 * tabs list positions and either the day's orders and deals (full mode) or broken orders (compact
 * mode), for the market code taken from the arguments. getFragmentClasses builds the tab class
 * list from compactMode and getTradeType, initFragments sizes the fragments array to match, and
 * switchTab creates or shows the child for an index and caches it. The stock and quote callback
 * are held here and pushed into the buy/sell fragment once it exists, so they may be set before or
 * after tab 0 is built. On resume, with a logged-in user, a tab-count query is sent; its
 * TradeRequest reply, matched by requestSerial, rewrites the tab titles with counts.
 */
package com.elveza.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.elveza.android.agt.trade.fragment.AgtTradeDailyDealFragment;
import com.elveza.android.agt.trade.fragment.AgtTradeDailyEntrustFragment;
import com.elveza.android.agt.trade.fragment.AgtTradePositionFragment;
import com.elveza.android.base.stock.StockPageView;
import com.elveza.android.hk.trade.fragment.HkTradeDailyDealFragment;
import com.elveza.android.hk.trade.fragment.HkTradeDailyEntrustFragment;
import com.elveza.android.hk.trade.fragment.HkTradePositionFragment;
import com.elveza.android.trade.R;
import com.elveza.android.usa.trade.fragment.UsaTradeDailyDealFragment;
import com.elveza.android.usa.trade.fragment.UsaTradeDailyEntrustFragment;
import com.elveza.android.usa.trade.fragment.UsaTradePositionFragment;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.hk.trade.bean.TradeTabCountInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.request.BaseRequest;
import com.elveza.service.hk.trade.request.OrderQueryRequest;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下单及持仓、委托、成交的Tab页面
 */
public class ThunderTabFragment extends TradeTabBaseFragment{
    /**
     * Appended in this order after the buy/sell tab, so position, day orders and day deals land at
     * tab indices 1, 2 and 3, the same indices onEvent writes counts into.
     */
    public Class<? extends HkTradeBaseFragment>[] hkTabs = new Class[]{						//港股持仓、当日委托、当日成交
            HkTradePositionFragment.class, HkTradeDailyEntrustFragment.class, HkTradeDailyDealFragment.class};

    /**
     * Used instead of hkTabs when getTradeType returns the US market code.
     */
    public Class<? extends HkTradeBaseFragment>[] usaTabs = new Class[]{						//美股持仓、当日委托、当日成交
            UsaTradePositionFragment.class, UsaTradeDailyEntrustFragment.class, UsaTradeDailyDealFragment.class};

    /**
     * Fallback for any trade type that is neither the HK nor the US code.
     */
    public Class<? extends HkTradeBaseFragment>[] agtTabs = new Class[]{						//A股通持仓、当日委托、当日成交
            AgtTradePositionFragment.class, AgtTradeDailyEntrustFragment.class, AgtTradeDailyDealFragment.class};

    /**
     * Read by getTabTitles, initFragments, getFragmentClasses and requestTabCounts, so it has to
     * be set through setCompactMode before the tabs are built; compact mode gives three tabs
     * instead of four.
     */
    private boolean compactMode;				//精简模式（无当日委托、当日成交Tab）

    /**
     * Set only in switchTab when tab 0 turns out to be an EMThunderBuySellFragment; it stays null
     * until then, and the forwarding methods below check for that.
     */
    private EMThunderBuySellFragment buySellFragment;
    /**
     * Cached so switchTab can hand it to the buy/sell fragment once that fragment exists.
     */
    private Stock stock;								//行情对象
    private StockPageView.StockController stockCallback;//行情数据提供者

    /**
     * Request id of the latest tab-count query; onEvent drops replies with another requestId, so a
     * late reply to an older query cannot overwrite newer counts.
     */
    private int requestSerial;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The market code comes from the argument bundle when present and non-empty, otherwise the HK
     * code; getFragmentClasses and requestTabCounts both branch on it.
     */
    @Override
    protected String getTradeType() {
        Bundle bundle = getArguments();
        if(bundle != null){
            if(!TextUtils.isEmpty(bundle.getString(""))){
                return bundle.getString("");
            }
        }

        return HkTradeDict.scdm_hk.getValue();
    }

    /**
     * The title count must equal the tab count: three in compact mode (order, position, broken
     * orders), four otherwise. Index 0 is the order tab and never gets a count appended.
     */
    @Override
    protected String[] getTabTitles() {
        if(compactMode){
            return new String[]{LocaleResources.getString("",""), LocaleResources.getString("","")+"", LocaleResources.getString("","")+""};
        }else{
            return new String[]{LocaleResources.getString("",""), LocaleResources.getString("","")+"", LocaleResources.getString("","")+"", LocaleResources.getString("","")+""};
        }
    }

    /**
     * Length mirrors the size of the getFragmentClasses list (3 or 4), because switchTab stores
     * each created child at fragments[index].
     */
    @Override
    protected void initFragments() {
        if(compactMode){
            fragments = new HkTradeBaseFragment[3];
        }else{
            fragments = new HkTradeBaseFragment[4];
        }
    }

    @Override
    protected void switchTab(int index) {
        // The fragment's own arguments (or a fresh Bundle when there are none) become the child's
        // arguments, so the child sees the same market code.
        FragmentManager manager = getChildFragmentManager();
        Bundle bundle = getArguments();
        if(bundle == null)
            bundle = new Bundle();
        /** 将行情变量传递到下单页面中 */
        if(index == 0 && getArguments() != null){
            bundle.putSerializable("", getArguments().getSerializable(""));
        }

        // Out-of-range indices are ignored; switchFragment returns the child being shown, which is
        // cached so later calls can reach it.
        if(index >= 0 && index < fragmentClasses.size()){
            fragments[index] = (HkTradeBaseFragment) switchFragment(manager, R.id.content, fragmentClasses.get(index), tabTitles[index], -1, -1, false, bundle);
            if(index == 0){
                // Once tab 0 exists, the cached stock and quote callback are replayed into it,
                // covering setStock or setQuoteCallback calls made before the tab was built.
                if(fragments[0] instanceof EMThunderBuySellFragment){
                    buySellFragment = (EMThunderBuySellFragment) fragments[0];
                    setStock(stock);
                    setQuoteCallback(stockCallback);
                }
            }else{
                // For list tabs the measured height of the buy/sell view is passed on; a height of
                // 0 means it has not been laid out yet, and then nothing is passed.
                int bsHeight = buySellFragment.getView().getMeasuredHeight();
                if(bsHeight > 0){
                    HkTradeBaseFragment fragment = fragments[index];
                    if(fragment instanceof HkTradeListBaseFragment){
                        ((HkTradeListBaseFragment)fragment).setBuySellViewHeight(bsHeight);
                    }
                }
            }
        }
    }

    /**
     * 获取各Tab页面的Fragment类
     */
    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getFragmentClasses(){
        // Tab 0 is the order-entry fragment for every mode and market. Example: compact mode with
        // the US code gives [EMThunderBuySellFragment, UsaTradePositionFragment,
        // TradeBrokenEntrustFragment]; full mode with the HK code gives the buy/sell tab followed
        // by the three hkTabs.
        List<Class<? extends HkTradeBaseFragment>> tabs = new ArrayList<Class<? extends HkTradeBaseFragment>>();
        tabs.add(EMThunderBuySellFragment.class);

        /** 分模式获取tab页面 */
        if(compactMode){
            if(HkTradeDict.scdm_hk.getValue().equals(getTradeType()))
            {
                tabs.add(HkTradePositionFragment.class);
            }
            else if(HkTradeDict.scdm_usa.getValue().equals(getTradeType()))
            {
                tabs.add(UsaTradePositionFragment.class);
            }
            else
            {
                tabs.add(AgtTradePositionFragment.class);
            }
            // The compact third tab is the same class for all markets; it reads the market code
            // from its own arguments.
            tabs.add(TradeBrokenEntrustFragment.class);
        }else{
            if(HkTradeDict.scdm_hk.getValue().equals(getTradeType()))
            {
                tabs.addAll(Arrays.asList(hkTabs));
            }
            else if(HkTradeDict.scdm_usa.getValue().equals(getTradeType()))
            {
                tabs.addAll(Arrays.asList(usaTabs));
            }
            else
            {
                tabs.addAll(Arrays.asList(agtTabs));
            }
        }

        return tabs;
    }

    /**
     * 设置精简模式（无当日委托、当日成交Tab）
     * @param compactMode
     */
    public void setCompactMode(boolean compactMode){
        this.compactMode = compactMode;
    }

    /**
     * 设置行情数据
     * @param stock
     */
    public void setStock(Stock stock){
        // Stored even while the buy/sell tab is absent, so switchTab can hand it over later.
        this.stock = stock;
        if(buySellFragment != null)
            buySellFragment.setStock(stock);
    }

    /**
     *  设置股票代码
     * @param code
     */
    public void setStockCode(String code){
        // Unlike setStock, the code is not cached, so it is dropped if the buy/sell tab has not
        // been created yet.
        if(buySellFragment != null)
            buySellFragment.inputText(code);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh2();
    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
        // Counts are queried only with a logged-in user.
        if(HkTradeAccountManager.getInstance().isCurrentHasLoginUser()){
            refreshTabCounts();
        }
    }

    // 刷新tab个数
    private void refreshTabCounts() {
        requestTabCounts();
    }

    /**
     * 请求各个Tab的个数
     */
    private void requestTabCounts(){
        // Compact and full mode use different count queries; only the returned requestId is kept
        // here, and the result arrives later through onEvent.
        if(HkTradeAccountManager.getInstance().isCurrentHasLoginUser()){
            BaseRequest orderQuery = new OrderQueryRequest();
            orderQuery.setMarketCode(getTradeType());
            if(compactMode){
                requestSerial = HkTradeServiceImpl.getInstance().queryCompactTabCount(HkTradeConfigManager.getInstance().getTradeConfigURL(), orderQuery).requestId;
            }else{
                requestSerial = HkTradeServiceImpl.getInstance().queryTabCount(HkTradeConfigManager.getInstance().getTradeConfigURL(), orderQuery).requestId;
            }
        }else{
            // Without a login, the titles at indices 1 to 3 are reset without counts and the tab
            // strip is redrawn.
            setTabTitle(1, LocaleResources.getString("","")+"");
            setTabTitle(2, LocaleResources.getString("","")+"");
            setTabTitle(3, LocaleResources.getString("","")+"");
            refreshTabs();
        }
    }

    /**
     * Sticky subscription on the posting thread: a reply posted before this fragment registered is
     * still delivered, and the handler runs on whichever thread posted it. Code 50 with the
     * matching requestId marks a tab-count reply, and only the first TradeTabCountInfo in its data
     * is used.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onEvent(TradeRequest request){
        if(request.code == 50){
            if(requestSerial == request.requestId){
                if(request.success){
                    List<TradeTabCountInfo> list = (List<TradeTabCountInfo>) request.data;
                    if(list != null && list.size() > 0){
                        TradeTabCountInfo tabCountInfo = list.get(0);

                        // In compact mode tab 1 gets the position count and tab 2, the
                        // broken-order tab, gets the getWtsl count.
                        if(compactMode){
                            if(!TextUtils.isEmpty(tabCountInfo.getCcsl())){
                                setTabTitle(1, LocaleResources.getString("","")+"" + tabCountInfo.getCcsl() + "");
                            }

                            if(!TextUtils.isEmpty(tabCountInfo.getWtsl())){
                                setTabTitle(2, LocaleResources.getString("","")+"" + tabCountInfo.getWtsl() + "");
                            }

                            refreshTabs();
                        }else{
                            // A field that is empty leaves that tab's previous title in place.
                            if(!TextUtils.isEmpty(tabCountInfo.getCcsl())){
                                setTabTitle(1, LocaleResources.getString("","")+"" + tabCountInfo.getCcsl() + "");
                            }

                            // Tab 2 shows two numbers, getWtcjsl then getWtsl, and is left
                            // unchanged unless both are non-empty.
                            if(!TextUtils.isEmpty(tabCountInfo.getWtsl())
                                    && !TextUtils.isEmpty(tabCountInfo.getWtcjsl())){
                                setTabTitle(2, LocaleResources.getString("","")+"" + tabCountInfo.getWtcjsl() + "" + tabCountInfo.getWtsl() + "");
                            }

                            if(!TextUtils.isEmpty(tabCountInfo.getCjsl())){
                                setTabTitle(3, LocaleResources.getString("","")+"" + tabCountInfo.getCjsl() + "");
                            }

                            // Applies the titles set above to the visible tabs.
                            refreshTabs();
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置行情回调
     * @param callback
     */
    public void setQuoteCallback(StockPageView.StockController callback){
        // Same caching pattern as setStock; the child receives it through setAccountCallback.
        this.stockCallback = callback;
        if(buySellFragment != null)
            buySellFragment.setAccountCallback(callback);
    }

    /**
     * 刷新买卖盘
     */
    public void refreshBuySell(){
        // Does nothing until the buy/sell tab exists.
        if(buySellFragment != null)
            buySellFragment.onQuoteDataChanged();
    }
}
