/*
 * Covers three ways into the in-app web page. A plain web link opens it and loads the address, and
 * a host lookup failure replaces the content with a local error page. An account register page
 * whose title reports an error loads its backup address and clears the history once that address
 * is visited. A custom-scheme local-page link with an unknown key falls back to its default host,
 * with the query and theme added, but only when that host is one of the app's domains.
 */
package com.elveza.android.berlin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.module.h5.R;
import com.elveza.android.util.BrowserUtil;
import com.elveza.android.util.CustomURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web link opened in the app: the in-app web page loads it, shows its error page offline, and
 * swaps an account page whose title tells of an error for its backup address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class WebH5ActivityTest {

    @Test
    public void httpLinkOpensTheWebPageWhichShowsTheErrorWhenOffline() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://news.example/a.html?x=1";
        // openUrl starts WebH5Activity with the address in the url extra.
        BrowserUtil.openUrl(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebH5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));

        WebH5Activity page = Robolectric.buildActivity(WebH5Activity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        // setup() runs onCreate, which loads the address from the extra.
        assertEquals(url, shadow.getLastLoadedUrl());

        // The error is fed straight into the page's WebViewClient, standing in for a failed DNS
        // lookup.
        shadow.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        // The error page is loaded as data with a base URL, so getLastLoadDataWithBaseURL holds
        // it; the check looks for a marker in its markup.
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("&#x26A0;"));
    }

    @Test
    public void registerPageWithAnErrorTitleLoadsItsBackupThenClearsHistoryBehindIt() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://maccount.stockapp.example/mobile/xregister/index.html?x=1";
        // The backup is the same address without /index.html, with the query kept:
        // .../xregister/index.html?x=1 becomes .../xregister?x=1.
        String backup = "https://maccount.stockapp.example/mobile/xregister?x=1";
        Intent intent = new Intent(app, WebH5Activity.class).putExtra("url", url);
        WebH5Activity page = Robolectric.buildActivity(WebH5Activity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        // Robolectric's WebView keeps no history of its own, so the loaded page is put in by hand.
        shadow.pushEntryToHistory(url);

        // An error-like title sent to the chrome client is what makes the page switch to the
        // backup.
        shadow.getWebChromeClient().onReceivedTitle(webView, "404 Not Found");
        assertEquals(backup, shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(backup);
        // Reporting the visit to the backup is what makes the page clear the history behind it.
        shadow.getWebViewClient().doUpdateVisitedHistory(webView, backup, false);
        // history is cleared once the backup is in it (Robolectric's clearHistory drops the current entry too)
        assertEquals(0, webView.copyBackForwardList().getSize());
    }

    @Test
    public void localPageLinkOpensItsDefaultHostWithTheUserInfoOnlyForTheAppsDomains() {
        Application app = RuntimeEnvironment.getApplication();
        // The key matches no local page, so the link falls back to defaultHost with params
        // appended.
        String content = "{\"key\":\"nosuchpage\",\"params\":\"code=600000\",\"defaultHost\":\"%s\"}";
        CustomURL.handle("dfcft://fallgroundh5?content=" + Uri.encode(String.format(content, "https://m.example/f10?")));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebH5Activity.class.getName(), intent.getComponent().getClassName());
        // The params follow the host directly, then platform and color are added: a host ending in
        // ? with params code=600000 gives ?code=600000&platform=android&color=...
        assertTrue(intent.getStringExtra("url").startsWith("https://m.example/f10?code=600000&platform=android&color="));
        // The theme extra for the page is b.
        assertEquals("b", intent.getStringExtra("supportThemeType"));

        CustomURL.handle("dfcft://fallgroundh5?content=" + Uri.encode(String.format(content, "https://other.org/f10?")));
        // A default host outside the app's domains starts no page.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
