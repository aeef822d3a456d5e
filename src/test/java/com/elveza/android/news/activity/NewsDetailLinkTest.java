package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.util.CustomURL;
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

/** A news link opens the article, with the news that share its stocks below it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class NewsDetailLinkTest {

    private ContentServer server;
    private ActivityController<NewsDetailActivity> page;

    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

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
        server = ContentServer.start(JsonParser.parseString(("{'news':["
                + "{'id':'N1','title':'Bank A raises its dividend','body':'<p>The board agreed.</p>','time':'2026-01-05 09:00:00','stocks':['600000']},"
                + "{'id':'N2','title':'Bank A opens new branches','body':'<p>b</p>','time':'2026-01-04 09:00:00','stocks':['600000']},"
                + "{'id':'N3','title':'Bank B cuts costs','body':'<p>c</p>','time':'2026-01-06 09:00:00','stocks':['000001']}]}")
                .replace('\'', '"')).getAsJsonObject()).pointAppAtIt();
        assertTrue(CustomURL.handle("dfcft://newsdetail?newsid=N1&newstype=1"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(NewsDetailActivity.class, next).setup();
        assertTrue("the page stays open", !page.get().isFinishing());
        View root = page.get().getWindow().getDecorView();
        WebView web = webView(root);
        for (int i = 0; i < 100 && !(texts(root).contains("Bank A opens new branches")
                && shadowOf(web).getLastLoadDataWithBaseURL() != null); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        String article = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(article, article.contains("Bank A raises its dividend") && article.contains("The board agreed."));
        String shown = texts(root);
        assertTrue(shown, shown.contains("Bank A opens new branches") && !shown.contains("Bank B cuts costs"));
    }
}
