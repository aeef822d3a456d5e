/*
 * Checks the gateway's notices on the HK login page and the rating prompt on the trade tab. Tests
 * run in name order, so the notice test runs first. Each test starts its own gateway from the HK
 * login data with one extra array placed before the "stocks" key. The page field holds whichever
 * activity the test opened, so teardown destroys it, logs out every account and stops the gateway.
 */
package com.elveza.android.hk.trade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.hk.trade.activity.HkTradeLoginActivity;
import com.elveza.android.rating.TradeRatingHelper;
import com.elveza.android.trade.TradeServers;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import trade.TradeServer;

/** The gateway's notices on the HK login page, and the rating prompt its rating control allows on the trade tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
// the login page's notices first: the app keeps the notices it was answered for five minutes (the trade tab asks too)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HkTradeNoticeRatingTest {

    private TradeServer gateway;
    /**
     * Holds the login page in one test and the home shell in the other, hence the wildcard type.
     */
    private ActivityController<?> page;

    @After
    public void stop() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        HkTradeAccountManager.getInstance().loginOutAllFunc();
        gateway.stop();
    }

    @Test
    public void loginPageShowsTheNoticesOfItsType() throws Exception {
        // Notice type 103 should show on the login page; type 104 belongs to another page and must
        // not.
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA.replace("\"stocks\"", "\"notices\":["
                + "{\"Eid\":1,\"Type\":103,\"Title\":\"Holiday\",\"Content\":\"No trading on 25 December\",\"ShowType\":1,\"CanClose\":1},"
                + "{\"Eid\":2,\"Type\":104,\"Title\":\"Other page\",\"Content\":\"Not for the login page\",\"ShowType\":1,\"CanClose\":1}],\"stocks\""));
        // No one signs in; the login page fetches its notices when it opens.
        page = Robolectric.buildActivity(HkTradeLoginActivity.class).setup();
        String shown = HkTradeLoginTest.dialogShowing("No trading on 25 December");
        // The notice's title is followed by a line break and then its content.
        assertTrue(shown, shown.contains("Holiday\n") && shown.contains("No trading on 25 December"));
        assertFalse(shown, shown.contains("Other page"));
    }

    @Test
    public void ratingPromptShowsOnceAndARefusalIsKept() throws Exception {
        // the prompt is for phones of the maker whose app market it opens
        ShadowBuild.setManufacturer("HUAWEI");
        // The control compares balance type P with > 500.
        gateway = TradeServers.startTrade(HkTradeLoginTest.DATA.replace("\"stocks\"", "\"ratingControl\":["
                + "{\"Scdm\":\"15\",\"ValidTime\":true,\"CompareMethod\":[{\"BalanceType\":\"P\",\"CompareType\":\">\",\"CompareNumber\":\"500\"}]}],\"stocks\""));
        // Only the signed-in state is needed, so the login page is torn down at once.
        HkTradeLoginTest.login("70000001", "112233").pause().stop().destroy();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        // Kept in the field so teardown destroys the home shell.
        page = home;
        home.get().clickTab(4);
        // the account's profit, 400 x (62.5 - 60) = 1000, is above the control's 500
        Screen.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null, 5000);
        // The latest dialog with a confirm view is taken to be the rating prompt; the wait above
        // allows up to 5000 ms for it.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull("the rating prompt", prompt.findViewById(R.id.confirm));
        // Cancel is the refusal; it should close the prompt.
        prompt.findViewById(R.id.cancel).performClick();
        assertFalse(prompt.isShowing());
        // After a refusal the helper should no longer allow the prompt.
        assertFalse("a refusal is kept", TradeRatingHelper.shouldShowRating());
    }
}
