/*
 * Checks QuoteColorSettings' colour mode. Mode 1 makes a red/green ColorPair answer green as
 * primary and red as secondary, while ColorSelector.select still returns its first argument. The
 * change must reach preference listeners once, under the key hq_up_down_color. The unknown mode 7
 * is ignored, leaving mode 1.
 */
package com.elveza.stock.util;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.elveza.android.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuoteColorSettingsTest {

    private final List<String> changed = new ArrayList<>();
    // preferences hold their listeners weakly, so the test keeps this one
    private final SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> changed.add(key);

    @Test
    public void greenUpModeSwapsRiseAndFallColoursAndIgnoresUnknownModes() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        QuoteColorSettings.ColorPair pair = new QuoteColorSettings.ColorPair(Color.RED, Color.GREEN);
        assertEquals(Color.RED, pair.getPrimary());
        QuoteColorSettings.QuoteColorPrefs.addListener(listener);

        QuoteColorSettings.QuoteColorPrefs.setColorMode(1);
        // The pair was built before the switch, so getPrimary reads the mode when called, not when
        // built.
        assertEquals(Color.GREEN, pair.getPrimary());
        assertEquals(Color.RED, pair.getSecondary());
        assertEquals("up", QuoteColorSettings.ColorSelector.select("up", "down"));
        // Exactly one change is reported, under the one key.
        assertEquals(List.of("hq_up_down_color"), changed);

        // Mode 7 is rejected without being stored or reported, so the mode read back is still 1.
        QuoteColorSettings.QuoteColorPrefs.setColorMode(7);
        assertEquals(1, QuoteColorSettings.QuoteColorPrefs.getColorMode());
    }
}
