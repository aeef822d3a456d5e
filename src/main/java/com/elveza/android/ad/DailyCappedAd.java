package com.elveza.android.ad;

/**
 * An ad shown at most a number of times a day; -1 means no limit.
 */
public interface DailyCappedAd {

    int getMaxCount();

    int getCurrentCountOfDay();
}
