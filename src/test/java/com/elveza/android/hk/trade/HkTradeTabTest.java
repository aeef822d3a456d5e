package com.elveza.android.hk.trade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.hk.trade.fragment.HkTradeEntryBottomFragment;
import com.elveza.android.trade.TradeServers;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import trade.TradeServer;

/** The trade tab of a signed-in HK account shows its assets, computed by the gateway, and opens its cancel list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HkTradeTabTest {

    private TradeServer gateway;
    private JsonObject data;
    private ActivityController<HomeActivity> home;

    @Before
    public void signIn() throws Exception {
        data = JsonParser.parseString(HkTradeLoginTest.DATA.replace("\"price\":62.5,", "\"price\":62.5,\"prevClose\":61.5,")
                .replace("\"stocks\"", "\"orders\":[{\"no\":\"7\","
                + "\"fundId\":\"70000001\",\"code\":\"00005\",\"name\":\"HSBC\",\"market\":\"HK\",\"side\":\"B\",\"price\":61.5,"
                + "\"qty\":800,\"filled\":0,\"type\":\"LO\",\"status\":\"2\",\"time\":\"093000\"}],\"stocks\"")).getAsJsonObject();
        gateway = TradeServers.startTrade(data);
        HkTradeLoginTest.login("70000001", "112233").pause().stop().destroy();
    }

    @After
    public void stop() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        gateway.stop();
    }

    @Test
    public void tradeTabShowsTheAccountsAssets() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home.get().clickTab(4);
        Screen.idleUntil(() -> Screen.texts(home.get().getWindow().getDecorView()).contains("55,000.00"), 5000);
        String shown = Screen.texts(home.get().getWindow().getDecorView());
        // total assets: 30,000 cash and 400 shares at 62.5; profit 400 x (62.5 - 60); the day's 400 x (62.5 - 61.5)
        assertTrue(shown, shown.contains("Ho Ka Yan") && shown.contains("55,000.00") && shown.contains("+1,000.00")
                && shown.contains("+400.00"));
    }

    @Test
    public void cancelTabOpensFromTheTradeTab() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home.get().clickTab(4);
        Screen.idleUntil(() -> Screen.texts(home.get().getWindow().getDecorView()).contains("55,000.00"), 5000);
        HkTradeEntryBottomFragment bottom = find(home.get().getSupportFragmentManager(), HkTradeEntryBottomFragment.class);
        // the fourth tab of the trade tab's lists: the orders that can be cancelled
        ((ViewGroup) ((ViewGroup) bottom.getView()).getChildAt(0)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        Fragment cancel = find(bottom.getChildFragmentManager(), HkTradeEntryBottomFragment.CancelOrderFragment.class);
        assertTrue("the cancel list is shown", cancel != null && cancel.isVisible());
    }

    @Test
    public void revokeAllAfterTheUsLoginAsksToCancelEveryOrder() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home.get().clickTab(4);
        Screen.idleUntil(() -> shown().contains("55,000.00"), 5000);
        HkTradeEntryBottomFragment bottom = find(home.get().getSupportFragmentManager(), HkTradeEntryBottomFragment.class);
        ((ViewGroup) ((ViewGroup) bottom.getView()).getChildAt(0)).getChildAt(3).performClick();
        // the one open order fills less than a page: the list ends with the revoke-all button
        Screen.idleUntil(() -> home.get().findViewById(com.elveza.android.trade.R.id.layout_revoke_all) != null, 5000);
        // quick login on, and the account signed in to its NE session alone: the US market's login screen
        HkUser user = HkTradeAccountManager.getInstance().getUser();
        user.setmToken("");
        user.setmNeSession("ne-session");
        user.setmQuKey("quick-key");
        HkTradeAccountManager.getInstance().addUser(user);
        String quickLogin = TradeGlobalConfigManager.TRADE_QUICK_LOGIN_STATUS;
        TradeGlobalConfigManager.TRADE_QUICK_LOGIN_STATUS = "1";
        try {
            home.get().findViewById(com.elveza.android.trade.R.id.layout_revoke_all).performClick();
            ShadowActivity shadow = shadowOf(home.get());
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper();
        } finally {
            TradeGlobalConfigManager.TRADE_QUICK_LOGIN_STATUS = quickLogin;
        }
        // signed in, the revoke-all confirmation shows, not the one for a single order
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue("the revoke-all confirmation shows", confirm instanceof AlertDialog && confirm.isShowing()
                && !Screen.texts(confirm.getWindow().getDecorView()).contains("00005"));
    }

    @Test
    public void accountStatusFromTheGatewayGivesTheAccountType() throws Exception {
        JsonObject account = data.getAsJsonArray("accounts").get(0).getAsJsonObject();
        account.addProperty("accountStatus", "0");
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home.get().clickTab(4);
        Screen.idleUntil(() -> Screen.texts(home.get().getWindow().getDecorView()).contains("55,000.00"), 5000);
        String cash = LocaleResources.getString("hk_account_cash", "现金账户");
        assertTrue(accountType(), accountType().contains(cash));

        // status 1 at the gateway: the trade tab opened again asks it anew when it refreshes (the app back in front)
        account.addProperty("accountStatus", "1");
        home.get().clickTab(0);
        home.get().clickTab(4);
        home.pause().resume();
        String margin = LocaleResources.getString("hk_account_margin", "融资账户");
        Screen.idleUntil(() -> accountType().contains(margin), 5000);
        assertTrue(accountType(), accountType().contains(margin));
    }

    @Test
    public void assetsViewShowsEveryItemOfACashAndOfAMarginAccount() throws Exception {
        JsonObject account = data.getAsJsonArray("accounts").get(0).getAsJsonObject();
        JsonParser.parseString("{\"interest\":{\"HKD\":150.5},\"inTransit\":{\"HKD\":1234},\"fundHoldings\":{\"HKD\":8000}}")
                .getAsJsonObject().entrySet().forEach(e -> account.add(e.getKey(), e.getValue()));
        account.getAsJsonArray("positions").get(0).getAsJsonObject().addProperty("inTransit", 1600);
        // the open order sells 300 of the 400 shares held
        data.getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("side", "S");
        data.getAsJsonArray("orders").get(0).getAsJsonObject().addProperty("qty", 300);
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home.get().clickTab(4);
        Screen.idleUntil(() -> shown().contains("\n30,000.00\n"), 5000);
        // the third row of items shows once the rows are expanded
        home.get().findViewById(R.id.iv_asset_arrow).performClick();
        // cash account, label before value: market value, cash buying power, withdrawable, frozen shares and cash,
        // shares and funds in transit, fund holdings, liabilities (the interest owed)
        assertShown("25,000.00\n30,000.00\n30,000.00\n300\n0.00\n1600\n1,234.00\n8,000.00\n150.50\n");

        // a margin account (its sign-in says so) that has borrowed 20,000 of its credit line
        account.add("marginFlags", JsonParser.parseString("{\"Ggkrz\":\"1\"}"));
        account.addProperty("accountStatus", "1");
        account.add("credit", JsonParser.parseString("{\"HKD\":100000}"));
        account.getAsJsonObject("cash").addProperty("HKD", -20000);
        account.getAsJsonObject("inTransit").addProperty("HKD", 4321);
        account.addProperty("riskLevel", "2");
        account.addProperty("riskText", "Call soon");
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        HkTradeLoginTest.login("70000001", "112233").pause().stop().destroy();
        home.get().clickTab(0);
        home.get().clickTab(4);
        home.pause().resume();
        // market value, max buying power (free cash and credit), the risk state, withdrawable and cash buying power,
        // liabilities (borrowed and interest), frozen shares and cash, shares and funds in transit, fund holdings
        assertShown("25,000.00\n80,000.00\nCall soon\n-20,000.00\n-20,000.00\n20,150.50\n300\n0.00\n1600\n4,321.00\n8,000.00\n");
    }

    /** Waits until the trade tab shows the given texts, one after another. */
    private void assertShown(String texts) {
        Screen.idleUntil(() -> shown().contains("\n" + texts), 5000);
        assertTrue(shown(), shown().contains("\n" + texts));
    }

    private String shown() {
        return "\n" + Screen.texts(home.get().getWindow().getDecorView());
    }

    /** What the account explanation page shows. */
    private static String accountType() {
        ActivityController<HkTradeFrameActivity> page = Robolectric.buildActivity(HkTradeFrameActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("dfcft://hktrade?tradeflag=accountexplain"))).setup();
        ShadowLooper.idleMainLooper();
        String shown = Screen.texts(page.get().getWindow().getDecorView());
        page.pause().stop().destroy();
        return shown;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
