/*
 * Tests the owner's pages of virtual portfolio P1, opened from its detail screen after signing in
 * as Dave. The setup matches the other portfolio test, with stock prices and one holding added to
 * the server data. ownersButtons opens the detail and waits for its four owner buttons. One test
 * buys a stock through the trade screen and finds it among the holdings next to the existing one.
 * The other writes a new introduction in the settings and reads it back after reopening them.
 * Teardown destroys the trade screen before the detail.
 */
package com.elveza.android.porfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.helper.PfNavigator;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import passport.SignInServers;
import portfolio.PortfolioServer;

/**
 * The owner's pages of a virtual portfolio, opened from its detail: virtual trading (a stock bought
 * at a price is then among the holdings) and the settings (an introduction written there is shown
 * when they open again).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class OwnPortfolioTest {

    /**
     * P1 starts with cash 500000 and 1000 shares of 600036 (Bank Stock) at cost 38.00. Its comment
     * 'Old words' is the introduction shown in the settings.
     */
    private static final String DATA = ("{'stocks':{'600519':{'market':'SH','name':'Spirits Stock','price':'1600.00'},"
            + "'600036':{'market':'SH','name':'Bank Stock','price':'40.00'}},"
            + "'portfolios':[{'zjzh':'P1','zuheName':'Own Fund','userid':'900400','uidNick':'Dave','cash':'500000','comment':'Old words','startDate':'2026-01-05',"
            + " 'holdings':[{'stkCode':'600036','count':'1000','cost':'38.00'}]}]}").replace('\'', '"');

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers signIn;
    private PortfolioServer server;
    /**
     * Set by ownersButtons in both tests.
     */
    private ActivityController<PfShellActivity> detail;
    /**
     * Set only by the trading test, so teardown checks it for null.
     */
    private ActivityController<VPfTradeActivity> trade;

    @Before
    public void startServers() throws Exception {
        LoginSteps.signOut();
        File accounts = folder.newFile("accounts.json");
        Files.write(accounts.toPath(), ("{\"accounts\": [{\"UID\": \"900400\", \"UserName\": \"dave\","
                + " \"Password\": \"pw-dave\", \"NickName\": \"Dave\"}]}").getBytes(StandardCharsets.UTF_8));
        File selfStocks = folder.newFile("selfstock.json");
        Files.write(selfStocks.toPath(), "{\"users\": {}}".getBytes(StandardCharsets.UTF_8));
        signIn = SignInServers.start(accounts, selfStocks);
        server = PortfolioServer.start(0, JsonParser.parseString(DATA).getAsJsonObject()).pointAppHere()
                .usersFrom(signIn.passport::uidOfToken);
    }

    @After
    public void stop() {
        if (trade != null) {
            trade.pause().stop().destroy();
        }
        if (detail != null) {
            detail.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
        LoginSteps.signOut();
        server.stop();
        signIn.stop();
    }

    @Test
    public void boughtStockIsAmongTheHoldings() throws Exception {
        ownersButtons().getChildAt(3).performClick(); // the owner's last button: trade
        // The trade button started the trade activity from the detail screen, whose shadow holds
        // that intent.
        trade = Robolectric.buildActivity(VPfTradeActivity.class, shadowOf(detail.get()).getNextStartedActivity()).setup();

        ((EditText) trade.get().findViewById(R.id.actv_stock_code)).setText("600519");
        TextView stockName = trade.get().findViewById(R.id.tv_stock_name);
        // The stock name fills in once the code 600519 is looked up, so this waits for it before
        // entering a price.
        assertTrue("timed out", Screen.idleUntil(() -> stockName.getText().length() > 0, 10000));
        ((EditText) trade.get().findViewById(R.id.et_price)).setText("1500.00");
        ((EditText) trade.get().findViewById(R.id.et_count)).setText("200");
        // Buying opens a confirmation dialog, and its confirm view sends the order.
        trade.get().findViewById(R.id.btn_buy_or_sell).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // A different dialog that is showing marks the order's answer. It is dismissed so it does
        // not cover the screen.
        assertTrue("timed out", Screen.idleUntil(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ShadowDialog.getLatestDialog().dismiss();

        ((ViewPager) trade.get().findViewById(R.id.vp)).setCurrentItem(4); // the holdings tab
        StringBuilder held = new StringBuilder();
        // Each try clears the buffer and walks the pager again. Bank Stock, held from the start,
        // shows the holdings have loaded, and the bought Spirits Stock must then be among them.
        assertTrue("timed out", Screen.idleUntil(() -> {
            held.setLength(0);
            names(trade.get().findViewById(R.id.vp), held);
            return held.indexOf("Bank Stock") >= 0;
        }, 10000));
        assertTrue(held.toString(), held.indexOf("Spirits Stock") >= 0);
    }

    @Test
    public void introductionWrittenInTheSettingsIsShownThere() throws Exception {
        ViewGroup buttons = ownersButtons();
        buttons.getChildAt(1).performClick(); // the owner's second button: settings
        ActivityController<PfShellActivity> settings = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup();
        TextView intro = settings.get().findViewById(R.id.tv_intro);
        // The settings load asynchronously, and the introduction is non-empty once they arrive.
        assertTrue("timed out", Screen.idleUntil(() -> intro.getText().length() > 0, 10000));
        assertEquals("Own Fund", ((TextView) settings.get().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Old words", intro.getText().toString());

        // Clicking the introduction row opens its editor, and the title bar's right text saves it.
        settings.get().findViewById(R.id.ll_intro).performClick();
        ActivityController<PfShellActivity> editor = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup();
        ((EditText) editor.get().findViewById(R.id.et_content)).setText("New words");
        ((EMTitleBar) editor.get().findViewById(R.id.title_bar)).getRightCtv().performClick();
        // The editor finishes once the save returns.
        assertTrue("timed out", Screen.idleUntil(editor.get()::isFinishing, 10000));
        // Both screens are destroyed so that the settings opened next load again rather than reuse
        // the old screen.
        editor.pause().stop().destroy();
        settings.pause().stop().destroy();

        // The detail screen and its buttons are still alive, so the same settings button opens a
        // fresh settings screen.
        buttons.getChildAt(1).performClick();
        settings = Robolectric.buildActivity(PfShellActivity.class, shadowOf(detail.get()).getNextStartedActivity()).setup();
        // This settings screen is not held in a field, so finally destroys it even when an
        // assertion fails.
        try {
            TextView again = settings.get().findViewById(R.id.tv_intro);
            assertTrue("timed out", Screen.idleUntil(() -> again.getText().length() > 0, 10000));
            assertEquals("New words", again.getText().toString());
        } finally {
            settings.pause().stop().destroy();
        }
    }

    /** Signs in as the owner, opens the portfolio's detail and waits for the owner's buttons. */
    private ViewGroup ownersButtons() {
        LoginSteps.signIn("dave", "pw-dave");
        PfNavigator.openPfDetail(RuntimeEnvironment.getApplication(), "P1");
        detail = Robolectric.buildActivity(PfShellActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // The owner's buttons arrive with the detail data. The tests pick them by index (1 for
        // settings, 3 for trade), so this waits until all four are present.
        ViewGroup buttons = detail.get().findViewById(R.id.cv_detail_bottom);
        assertTrue("timed out", Screen.idleUntil(() -> buttons.getChildCount() == 4, 10000));
        return buttons;
    }

    /**
     * Walks the tree depth first and appends, in tree order, the text of every shown tv_name view,
     * each followed by '|'. isShown leaves out views that are hidden themselves or sit under a
     * hidden parent, such as pager pages that are not displayed.
     */
    private static void names(View view, StringBuilder out) {
        if (view.getId() == R.id.tv_name && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
