/*
 * Tests the theme pages against a local PickServer seeded with DATA, which the Before method
 * starts again for each test. Each test reaches a page either through an app link or a navigator
 * call, or builds it directly. It then builds the activity from the Intent that Robolectric
 * recorded as started, and polls with Screen.idleUntil until the rows have loaded from the server.
 * Every built page goes into pages, so the After method can destroy them all before it stops the
 * server.
 */
package com.elveza.android.stockpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.DeepestThemeDetailActivity;
import com.elveza.android.stockpick.activity.DeepestThemeNewsListActivity;
import com.elveza.android.stockpick.activity.ThematicInvestmentActivity;
import com.elveza.android.stockpick.fragment.HotSpotFragment;
import com.elveza.android.stockpick.util.StockPickNavigator;
import com.elveza.android.util.CustomURL;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import pick.PickServer;

/**
 * The thematic investment home, opened by its app link, lists the server's themes; a deeper theme
 * opens its detail page with its introduction and news; a theme's news list shows its news (by
 * whole code: not those of a theme whose code is a part of its code).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class ThematicInvestmentTest {

    /**
     * Single quotes are swapped for double quotes to make valid JSON. A21 is a child of A2 (its
     * ParentName is A2's name). Theme A2's code is a prefix of A21, so a news lookup by prefix for
     * A21 would also pick up "Other theme news"; the third test checks that it does not. Among the
     * two A21 items, 1765800000000 is larger than 1765700000000, so "Newer news" must come first.
     */
    private static final String DATA = ("{'themes':["
            + "{'CategoryCode':'A2','CategoryName':'Quantum Chips','ParentName':'','CategoryPchg':'1.50','IsTopTheme':true,'Introduction':'Qubits.'},"
            + "{'CategoryCode':'A21','CategoryName':'Photonic Links','ParentName':'Quantum Chips','CategoryPchg':'-0.40','IsTopTheme':false,'Introduction':'Light between chips.'}],"
            + "'news':[{'Code':'A21','Title':'Older news','ShowDateTime':1765700000000},{'Code':'A21','Title':'Newer news','ShowDateTime':1765800000000},{'Code':'A2','Title':'Other theme news','ShowDateTime':1765900000000}],"
            + "'recentHot':['A2'],'todayOpportunity':[{'CategoryCode':'A21','Reason':'New orders.'}]}").replace('\'', '"');

    /**
     * A new server is created for each test in startServer.
     */
    private PickServer server;
    /**
     * Filled as each test builds a page, so the After method closes them even when an assertion
     * stops a test partway.
     */
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // pointAppHere returns the server itself, which is kept so it can be stopped afterwards.
        server = PickServer.start(0, JsonParser.parseString(DATA).getAsJsonObject()).pointAppHere();
    }

    @After
    public void closePagesAndServer() {
        for (ActivityController<? extends Activity> page : pages) {
            // Steps through the lifecycle in order: pause, then stop, then destroy.
            page.pause().stop().destroy();
        }
        // Runs only after every page is destroyed, so no page is still open while its server goes
        // away.
        server.stop();
    }

    @Test
    public void homeListsTheThemesAndADeeperThemeOpensItsDetail() throws Exception {
        CustomURL.handle("dfcft://thematicinvestment");
        // Runs the queued main-thread work, so a start that the link handler posted is recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        // Robolectric records the start without launching anything; the test builds the activity
        // itself from this Intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThematicInvestmentActivity.class.getName(), next.getComponent().getClassName());
        // setup drives the activity through create, start and resume.
        ActivityController<ThematicInvestmentActivity> home = Robolectric.buildActivity(ThematicInvestmentActivity.class, next).setup();
        pages.add(home);

        RecyclerView themes = home.get().findViewById(R.id.rv_all_topic);
        // The wait's result is ignored; on a timeout, the exact count assertion below fails
        // instead.
        Screen.idleUntil(() -> themes.getChildCount() >= 2, 10000);
        assertEquals(2, themes.getChildCount());
        assertEquals("Quantum Chips", ((TextView) themes.getChildAt(0).findViewById(R.id.tv_topic_name)).getText().toString());
        assertEquals("Photonic Links", ((TextView) themes.getChildAt(1).findViewById(R.id.tv_topic_name)).getText().toString());
        // Row 1 is A21, whose CategoryPchg of -0.40 is shown with a percent sign and no plus.
        assertEquals("-0.40%", ((TextView) themes.getChildAt(1).findViewById(R.id.tv_rise_rate)).getText().toString());

        // Taps the deeper theme A21, which has a parent.
        themes.getChildAt(1).performClick();
        // This start was made by the home activity, so it is read from that activity's shadow, not
        // the application's.
        Intent detail = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(DeepestThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        ActivityController<DeepestThemeDetailActivity> page = Robolectric.buildActivity(DeepestThemeDetailActivity.class, detail).setup();
        pages.add(page);
        TextView intro = page.get().findViewById(R.id.tv_intro);
        Screen.idleUntil(() -> intro.getText().length() > 0, 10000);
        // This is A21's Introduction, which shows the page loaded the tapped theme rather than its
        // parent.
        assertEquals("Light between chips.", intro.getText().toString());
        assertTrue(page.get().findViewById(R.id.ll_detail_top).getVisibility() == View.VISIBLE);
        RecyclerView news = page.get().findViewById(R.id.layout_detail_relevant_news).findViewById(R.id.rv_relevant_news);
        Screen.idleUntil(() -> news.getChildCount() >= 2, 10000);
        assertEquals("the theme's news, newest first", "Newer news", ((TextView) news.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // Exactly two rows: the A2 item is left out even though its code is a prefix of A21.
        assertEquals(2, news.getChildCount());
    }

    @Test
    public void hotSpotsAreShownOnceAfterTheScreenIsRecreated() {
        // Built without the link Intent, since this test only checks the fragments.
        ActivityController<ThematicInvestmentActivity> home = Robolectric.buildActivity(ThematicInvestmentActivity.class).setup();
        pages.add(home);
        // recreate tears down the activity and builds a new one from its saved state, the way a
        // configuration change does; home.get() then returns the new activity.
        home.recreate();
        // Lets pending fragment transactions finish before the fragments are counted.
        ShadowLooper.idleMainLooper();
        List<Fragment> hotSpots = new ArrayList<>();
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HotSpotFragment) {
                hotSpots.add(fragment);
            }
        }
        // A HotSpotFragment added again on top of the restored one would make this count 2.
        assertEquals(1, hotSpots.size());
        // isShown also requires every parent to be visible, so a fragment that exists but is
        // hidden fails this check.
        assertTrue(hotSpots.get(0).getView().isShown());
    }

    @Test
    public void theNewsListOfAThemeShowsItsNewsNewestFirst() throws Exception {
        // Opens theme A21's news list from the application context, which records the start on the
        // application's shadow.
        StockPickNavigator.openNewsList(RuntimeEnvironment.getApplication(), "", "A21");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeepestThemeNewsListActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DeepestThemeNewsListActivity> list = Robolectric.buildActivity(DeepestThemeNewsListActivity.class, next).setup();
        pages.add(list);
        RecyclerView news = list.get().findViewById(R.id.rv_relevant_news);
        Screen.idleUntil(() -> news.getChildCount() >= 2, 10000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < news.getChildCount(); i++) {
            TextView title = news.getChildAt(i).findViewById(R.id.tv_title);
            // Rows without a tv_title view are skipped.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        // Checks order and content together: A21's two items, the larger ShowDateTime first, and
        // none of A2's.
        assertEquals("theme A21's news, not those of theme A2", List.of("Newer news", "Older news"), titles);
    }
}
