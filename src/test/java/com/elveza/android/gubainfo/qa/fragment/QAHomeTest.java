package com.elveza.android.gubainfo.qa.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.android.news.fragment.NewsMainFragment;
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

/** The news page's Q&A column shows the server's hot questions, best answers and newest questions; an unpaid one stays out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class QAHomeTest {

    private ContentServer server;
    private ActivityController<FragmentActivity> host;

    @After
    public void close() {
        if (host != null) {
            host.pause().stop().destroy();
        }
        server.stop();
    }

    /** The texts under view; a list gives the texts of all its adapter's rows. */
    @SuppressWarnings("unchecked")
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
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
    public void qaColumnShowsTheServersQuestionsAndAnswers() throws Exception {
        server = ContentServer.start(JsonParser.parseString(("{'users':[{'id':'1','nickname':'Reader One'},{'id':'2','nickname':'Writer Two'}],"
                + "'questions':[{'id':'100','user':'1','code':'600000','text':'Is the dividend safe?','time':'2026-01-02 10:00:00'},"
                + "{'id':'101','user':'2','code':'000001','text':'When is the results call?','time':'2026-01-03 10:00:00'},"
                + "{'id':'102','user':'1','code':'600000','text':'Unpaid question','money':2,'paid':false,'time':'2026-01-04 10:00:00'}],"
                + "'answers':[{'id':'200','question':'100','user':'2','text':'Covered twice by earnings','likes':5,'time':'2026-01-02 11:00:00'}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppAtIt();

        Fragment column = new NewsMainFragment().createColumnFragment(new NewsColumn("", "", null));
        assertTrue(column instanceof QAHomeFragment);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, column).commitNow();
        String shown = "";
        for (int i = 0; i < 100 && !(shown.contains("Covered twice by earnings") && shown.contains("When is the results call?")); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            StringBuilder out = new StringBuilder();
            collect(column.getView(), out);
            shown = out.toString();
        }
        assertTrue(shown, shown.contains("Covered twice by earnings") && shown.contains("Writer Two"));
        // the newest questions come last, newest first
        assertTrue(shown, shown.lastIndexOf("When is the results call?") < shown.lastIndexOf("Is the dividend safe?"));
        assertFalse(shown, shown.contains("Unpaid question"));
    }
}
