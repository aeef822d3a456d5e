/*
 * Starts a quote test server whose clock runs AHEAD seconds ahead and points the app at it. The
 * test then opens the home shell until the server has been asked for protocol 5023, opens
 * NSMActivity and waits until its server_time label is within 10 seconds of the shifted clock.
 * secondsOff parses the label and measures that distance, and stop tears down both activities and
 * the server after each test.
 */
package com.elveza.android.update;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.stock.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import quote.MarketData;
import quote.QuoteServer;

/**
 * The start asks the quote server for its time (protocol 5023), and the server management page
 * shows the market time by the server's clock, here two hours ahead of this machine's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class ServerTimeTest {

    /**
     * In seconds: 7200 is two hours, and secondsOff multiplies it by 1000 to compare with
     * millisecond times.
     */
    private static final long AHEAD = 7200;

    private QuoteServer server;
    private ActivityController<HomeActivity> home;
    private ActivityController<NSMActivity> page;

    @Before
    public void startServer() throws Exception {
        server = QuoteServer.start(MarketData.parse("{'stocks':[],'clockAhead':" + AHEAD + "}"));
        server.pointAppHere();
    }

    @After
    public void stop() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void serverPageShowsTheServersTime() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The server page opens only after the time request has been seen, so its label can rest
        // on the server's answer.
        Screen.idleUntil(() -> server.asked.contains(5023), 10000);
        page = Robolectric.buildActivity(NSMActivity.class).setup();
        TextView shown = page.get().findViewById(R.id.server_time);
        Screen.idleUntil(() -> secondsOff(shown.getText().toString()) <= 10, 5000);
        long off = secondsOff(shown.getText().toString());
        assertTrue(shown.getText() + " is " + off + " s off the server's time", off <= 10);
    }

    /** How far the shown market time (yyyyMMdd HHmmss, GMT+8) is from the server's clock, in seconds. */
    private static long secondsOff(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            long shown = format.parse(text).getTime();
            // |shown - now - AHEAD*1000| in milliseconds, floored to whole seconds; a label 7203 s
            // ahead of now gives 3. An unparseable label yields Long.MAX_VALUE, which fails both
            // the wait and the assertion.
            return Math.abs(shown - System.currentTimeMillis() - AHEAD * 1000) / 1000;
        } catch (java.text.ParseException e) {
            return Long.MAX_VALUE;
        }
    }
}
