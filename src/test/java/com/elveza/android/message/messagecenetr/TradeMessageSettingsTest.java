package com.elveza.android.message.messagecenetr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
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

/** The A-share message settings list, as its page makes it, shows its switches, each on while nothing is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EMApplication.class)
public class TradeMessageSettingsTest {

    @Test
    public void aShareSettingsListShowsItsSwitches() {
        Application app = RuntimeEnvironment.getApplication();
        ListView list = new ListView(app);
        list.setAdapter(MessageContentFactory.createConfigAdapter(app, new ArrayList<>(), MessageConst.MessageMarketType.A));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(7, list.getChildCount());
        assertTrue(((UISwitch) list.getChildAt(0).findViewById(R.id.switch_view)).getSwitchState());
    }
}
