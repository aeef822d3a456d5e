/*
 * Tests asking a question from a stock bar page's post menu, with a ConfigServer that supplies the
 * question settings and a ContentServer that keeps the questions. openTheQuestionPage sets
 * everything up in a fixed order: start both servers, sign in, go through the launcher and the
 * privacy dialog to the home shell, and wait for the session renewal and the QA config. Only after
 * that does it open the stock bar page, tap its post dock and choose Q&A. Every activity built
 * along the way is recorded in opened, and close() destroys them after the stock bar page, then
 * signs out and stops both servers.
 */
package com.elveza.android.gubainfo.fragment;

import static com.elveza.android.gubainfo.fragment.StockBarPostsTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elveza.account.AccountSync;
import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.MainActivity;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;
import com.elveza.home.config.AppConfigManager;

import config.ConfigServer;
import content.ContentServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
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

/**
 * A question asked from a stock page's post menu, with the reward the configuration offers first:
 * the Q&A server keeps it under its stock and the app opens the payment page; unpaid, it is not posted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class AskQuestionTest {

    /**
     * Set only inside openTheQuestionPage; close() stops it unguarded, so every test calls that
     * helper first.
     */
    private ConfigServer config;
    private ContentServer server;
    private final StockBarPage page = new StockBarPage();
    /**
     * Each controller a test builds is added here so close() can destroy it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The order is pages first, then sign-out, then servers, so no page is still talking to a
     * stopped server.
     */
    @After
    public void close() throws Exception {
        page.close();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        StockBarPage.signOut();
        server.stop();
        config.stop();
    }

    @Test
    public void aQuestionWithARewardWaitsForItsPaymentBeforeItIsPosted() throws Exception {
        ActivityController<WenDaAddQuestionActivity> ask = openTheQuestionPage();
        EditText text = ask.get().findViewById(R.id.editContent);
        // append keeps anything the field already holds; the assertions only require the typed
        // question at the end.
        text.append("Will the dividend rise?");
        ((GTitleBar) ask.get().findViewById(R.id.title_guba_post_question_head)).performClickRightButton();
        // peekNextStartedActivity leaves the recorded start in place, so the next line can still
        // consume it.
        Screen.idleUntil(() -> shadowOf(ask.get()).peekNextStartedActivity() != null, 10000);
        Intent payment = shadowOf(ask.get()).getNextStartedActivity();

        assertNotNull("the payment page opens", payment);
        assertEquals(WebH5Activity.class.getName(), payment.getComponent().getClassName());
        String url = payment.getStringExtra("url");
        // The payment page must point at the publishing page on this content server, with the
        // category parameter set to 1 at the end.
        assertTrue(url, url.startsWith(server.url() + "/qajul/html/publishing.html") && url.endsWith("&category=1"));
        assertTrue(text.getText().toString(), text.getText().toString().endsWith("Will the dividend rise?"));
        // The server holds exactly the whole field text as the one question for 600000 under
        // false, and nothing under true, so asking alone does not complete the question.
        assertEquals(Collections.singletonList(text.getText().toString()), server.questionsOf("600000", false));
        assertEquals(Collections.emptyList(), server.questionsOf("600000", true));
    }

    @Test
    public void aRewardOfElevenDigitsCannotBeConfirmed() throws Exception {
        // Taps the fourth child of the input view's first row, and the dialog this opens is taken
        // as the latest one.
        ActivityController<WenDaAddQuestionActivity> ask = openTheQuestionPage();
        ((ViewGroup) ((ViewGroup) ask.get().findViewById(R.id.inputView_wenda_question)).getChildAt(0)).getChildAt(3).performClick();
        Dialog bounty = ShadowDialog.getLatestDialog();
        ((EditText) bounty.findViewById(R.id.ed_bounty)).setText("99999999999");
        // 99999999999 exceeds both the configured rewardMax of 100 and the int maximum 2147483647,
        // and with it the confirm button must stay unclickable.
        assertFalse(bounty.findViewById(R.id.btn_confirm).isClickable());
    }

    /** The app started and signed in, the stock bar's post dock offers the question page, which opens. */
    private ActivityController<WenDaAddQuestionActivity> openTheQuestionPage() throws Exception {
        // The question settings allow 5 to 200 words and rewards from 1 to 100, and offer one
        // choice of 3. The typed question, at 23 characters, falls inside the word range.
        String common = "{'common':{'questionConfig':{'attach':16,'questionWordsMin':5,'questionWordsMax':200,'rewardMin':1,'rewardMax':100,"
                + "'rewards':[{'money':'3','text':'3'}]}}}";
        // The same block is served for both locales, so the settings apply whichever one the app
        // uses.
        config = ConfigServer.start(data("{'locales':{'zh-hans':" + common + ",'zh-hant':" + common + "}}")).pointAppHere();
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One'}]}")).pointAppHere();
        // Signs in as user 1 before the app starts, so the home shell sees a signed-in account.
        StockBarPage.signIn(server, "1", "Reader One");
        startApp();
        // the home shell renews the session 1.2 s after it opens; the question is asked in the renewed session
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        // Waits until AccountSync is no longer registered on the default EventBus before going on.
        Screen.idleUntil(() -> !EventBus.getDefault().isRegistered(AccountSync.getInstance()), 10000);
        // Waits up to 20 s until AppConfigManager holds the QA settings served above.
        Screen.idleUntil(() -> AppConfigManager.getInstance().getQAConfigData() != null, 20000);

        page.open();
        // The post dock opens a popup of choices; the application shadow records it as the latest
        // popup.
        page.activity().findViewById(R.id.dock_post).performClick();
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choices.getContentView().findViewById(R.id.tv_qa).performClick();
        Intent next = shadowOf(page.activity()).getNextStartedActivity();
        assertEquals(WenDaAddQuestionActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<WenDaAddQuestionActivity> ask = Robolectric.buildActivity(WenDaAddQuestionActivity.class, next).setup();
        // Recorded so close() destroys the question page too.
        opened.add(ask);
        return ask;
    }

    /** The launcher, the privacy agreement accepted, and the home shell, which loads the configuration. */
    private void startApp() {
        // A launcher intent, as a tap on the app icon would send.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        opened.add(main);
        // Runs the launcher's posted work so the privacy dialog appears.
        ShadowLooper.idleMainLooper();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After acceptance, lets the launcher go on so it records the start of the home shell.
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf((Activity) main.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        opened.add(Robolectric.buildActivity(HomeActivity.class, home).setup());
        // Runs the home shell's posted work, which the class's own note says loads the
        // configuration.
        ShadowLooper.idleMainLooper();
    }
}
