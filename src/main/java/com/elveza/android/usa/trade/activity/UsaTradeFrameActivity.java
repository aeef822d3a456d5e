/*
 * Hosts the US trading screen. initContent reads the launch arguments and either hands a
 * Flutter-enabled history request to a separate routed page and finishes, or picks a fragment and
 * places it in trade_container. The fragment is an H5 page when native international trading is
 * off; otherwise it is the class chosen from tradeflag, with UsaBuySellFrameFragment as the
 * fallback. Later arguments reach a buy/sell fragment through initWithArguments, and a timeout
 * sends the user to the US login module.
 */
package com.elveza.android.usa.trade.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.common.activity.HkUsaTradeBaseFrameActivity;
import com.elveza.android.common.fragment.HkBuySellFrameBaseFragment;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.usa.trade.UsaTradeHelper;
import com.elveza.android.usa.trade.fragment.UsaBuySellFrameFragment;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.route.PageNavigator;
import com.elveza.android.util.route.PageRoute;
import com.elveza.config.FlutterConfig;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.UsaEntrustSeatType;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

public class UsaTradeFrameActivity extends HkUsaTradeBaseFrameActivity {

    @Override
    protected void initContent() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle args = getLaunchArguments();

        // The keys funcid, tradeflag and islogin come from the launch arguments and are null when
        // absent.
        String tradeFunid = args.getString("funcid");
        String tradeFlag = args.getString("tradeflag");
        String isLogin = args.getString("islogin");

        // With no tradeflag, the fragment class name is taken straight from the intent extra.
        if (TextUtils.isEmpty(tradeFlag)) {
            pageTag = getIntent().getStringExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME");
        } else if ("historyusa".equalsIgnoreCase(tradeFlag) && FlutterConfig.flutterSwitch.get()) {

            // The history query opens as a routed page carrying the session tokens, fund id,
            // sub-tab anchor (default 0), US market code, IB flag and hardware info; the activity
            // then finishes and returns, so no fragment is committed.
            Bundle bundle = new Bundle();
            bundle.putString("tgSession", HkTradeAccountManager.getInstance().getUser().getmToken());
            bundle.putString("neSession", HkTradeAccountManager.getInstance().getUser().getmNeSession());
            bundle.putString("userId", HkTradeAccountManager.getInstance().getCurrentFundId());
            bundle.putInt("anchor", args.getInt("sub_tab_position", 0));
            bundle.putString("scdm", HkTradeDict.scdm_usa.getValue());
            bundle.putBoolean("isIB", UsaEntrustSeatType.IB.equals(UsaTradeHelper.getInstance().getEntrustSeatType()));
            bundle.putString("yjxx", HkTradeAccountManager.getInstance().getUser().getHardwareinfo());
            PageRoute cai = new PageRoute("em://tradeQueryPage", bundle);
            PageNavigator.open(this, cai);
            finish();
            return;
        } else {
            pageTag = fragmentClassNames.get(tradeFlag);
        }

        Logger.info(logTag, "funcid=" + tradeFunid + ">>>tradeflag=" + tradeFlag + ">>>islogin=" + isLogin);
        // The function id is copied under login_funcid for the chosen fragment.
        if (!TextUtils.isEmpty(tradeFunid)) {
            args.putString("login_funcid", tradeFunid);
        }
        // When native international trading is off, the H5 fragment is used whatever pageTag
        // holds.
        if (!TradeHkUsaGlobalConfigManager.getInstance().isInternationalNativeTrade()) {
            currentFragment = ModuleRouter.getService(H5Activity2.class).createFragment();
            args.putString("url", TradeHkUsaGlobalConfigManager.TR_HK);
            currentFragment.setArguments(args);
        } else {
            // A null pageTag falls back to UsaBuySellFrameFragment.
            currentFragment = Fragment.instantiate(this, null == pageTag ? UsaBuySellFrameFragment.class.getCanonicalName() : pageTag);
        }

        // H5 fragments get a refresh right button and the user JSON; user params are appended to
        // the url only when islogin is exactly "1".
        if (currentFragment instanceof EastmoenyBaseH5Fragment) {
            args.putString("rightbtn", "刷新");
            args.putString("trade_uesrinfo", TradeUtils.buildUserJson());
            if (!TextUtils.isEmpty(isLogin) && "1".equals(isLogin)) {
                args.putString("url", TradeUtils.appendUserParams(args.getString("url")));
            }
        } else if (currentFragment instanceof UsaBuySellFrameFragment) {
            ((UsaBuySellFrameFragment) currentFragment).setLayout(keyboardLayout);
        }
        // Arguments are set again here, after the extra keys above have been added.
        currentFragment.setArguments(args);

        ft.replace(R.id.trade_container, currentFragment);
        ft.commit();
    }

    @Override
    protected String[] getSchemePrefixes() {
        return new String[]{"dfcft://usatrade?"};
    }

    @Override
    public void initWithArguments(Bundle pageArguments) {

        // Acts only when the hosted fragment is a buy/sell fragment and arguments exist; a missing
        // tab_position reads as 0.
        if (currentFragment instanceof HkBuySellFrameBaseFragment && pageArguments != null) {

            ((HkBuySellFrameBaseFragment) currentFragment).handleTradeCallback(
                    pageArguments.getInt("tab_position"),
                    pageArguments.getString("stock_market"),
                    pageArguments.getString("stock_code"),
                    pageArguments.getString("stock_name"));
        }
    }

    @Override
    protected void returnToHome() {
        // On session timeout, reopens the US login in the trade module with istimeout set and the
        // current user id as login_funcid, using request code 100.
        Bundle bundle = new Bundle();
        bundle.putBoolean("istimeout", true);
        bundle.putString("login_funcid", HkTradeAccountManager.getInstance().getUser().getUserId());
        ModuleRouter.open(this, ModuleNames.tradeModule, "usaLogin", bundle, 100);
    }
}
