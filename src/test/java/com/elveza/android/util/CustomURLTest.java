/*
 * Checks which entry CustomURL matches for a link, and what handle starts for the web and hybrid
 * links, reading the starts from the shadow application.
 */
package com.elveza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.h5.WebH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app links' rules: which entry a link matches, and the fallbacks of the web and hybrid links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class CustomURLTest {

    @Test
    public void aLinkMatchesTheWholeLinkFirstThenThePathThenTheHost() {
        // Same scheme, host and path, yet different entries: the whole link with hqcode 10100 has
        // its own entry, while hqcode 1 falls back to the path's. Surrounding spaces are ignored,
        // an unknown path falls back to the host's entry, and an unknown scheme or host matches
        // nothing.
        assertEquals(CustomURL.QuoteHS, CustomURL.getMatchedCustomURL("dfcft://homepage/hq?hqcode=10100"));
        assertEquals(CustomURL.HomePageQuote, CustomURL.getMatchedCustomURL("dfcft://homepage/hq?hqcode=1"));
        assertEquals(CustomURL.QuoteBK, CustomURL.getMatchedCustomURL(" dfcft://homepage/hq/bk?x=1 "));
        assertEquals(CustomURL.HomePageQuote, CustomURL.getMatchedCustomURL("dfcft://homepage/none"));
        assertNull(CustomURL.getMatchedCustomURL("other://homepage/hq"));
        assertNull(CustomURL.getMatchedCustomURL("https://news.example/hq"));
    }

    @Test
    public void webAndHybridLinksOpenTheWebPageOnlyForAWebAddress() {
        Application app = RuntimeEnvironment.getApplication();
        // An ftp address is not a web address, so handle starts no activity and no started intent
        // is recorded.
        CustomURL.handle("dfcft://webh5?url=" + Uri.encode("ftp://files.example/a"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the id none, the fallback web address opens WebH5Activity, and the url extra holds
        // it decoded.
        CustomURL.handle("dfcft://emrn?id=none&fallback=" + Uri.encode("https://m.example/p?a=1"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.example/p?a=1", page.getStringExtra("url"));
    }
}
