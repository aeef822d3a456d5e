package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.activity.NewsDataActivity;
import com.elveza.stock.selfstock.display.SelfStockManager;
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

/** The news page's self-stock column lists the news of the self-stocks, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SelfStockNewsTest {

    private ContentServer server;
    private ActivityController<NewsDataActivity> page;

    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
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
        SelfStockManager.getInstance().addStock("SH600000", 2, "浦发银行", true);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ModuleRouter.open(app, ModuleNames.newsModule, "data"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDataActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(NewsDataActivity.class, next).setup();
        View root = page.get().getWindow().getDecorView();
        Screen.idleUntil(() -> Screen.texts(root).contains("Bank A raises its dividend"), 10000);
        String shown = Screen.texts(root);
        assertTrue(shown, shown.indexOf("Bank A opens branches") >= 0
                && shown.indexOf("Bank A opens branches") < shown.indexOf("Bank A raises its dividend")
                && !shown.contains("Bank B cuts costs"));
    }
}
