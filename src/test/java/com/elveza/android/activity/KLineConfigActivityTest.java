/*
 * Registers a Traditional Chinese label for the key market_BOLL, switches the locale, then opens
 * the K-line settings page and picks the second entry of the main-chart index dialog. The choice
 * must be stored in KLineConfigHolder by its key, BOLL, while the page shows the label registered
 * for that key.
 */
package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.stock.R;
import com.elveza.config.AppLabelConfig;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.config.LocaleItemHelper;
import com.elveza.intl.model.SupportedLocale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class KLineConfigActivityTest {

    @Test
    public void pickedMainChartIndexIsStoredByItsKeyAndShownTranslated() {
        // The locale record nests an escaped JSON string under data; the label key is market_
        // followed by the index key.
        LocaleItemHelper.setLocaleValue(AppLabelConfig.appMarketLabelConfig,
                "{\"module\":\"market\",\"locale\":\"zh-hant\",\"data\":\"{\\\"market_BOLL\\\":\\\"布林線\\\"}\"}");
        LocaleManager.getInstance().setLocale(SupportedLocale.TRADITIONAL_CHINESE);
        KLineConfigActivity activity = Robolectric.buildActivity(KLineConfigActivity.class).setup().get();
        activity.findViewById(R.id.rl_primary_index).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1, the second item, is expected to be the BOLL index; reordering the dialog's
        // list changes which index is picked.
        dialog.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("BOLL", KLineConfigHolder.klineConfig.get().getKlineIndexType());
        // The text must be the registered label rather than the raw key, which shows that the
        // lookup used the locale set above.
        assertEquals("布林線", ((TextView) activity.findViewById(R.id.tv_primary_index)).getText().toString());
    }
}
