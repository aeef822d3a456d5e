/*
 * Checks the stock module's "myguba" page for a signed-in user: it must list the posts of the
 * followed bars only, newest first, and keep a single fragment after being recreated. Each test
 * seeds its own server data, opens the route and builds the started intent. The teardown destroys
 * the page if one was built, then signs out and stops the server.
 */
package com.elveza.android.gubainfo.fragment;

import static com.elveza.android.gubainfo.fragment.StockBarPostsTest.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.stocktable.activity.SelfStockInfoActivity;

import content.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** "My guba": the self-stock info page lists the posts of the bars the signed-in user follows, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SelfGubaTest {

    private ContentServer server;
    /**
     * Null until a test builds the page, which the teardown checks.
     */
    private ActivityController<SelfStockInfoActivity> page;

    @After
    public void close() throws Exception {
        if (page != null) {
            page.pause().stop().destroy();
        }
        StockBarPage.signOut();
        server.stop();
    }

    @Test
    public void thePostsOfTheFollowedBarsNewestFirst() throws Exception {
        // User 1 follows bars 600000 and 000002, so posts 11 and 13 qualify and post 12 in 000001
        // does not; 13 is the later one, so "New homes" comes first.
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One','bars':['600000','000002']}],"
                + "'posts':[{'id':'11','code':'600000','user':'1','title':'Old rates','text':'a','time':'2026-01-02 10:00:00'},"
                + "{'id':'12','code':'000001','user':'1','title':'Other bar','text':'b','time':'2026-01-03 10:00:00'},"
                + "{'id':'13','code':'000002','user':'1','title':'New homes','text':'c','time':'2026-01-04 10:00:00'}]}")).pointAppHere();
        StockBarPage.signIn(server, "1", "Reader One");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ModuleRouter.open(app, ModuleNames.stockModule, "myguba"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SelfStockInfoActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(SelfStockInfoActivity.class, next).setup();
        View root = page.get().getWindow().getDecorView();
        // Waits up to ten seconds for the older post, which shows last.
        Screen.idleUntil(() -> Screen.texts(root).contains("Old rates"), 10000);
        String shown = Screen.texts(root);
        // The contains check guards the order test, since an absent title gives -1.
        assertTrue(shown, shown.contains("New homes") && shown.indexOf("New homes") < shown.indexOf("Old rates"));
        assertTrue(shown, !shown.contains("Other bar"));
    }

    @Test
    public void theRecreatedPageHoldsOneList() throws Exception {
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One','bars':['600000']}],"
                + "'posts':[{'id':'11','code':'600000','user':'1','title':'Old rates','text':'a','time':'2026-01-02 10:00:00'}]}")).pointAppHere();
        StockBarPage.signIn(server, "1", "Reader One");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ModuleRouter.open(app, ModuleNames.stockModule, "myguba"));
        // The started intent is used unchecked here; the first test asserts its target.
        page = Robolectric.buildActivity(SelfStockInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // as on a rotation: the fragment manager brings the list back, and the page adds no second one
        page.recreate();
        // Counts only the fragments held by the activity's own manager, not nested child
        // fragments.
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().size());
    }
}
