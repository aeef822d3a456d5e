/*
 * Tests the news page opened by the "data" route of the news module, against a local content
 * server. The first test checks the self-stock column: only news of self-stocks is shown, newest
 * first. The second adds a config server that defines three columns and sign-in servers with two
 * accounts, then shows that each user's chosen columns are saved to and read back from the content
 * server. Two more tests rebuild the news fragment's view and clear the tab bar, checking the tab
 * count each time. openPage replaces any earlier news page, and every other activity goes into
 * opened for teardown.
 */
package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.MainActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.R;
import com.elveza.android.news.activity.NewsColumnEditActivity;
import com.elveza.android.news.activity.NewsDataActivity;
import com.elveza.android.news.ui.AbSlidingTabView;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.google.gson.JsonParser;

import config.ConfigServer;

import content.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import passport.SignInServers;

/**
 * The news page ({@code dfcft://newsdata}): its self-stock column lists the news of the
 * self-stocks, newest first; a signed-in user's columns are kept on the news server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SelfStockNewsTest {

    /**
     * Gives LoginSteps.startServers a scratch directory, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContentServer server;
    private ConfigServer config;
    private SignInServers signIn;
    private ActivityController<NewsDataActivity> page;
    /**
     * Holds the launcher, home and column editor activities, which live apart from the news page
     * in page.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Only one test starts sign-in and config servers, so those are null-checked, while every test
     * starts the content server. Signing out last keeps one test's user from leaking into the
     * next.
     */
    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        if (signIn != null) {
            LoginSteps.stopServers(signIn);
        }
        if (config != null) {
            config.stop();
        }
        LoginSteps.signOut();
        server.stop();
    }

    @Test
    public void theSelfStockColumnShowsTheNewsOfTheSelfStocks() throws Exception {
        server = ContentServer.start(JsonParser.parseString(("{'news':["
                + "{'id':'N1','title':'Bank A raises its dividend','time':'2026-01-05 09:00:00','stocks':['600000']},"
                + "{'id':'N2','title':'Bank A opens branches','time':'2026-01-06 09:00:00','stocks':['600000']},"
                + "{'id':'N3','title':'Bank B cuts costs','time':'2026-01-07 09:00:00','stocks':['000002']}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();
        // SH600000 becomes the only self-stock. N1 and N2 carry 600000, and N3 carries 000002,
        // which is not a self-stock.
        SelfStockManager.getInstance().addStock("SH600000", 2, "浦发银行", true);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ModuleRouter.open(app, ModuleNames.newsModule, "data"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDataActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(NewsDataActivity.class, next).setup();
        View root = page.get().getWindow().getDecorView();
        Screen.idleUntil(() -> Screen.texts(root).contains("Bank A raises its dividend"), 10000);
        String shown = Screen.texts(root);
        // N2 (2026-01-06) must precede N1 (2026-01-05), and N3 must not appear.
        assertTrue(shown, shown.indexOf("Bank A opens branches") >= 0
                && shown.indexOf("Bank A opens branches") < shown.indexOf("Bank A raises its dividend")
                && !shown.contains("Bank B cuts costs"));
    }

    @Test
    public void aSignedInUsersColumnsComeBackFromTheServerAndNotAnotherUsers() throws Exception {
        // Three columns, of which code 999 is the self-stock column. The same block is served for
        // both locales, so the columns are the same whichever one the app asks for.
        String common = "{'common':{'zixunconfig2':[{'code':'999','name':'自选'},{'code':'101','name':'Funds'},{'code':'102','name':'Bonds'}]}}";
        config = ConfigServer.start(json("{'locales':{'zh-hans':" + common + ",'zh-hant':" + common + "}}")).pointAppHere();
        // Only Bob (UID 7001000002) has columns stored on the server, namely "102" (Bonds). Ann
        // starts with none.
        server = ContentServer.start(json("{'columns':{'7001000002':'102'}}")).pointAppHere();
        signIn = LoginSteps.startServers(folder, ("{'accounts':[{'UID':'7001000001','UserName':'ann','Password':'pass-1'},"
                + "{'UID':'7001000002','UserName':'bob','Password':'pass-2'}]}").replace('\'', '"'), "{\"users\": {}}");
        LoginSteps.signIn("ann", "pass-1");
        // Running the launcher and home shell is what loads the configuration, which this waits
        // for, up to 20000 ms, until all three columns are known.
        startApp();
        Screen.idleUntil(() -> AppConfigManager.getInstance().getNewsColumns2().size() == 3, 20000);

        // Ann has no stored columns, so only the self-stock tab shows.
        assertEquals("自选\n", openPage("自选\n"));
        // The more button opens the column editor for a result, which the shadow records as an
        // intent with a request code.
        page.get().findViewById(R.id.tv_more).performClick();
        Intent edit = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        assertEquals(NewsColumnEditActivity.class.getName(), edit.getComponent().getClassName());
        ActivityController<NewsColumnEditActivity> editor = Robolectric.buildActivity(NewsColumnEditActivity.class, edit).setup();
        opened.add(editor);
        // Inside the editor's content root, child 0 is the list of columns on offer and child 1 is
        // the control that confirms. Ann's columns later read self-stock then Funds, so the item
        // at position 0 is the one that adds Funds.
        ViewGroup choices = (ViewGroup) ((ViewGroup) editor.get().findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) choices.getChildAt(0)).performItemClick(null, 0, 0);
        choices.getChildAt(1).performClick();
        // The count is taken before the result is delivered, so a toast shown after it marks that
        // the page handled the edit.
        int toasts = ShadowToast.shownToastCount();
        // Hands the editor's result intent to the news page as if the editor had returned
        // RESULT_OK.
        shadowOf(page.get()).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor.get()).getResultIntent());
        Screen.idleUntil(() -> ShadowToast.shownToastCount() > toasts, 10000);

        // the device keeps the columns last shown; Bob's replace them, so Ann's next ones come from the server
        LoginSteps.signOut();
        LoginSteps.signIn("bob", "pass-2");
        // Bob gets "102" from the server, shown as Bonds after the self-stock tab.
        assertEquals("自选\nBonds\n", openPage("自选\nBonds\n"));
        LoginSteps.signOut();
        LoginSteps.signIn("ann", "pass-1");
        // Ann gets back the Funds column she saved before Bob signed in.
        assertEquals("自选\nFunds\n", openPage("自选\nFunds\n"));
    }

    @Test
    public void theNewsPageKeepsOnePagePerColumnWhenItsViewIsRebuilt() throws Exception {
        server = ContentServer.start(json("{'news':[]}")).pointAppHere();
        // Without a config server the page has only the self-stock column.
        openPage("自选\n");
        FragmentManager fragments = page.get().getSupportFragmentManager();
        Fragment news = fragments.findFragmentByTag(NewsMainFragment.TAG);
        // Detaching and attaching again destroys and recreates the fragment's view. The page must
        // then still have one tab and one pager page, not one per build.
        fragments.beginTransaction().detach(news).commitNow();
        fragments.beginTransaction().attach(news).commitNow();
        assertEquals("自选\n", Screen.texts(page.get().findViewById(R.id.ll_tab_container)));
        assertEquals(1, ((ViewPager) page.get().findViewById(R.id.news_tab_view_pager)).getAdapter().getCount());
    }

    @Test
    public void theColumnBarShowsNoTabsOnceItsColumnsAreCleared() throws Exception {
        server = ContentServer.start(json("{'news':[]}")).pointAppHere();
        openPage("自选\n");
        AbSlidingTabView bar = page.get().findViewById(R.id.mAbSlidingTabView);
        // After destroy clears the bar's columns, notifyDataChanged redraws it, and the tab
        // container must be left with no children.
        bar.destroy();
        bar.notifyDataChanged();
        assertEquals(0, ((ViewGroup) page.get().findViewById(R.id.ll_tab_container)).getChildCount());
    }

    /** Opens the news page by its route; its column tabs once they read shown (10 s at most). */
    private String openPage(String shown) {
        // Each call destroys the previous news page first, so a test can reopen the page, for
        // example after switching users, with only one page alive.
        if (page != null) {
            page.pause().stop().destroy();
        }
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ModuleRouter.open(app, ModuleNames.newsModule, "data"));
        page = Robolectric.buildActivity(NewsDataActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        View tabs = page.get().findViewById(R.id.ll_tab_container);
        // The wait's result is ignored, and the tabs' actual text is returned, so a caller's
        // assertEquals shows what was shown on a mismatch.
        Screen.idleUntil(() -> Screen.texts(tabs).equals(shown), 10000);
        return Screen.texts(tabs);
    }

    /** The launcher, the privacy agreement accepted, and the home shell, which loads the configuration. */
    private void startApp() {
        // Starts the app as the launcher would, with the main action and launcher category.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        opened.add(main);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting the agreement makes the launcher start the home activity, which is then built
        // so the configuration loads.
        Intent home = shadowOf((Activity) main.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        opened.add(Robolectric.buildActivity(HomeActivity.class, home).setup());
        ShadowLooper.idleMainLooper();
    }

    private static com.google.gson.JsonObject json(String text) {
        // Applies the same single-quote convention as the inline data above and returns the parsed
        // object.
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }
}
