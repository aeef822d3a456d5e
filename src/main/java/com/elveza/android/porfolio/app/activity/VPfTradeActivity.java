/*
 * Shows a portfolio's trading screen as five ViewPager tabs: buy, sell, cancel, entrust list and
 * holding detail. The launching intent supplies the portfolio name and the starting tab, and
 * onNewIntent later switches tabs and passes a stock to the buy or sell page. The title bar's
 * refresh button swaps in a progress bar and calls refresh on the current tab's fragment. The
 * trade list fragments end that progress through stopRefreshing, and changing tab also hides it.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfFragmentPagerAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeBuyFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeCancelFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeEntrustFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeHoldDetailFragment;
import com.elveza.android.porfolio.app.fragment.VPfTradeSellFragment;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.fixtab.FixedTabLayout;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import skin.lib.SkinManager;

public class VPfTradeActivity extends BaseActivity {
    public static byte TAB_BUY = 0;
    public static byte TAB_SELL = 1;
    /**
     * Start values 30 and 31 both open the entrust tab at index 3, and the chosen value is passed
     * on to that fragment in its arguments.
     */
    public static byte OPERATE_ENTRUST_A = 30;
    public static byte OPERATE_ENTRUST_B = 31;
    /**
     * Matches the holding detail page's position, the fifth entry in fragments.
     */
    public static byte TAB_HOLD_DETAIL = 4;
    /**
     * Pages in tab order; tab positions are used directly as indexes into this array.
     */
    private PfBaseFragment[] fragments;
    private FixedTabLayout tabLayout;
    private TitleBarController titleController;
    /**
     * The buy and sell pages are kept so onNewIntent can hand them a stock.
     */
    private VPfTradeBuyFragment buyFragment;
    private VPfTradeSellFragment sellFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_trade);
        Intent intent = getIntent();
        String pfName = intent.getStringExtra("pf_name");
        byte operateIndex = intent.getByteExtra("trade_operate_index", TAB_BUY);

        // The activity closes without building any views when this extra is missing or empty.
        if (StringUtils.isEmpty(intent.getStringExtra(""))) {
            finish();
            return;
        }

        setupTitleBar(pfName);
        // The intent extras become the shared fragment arguments, and setupTabs adds the user id
        // to them.
        setupTabs(intent.getExtras(), operateIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any exception here is only printed, so a bad new intent does not crash the screen.
        try {
            byte operateIndex = intent.getByteExtra("trade_operate_index", TAB_BUY);
            String stockInfo = intent.getStringExtra("stock_with_market");
            tabLayout.setSelectedPosition(operateIndex);
            // Only the buy and sell tabs take a stock; any other index just switches tab.
            if (operateIndex == TAB_BUY) {
                buyFragment.setStock(stockInfo);
            } else if (operateIndex == TAB_SELL) {
                sellFragment.setStock(stockInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    //交易
    private void setupTabs(Bundle bundle, byte operateIndex) {
        String[] tabs = {LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", ""), LocaleResources.getString("", "")};
        // The same bundle object is given to every page, so they all receive the current user's
        // uid.
        bundle.putString("uid", AccountManager.currentUser.getUID());
        buyFragment = new VPfTradeBuyFragment();
        buyFragment.setArguments(bundle);
        sellFragment = new VPfTradeSellFragment();
        sellFragment.setArguments(bundle);
        VPfTradeCancelFragment canceFragment = new VPfTradeCancelFragment();
        canceFragment.setArguments(bundle);
        VPfTradeEntrustFragment entrustFragment;
        VPfTradeHoldDetailFragment holdDetailFragment = new VPfTradeHoldDetailFragment();
        holdDetailFragment.setArguments(bundle);
        // For example, a start value of 31 is stored in the arguments unchanged, and the tab to
        // select becomes 3.
        if (operateIndex == OPERATE_ENTRUST_A || operateIndex == OPERATE_ENTRUST_B) {//只作为我的委托列表页使用
            bundle.putByte("trade_operate_index", operateIndex);
            operateIndex = 3;
        }

        entrustFragment = new VPfTradeEntrustFragment();
        entrustFragment.setArguments(bundle);
        // The order here must match the tab titles above, since the refresh button indexes this
        // array by tab position.
        fragments = new PfBaseFragment[]{buyFragment, sellFragment, canceFragment, entrustFragment, holdDetailFragment};
        tabLayout = findViewById(R.id.layout_tab);
        tabLayout.setTabs(tabs);
        ViewPager vp = findViewById(R.id.vp);
        PfFragmentPagerAdapter fragmentPagerAdapter = new PfFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(vp);


        // Logs the tab change by position, printing any lookup failure, and then hides the refresh
        // progress left over from the previous tab.
        tabLayout.setOnTabSelectedListener(new FixedTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(FixedTabLayout.TabItem tab) {
                try {//elog
                    EMLogEvent.w(tabLayout, ActionEvent.TRADE_TAB_EVENTS[tab.getPosition()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                titleController.hideRefreshing();

            }


        });
        // The starting tab is selected only after the pager and listener are attached.
        tabLayout.setSelectedPosition(operateIndex);
    }


    private void setupTitleBar(String pfName) {
        titleController = new TitleBarController((EMTitleBar) findViewById(R.id.title_bar), pfName);

    }


    /**
     * Called by the trade list fragments when a first load finishes or fails; it does nothing
     * before the title bar is set up.
     */
    public void stopRefreshing() {
        if (titleController != null) {
            titleController.hideRefreshing();
        }
    }

    /**
     * Drives the title bar. The left button closes the activity, and the right button refreshes
     * the current tab, with a progress bar replacing that button while loading.
     */
    private class TitleBarController {
        private EMTitleBar titleBar;
        private ProgressBar refreshProgress;

        TitleBarController(EMTitleBar titleBar, String pfName) {
            this.titleBar = titleBar;
            this.titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            this.titleBar.setRightDrawable(SkinManager.getInstance().getId(R.drawable.selector_ic_refresh));
            this.titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRefreshing();

                    // Tab position and fragments index must line up, or the wrong page is
                    // refreshed.
                    int currIndex = tabLayout.getCurrentPosition();
                    fragments[currIndex].refresh();
                }
            });


            // Caps the title at 160dp wide so a long portfolio name cannot widen it further.
            titleBar.getTitleCtv().setMaxWidth(DensityUtil.dpToPx(160.0F));
            titleBar.setTitleText(pfName + LocaleResources.getString("", ""));


            // The progress bar is looked up inside the title bar's own layout.
            refreshProgress = this.titleBar.findViewById(R.id.pb_refresh);

        }

        /**
         * Shows the progress and hides the refresh button; hideRefreshing reverses both.
         */
        void showRefreshing() {
            refreshProgress.setVisibility(View.VISIBLE);
            titleBar.getRightCtv().setVisibility(View.GONE);
        }

        void hideRefreshing() {
            refreshProgress.setVisibility(View.GONE);
            titleBar.getRightCtv().setVisibility(View.VISIBLE);
        }
    }

    //不保存页面状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

}
