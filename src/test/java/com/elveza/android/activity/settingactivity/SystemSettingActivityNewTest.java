/*
 * Opens SystemSettingActivityNew from the intent its link starts, then works the settings list by
 * visible text. findText walks the view tree depth-first for a TextView whose text matches
 * exactly, and click taps that view's parent row and runs the looper. The tests check what each
 * choice stores in LocaleManager, PreferenceUtil or PushMessageRouter and what the row shows
 * afterwards. findText is package-visible, and DisplaySettingsActivityTest imports it.
 */
package com.elveza.android.activity.settingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.push.setting.PushMessageRouter;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.model.SupportedLocale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** The system settings page, opened by its link as the "me" page's title bar does. */
@RunWith(RobolectricTestRunner.class)
// tall enough for the whole list
@Config(application = EMApplication.class, qualifiers = "h2000dp")
public class SystemSettingActivityNewTest {

    /**
     * The link handler starts activities through this application, and its shadow records the
     * intent that open reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SystemSettingActivityNew open() {
        // The link goes through the same handler the "me" page uses, so building from the recorded
        // intent tests the routing too.
        CustomURL.handle("dfcft://systemsetting");
        Intent intent = shadowOf(app).getNextStartedActivity();
        SystemSettingActivityNew activity = Robolectric.buildActivity(SystemSettingActivityNew.class, intent).setup().get();
        // Runs posted work so the settings list rows exist before they are searched.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void click(View root, String text) {
        TextView view = findText(root, text);
        ((View) view.getParent()).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void languageItemSwitchesTheAppLanguage() {
        SystemSettingActivityNew activity = open();
        click(activity.findViewById(R.id.list_settings), "Language");
        // The language choices appear in the container view, and the Traditional Chinese entry is
        // chosen by its display name.
        findText(activity.findViewById(R.id.container), SupportedLocale.TRADITIONAL_CHINESE.getDisplayName()).performClick();
        assertEquals(SupportedLocale.TRADITIONAL_CHINESE, LocaleManager.getInstance().getSelectedLocale());
        // The selected locale is reported by the code "zh-hant".
        assertEquals("zh-hant", LocaleManager.currentLocaleCode());
    }

    @Test
    public void refreshRateChoiceIsStoredAndShown() {
        SystemSettingActivityNew activity = open();
        click(activity.findViewById(R.id.list_settings), "Quote refresh rate");
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The second entry, at position 1, turns push mode on and stores a refresh rate of 3,
        // which the row then shows.
        choices.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceUtil.getBoolean(EmSocketManager.Keys.MARKET_PUSH_MODE, false));
        assertEquals(3, PreferenceUtil.getInt("KEY_MARKET_REFRESH_RATE", 0));
        View row = (View) findText(activity.findViewById(R.id.list_settings), "Quote refresh rate").getParent();
        // findText returns null when the row has no "3" text, so the check is for presence.
        assertTrue(findText(row, "3") != null);
    }

    @Test
    public void storedRateSlowerThanTheSlowestChoiceIsShownAndKeptAsTheSlowest() {
        // The stored rate 10 is above the slowest choice, which is 5.
        PreferenceUtil.putBoolean(EmSocketManager.Keys.MARKET_PUSH_MODE, true);
        PreferenceUtil.putInt("KEY_MARKET_REFRESH_RATE", 10);
        SystemSettingActivityNew activity = open();
        View row = (View) findText(activity.findViewById(R.id.list_settings), "Quote refresh rate").getParent();
        // Opening the page shows 5 and rewrites the stored value to 5, so the out-of-range rate
        // does not persist.
        assertTrue(findText(row, "5") != null);
        assertEquals(5, PreferenceUtil.getInt("KEY_MARKET_REFRESH_RATE", 0));
    }

    @Test
    public void notificationItemOpensThePushSwitchesWhichAreKept() {
        SystemSettingActivityNew activity = open();
        click(activity.findViewById(R.id.list_settings), "Notifications");
        // The row only records the start of the notification page; the next line builds it from
        // that intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        NoficationSettingActivity push = Robolectric.buildActivity(NoficationSettingActivity.class, next).setup().get();
        ((CompoundButton) findText(push.getWindow().getDecorView(), "Stock alerts")).performClick();
        // Clicking the "Stock alerts" switch, which starts on, sets the
        // notification_warning_status flag to false.
        assertFalse(PushMessageRouter.getStatus("notification_warning_status"));
    }

    @Test
    public void cacheSizeIsShownOnADeviceWithACommaDecimalSeparator() {
        // The default locale is JVM-wide, so it is saved here and restored in finally for the
        // other tests.
        Locale device = Locale.getDefault();
        // The German locale writes decimals with a comma; the row is still expected to show "0.0"
        // with a dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            SystemSettingActivityNew activity = open();
            View row = (View) findText(activity.findViewById(R.id.list_settings), "Clear cache").getParent();
            assertTrue(findText(row, "0.0") != null);
        } finally {
            Locale.setDefault(device);
        }
    }

    static TextView findText(View view, String text) {
        // Text must equal the target exactly, not merely contain it, so "3" does not match "30".
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, depth first, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returned when neither this view nor any descendant holds the text.
        return null;
    }
}
