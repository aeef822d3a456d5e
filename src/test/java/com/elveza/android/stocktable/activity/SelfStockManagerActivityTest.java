/*
 * Both tests store three stocks through the shared SelfStockManager, open
 * SelfStockManagerActivity, change the order through its rows and then pause the page, since the
 * stored list takes the new order on leaving; the result is read back with getSelfStockCodes. The
 * helper row finds a shown row by stock name, settle lets the main looper run, and touch builds
 * drag events in the list's coordinates.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.stock.R;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Editing the self-stock list from the tab's edit button: a stock is put on top, another is
 * selected and deleted, and the stored list takes the new order when the page is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SelfStockManagerActivityTest {

    // the manager is one object for the whole run: each test starts and ends with no stored stocks
    @Before
    @After
    public void clearSelfStocks() {
        // Clears the data stored under the uid these tests run as.
        SelfStockManager.getInstance().clearData("eastmoneyAnonymousUid");
    }

    /**
     * The condition is never true, so this always runs the main looper for the full 500 ms.
     */
    private static void settle() {
        Screen.idleUntil(() -> false, 500);
    }

    /**
     * Only rows the list has laid out are searched; a name not among them fails the test with an
     * AssertionError naming it.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView nameView = row.findViewById(R.id.stock_name_tv);
            // getText gives a CharSequence, so contentEquals compares its characters; rows without
            // a name view are skipped.
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return row;
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    @Test
    public void editButtonPutsOnTopAndDeletes() throws Exception {
        SelfStockManager manager = SelfStockManager.getInstance();
        manager.addStock("SH600000", 2, "浦发银行", true);
        manager.addStock("SZ000001", 6, "平安银行", true);
        // Each new stock goes to the head, so the list is now SH600036, SZ000001, SH600000.
        manager.addStock("SH600036", 2, "招商银行", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.clickTab(2);
        settle();
        ((EMTitleBar) home.findViewById(R.id.selfstock_titlebar)).getLeftCtv().performClick();
        // Robolectric records the intent the edit button sends instead of starting the page, so
        // the page is built from that intent below.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SelfStockManagerActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SelfStockManagerActivity> controller =
                Robolectric.buildActivity(SelfStockManagerActivity.class, intent).setup();
        settle();
        ListView list = controller.get().findViewById(R.id.touchListView);
        row(list, "浦发银行").findViewById(R.id.top_iv).performClick();
        settle();
        row(list, "平安银行").findViewById(R.id.select_iv).performClick();
        controller.get().findViewById(R.id.delete_tv).performClick();
        settle();
        // The new order is stored when the page pauses.
        controller.pause();
        settle();

        // Worked through: putting SH600000 on top gives SH600000, SH600036, SZ000001, and deleting
        // SZ000001 leaves SH600000, SH600036.
        assertEquals(List.of("SH600000", "SH600036"), new ArrayList<>(manager.getSelfStockCodes(true)));
        assertTrue(manager.isHold("SH600000"));
    }

    // a touch on the screen at the handle's column and the row's middle, given to the list
    private static MotionEvent touch(int action, View handle, View atRow) {
        int[] x = new int[2];
        int[] y = new int[2];
        int[] list = new int[2];
        handle.getLocationOnScreen(x);
        atRow.getLocationOnScreen(y);
        ((View) atRow.getParent()).getLocationOnScreen(list);
        // x is one pixel inside the handle's left edge and y is the row's middle, both in screen
        // coordinates.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x[0] + 1, y[1] + atRow.getHeight() / 2f, 0);
        // The list reads events relative to its own origin, so its screen position is subtracted.
        event.offsetLocation(-list[0], -list[1]);
        return event;
    }

    @Test
    public void dragHandleMovesAStock() throws Exception {
        SelfStockManager manager = SelfStockManager.getInstance();
        manager.addStock("SH600000", 2, "浦发银行", true);
        manager.addStock("SZ000001", 6, "平安银行", true);
        manager.addStock("SH600036", 2, "招商银行", true);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.elveza.android.stocktable.activity.SelfStockManagerActivity");
        ActivityController<SelfStockManagerActivity> controller =
                Robolectric.buildActivity(SelfStockManagerActivity.class, intent).setup();
        settle();
        ListView list = controller.get().findViewById(R.id.touchListView);
        View moved = row(list, "浦发银行");
        View handle = moved.findViewById(R.id.drag_iv);
        // 招商银行 was added last, so its row is the first one.
        View first = row(list, "招商银行");
        // The drag presses on 浦发银行's handle, moves to the first row's height and lifts there,
        // taking 浦发银行 to the top.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, handle, moved));
        settle();
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, handle, first));
        settle();
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, handle, first));
        settle();
        controller.pause();
        settle();

        // From SH600036, SZ000001, SH600000, the dragged SH600000 goes first and the other two
        // keep their old order.
        assertEquals(List.of("SH600000", "SH600036", "SZ000001"), new ArrayList<>(manager.getSelfStockCodes(true)));
    }
}
