package com.elveza.android.gubainfo.fragment.home;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.google.gson.JsonParser;

import content.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A guest's dynamic tab lists the posts and news of the self-stocks from the content server, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class DynamicFeedTest {

    private ContentServer server;
    private ActivityController<HomeActivity> shell;

    @After
    public void close() {
        if (shell != null) {
            shell.pause().stop().destroy();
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
    public void thePostsAndNewsOfTheSelfStocksNewestFirst() throws Exception {
        server = ContentServer.start(JsonParser.parseString(("{'users':[{'id':'1','nickname':'Reader One'}],"
                + "'posts':[{'id':'11','code':'600000','bar':'Bank A','user':'1','title':'Margins hold','text':'a','time':'2026-01-05 10:00:00'},"
                + "{'id':'12','code':'000002','bar':'Homes C','user':'1','title':'Land sales','text':'b','time':'2026-01-06 10:00:00'}],"
                + "'news':[{'id':'N1','title':'Bank A raises its dividend','time':'2026-01-06 09:00:00','stocks':['600000']}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();
        SelfStockManager.getInstance().addStock("SH600000", 2, "浦发银行", true);
        shell = Robolectric.buildActivity(HomeActivity.class).setup();
        shell.get().clickTab(1);
        ShadowLooper.idleMainLooper();
        View page = null;
        for (Fragment f : shell.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeDynamicFragment && f.isVisible()) {
                page = ((ViewGroup) f.getView().findViewById(R.id.view_pager)).getChildAt(0);
            }
        }
        assertTrue("tab 1 shows the dynamic page", page != null);
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains("Margins hold"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            shown = texts(page);
        }
        assertTrue(shown, shown.indexOf("Bank A raises its dividend") >= 0
                && shown.indexOf("Bank A raises its dividend") < shown.indexOf("Margins hold")
                && !shown.contains("Land sales"));
    }
}
