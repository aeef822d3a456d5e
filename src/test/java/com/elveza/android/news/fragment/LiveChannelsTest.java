package com.elveza.android.news.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.news.bean.NewsColumn;
import com.elveza.config.ZhiboConfig;
import com.google.gson.JsonParser;

import live.LiveServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The news page's live column lists the live server's channels, the live ones before the replays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class LiveChannelsTest {

    private LiveServer server;
    private ActivityController<FragmentActivity> host;
    private String before;

    @After
    public void close() {
        if (host != null) {
            host.pause().stop().destroy();
        }
        ZhiboConfig.baseZhiboURL.updateCurrentConfig(before);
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
    public void liveChannelsBeforeReplays() throws Exception {
        server = LiveServer.start(JsonParser.parseString(("{'accounts':[],'channels':["
                + "{'id':1,'type':1,'name':'Results replay'},{'id':2,'type':0,'name':'Open talk'},"
                + "{'id':3,'type':2,'labels':[7]}]}").replace('\'', '"')).getAsJsonObject(), 0);
        before = ZhiboConfig.baseZhiboURL.get();
        ZhiboConfig.baseZhiboURL.updateCurrentConfig(server.url());

        Fragment column = new NewsMainFragment().createColumnFragment(new NewsColumn("zhibo", "", null));
        assertTrue(column instanceof LiveChannelsFragment);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, column).commitNow();
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains("Results replay"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            StringBuilder out = new StringBuilder();
            collect(column.getView(), out);
            shown = out.toString();
        }
        assertTrue(shown, shown.indexOf("Open talk") >= 0 && shown.indexOf("Open talk") < shown.indexOf("Results replay"));
    }
}
