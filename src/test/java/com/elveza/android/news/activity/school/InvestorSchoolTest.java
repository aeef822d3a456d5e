/*
 * Follows the investor school from its custom link through three screens. The link resolves to the
 * category activity, which lists the menu; a sub-menu opens the article list, and an article opens
 * in a WebView. The content server holds one first-level menu with two sub-menus, and both
 * articles are filed under sub-menu 11. Each activity is built through open, which appends it to
 * opened. As a result, index 0 is the category screen and index 1 the article list, and all of
 * them are destroyed before the server stops.
 */
package com.elveza.android.news.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.news.R;
import com.elveza.android.util.CustomURL;
import com.google.gson.JsonParser;

import content.ContentServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The school link opens the investor school's menu from the content server; a category lists its articles and one opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class InvestorSchoolTest {

    private ContentServer server;
    /**
     * Kept in the order the activities were built, which the test relies on when it reads
     * opened.get(0) and opened.get(1) as the screens that started the next intent.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Builds and resumes the activity for the given intent and registers it for teardown,
     * returning the live activity.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        opened.add(page);
        return page.get();
    }

    /** The titles of the list's rows, once it shows some (ten seconds at the most). */
    private static List<String> rows(ListView list) throws InterruptedException {
        // The adapter fills asynchronously, so this waits up to 10000 ms for a first row before
        // reading.
        Screen.idleUntil(() -> list.getAdapter().getCount() > 0, 10000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convert view makes the adapter inflate a fresh row for every
            // position, so rows below the visible area are read as well. Each row must hold a
            // TextView with id title.
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void schoolLinkShowsTheMenuAndAnArticle() throws Exception {
        server = ContentServer.start(JsonParser.parseString(("{'school':{'menus':[{'id':1,'level':1,'name':'Basics','subMenu':["
                + "{'id':11,'level':2,'name':'Reading a quote'},{'id':12,'level':2,'name':'Order types'}]}],"
                + "'articles':[{'id':501,'menu':11,'title':'What the bid is','content':'The bid is the best price a buyer offers.','time':'2026-01-02'},"
                + "{'id':502,'menu':11,'title':'What the ask is','content':'The ask is the best price a seller takes.','time':'2026-01-03'}]}}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();

        // Handling the link starts an activity on the application, and the shadow captures that
        // intent as the next started one.
        CustomURL.handle("dfcft://xuexiao");
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        List<String> targets = new ArrayList<>();
        // The link intent may be implicit, so the package manager resolves it to the activities
        // that can handle it. The category activity must be among them.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0)) {
            targets.add(info.activityInfo.name);
        }
        assertTrue(targets.toString(), targets.contains(ArticleCategoryActivity.class.getName()));
        ListView menu = open(ArticleCategoryActivity.class, link).findViewById(R.id.list_view);
        // The menu lists a first-level entry followed by its sub-menus: "Basics", then entries 11
        // and 12.
        assertEquals("[Basics, Reading a quote, Order types]", rows(menu).toString());

        // Position 1 is "Reading a quote" (id 11), the sub-menu that holds both articles. Clicking
        // its row starts the article list from the category activity.
        menu.getAdapter().getView(1, null, menu).performClick();
        Intent category = shadowOf(opened.get(0).get()).getNextStartedActivity();
        ListView articles = open(ArticleListActivity.class, category).findViewById(R.id.list_view);
        // Newest first: article 502 (2026-01-03) comes before 501 (2026-01-02).
        assertEquals("[What the ask is, What the bid is]", rows(articles).toString());

        // Position 1 is now article 501, "What the bid is".
        articles.getAdapter().getView(1, null, articles).performClick();
        Intent article = shadowOf(opened.get(1).get()).getNextStartedActivity();
        WebView page = open(ArticleContentActivity.class, article).findViewById(R.id.web_view);
        // The article body reaches the WebView through loadDataWithBaseURL, which the shadow
        // records. This waits until such a call has happened.
        Screen.idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null, 10000);
        String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("The bid is the best price a buyer offers."));
    }
}
