package com.elveza.android.ma;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.util.AppContextHolder;

/**
 * The moving-average settings of older versions, kept per cycle in the "ma_file" preferences:
 * "{cycle}_ma{n}" holds the period of line n (1..8) and "{cycle}_flag_ma{n}" whether it is shown.
 * The K-line config migration reads them once and then resets the store.
 */
public final class MaConfigStore {

    private static final String PREFS = "ma_file";
    private static final int LINES = 8;

    private MaConfigStore() {
    }

    /**
     * The stored setting of a cycle: periods 0..7, switches 8..15 (1 shown), the cycle at 16; a
     * missing value takes the default.
     */
    public static int[] readMaConfig($KlineCycleType cycle) {
        SharedPreferences prefs = prefs();
        String prefix = cycle.toValue() + "_";
        int[] config = new int[LINES * 2 + 1];
        for (int i = 0; i < LINES; i++) {
            config[i] = prefs.getInt(prefix + "ma" + (i + 1), MaSettingData.DEFAULT_PERIODS[i]);
            config[LINES + i] = prefs.getBoolean(prefix + "flag_ma" + (i + 1), MaSettingData.DEFAULT_FLAGS[i]) ? 1 : 0;
        }
        config[LINES * 2] = cycle.toValue();
        return config;
    }

    public static MaSettingData toMaSettingData(int[] config) {
        MaSettingData data = new MaSettingData((short) config[LINES * 2]);
        data.setMa1(config[0]);
        data.setMa2(config[1]);
        data.setMa3(config[2]);
        data.setMa4(config[3]);
        data.setMa5(config[4]);
        data.setMa6(config[5]);
        data.setMa7(config[6]);
        data.setMa8(config[7]);
        data.setFlag_ma1(config[8] == 1);
        data.setFlag_ma2(config[9] == 1);
        data.setFlag_ma3(config[10] == 1);
        data.setFlag_ma4(config[11] == 1);
        data.setFlag_ma5(config[12] == 1);
        data.setFlag_ma6(config[13] == 1);
        data.setFlag_ma7(config[14] == 1);
        data.setFlag_ma8(config[15] == 1);
        return data;
    }

    public static void reset() {
        prefs().edit().clear().apply();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
