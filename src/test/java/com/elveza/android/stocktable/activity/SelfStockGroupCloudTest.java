/*
 * One test signs in with an account whose cloud has only the default group, opens the group
 * manager and drives its dialogs. After each step it waits until the self-stock server's group
 * names for the uid show the change. Creating, renaming and deleting are done in that order on the
 * same group, because each step finds that group in the row the previous step left.
 */
package com.elveza.android.stocktable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.account.AccountManager;
import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import passport.SignInServers;

/**
 * The self-stock group manager of a signed-in user against the self-stock store: a group is
 * created (an empty name is refused first), renamed and deleted in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SelfStockGroupCloudTest {

    /**
     * Gives the servers a fresh folder for each test, deleted after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;

    @Before
    public void startServers() throws Exception {
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"900300\", \"UserName\": \"carol\","
                + " \"Password\": \"pw-carol\", \"NickName\": \"Carol\"}]}",
                "{\"users\": {\"900300\": {\"groups\": [{\"id\": \"31\", \"name\": \""
                + SelfStockGroupPo.DEFAULT_GROUP_NAME + "\", \"ver\": 1, \"source\": \"app\", \"stocks\": [\"106$IBM\"]}]}}}");
    }

    @After
    public void stop() {
        LoginSteps.stopServers(servers);
    }

    @Test
    public void groupIsCreatedRenamedAndDeletedInTheCloud() {
        // Signs in fully before the manager opens, so its changes are sent for uid 900300.
        LoginSteps.signIn("carol", "pw-carol");
        ActivityController<SelfStockManagerActivity> page = Robolectric.buildActivity(SelfStockManagerActivity.class).setup();
        try {
            SelfStockManagerActivity manager = page.get();
            manager.findViewById(R.id.create_self_stock_group_tv).performClick();
            // Lets the main looper show the create dialog before it is read back as the latest
            // one.
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // Pressed while the name field is still empty, the positive button leaves the dialog
            // open.
            assertTrue("an empty name is refused", dialog.isShowing());

            ((EditText) dialog.findViewById(R.id.group_name_et)).setText("Tech");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dialog closes once the new group is saved; the server is read only after that.
            assertTrue("timed out", Screen.idleUntil(() -> !dialog.isShowing(), 10000));
            // Groups come back in creation order: the default group, then "Tech".
            assertEquals(Arrays.asList(SelfStockGroupPo.DEFAULT_GROUP_NAME, "Tech"), servers.selfStock.groupNamesOf("900300"));

            ListView groups = manager.findViewById(R.id.self_stock_group_lv);
            // Building the row straight from the adapter needs no layout pass. This first row is
            // the new group, as the rename below shows by changing "Tech" and not the default
            // group.
            View row = groups.getAdapter().getView(0, null, groups);
            row.findViewById(R.id.change_name_iv).performClick();
            ShadowLooper.idleMainLooper();
            AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.group_name_et)).setText("Chips");
            rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue("timed out", Screen.idleUntil(() -> !rename.isShowing(), 10000));
            assertEquals(Arrays.asList(SelfStockGroupPo.DEFAULT_GROUP_NAME, "Chips"), servers.selfStock.groupNamesOf("900300"));
            assertFalse(rename.isShowing());

            View renamed = groups.getAdapter().getView(0, null, groups);
            renamed.findViewById(R.id.delete_iv).performClick();
            // Deleting takes two taps: the delete icon, then its confirm area.
            renamed.findViewById(R.id.delete_again_rl).performClick();
            // One group left means the delete reached the server.
            assertTrue("timed out", Screen.idleUntil(() -> servers.selfStock.groupNamesOf("900300").size() == 1, 10000));
            assertEquals(Arrays.asList(SelfStockGroupPo.DEFAULT_GROUP_NAME), servers.selfStock.groupNamesOf("900300"));
        } finally {
            // Flushes pending main-looper work before teardown, also after a failure.
            ShadowLooper.idleMainLooper();
            page.pause().stop().destroy();
        }
    }
}
