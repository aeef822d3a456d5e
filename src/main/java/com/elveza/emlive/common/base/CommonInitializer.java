package com.elveza.emlive.common.base;

import android.app.Application;

import com.elveza.emlive.common.statistics.StatisticsManager;
import com.elribex.android.util.haitunutil.LogUtil;

/**
 * Sets up the shared parts of the live module in the main process: the statistics manager, which
 * opens its disk cache and starts listening for the statistics answers.
 */
public class CommonInitializer {

    public static void init(Application application) {
        StatisticsManager.getInstance();
        LogUtil.d("CommonInitializer", "common init done for " + application.getPackageName());
    }
}
