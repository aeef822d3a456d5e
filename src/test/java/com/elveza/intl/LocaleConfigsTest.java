/*
 * Feeds two downloaded label modules for Traditional Chinese into the app's label configs and
 * checks the merged map that LocaleConfigs builds. Keys lose their module prefix, so
 * base_title_back becomes back. When two modules supply the same key, here ok, the module merged
 * later wins. The map for another locale is built separately and gets none of these labels.
 */
package com.elveza.intl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;
import com.elveza.config.AppLabelConfig;
import com.elveza.intl.config.LocaleItemHelper;
import com.elveza.intl.model.SupportedLocale;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleConfigsTest {

    /**
     * Wraps label JSON as a zh-hant module payload with data embedded as a JSON string: each "
     * inside data becomes \", so the whole object stays one string value.
     */
    private static String module(String name, String data) {
        return "{\"module\":\"" + name + "\",\"locale\":\"zh-hant\",\"data\":\"" + data.replace("\"", "\\\"") + "\"}";
    }

    @Test
    public void downloadedLabelsOfTheCurrentLanguageMergeWithLaterModulesWinning() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        LocaleManager.init(app);
        LocaleManager.getInstance().setLocale(SupportedLocale.TRADITIONAL_CHINESE);

        // Base supplies both ok and back.
        LocaleItemHelper.setLocaleValue(AppLabelConfig.appBaseLabelConfig,
                module("base", "{\"base_title_ok\":\"確定\",\"base_title_back\":\"返回\"}"));
        LocaleItemHelper.setLocaleValue(AppLabelConfig.appTradeLabelConfig,
                module("trade", "{\"trade_btn_ok\":\"下單\"}"));

        // back comes from base alone; ok is supplied by both base and trade, and trade's value
        // wins.
        Map<String, String> labels = LocaleConfigs.getInstance().buildLabels(SupportedLocale.TRADITIONAL_CHINESE);
        assertEquals("返回", labels.get("back"));
        assertEquals("trade is merged last", "下單", labels.get("ok"));
        // Both modules are tagged zh-hant, so the Simplified Chinese map has no back key.
        assertNull("other languages keep their own labels",
                LocaleConfigs.getInstance().buildLabels(SupportedLocale.SIMPLIFIED_CHINESE).get("back"));
    }
}
