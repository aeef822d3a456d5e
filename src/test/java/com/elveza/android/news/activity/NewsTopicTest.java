/*
 * Checks that a news topic opened by its route shows the topic's guide, its module title and the
 * news of that module's stocks, newest first. The test starts a local content server with three
 * news items and one topic whose single module lists two stocks. It then routes to the topic page
 * through the module router and builds the activity from the intent the router started. The screen
 * is read once the first expected title appears. Teardown destroys the activity before stopping
 * the server.
 */
package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.google.gson.JsonParser;

import content.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A news topic opened by its route shows its guide and, per module, the news of the module's stocks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class NewsTopicTest {

    private ContentServer server;
    private ActivityController<NewsTopicActivity> page;

    @After
    public void close() {
        // The page stays null if the test fails before building the activity, so teardown only
        // runs the lifecycle when one was built.
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theTopicShowsItsModulesWithTheNewsOfTheirStocks() throws Exception {
        // The data is written with single quotes so it reads inline, and each one becomes a double
        // quote before Gson parses it. Only N1 (600000) and N2 (000001) carry stocks of the
        // "banks" module, while N3 carries 000002, which is in no module.
        server = ContentServer.start(JsonParser.parseString(("{'news':["
                + "{'id':'N1','title':'Bank A raises its dividend','time':'2026-01-05 09:00:00','stocks':['600000']},"
                + "{'id':'N2','title':'Bank B cuts costs','time':'2026-01-06 09:00:00','stocks':['000001']},"
                + "{'id':'N3','title':'Homes C sells land','time':'2026-01-07 09:00:00','stocks':['000002']}],"
                + "'topics':[{'name':'banks','title':'Bank results','guidance':'What the banks reported',"
                + "'modules':[{'title':'Dividends','stocks':['600000','000001']}]}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString("topicName", "banks");
        // The topic is chosen by the "topicName" argument, and the router returns true when it
        // handled the route. The shadow application records the intent it started instead of
        // launching anything.
        assertTrue(ModuleRouter.open(app, ModuleNames.newsModule, "topic", args));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsTopicActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the page begins loading
        // its content.
        page = Robolectric.buildActivity(NewsTopicActivity.class, next).setup();
        View root = page.get().getWindow().getDecorView();
        // The news loads asynchronously, so this waits up to 10000 ms for a title that only the
        // loaded module can show.
        Screen.idleUntil(() -> Screen.texts(root).contains("Bank A raises its dividend"), 10000);
        String shown = Screen.texts(root);
        // N2 is dated 2026-01-06 and N1 2026-01-05, so newest first puts "Bank B cuts costs"
        // before "Bank A raises its dividend". N3's stock is outside the module, so its title must
        // be absent. Passing the screen text as the message prints it when the check fails.
        assertTrue(shown, shown.contains("What the banks reported") && shown.contains("Dividends")
                && shown.indexOf("Bank B cuts costs") >= 0 && shown.indexOf("Bank B cuts costs") < shown.indexOf("Bank A raises its dividend")
                && !shown.contains("Homes C sells land"));
    }
}
