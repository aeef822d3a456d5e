/*
 * Tests that routing the forum module's profile path from the application context, with a uid in
 * the extras, opens GubaInfoProfileActivity for that user. The nickname, introduction and avatar
 * shown must come from the seeded ContentServer. The sign-in servers are started after the content
 * server, and close() stops both. The helpers wait on the page's views, and assertions follow each
 * wait so that a timeout reports what was actually shown.
 */
package com.elveza.android.gubainfo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.Screen;
import com.elveza.android.account.LoginSteps;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.google.gson.JsonParser;

import content.ContentServer;
import passport.SignInServers;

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

/** A user's home page, opened by the forum's route from the application context, with the user's avatar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class UserHomeRouteTest {

    /**
     * Gives LoginSteps.startServers its working files; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContentServer server;
    private SignInServers signIn;
    private ActivityController<GubaInfoProfileActivity> page;

    /**
     * Destroys the page, if it was built, and then stops the content server and the sign-in
     * servers.
     */
    @After
    public void close() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
        LoginSteps.stopServers(signIn);
    }

    /**
     * Waits up to 10 s for the view's text to equal wanted, but returns the view either way so
     * that the caller's assertEquals reports the actual text.
     */
    private TextView await(int id, String wanted) throws InterruptedException {
        TextView view = page.get().findViewById(id);
        Screen.idleUntil(() -> wanted.contentEquals(view.getText()), 10000);
        return view;
    }

    /** Whether the view shows a loaded image: a bitmap not made from the default head. */
    private static boolean servedImage(ImageView view) {
        // The drawable must be a bitmap, and the bitmap must not have been created from the
        // default head resource, so the placeholder never counts as loaded.
        return view.getDrawable() instanceof BitmapDrawable && shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap())
                .getCreatedFromResId() != R.drawable.guba_icon_default_head;
    }

    @Test
    public void theRouteFromTheApplicationOpensTheUsersHomeWithTheServersProfile() throws Exception {
        // Writer Two carries an introduction; Reader One follows Writer Two.
        server = ContentServer.start(JsonParser.parseString(("{'users':[{'id':'1','nickname':'Reader One','follows':['2']},"
                + "{'id':'2','nickname':'Writer Two','introduce':'Banks and rates'}]}").replace('\'', '"')).getAsJsonObject()).pointAppHere();
        // the sign-in stand-in started after it: the avatars still come from the content server
        signIn = LoginSteps.startServers(folder, "{\"accounts\": []}", "{\"users\": {}}");
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        // The uid picks which user's home opens, here Writer Two.
        args.putString("uid", "2");
        assertTrue(ModuleRouter.open(app, ModuleNames.gubaModule, "gubaInfoProfile", args));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GubaInfoProfileActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(GubaInfoProfileActivity.class, next).setup();
        // Waits, then asserts, so a timeout fails with the text that is shown.
        assertEquals("Writer Two", await(R.id.tv_nick_name, "Writer Two").getText().toString());
        assertEquals("Banks and rates", await(R.id.tv_introduce, "Banks and rates").getText().toString());
        ImageView avatar = page.get().findViewById(R.id.img_head);
        // The result of the wait is not checked; the next line asserts once more with a readable
        // message.
        Screen.idleUntil(() -> servedImage(avatar), 10000);
        assertTrue("the avatar is the image served on this machine, not the default head", servedImage(avatar));
    }
}
