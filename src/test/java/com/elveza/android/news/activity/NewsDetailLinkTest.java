/*
 * Runs the news detail page against a local content server. One test opens an article by its link
 * and checks the HTML loaded into its web view and its similar-news list. The other test signs a
 * reader in through local sign-in servers, collects an article, finds it in my collections and
 * then takes it back. openArticle, shows and myCollections are the shared steps: each builds a
 * page from the intent recorded for a link and idles until the expected text shows. The after hook
 * destroys the last page, stops the sign-in servers if they were started, and stops the content
 * server.
 */
package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.gubainfo.activity.MyCollectActivity;
import com.elveza.android.news.R;
import com.elveza.android.util.CustomURL;
import com.google.gson.JsonParser;

import content.ContentServer;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import passport.SignInServers;

/** A news link opens the article, with the news that share its stocks below it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class NewsDetailLinkTest {

    private ContentServer server;
    private ActivityController<NewsDetailActivity> page;
    /**
     * Only the collecting test sets this field, so close checks it for null.
     */
    private SignInServers signIn;

    /**
     * The folder is handed to the sign-in servers, and JUnit removes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        if (signIn != null) {
            LoginSteps.stopServers(signIn);
        }
        server.stop();
    }

    /**
     * Depth-first search for the first WebView under a view, returning null when there is none; it
     * finds the article's web view without using an id.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView inner = webView(((ViewGroup) view).getChildAt(i));
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    @Test
    public void aNewsLinkOpensTheArticleAndItsSimilarNews() throws Exception {
        // N2 shares stock 600000 with N1, so it must appear as similar news; N3 has another stock
        // and must not.
        server = ContentServer.start(JsonParser.parseString(("{'news':["
                + "{'id':'N1','title':'Bank A raises its dividend','body':'<p>The board agreed.</p>','time':'2026-01-05 09:00:00','stocks':['600000']},"
                + "{'id':'N2','title':'Bank A opens new branches','body':'<p>b</p>','time':'2026-01-04 09:00:00','stocks':['600000']},"
                + "{'id':'N3','title':'Bank B cuts costs','body':'<p>c</p>','time':'2026-01-06 09:00:00','stocks':['000001']}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();
        assertTrue(CustomURL.handle("dfcft://newsdetail?newsid=N1&newstype=1"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(NewsDetailActivity.class, next).setup();
        assertTrue("the page stays open", !page.get().isFinishing());
        View root = page.get().getWindow().getDecorView();
        WebView web = webView(root);
        // Both conditions are awaited because the similar list comes from the server while the
        // HTML reaches the web view separately, and either may arrive last.
        Screen.idleUntil(() -> Screen.texts(root).contains("Bank A opens new branches")
                && shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000);
        // The shadow records the last loadDataWithBaseURL call, so the title and body are checked
        // in that HTML rather than in on-screen texts.
        String article = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(article, article.contains("Bank A raises its dividend") && article.contains("The board agreed."));
        String shown = Screen.texts(root);
        assertTrue(shown, shown.contains("Bank A opens new branches") && !shown.contains("Bank B cuts costs"));
    }

    /** Opens the article by its link; returns the collect button of its bottom bar once its counts came. */
    private TextView openArticle(String newsId, String collectText) throws InterruptedException {
        // Any page left from an earlier call is destroyed first, so only one page is live at a
        // time.
        if (page != null) {
            page.pause().stop().destroy();
        }
        assertTrue(CustomURL.handle("dfcft://newsdetail?newsid=" + newsId + "&newstype=1"));
        page = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ViewGroup bar = page.get().findViewById(R.id.news_bottom_view);
        // the bar shows once the web view reports the page finished, which this host does not: read its share button
        View share = bar.getChildAt(2);
        // The news data gives N1 7 shares, so this text shows that the counts request was
        // answered.
        Screen.idleUntil(() -> Screen.texts(share).contains("分享 7"), 10000);
        String shown = Screen.texts(share);
        assertTrue(shown, shown.contains("分享 7"));
        // Child 1 of the bar is the collect button; the expected text reflects whether the server
        // reports the article as collected.
        return shows((TextView) bar.getChildAt(1), collectText);
    }

    /** Waits (10 s at most) until the collect button, no longer loading, shows text; returns it. */
    private static TextView shows(TextView collect, String text) throws InterruptedException {
        // Requiring the button to be enabled as well keeps a text shown during a pending request
        // from passing.
        Screen.idleUntil(() -> collect.isEnabled() && collect.getText().toString().equals(text), 10000);
        assertEquals(text, collect.getText().toString());
        assertTrue(collect.isEnabled());
        return collect;
    }

    /**
     * Opens "my collections" by its link; returns what its list shows once {@code shown} holds of it
     * (the list's cached first page comes before the server's answer).
     */
    private static String myCollections(Predicate<String> shown) throws InterruptedException {
        assertTrue(CustomURL.handle("dfcft://newscollect"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyCollectActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MyCollectActivity> list = Robolectric.buildActivity(MyCollectActivity.class, next).setup();
        View root = list.get().getWindow().getDecorView();
        // The predicate lets callers wait past the cached first page until the server's answer
        // shows.
        Screen.idleUntil(() -> shown.test(Screen.texts(root)), 10000);
        String texts = Screen.texts(root);
        list.pause().stop().destroy();
        return texts;
    }

    @Test
    public void aSignedInReaderCollectsTheArticleFindsItInMyCollectionsAndTakesItBack() throws Exception {
        // Post P1 is already collected by uid 7001000009, the reader who signs in below, so my
        // collections lists it next to whatever the reader collects.
        server = ContentServer.start(JsonParser.parseString(("{'posts':[{'id':'P1','code':'600000','bar':'Bank A','user':'7001000002',"
                + "'title':'Quarter results look steady','text':'t','time':'2026-01-03 09:00:00','collected_by':['7001000009']}],'news':["
                + "{'id':'N1','title':'Bank A raises its dividend','body':'<p>a</p>','time':'2026-01-05 09:00:00','shares':7},"
                + "{'id':'N2','title':'Bank A opens new branches','body':'<p>b</p>','time':'2026-01-04 09:00:00','shares':7}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppHere();
        signIn = LoginSteps.startServers(folder, "{\"accounts\":[{\"UID\":\"7001000009\",\"UserName\":\"reader\","
                + "\"Password\":\"pw1\",\"NickName\":\"Reader\"}]}", "{\"users\":{}}");
        // The content server finds the user of each request by asking the passport server which
        // uid a token belongs to.
        server.usersFrom(signIn.passport::uidOfToken);
        LoginSteps.signIn("reader", "pw1");
        // the bar shows the article's share count; a tap collects it, and the page opened again shows it collected
        TextView collect = openArticle("N1", "收藏");
        collect.performClick();
        shows(collect, "已收藏");
        // Opening the article again must still show it as collected, because a new page reads the
        // state from the server.
        collect = openArticle("N1", "已收藏");
        String collected = myCollections(list -> list.contains("Quarter results look steady"));
        // The newly collected N1 must be listed before the older post, and N2, which was never
        // collected, must be absent.
        assertTrue(collected, collected.indexOf("Bank A raises its dividend") >= 0
                && collected.indexOf("Bank A raises its dividend") < collected.indexOf("Quarter results look steady")
                && !collected.contains("Bank A opens new branches"));
        // a tap takes it back
        collect.performClick();
        shows(collect, "收藏");
        openArticle("N1", "收藏");
        // The wait holds until the post shows without N1, so a cached page that still holds N1 is
        // not the one read.
        assertTrue(!myCollections(list -> list.contains("Quarter results look steady") && !list.contains("Bank A raises its dividend"))
                .contains("Bank A raises its dividend"));
    }
}
