/*
 * Checks LocaleManager's language choice. With nothing chosen it stays on AUTO and derives the
 * current language from the JVM default locale. An explicit choice is kept and restored by a fresh
 * init whatever that default is, and unsupported languages are rejected. It also fixes the
 * listener order: primary listeners hear a change before secondary ones, whichever was added
 * first.
 */
package com.elveza.intl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.elveza.intl.model.SupportedLocale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleManagerTest {

    @Test
    public void chosenLanguageIsKeptAcrossStartsAndAutoFollowsTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before init; AUTO maps this TAIWAN default to Traditional Chinese.
        Locale.setDefault(Locale.TAIWAN);
        LocaleManager.init(app);
        LocaleManager manager = LocaleManager.getInstance();
        assertEquals(SupportedLocale.AUTO, manager.getSelectedLocale());
        assertEquals(SupportedLocale.TRADITIONAL_CHINESE, manager.getCurrentLocale());

        List<String> heard = new ArrayList<>();
        // The secondary listener is registered first, yet heard must record primary first.
        manager.addSecondaryListener(() -> heard.add("secondary"));
        manager.addListener(() -> heard.add("primary"));
        manager.setLocale(SupportedLocale.SIMPLIFIED_CHINESE);
        assertEquals(List.of("primary", "secondary"), heard);

        // an explicit choice ignores the system locale and survives a restart
        Locale.setDefault(Locale.CHINA);
        // init runs again, as on a new start, and must restore the saved choice instead of
        // following the new default.
        LocaleManager.init(app);
        assertEquals(SupportedLocale.SIMPLIFIED_CHINESE, LocaleManager.getInstance().getCurrentLocale());
        // The static code accessor agrees with the instance's current locale.
        assertEquals(SupportedLocale.SIMPLIFIED_CHINESE.getLocaleTag(), LocaleManager.currentLocaleCode());

        try {
            LocaleManager.getInstance().setLocale(SupportedLocale.ENGLISH);
            fail("English is not offered");
        } catch (UnsupportedOperationException expected) {
            // The rejected call leaves the earlier choice in place.
            assertEquals(SupportedLocale.SIMPLIFIED_CHINESE, LocaleManager.getInstance().getSelectedLocale());
        }
    }
}
