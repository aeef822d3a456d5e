package com.elveza.android.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.elveza.account.AccountManager;
import com.elveza.android.Screen;
import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.stock.selfstock.display.SelfStockManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import passport.SignInServers;

/**
 * Steps that the account tests share: signing in on the passport login page as a user would.
 */
public final class LoginSteps {

    private LoginSteps() {
    }

    private static ActivityController<PassportLoginActivity> page;

    /**
     * Signs out (no user and no device self-stocks left by earlier tests) and starts the sign-in
     * stand-in and the self-stock store on these accounts and self-stocks (their JSON files' texts).
     */
    public static SignInServers startServers(TemporaryFolder folder, String accounts, String selfStocks) throws IOException {
        signOut();
        File accountFile = folder.newFile("accounts.json");
        Files.write(accountFile.toPath(), accounts.getBytes(StandardCharsets.UTF_8));
        File selfStockFile = folder.newFile("selfstock.json");
        Files.write(selfStockFile.toPath(), selfStocks.getBytes(StandardCharsets.UTF_8));
        return SignInServers.start(accountFile, selfStockFile);
    }

    /** Lets the last answers arrive, signs out and stops the servers. */
    public static void stopServers(SignInServers servers) {
        ShadowLooper.idleMainLooper();
        signOut();
        servers.stop();
    }

    /** Signs in by password on the login page (the user agrees to the privacy terms it shows) and closes it. */
    public static void signIn(String name, String password) {
        startSignIn(name, password);
        finishSignIn();
    }

    /** Opens the login page and sends the name and password. */
    public static void startSignIn(String name, String password) {
        page = Robolectric.buildActivity(PassportLoginActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy instanceof AlertDialog && privacy.isShowing()) {
            ((AlertDialog) privacy).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        PassportLoginActivity activity = page.get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(name);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_account_login).performClick();
    }

    /** Waits for the login page to finish the login and closes it. */
    public static void finishSignIn() {
        PassportLoginActivity activity = page.get();
        assertTrue("timed out", Screen.idleUntil(activity::isFinishing, 10000));
        assertTrue(AccountManager.isLoggedIn());
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the page started on its way (permission requests)
        }
        page.pause().stop().destroy();
        page = null;
        ShadowLooper.idleMainLooper();
    }

    /**
     * Signs out and empties the self-stock manager (it lives for the whole test run), so the next
     * test starts with the logged-out user's list.
     */
    public static void signOut() {
        String uid = AccountManager.currentUser.getUID();
        AccountManager.setLoggedIn(false);
        if (!uid.isEmpty()) {
            SelfStockManager.getInstance().clearData(uid);
        }
        SelfStockManager.getInstance().clearData("eastmoneyAnonymousUid");
    }
}
