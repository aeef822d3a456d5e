package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elribex.android.util.AppContext;
import com.elribex.android.util.ConfigPreference;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.MainActivity;

import java.io.File;

import live.LiveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start in its host: EMApplication (the manifest's application) is created, the
 * launcher MainActivity asks for the privacy agreement, the user agrees, and HomeActivity, the
 * five-tab shell, opens. Prints the texts the home screen shows (README: "Starting the program").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class AppStartTest {

    @Test
    public void launcherLeadsToTheFiveTabHome() throws Exception {
        // the live API server with its sample data; the live process reads its host from this setting
        LiveServer liveServer = LiveServer.start(new File("stubs/server/live/data/live.json"), 0);
        AppContext.init(RuntimeEnvironment.getApplication());
        ConfigPreference.putString("emlive_api_host", liveServer.url());
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the launcher asks for the privacy agreement first", privacy);
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        int tabs = 0;
        for (View tab : home.tabViews) {
            if (tab != null && tab.getVisibility() == View.VISIBLE) {
                tabs++;
            }
        }
        assertEquals(5, tabs);
        StringBuilder shown = new StringBuilder("HomeActivity shows:");
        collectTexts(home.getWindow().getDecorView(), shown);
        System.out.println(shown);
        liveServer.stop();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
