/*
 * Opens the news settings page by its link, taps the font-size entry and picks the first item of
 * the dialog that opens. It then checks that the news font config reports size 4.
 */
package com.elveza.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.news.R;
import com.elveza.android.news.content.NewsFontConfig;
import com.elveza.android.util.CustomURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class NewsSettingActivityTest {

    @Test
    public void largestFontChoiceIsKeptForTheArticlePages() {
        CustomURL.handle("dfcft://newsconfig");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building from the recorded intent opens the page the way the link would.
        NewsSettingActivity activity = Robolectric.buildActivity(NewsSettingActivity.class, intent).setup().get();
        activity.findViewById(R.id.more_keyfont).performClick();
        // Idling runs any work the click posted, so the dialog is showing before it is fetched.
        ShadowLooper.idleMainLooper();
        // the choices run from the largest down
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The choice is read back from NewsFontConfig, not from the page, so it must have been
        // stored there.
        assertEquals(4, NewsFontConfig.getFontSize());
    }
}
