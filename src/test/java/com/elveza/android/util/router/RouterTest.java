package com.elveza.android.util.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.hybrid.internal.flutter.EMFlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A page route ("em://...") opened from a context that is not a screen, as the settings page does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class RouterTest {

    @Test
    public void routeOpensTheHybridPageWithItsArguments() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString("account", "a1");
        // The application, not an activity, is the context here, so the started intent is read
        // from the shadow application.
        Router.open(app, new RouteRequest("em://tradeQueryPage", args));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EMFlutterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("em://tradeQueryPage", intent.getStringExtra("flutterRouter"));
        assertEquals("a1", intent.getBundleExtra("flutterParams").getString("account"));
        ActivityController<EMFlutterActivity> page = Robolectric.buildActivity(EMFlutterActivity.class, intent).setup();
        // The first fragment of the built page must have a view, which shows that setup created
        // the hybrid page's content.
        assertNotNull(page.get().getSupportFragmentManager().getFragments().get(0).getView());
        page.destroy();
    }
}
