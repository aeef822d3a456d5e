package com.elveza.android.hybrid.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.hybrid.internal.react.EMReactActivity;
import com.elveza.android.hybrid.internal.report.HybridEventReporter;
import com.elveza.android.util.CustomURL;
import com.google.gson.JsonParser;

import config.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A hybrid link with no web fallback opens the React page through the hybrid module's navigator;
 * the page's bundle comes from the config server of this machine, holding each test's own page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class HybridModuleTest {

    /**
     * The same text is served as the bundle and compared with the file the page is handed, so a
     * change here changes both sides at once.
     */
    private static final String BUNDLE = "AppRegistry.registerComponent('fundRank', () => FundRank);";

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // The version 2.1.0 given here is what the downloaded bundle's folder name is checked
        // against below.
        server = ConfigServer.start(JsonParser.parseString("{\"hybridPages\": [{\"id\": \"fundRank\", \"minAppVersion\": \"3.9.0\", "
                + "\"version\": \"2.1.0\", \"files\": {\"index.android.bundle\": \"" + BUNDLE + "\"}}]}").getAsJsonObject()).pointAppHere();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void reactLinkOpensTheReactPageWithTheLinkParameters() {
        Application app = RuntimeEnvironment.getApplication();
        CustomURL.handle("dfcft://emrn?id=fundRank&sort=desc");
        // CustomURL starts the page from the application, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EMReactActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fundRank", intent.getStringExtra("id"));
        assertEquals("desc", intent.getBundleExtra("initialProperties").getString("sort"));
        // The default passed is true, so this passes only when the extra is present and set to
        // false.
        assertFalse(intent.getBooleanExtra("useDeveloperSupport", true));

        ActivityController<EMReactActivity> page = Robolectric.buildActivity(EMReactActivity.class, intent).setup();
        // setup has run the page through resume, and it has not called finish on the intent it was
        // given.
        assertFalse(page.get().isFinishing());
        page.destroy();
    }

    @Test
    public void reactPageRunsTheBundleItsManifestNames() throws Exception {
        CustomURL.handle("dfcft://emrn?id=fundRank");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<EMReactActivity> page = Robolectric.buildActivity(EMReactActivity.class, intent).setup();
        // the React Native stand-in has no JavaScript engine: it reports the bundle file it was handed as not loadable
        assertTrue("timed out", Screen.idleUntil(() -> !ShadowLog.getLogsForTag("RNCrash_Soft").isEmpty(), 20000));
        // The path is the first run of non-space characters after "cannot load" in the first such
        // log.
        Matcher handed = Pattern.compile("cannot load (\\S+)").matcher(ShadowLog.getLogsForTag("RNCrash_Soft").get(0).msg);
        assertTrue(handed.find());
        File bundle = new File(handed.group(1));
        // The bundle sits in a folder named after the manifest's version, 2.1.0.
        assertEquals("2.1.0", bundle.getParentFile().getName());
        assertEquals(BUNDLE, new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
        page.destroy();
    }

    @Test
    public void reportedErrorKeepsTheStackItWasRaisedWith() {
        Throwable error = new IllegalStateException("cannot load index.android.bundle");
        StackTraceElement[] raisedAt = error.getStackTrace();
        // The check only needs the call to return without replacing or trimming the throwable's
        // stack.
        HybridEventReporter.reportSoft("2.1.0", null, error);
        assertArrayEquals(raisedAt, error.getStackTrace());
    }
}
