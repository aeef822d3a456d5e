/*
 * Drives the account page of a signed-in user end to end against sign-in servers started from two
 * JSON seeds: one passport account and an empty user-group store. The test signs in through
 * LoginSteps, builds the page and checks its nickname and introduction fields. It then follows the
 * nickname row's click to the edit activity, submits a new name and waits for that editor to
 * finish before reading the nickname from AccountManager.currentUser. Last, the sign-out row opens
 * a confirmation dialog whose positive button must leave AccountManager logged out and finish the
 * page.
 */
package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.account.AccountManager;
import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.account.R;
import com.elveza.android.berlin.EMApplication;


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
 * The account manager of a signed-in user: it shows the passport's nickname, changes it at the
 * passport, and signs the user out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class AccountManagerActivityTest {

    /**
     * Gives each test a fresh directory for the servers, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignInServers servers;

    @Before
    public void startServers() throws Exception {
        // The single account here is the one signIn uses below; its NickName and Intro are the
        // texts asserted first.
        servers = LoginSteps.startServers(folder,
                "{\"accounts\": [{\"UID\": \"900200\", \"UserName\": \"bob\", \"Password\": \"pw-bob\","
                + " \"UMobPhone\": \"13900000010\", \"NickName\": \"Bob\", \"Intro\": \"Likes banks\"}]}",
                "{\"users\": {}}");
    }

    @After
    public void stop() {
        LoginSteps.stopServers(servers);
    }

    @Test
    public void showsRenamesAndSignsOutTheUser() {
        // Signing in comes before setup so the page opens with a current user whose fields it can
        // show.
        LoginSteps.signIn("bob", "pw-bob");
        ActivityController<AccountManagerActivity> page = Robolectric.buildActivity(AccountManagerActivity.class).setup();
        AccountManagerActivity manager = page.get();
        assertEquals("Bob", ((TextView) manager.findViewById(R.id.nick_name_tv)).getText().toString());
        assertEquals("Likes banks", ((TextView) manager.findViewById(R.id.introduction_tv)).getText().toString());

        manager.findViewById(R.id.user_nick_name_r1).performClick();
        // Runs queued main-looper work so the click's activity start is recorded before
        // getNextStartedActivity reads it.
        ShadowLooper.idleMainLooper();
        Intent edit = shadowOf(manager).getNextStartedActivity();
        assertEquals(ModifyNickNameActivity.class.getName(), edit.getComponent().getClassName());
        ActivityController<ModifyNickNameActivity> editor = Robolectric.buildActivity(ModifyNickNameActivity.class, edit).setup();
        // The editor's form is found by position: the first child of the content view, with the
        // text field at index 1 and the submit view at index 2; reordering that layout breaks
        // these casts.
        ViewGroup form = (ViewGroup) ((ViewGroup) editor.get().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("Bobby");
        form.getChildAt(2).performClick();
        // Polls the editor's isFinishing for up to 10000 ms; if it never finishes, the test fails
        // with "timed out" before the nickname is read.
        assertTrue("timed out", Screen.idleUntil(editor.get()::isFinishing, 10000));
        editor.pause().stop().destroy();
        assertEquals("Bobby", AccountManager.currentUser.getNickName());

        manager.findViewById(R.id.quit_login_item).performClick();
        ShadowLooper.idleMainLooper();
        // After idling, the confirmation is the latest dialog; the cast expects an androidx
        // AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(AccountManager.isLoggedIn());
        assertTrue(manager.isFinishing());
        page.pause().stop().destroy();
    }
}
