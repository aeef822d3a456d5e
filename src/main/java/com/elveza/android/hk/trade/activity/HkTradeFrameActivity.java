/*
 * Picks and shows the single content fragment of the HK trade screen. initContent reads the launch
 * bundle and resolves a page class. It then chooses between the H5 page and a native fragment by
 * the global native-trade switch, and commits the result into the trade container. currentFragment
 * then serves initWithArguments, which forwards stock picks only to buy/sell frames, and a session
 * timeout sends the user back to the HK login with the current account.
 */
package com.elveza.android.hk.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elveza.android.common.activity.HkUsaTradeBaseFrameActivity;
import com.elveza.android.common.fragment.HkBuySellFrameBaseFragment;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.hk.trade.fragment.HkBuySellFrameFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

/**
 * 港股交易页面容器：按 tradeflag 打开对应页面（默认港股买卖页）；未开通原生交易时打开 H5 交易页。
 */
public class HkTradeFrameActivity extends HkUsaTradeBaseFrameActivity {

    @Override
    protected void initContent() {
        Bundle args = getLaunchArguments();
        String tradeFlag = args.getString("tradeflag");
        String fundId = args.getString("funcid");
        // An empty tradeflag falls back to the class name in the intent extra; otherwise the flag
        // is looked up in fragmentClassNames, which yields null for an unknown flag.
        pageTag = TextUtils.isEmpty(tradeFlag) ? getIntent().getStringExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME")
                : fragmentClassNames.get(tradeFlag);
        Logger.info(logTag, "funcid=" + fundId + ">>>tradeflag=" + tradeFlag);
        // The fund id goes into the bundle under login_funcid before setArguments, so whichever
        // fragment is chosen receives it.
        if (!TextUtils.isEmpty(fundId)) {
            args.putString("login_funcid", fundId);
        }
        if (!TradeHkUsaGlobalConfigManager.getInstance().isInternationalNativeTrade()) {
            // With native trade off, pageTag is ignored and the H5 fragment gets the TR_HK url
            // through the same bundle.
            currentFragment = ModuleRouter.getService(H5Activity2.class).createFragment();
            args.putString("url", TradeHkUsaGlobalConfigManager.TR_HK);
        } else {
            // A null pageTag, from no flag and no extra or from an unknown flag, opens the default
            // HK buy/sell frame.
            currentFragment = Fragment.instantiate(this, pageTag == null ? HkBuySellFrameFragment.class.getCanonicalName() : pageTag);
        }
        if (currentFragment instanceof HkBuySellFrameBaseFragment) {
            ((HkBuySellFrameBaseFragment) currentFragment).setLayout(keyboardLayout);
        }
        currentFragment.setArguments(args);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.trade_container, currentFragment);
        ft.commit();
    }

    @Override
    protected String[] getSchemePrefixes() {
        return new String[]{"dfcft://hktrade?"};
    }

    @Override
    public void initWithArguments(Bundle pageArguments) {
        // Missing keys give tab 0 and null strings, and an H5 or other fragment ignores the call.
        if (currentFragment instanceof HkBuySellFrameBaseFragment && pageArguments != null) {
            ((HkBuySellFrameBaseFragment) currentFragment).handleTradeCallback(
                    pageArguments.getInt("tab_position"),
                    pageArguments.getString("stock_market"),
                    pageArguments.getString("stock_code"),
                    pageArguments.getString("stock_name"));
        }
    }

    /** 会话超时：重新登录当前账户 */
    @Override
    protected void returnToHome() {
        // HkTradeLoginActivity hands its intent extras to HkLoginFragment as arguments, so
        // istimeout and login_funcid reach the login form; the result comes back under request
        // code 100.
        Intent intent = new Intent(this, HkTradeLoginActivity.class);
        intent.putExtra("istimeout", true);
        intent.putExtra("login_funcid", HkTradeAccountManager.getInstance().getUser().getUserId());
        startActivityForResult(intent, 100);
    }
}
