package com.elveza.emlivesdkandroid;

/**
 * Settings of a player: whether it starts as soon as the source is ready, and its cache limits.
 */
public class PlayerConfig {

    private boolean autoPlay = true;
    private boolean autoAdjustCache;
    private boolean lowLatency;
    private float minCacheTime;
    private float maxCacheTime;

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoAdjustCache(boolean autoAdjust) {
        this.autoAdjustCache = autoAdjust;
    }

    public void setAutoAdjustCacheTime(boolean autoAdjust) {
        this.autoAdjustCache = autoAdjust;
    }

    public void setLowLatency(boolean lowLatency) {
        this.lowLatency = lowLatency;
    }

    public void setMinCacheTime(float seconds) {
        this.minCacheTime = seconds;
    }

    public void setMaxCacheTime(float seconds) {
        this.maxCacheTime = seconds;
    }
}
