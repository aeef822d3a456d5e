/*
 * Two Robolectric checks of WarningSettingActivity with no servers and no sign-in. The first test
 * shows the stock's name and, when the upper price field is tapped, a two-item dialog whose first
 * item starts PassportLoginActivity. The second test shows the page finishing when the intent has
 * no stock, or has a stock with an empty code.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class WarningSettingActivityTest {

    @Test
    public void alertPageShowsTheStockAndAsksALoggedOutUserToLogIn() {
        Stock stock = new Stock("SH600000", "Sample stock");
        Intent intent = new Intent().putExtra("KEY_STOCK", stock);
        WarningSettingActivity activity = Robolectric.buildActivity(WarningSettingActivity.class, intent).setup().get();
        // Runs posted work so the stock name is bound before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Sample stock", ((TextView) activity.findViewById(R.id.textview_stock_name)).getText().toString());
        activity.findViewById(R.id.edittext_price_max).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog offers exactly two entries; position 0 is the one that leads to login.
        assertEquals(2, choice.getListView().getAdapter().getCount());
        // A null view is enough here; only the position picks the entry.
        choice.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // The login screen is only recorded, not built; the check reads the class name from the
        // intent's component.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PassportLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void alertPageWithoutAStockCloses() {
        // No intent extras at all: the page is already finishing once create has run, and destroy
        // then follows.
        assertTrue(Robolectric.buildActivity(WarningSettingActivity.class).create().destroy().get().isFinishing());
        Intent noCode = new Intent().putExtra("KEY_STOCK", new Stock("", "Sample stock"));
        // A stock object is present but its code is empty; only create runs, and the page finishes
        // as well.
        assertTrue(Robolectric.buildActivity(WarningSettingActivity.class, noCode).create().get().isFinishing());
    }
}
