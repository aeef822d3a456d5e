package com.elveza.android.berlin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.elveza.android.berlin.EMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** An app link ("dfcft://...") opened from outside the app, e.g. from a browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class SchemeLinkTest {

    @Test
    public void outsideLinkReachesTheHomeScreenAsTheTabItNames() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dfcft://homepage/tab/trade"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the package manager and the manifest's intent filters, as a
        // browser's launch would.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The link's data is passed on unchanged.
        assertEquals(link.getData(), next.getData());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("dfcft://trade", home.getIntent().getStringExtra("CONTEXT_KEY_INVOKE_URL"));
    }
}
