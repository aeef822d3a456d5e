/*
 * Checks that, with the system auto-rotate setting on, the self-stock tab's timed refresh starts
 * HorizontalSelfStockActivity, and that this activity shows its landscape table fragment. The test
 * stores one stock, opens the home activity and switches to the self-stock tab. It then advances
 * the main looper by one refresh interval and builds the new activity from the intent that was
 * started.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.SelfStockTabs;
import com.elveza.android.stocktable.ui.fragment.selfstock.HorizontalSelfStockHQFragment;
import com.elveza.android.util.RefreshManager;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * With auto-rotation on, the self-stock tab's automatic refresh turns to the landscape table,
 * which shows the stored stocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HorizontalSelfStockActivityTest {

    /**
     * Puts back the singleton and static state the test changes: the refresh timer, the anonymous
     * user's stored stocks, the default group key and the mode. This runs even when the test
     * fails, so none of it carries into other tests.
     */
    @After
    public void clear() {
        RefreshManager.getInstance().stopRefresh();
        SelfStockManager.getInstance().clearData("eastmoneyAnonymousUid");
        SelfStockTabs.defaultGroupKey = "DEFAULT_GROUP_ALL";
        SelfStockConfig.currentMode = 900001;
    }

    @Test
    public void autoRefreshWithRotationOnOpensTheLandscapeTable() throws Exception {
        // A value of 1 turns the accelerometer rotation setting on, which is the condition under
        // which the test expects the landscape page.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
        SelfStockManager.getInstance().addStock("SH600000", 2, "浦发银行", true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The condition is always false, so this simply runs the main looper for 500 ms and lets
        // the home screen finish loading.
        Screen.idleUntil(() -> false, 500);
        home.get().clickTab(2);
        Screen.idleUntil(() -> false, 500);
        // Moving the looper clock forward one full refresh interval fires the pending automatic
        // refresh. getNextStartedActivity then returns the intent it started, or null if none, in
        // which case the next line fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RefreshManager.REFRESH_INTERVAL_MS));
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(HorizontalSelfStockActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<HorizontalSelfStockActivity> page = Robolectric.buildActivity(HorizontalSelfStockActivity.class, intent).setup();
        Screen.idleUntil(() -> false, 500);
        Fragment table = page.get().getSupportFragmentManager().findFragmentByTag("HorizontalSelfStockHQFragment");
        assertTrue(table instanceof HorizontalSelfStockHQFragment);
        assertTrue(page.get().findViewById(R.id.table_rv).isShown());
        page.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}
