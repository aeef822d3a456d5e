/*
 * Follows a big-news push that arrives with no screen started, from the channel to the page it
 * links. PushBridge.dispatch must post exactly one notification carrying the message's title and
 * text. That notification's tap intent, started in MainActivity, shows an alert dialog. Its
 * positive button starts the news detail page for the message's id, and then the home screen. The
 * started-screen counter is zeroed by reflection first, so that dispatch sees an app with no
 * screen started.
 */
package com.elveza.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.MainActivity;
import com.elveza.android.news.activity.NewsDetailActivity;
import com.elveza.android.push.bridge.PushBridge;
import com.elveza.android.push.messages.BigNewsMessage;
import com.elveza.android.util.ActivityStack;

import java.lang.reflect.Field;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A push message that arrives while no screen is open, from the channel to the page it links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class PushDelegateTest {

    @Test
    public void pushIsNotifiedAndItsTapOpensTheLinkedNews() throws ReflectiveOperationException {
        // The screens of earlier tests in this JVM still count as started: none is open here.
        Field started = ActivityStack.class.getDeclaredField("startedCount");
        // The null target in setInt only works because startedCount is a static field, and setInt
        // needs it to be an int.
        started.setAccessible(true);
        started.setInt(null, 0);
        Application app = RuntimeEnvironment.getApplication();
        BigNewsMessage news = new BigNewsMessage();
        news.setTitle("Breaking");
        news.setMsg("Rates cut");
        news.setNewsId("n42");
        // Dispatch gets the application context, not an activity, matching the case where no
        // screen is open.
        PushBridge.dispatch(app, news);

        // Robolectric's shadow notification manager records every posted notification, so the size
        // check proves dispatch posted once.
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Breaking", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Rates cut", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent gives the intent wrapped in the PendingIntent, because Robolectric never
        // fires it; the tap is replayed by starting MainActivity with it.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // Setting MainActivity up with the tap intent shows an alert dialog; the next line clicks
        // its positive button through the most recently shown dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the started activities are
        // read.
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("n42", page.getStringExtra("news_id"));
        // getNextStartedActivity takes started intents off a queue in order, so the detail page
        // must be started before the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
