/*
 * Hosts the trading screen for this account type by choosing a fragment from the launch arguments
 * and placing it in the trade container. The "tradeflag" argument decides which fragment. Empty
 * means the intent's class name. "historyagt" with the Flutter switch on opens the Flutter query
 * page and closes. Other values are looked up in the shared class-name map, falling back to the
 * buy/sell frame. The launch bundle, with added keys, becomes the fragment's arguments, and later
 * argument deliveries go to a buy/sell fragment.
 */
package com.elveza.android.agt.trade.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.agt.trade.fragment.AgtBuySellFrameFragment;
import com.elveza.android.agt.trade.fragment.AgtTradeHistoryFragment;
import com.elveza.android.common.activity.HkUsaTradeBaseFrameActivity;
import com.elveza.android.common.fragment.HkBuySellFrameBaseFragment;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.router.RouteRequest;
import com.elveza.android.util.router.Router;
import com.elveza.config.FlutterConfig;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.UsaEntrustSeatType;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

public class AgtTradeFrameActivity extends HkUsaTradeBaseFrameActivity {

    @Override
    protected void initContent() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle bundle = getLaunchArguments();
        final String funcId = bundle.getString("funcid");
        final String tradeFlag = bundle.getString("tradeflag");
        final String isLogin = bundle.getString("islogin");
        // If that intent extra is absent, pageTag stays null and the buy/sell frame is used.
        if (TextUtils.isEmpty(tradeFlag)) {
            pageTag = getIntent().getStringExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME");
        } else if ("historyagt".equalsIgnoreCase(tradeFlag) && FlutterConfig.flutterSwitch.get()) {
            // The Flutter page gets its own bundle: sessions, fund id, hardware info, requested
            // sub-tab (default 0), a market code and whether the US seat is IB.
            Bundle bundleFlutter = new Bundle();
            bundleFlutter.putString("tgSession", HkTradeAccountManager.getInstance().getUser().getmToken());
            bundleFlutter.putString("neSession", HkTradeAccountManager.getInstance().getUser().getmNeSession());
            bundleFlutter.putString("userId", HkTradeAccountManager.getInstance().getCurrentFundId());
            bundleFlutter.putInt("anchor", bundle.getInt("sub_tab_position", 0));
            bundleFlutter.putString("scdm", HkTradeDict.scdm_ha.getValue());
            bundleFlutter.putBoolean("isIB", UsaEntrustSeatType.IB.equals(UsaTradeHelper.getInstance().getEntrustSeatType()));
            bundleFlutter.putString("yjxx", HkTradeAccountManager.getInstance().getUser().getHardwareinfo());
            Router.open(this, new RouteRequest("em://tradeQueryPage", bundleFlutter));
            // finish() only asks the activity to close, so return here to skip the fragment setup.
            finish();
            return;
        } else {
            // The lookup is case-sensitive though the Flutter check is not, so "HistoryAgt" with
            // the switch off finds nothing and falls back to the buy/sell frame.
            pageTag = fragmentClassNames.get(tradeFlag);
        }
        Logger.log(logTag, "funcid=" + funcId + ">>>" + "tradeflag=" + tradeFlag + ">>>" + "islogin=" + isLogin);

        if (!TextUtils.isEmpty(funcId)) {
            bundle.putString("login_funcid", funcId);
        }
        currentFragment = Fragment.instantiate(this, pageTag == null ? AgtBuySellFrameFragment.class.getCanonicalName() : pageTag);
        // H5 pages get a refresh button label and user info JSON; the url gets user parameters
        // only when islogin is exactly "1".
        if (currentFragment instanceof EastmoenyBaseH5Fragment) {
            bundle.putString("rightbtn", "刷新");
            // 生成用户信息请求参数
            bundle.putString("trade_uesrinfo", TradeUtils.buildUserJson());
            if (!TextUtils.isEmpty(isLogin) && "1".equals(isLogin)) {
                String url = TradeUtils.appendUserParams(bundle.getString("url"));
                bundle.putString("url", url);
            }
        } else if (currentFragment instanceof AgtBuySellFrameFragment) {
            AgtBuySellFrameFragment buySellFrameFragment = (AgtBuySellFrameFragment) currentFragment;
            buySellFrameFragment.setLayout(keyboardLayout);
        }
        currentFragment.setArguments(bundle);
        ft.replace(R.id.trade_container, currentFragment);
        ft.commit();
    }

    @Override
    protected String[] getSchemePrefixes() {
        return new String[]{"dfcft://agttrade?"};
    }

    @Override
    public void initWithArguments(Bundle bundle) {
        // Only a buy/sell base fragment takes the callback; otherwise, or with a null bundle,
        // nothing happens. Missing stock keys arrive as null, a missing tab as 0.
        if (currentFragment instanceof HkBuySellFrameBaseFragment && null != bundle) {
            HkBuySellFrameBaseFragment hkBuySellFrameBaseFragment = (HkBuySellFrameBaseFragment) currentFragment;
            hkBuySellFrameBaseFragment.handleTradeCallback(
                    bundle.getInt("tab_position"),
                    bundle.getString("stock_market"),
                    bundle.getString("stock_code"),
                    bundle.getString("stock_name")
            );
        }
    }

    @Override
    protected void returnToHome() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("istimeout", true);
        bundle.putString("login_funcid", HkTradeAccountManager.getInstance().getUser().getUserId());
        // Opens the login module flagged as a timeout, with the user id as login function id,
        // under request code 100.
        ModuleRouter.open(this, ModuleNames.tradeModule, "agtLogin", bundle, 100);
    }

    static {
        // Registers both flag-to-class entries in the inherited map at class load, before any
        // initContent runs.
        fragmentClassNames.put("historyagt", AgtTradeHistoryFragment.class.getCanonicalName());
        fragmentClassNames.put("buysellagt", AgtBuySellFrameFragment.class.getCanonicalName());
    }
}
