package com.elveza.emlive;

import android.app.Application;

import com.elribex.android.util.AppContext;
import com.elribex.android.util.ConfigPreference;
import com.elveza.android.berlin.support.LiveLauncher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import live.LiveServer;

/**
 * The live screens run in the app's ":live" process, whose start (LiveLauncher.init, from
 * LauncherApplication) a single-process host never runs: the tests start the live module as that
 * process would, with the live API host setting pointed at a {@link LiveServer} of their own data.
 */
public final class LiveProcess {

    private LiveProcess() {
    }

    /** Starts a live server holding the given JSON data and the live module pointed at it. */
    public static LiveServer start(String json) throws IOException {
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        LiveServer server = LiveServer.start(data, 0);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ConfigPreference.putString("emlive_api_host", server.url());
        LiveLauncher.getInstance().init(app, false);
        ShadowLooper.idleMainLooper();
        return server;
    }

    /** Lets the main looper run, its clock going on with the wall clock, until the condition holds. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }
}
