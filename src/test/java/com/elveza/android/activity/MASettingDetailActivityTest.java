package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On the plain application: the app's start migrates the K-line config on a background thread,
 * which would replace the entry the test puts in.
 */
@RunWith(RobolectricTestRunner.class)
public class MASettingDetailActivityTest {

    @Test
    public void periodEditedAfterApplyingToAllCyclesIsSaved() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // the day cycle's MA entry as the config builds it first (later entries under the same
        // blank name replace it)
        IndexData ma = new IndexData();
        IndexData.IndexPara day = new IndexData.IndexPara();
        day.maPara = new MaSettingData($KlineCycleType.DAY.toValue().shortValue());
        ma.indexPara.put($KlineCycleType.DAY, day);
        KLineConfigHolder.klineConfig.get().getIndexMap().put("", ma);
        MASettingDetailActivity activity = Robolectric.buildActivity(MASettingDetailActivity.class).create().get();
        // the eighth line starts unset (0), which the screen does not save
        ((EditText) activity.findViewById(R.id.ma_number_8)).setText("300");
        activity.findViewById(R.id.rl_all).performClick();
        ((EditText) activity.findViewById(R.id.ma_number_1)).setText("7");
        ((EMTitleBar) activity.findViewById(R.id.titleBar)).getRightCtv().performClick();
        assertEquals(7, KLineConfigHolder.klineConfig.get().getIndexPara("", $KlineCycleType.DAY).maPara.getMa1());
    }
}
