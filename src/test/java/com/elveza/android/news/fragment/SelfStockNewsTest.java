package com.elveza.android.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowLooper;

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

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // every row of the list, laid out or not
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder((ViewGroup) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                collect(row.itemView, out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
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
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains("Bank A raises its dividend"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = texts(root);
        }
        assertTrue(shown, shown.indexOf("Bank A opens branches") >= 0
                && shown.indexOf("Bank A opens branches") < shown.indexOf("Bank A raises its dividend")
                && !shown.contains("Bank B cuts costs"));
    }
}
