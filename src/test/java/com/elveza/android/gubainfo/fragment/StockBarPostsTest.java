package com.elveza.android.gubainfo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.stock.bean.NearStockManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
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

/** A stock's page shows the posts of its stock bar, as the forum server holds them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class StockBarPostsTest {

    private ContentServer server;
    private ActivityController<StockActivity> page;

    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    static JsonObject data(String json) {
        return JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static GubaPostListViewFragment postList(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof GubaPostListViewFragment) {
                return (GubaPostListViewFragment) fragment;
            }
            GubaPostListViewFragment inner = postList(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The texts of every row of the first list under view, row after row. */
    static String rows(View view) {
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            Adapter adapter = ((AbsListView) view).getAdapter();
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < adapter.getCount(); i++) {
                out.append(texts(adapter.getView(i, null, (ViewGroup) view)));
            }
            return out.toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String inner = rows(((ViewGroup) view).getChildAt(i));
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** Waits (at most 10 s) until a row of the list under view shows wanted; returns the rows' texts. */
    static String awaitRow(View view, String wanted) throws InterruptedException {
        for (int i = 0; i < 100 && !String.valueOf(rows(view)).contains(wanted); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return String.valueOf(rows(view));
    }

    /** Opens Bank A's stock page as a market list does; returns its stock bar tab's post list. */
    private GubaPostListViewFragment openStockPage() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        NearStockManager list = NearStockManager.newInstance();
        list.add("SH600000", "Bank A");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", list.getStockAt(0));
        intent.putExtra("KEY_NEAR_STOCK_MANAGER", list);
        page = Robolectric.buildActivity(StockActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        GubaPostListViewFragment posts = postList(page.get().getSupportFragmentManager());
        assertTrue("the stock bar tab is shown", posts != null);
        return posts;
    }

    @Test
    public void aPostWrittenOnTheStockPageComesBackInItsBarsList() throws Exception {
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One','ctoken':'c1','utoken':'u1'}],"
                + "'posts':[{'id':'11','code':'600000','user':'1','title':'First post','text':'a','time':'2026-01-02 10:00:00'}]}")).pointAppAtIt();
        // signed in as the app's account store keeps a passport login (the login itself is another job's)
        AccountManager.signIn(new Gson().fromJson("{'UID':'1','CToken':'c1','UToken':'u1','NickName':'Reader One'}", User.class));
        try {
            awaitRow(openStockPage().getView(), "First post");
            page.get().findViewById(R.id.dock_post).performClick();
            PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            choices.getContentView().findViewById(R.id.tv_article).performClick();
            Intent next = shadowOf(page.get()).getNextStartedActivity();
            assertEquals(GubaInfoProjPostActivity.class.getName(), next.getComponent().getClassName());
            ActivityController<GubaInfoProjPostActivity> editor = Robolectric.buildActivity(GubaInfoProjPostActivity.class, next).setup();
            ((EditText) editor.get().findViewById(R.id.edt_guba_refer_post_content)).setText("Buying more on the dip");
            editor.get().titleBar.performClickRightButton();
            assertTrue("sending closes the editor", editor.get().isFinishing());
            editor.pause().stop().destroy();

            String shown = awaitRow(openStockPage().getView(), "Buying more on the dip");
            assertTrue(shown, shown.indexOf("Buying more on the dip") < shown.indexOf("First post"));
        } finally {
            AccountManager.signIn(new User());
        }
    }

    @Test
    public void theStockBarTabListsTheBarsPostsNewestFirst() throws Exception {
        server = ContentServer.start(data("{'users':[{'id':'1','nickname':'Reader One'}],"
                + "'posts':[{'id':'11','code':'600000','user':'1','title':'Older post','text':'a','time':'2026-01-02 10:00:00'},"
                + "{'id':'12','code':'600000','user':'1','title':'Newer post','text':'b','time':'2026-01-03 10:00:00'},"
                + "{'id':'13','code':'000001','user':'1','title':'Other bar','text':'c','time':'2026-01-04 10:00:00'}]}")).pointAppAtIt();
        String shown = awaitRow(openStockPage().getView(), "Older post");
        assertTrue(shown, shown.contains("Newer post") && shown.indexOf("Newer post") < shown.indexOf("Older post"));
        assertTrue(shown, shown.contains("Reader One") && !shown.contains("Other bar"));
    }
}
