package com.elveza.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.common.hktrade.HkTradeRules;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.h5.IWebTradeH5Methods;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import quote.MarketData;
import quote.QuoteServer;

/** The HK trade entries that the trade module opens: the broker login and the order page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class TradeEntryTest {

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Closes the pages a test opened: the app's EventBus and broadcasts outlive the test. */
    @After
    public void closePages() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** Opens the trade module's sub-page as a link does and returns the activity it leads to. */
    private Activity follow(String subModule, String uri) {
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri);
        ModuleRouter.open(RuntimeEnvironment.getApplication(), ModuleNames.tradeModule, subModule, bundle);
        Intent entryIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity entry = open(TradeHKEntryActivity.class, entryIntent);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertNotNull(next);
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void hkLoginWithoutServerEndsInNetworkError() throws InterruptedException {
        Activity login = follow("hkLogin", "dfcft://hktradelogin?");
        assertTrue(login instanceof HkTradeLoginActivity);
        ((EditText) login.findViewById(R.id.account_tv)).setText("12345678");
        ((EditText) login.findViewById(R.id.password_tv)).setText("123456");
        login.findViewById(R.id.trade_login_btn).performClick();

        // a progress dialog and the page's privacy request may show too: wait for the one that
        // reports the failure
        String[] reported = {""};
        Screen.idleUntil(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView message = shown.findViewById(android.R.id.message);
                if (message != null && message.getText().toString().contains("网络")) {
                    reported[0] = message.getText().toString();
                }
            }
            return reported[0].contains("网络");
        }, 10000);
        assertTrue("the failed login is reported: " + reported[0], reported[0].contains("网络"));
        assertFalse(HkTradeAccountManager.getInstance().isLogin("12345678"));
    }

    @Test
    public void hkTradeLinkOpensTheOrderPageWhichExplainsTheHkOrderTypes() {
        Activity frame = follow("hk", "dfcft://hktrade?");
        assertTrue(frame instanceof HkTradeFrameActivity);
        ShadowLooper.idleMainLooper();
        TextView orderType = frame.findViewById(R.id.order_attr_text_view);
        assertEquals(new HkTradeRules().getDefaultDict().getLabel(), orderType.getText().toString());

        frame.findViewById(R.id.order_attr_desc).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow explanation = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(explanation);
        String shown = Screen.texts(explanation.getContentView());
        assertTrue(shown, shown.contains("增强限价盘") && shown.contains("碎股单"));
    }

    @Test
    public void tradeWebPageGetsTheMinutesOfAStockOfTheAllMarketsServer() throws Exception {
        QuoteServer quotes = QuoteServer.start(MarketData.parse("{'stocks':[{'code':'NYSE|RLW','name':'Railway One','market':106,'type':0,"
                + "'decimal':3,'prevClose':62.0,'open':62.1,'high':62.6,'low':60.5,'price':61.5,'volume':400,'amount':24690,"
                + "'minutes':[[930,62.1,100],[931,61.2,200],[1300,61.5,100]]}]}"));
        quotes.pointAppHere();
        try {
            Activity page = open(WebH5Activity.class, new Intent(RuntimeEnvironment.getApplication(), WebH5Activity.class)
                    .putExtra("url", "http://pages.example/trade.html"));
            ShadowWebView web = shadowOf((WebView) page.findViewById(com.elveza.android.module.h5.R.id.webview));
            ((IWebTradeH5Methods) web.getJavascriptInterface("IWebTradeH5Methods")).getMinuteDataReq("RLW", "nyse|", 0);
            Screen.idleUntil(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("getHQdata("), 5000);
            String quote = String.valueOf(web.getLastEvaluatedJavascript());
            // each minute's time, price, average and volume (the page formats the prices with the decimals
            // its 5512 reader takes, which stay 0: README)
            assertTrue(quote, quote.contains("09:30,62100,62100,100") && quote.contains("09:31,61200,61500,200"));
        } finally {
            quotes.stop();
        }
    }

    @Test
    public void hkTradeLinkThatAsksForLoginLeadsToTheLoginScreenWithoutAnAccount() {
        assertTrue(follow("hk", "dfcft://hktrade?islogin=1") instanceof HkTradeLoginActivity);
    }
}
