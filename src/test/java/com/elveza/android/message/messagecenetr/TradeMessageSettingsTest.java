/*
 * Builds the trade message settings list the way its page does, through the content factory's
 * config adapter with an empty list of stored configs. It then lays the list out in a bare
 * ListView so that its rows exist as children. One test counts the rows for market A and checks
 * that its first switch starts on; the other sends a tap to the first switch for market HK.
 */
package com.elveza.android.message.messagecenetr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.elveza.android.berlin.EMApplication;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.trade.R;
import com.elveza.android.ui.UISwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The trade message settings lists, as their page makes them: the switches show, each on while nothing is stored, and a flip is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class TradeMessageSettingsTest {

    @Test
    public void aShareSettingsListShowsItsSwitches() {
        ListView list = settingsList(MessageConst.MessageMarketType.A);
        // Seven rows must show for market A when no config is stored.
        assertEquals(7, list.getChildCount());
        assertTrue(((UISwitch) list.getChildAt(0).findViewById(R.id.switch_view)).getSwitchState());
    }

    @Test
    public void hkSettingFlippedOffIsKept() {
        // findViewById on the row returns the switch, so the tap below reaches the switch itself.
        UISwitch first = settingsList(MessageConst.MessageMarketType.HK).getChildAt(0).findViewById(R.id.switch_view);
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point and time make a tap; both are sent
        // straight to the switch, not through the list.
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE).getBoolean("", true));
    }

    /** The settings list of {@code market}, as its page makes it with no stored configs, laid out. */
    private static ListView settingsList(MessageConst.MessageMarketType market) {
        Application app = RuntimeEnvironment.getApplication();
        ListView list = new ListView(app);
        // An empty config list means nothing is stored, so the switches take their defaults.
        list.setAdapter(MessageContentFactory.createConfigAdapter(app, new ArrayList<>(), market));
        // Measuring with zero specs, which are UNSPECIFIED, and then laying out at a full-screen
        // size makes the ListView create its row views; without the layout, getChildCount would be
        // 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
