/*
 * Opens the limit-up subject through its app link against a local pick server and checks the
 * figures and lists it shows. It then follows the monitor section's more button to the full list.
 * A second test recreates the subject the way a rotation would and counts the fragments in each
 * tab container. The server starts before each test and stops after the page is closed.
 */
package com.elveza.android.stockpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.activity.LimitUpMonitorActivity;
import com.elveza.android.stockpick.activity.LimitUpSubjectActivity;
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

import pick.PickServer;

/** The limit-up subject, opened by its app link, shows the limit-up server's figures and lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class LimitUpSubjectTest {

    /**
     * Each key holds the rows of one section, with one uniquely named stock per list, so each name
     * shows which list reached the screen. Single quotes are turned into double quotes before Gson
     * parses the text.
     */
    private static final String DATA = ("{'limitUp':{"
            + "'chart':[{'Date':'2026-12-16','EarnEffectValue':62,'SuggestHoldValue':55,'LimitUpNum':'58','LimitUpRate':'71%'}],"
            + "'monitor':[{'Market':'SZ','SecurityCode':'000001','Name':'Sealed Early','NewPrice':'11.00','Raise':'10.00','LimitUpGene':'Gene A','SealedDateTime':'09:31'}],"
            + "'regulars':[{'Market':'SZ','SecurityCode':'000002','Name':'Regular One','New':'5.50','Zdf':'9.98','DNA':'Gene B','Zdf3':'21.0','Zt5':'3'}],"
            + "'sprint':[{'Market':'SH','SecurityCode':'600003','Name':'Sprinter','New':'8.80','Zdf':'7.10','DNA':'Gene C','Zs':'1.2','SprintTypeText':'near','AmtCirShareA':'30'}],"
            + "'qualityGene':[{'Market':'SH','SecurityCode':'600004','Name':'Gene Holder','New':'4.40','Zdf':'10.00','DNA':'Gene D'}]}}").replace('\'', '"');

    private PickServer server;
    private ActivityController<LimitUpSubjectActivity> page;

    @Before
    public void startServer() throws Exception {
        // pointAppHere returns the server, so starting it, calling pointAppHere and assigning the
        // field happen in one chain.
        server = PickServer.start(0, JsonParser.parseString(DATA).getAsJsonObject()).pointAppHere();
    }

    @After
    public void closePageAndServer() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void subjectShowsTheDaysFiguresAndTheListsOfItsTabs() throws Exception {
        CustomURL.handle("dfcft://stockpick/limitupsubject");
        // Idling the main looper lets the start request made by CustomURL run before the
        // application's shadow is asked for the next started activity.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LimitUpSubjectActivity.class.getName(), next.getComponent().getClassName());
        // The page is built from the intent the link produced, so the link's extras reach the
        // activity.
        page = Robolectric.buildActivity(LimitUpSubjectActivity.class, next).setup();
        View window = page.get().getWindow().getDecorView();
        // Waits for one name from the monitor list and one from the gene list, so both sections
        // have data before the texts are read.
        Screen.idleUntil(() -> Screen.texts(window).contains("Sealed Early") && Screen.texts(window).contains("Gene Holder"), 10000);
        String shown = Screen.texts(window);
        assertTrue(shown, shown.contains("Sealed Early"));
        assertTrue("the first ambush tab lists the gene stocks", shown.contains("Gene Holder"));
        // 58 is the chart row's LimitUpNum.
        assertTrue(shown, shown.contains("58"));

        page.get().findViewById(R.id.fl_limit_up_monitor_container).findViewById(R.id.fl_more).performClick();
        // The more button starts its activity from the page, so the page's shadow holds the
        // intent, not the application's.
        Intent more = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(LimitUpMonitorActivity.class.getName(), more.getComponent().getClassName());
        // This controller is not stored in page, so the finally block below closes it.
        ActivityController<LimitUpMonitorActivity> all = Robolectric.buildActivity(LimitUpMonitorActivity.class, more).setup();
        try {
            RecyclerView rows = all.get().findViewById(R.id.recycler_view);
            Screen.idleUntil(() -> rows.getChildCount() > 0, 10000);
            String texts = Screen.texts(rows);
            assertTrue("the full list: " + texts, texts.contains("Sealed Early"));
        } finally {
            all.pause().stop().destroy();
        }
    }

    @Test
    public void rotatedSubjectKeepsOneFragmentInEachTabContainer() throws Exception {
        // Built without an intent; recreate then tears the activity down and restores it as a
        // rotation does.
        page = Robolectric.buildActivity(LimitUpSubjectActivity.class).setup();
        page.recreate();
        ShadowLooper.idleMainLooper();
        int ambush = 0, monitor = 0;
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            // A fragment's getId is the id of the container it was added to, so counting by id
            // shows how many fragments each container holds. A fragment added again on recreation
            // would push a count above 1.
            ambush += fragment.getId() == R.id.fl_limit_up_ambush_container ? 1 : 0;
            monitor += fragment.getId() == R.id.fl_limit_up_monitor_container ? 1 : 0;
        }
        assertEquals(1, ambush);
        assertEquals(1, monitor);
    }
}
