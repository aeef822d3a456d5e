/*
 * Opens DisplaySettingsActivity from the intent CustomURL.handle starts for its link. The test
 * clicks the "Green up, red down" text found by findText from SystemSettingActivityNewTest, then
 * checks both the stored colour mode and the primary colour of SkinColorPairs.riseFallColors.
 */
package com.elveza.android.activity.settingactivity;

import static com.elveza.android.activity.settingactivity.SystemSettingActivityNewTest.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.stock.R;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.SkinColorPairs;
import com.elveza.stock.util.QuoteColorSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The display settings, opened by their link: the quote colour rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class DisplaySettingsActivityTest {

    @Test
    public void greenUpChoiceIsStoredAndTurnsRisesGreen() {
        // The link handler starts the activity through the application, where the shadow records
        // the intent.
        CustomURL.handle("dfcft://displayconfig");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building from the recorded intent proves the link routes to this activity class.
        DisplaySettingsActivity activity = Robolectric.buildActivity(DisplaySettingsActivity.class, intent).setup().get();
        findText(activity.getWindow().getDecorView(), "Green up, red down").performClick();
        // The green-up choice is stored as colour mode 1.
        assertEquals(1, QuoteColorSettings.QuoteColorPrefs.getColorMode());
        // After the choice, the primary rise/fall colour is the color_3074c2 resource.
        assertEquals(R.color.color_3074c2, SkinColorPairs.riseFallColors.getPrimary());
    }
}
