/*
 * Files a complaint about another user from a web page's user menu and checks that the content
 * server records it. The test starts a content server with two users and signs in user 1. It opens
 * WebH5Activity on a page URL and calls the page's JavaScript interface directly with a JSON
 * bridge call. It then walks three dialogs (menu, reason list, confirmation), idling the main
 * looper before each one is read. Teardown destroys the activity, signs out and stops the server.
 */
package com.elveza.android.gubainfo.fragment;

import static com.elveza.android.gubainfo.fragment.StockBarPostsTest.data;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.module.h5.R;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.hybrid.internal.h5.IWebHybridH5Methods;

import content.ContentServer;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A web page's user menu (the bridge's Guba.sharePersonalInfo): a signed-in user complains about another user, with a reason; the forum server keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class UserComplaintTest {

    private ContentServer server;
    private ActivityController<WebH5Activity> page;

    @After
    public void close() throws Exception {
        // Runs main-looper tasks still queued from the last dialog clicks before the activity is
        // torn down.
        ShadowLooper.idleMainLooper();
        // The page stays null when the test fails before the activity is built.
        if (page != null) {
            page.pause().stop().destroy();
        }
        StockBarPage.signOut();
        server.stop();
    }

    /**
     * Idling first lets a dialog posted by the previous click be created, so the latest dialog
     * Robolectric recorded is the one that click opened; callers rely on each tap opening a new
     * dialog.
     */
    private static Dialog shown() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a row of the dialog's list (the app shows both kinds of alert dialog). */
    private static void clickItem(Dialog dialog, int position) {
        // The androidx and framework AlertDialog classes are unrelated types, so the list is
        // fetched through whichever one the dialog is.
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        // performItemClick needs a row view; building it from the adapter with no recycled view
        // gives the listener the same position and id a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /**
     * Presses the positive button through whichever AlertDialog type the dialog is, as clickItem
     * does.
     */
    private static void clickPositive(Dialog dialog) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    @Test
    public void aComplaintAboutAUserReachesTheServerWithItsReason() throws Exception {
        // User 1 files the complaint and user 2 is its target; pointAppHere sends the app's
        // requests to this server.
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One'},"
                + "{'id':'2','nickname':'Writer Two'}]}")).pointAppHere();
        StockBarPage.signIn(server, "1", "Reader One");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebH5Activity.class).putExtra("url", "http://pages.example/user.html");
        page = Robolectric.buildActivity(WebH5Activity.class, intent).setup();
        WebView web = page.get().findViewById(R.id.webview);
        // Mirrors what page script sends: uid 2 names the target user, isBlack is false and menuCb
        // is the callback the result goes to.
        JSONObject call = new JSONObject().put("moduleName", "Guba").put("methodName", "sharePersonalInfo")
                .put("requestJson", "{\"uid\":\"2\",\"isBlack\":false}").put("callbackName", "menuCb");
        ((IWebHybridH5Methods) shadowOf(web).getJavascriptInterface("IWebHybridH5Methods")).callHybridMethod(call.toString());

        clickItem(shown(), 0);          // the menu's complaint item
        Dialog reasons = shown();
        clickItem(reasons, 1);          // the second reason
        // Confirms the chosen reason; the dialog that follows asks for a final confirmation.
        clickPositive(reasons);
        clickPositive(shown());         // confirmed
        // Polls until the server lists a complaint by user 1, for at most 10000 ms.
        Screen.idleUntil(() -> !server.complaintsBy("1").isEmpty(), 10000);
        // One entry is expected, "2:2", for target user 2 after the row at list position 1 (the
        // second reason) was chosen.
        assertEquals(Collections.singletonList("2:2"), server.complaintsBy("1"));
    }
}
