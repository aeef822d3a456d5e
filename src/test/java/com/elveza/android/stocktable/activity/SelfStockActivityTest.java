/*
 * Checks the path from a profile link to the self-stock table. The link is handled, the started
 * intent is captured and checked, and then the activity is built from that same intent, so its
 * fragment sees the uid the link carried.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockHQFragment;
import com.elveza.android.util.CustomURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Another user's self-selected stocks, opened from the link of a forum profile: the self-stock
 * table, given that user (the self-stock cloud that serves the list is not part of this test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SelfStockActivityTest {

    @Test
    public void profileLinkOpensTheOtherUsersSelfStockTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Handling the link starts an activity through the application; under Robolectric nothing
        // is launched, and the intent is only recorded for getNextStartedActivity.
        CustomURL.handle("dfcft://router/guba/hisSelfStock?uid=8800123");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SelfStockActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("8800123", intent.getStringExtra("uid"));

        ActivityController<SelfStockActivity> page = Robolectric.buildActivity(SelfStockActivity.class, intent).setup();
        // The condition is never true, so the looper runs for the full 2000 ms, which gives the
        // page time to add its table fragment before it is looked up by tag.
        Screen.idleUntil(() -> false, 2000);
        Fragment table = page.get().getSupportFragmentManager().findFragmentByTag("SelfStockHQFragment");
        assertTrue(table instanceof SelfStockHQFragment);
        assertEquals("8800123", table.getArguments().getString(""));
        assertTrue(table.isVisible());
        // Ends the page's lifecycle through pause, stop and destroy before the next test runs.
        page.pause().stop().destroy();
    }
}
