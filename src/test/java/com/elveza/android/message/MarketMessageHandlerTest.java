/*
 * Builds a price-alert push message by hand and passes it to the handler that the push registry
 * keeps for its class, then checks that the handler starts the stock activity. The recorded intent
 * is used to build that activity, which must stay open and show the stock name and the code
 * without its market prefix.
 */
package com.elveza.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.berlin.EMApplication;
import com.elveza.android.berlin.R;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.push.messages.MarketMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A tapped price-alert push opens the stock page of its stock, which stays open and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class MarketMessageHandlerTest {

    @Test
    public void priceAlertTapOpensTheStockPage() {
        Application app = RuntimeEnvironment.getApplication();
        MarketMessage alert = new MarketMessage();
        alert.setStockCode("SH600000");
        alert.setStockName("Bank A");
        // The handler is looked up by message class, so this also checks that the registry maps
        // MarketMessage to a handler.
        PushRegistry.getHandler(MarketMessage.class).handleMessage(app, alert);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<StockActivity> page = Robolectric.buildActivity(StockActivity.class, intent).setup();
        // Idling runs the page's posted setup work before its state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(page.get().isFinishing());
        assertEquals("Bank A", ((TextView) page.get().findViewById(R.id.title_name)).getText().toString());
        // SH600000 must show as 600000, with the two-letter market prefix dropped.
        assertEquals("600000", ((TextView) page.get().findViewById(R.id.code_text)).getText().toString());
        // Taking the page through pause, stop and destroy ends its lifecycle inside the test.
        page.pause().stop().destroy();
    }
}
