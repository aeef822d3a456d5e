package com.elveza.emlive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.elribex.android.util.AppContext;
import com.elveza.android.Screen;
import com.elveza.android.berlin.support.LiveLauncher;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.view.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import live.LiveServer;
import passport.SignInServers;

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
        server.pointAppHere();
        LiveLauncher.getInstance().init(app, false);
        ShadowLooper.idleMainLooper();
        return server;
    }

    /** Starts a live server as {@link #start(String)} does, its users known through the sign-in stand-in. */
    public static LiveServer start(String json, SignInServers signIn) throws IOException {
        return start(json).usersFrom(signIn.passport::uidOfToken).passwordsFrom(signIn.passport::uidOfPassword);
    }

    /**
     * Opens the live module's login form as a step that needs an account opens it
     * (Navigator.checkLogin) and sends a passport account's name and password.
     */
    public static ActivityController<LoginActivity> startSignIn(String name, String password) {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse("signed out, so the login form opens", Navigator.checkLogin(app));
        ActivityController<LoginActivity> page =
                Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ((EditText) page.get().findViewById(R.id.et_account)).setText(name);
        ((EditText) page.get().findViewById(R.id.et_password)).setText(password);
        page.get().findViewById(R.id.login).performClick();
        return page;
    }

    /** Signs in on the live module's login form and closes it. */
    public static void signIn(String name, String password) {
        ActivityController<LoginActivity> page = startSignIn(name, password);
        assertTrue("timed out", Screen.idleUntil(page.get()::isFinishing, 10000));
        page.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets the main looper run, its clock going on with the wall clock, until the condition holds:
     * a label's page and a post's page load half a second after they open (a delayed task).
     */
    public static void advanceClockUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }
}
