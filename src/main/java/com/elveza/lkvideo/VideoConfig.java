package com.elveza.lkvideo;

/**
 * Settings of the single-person video witness screen: its texts, the picture laid over the
 * camera, the spoken tip, the countdown and the volume threshold.
 */
public class VideoConfig {

    private static final VideoConfig INSTANCE = new VideoConfig();

    private String title;
    private String subtitle;
    private String message;
    private String hint;
    private int maskResId = R.drawable.mask;
    private int tipsResId = R.raw.question;
    private boolean autoHide;
    private float dimAlpha = 0.3f;
    private int retryCount = 3;
    private float heightRatio;
    private float widthRatio;

    public static VideoConfig getInstance() {
        return INSTANCE;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The text read out during recording. */
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** The part of the subtitle that is highlighted. */
    public String getMessage() {
        return message;
    }

    public String getHint() {
        return hint;
    }

    /** The picture over the camera preview while nothing is recorded. */
    public int getMaskResId() {
        return maskResId;
    }

    /** The sound played before recording. */
    public int getTipsResId() {
        return tipsResId;
    }

    /** Whether the recorded video's view hides when it does not play. */
    public boolean isAutoHide() {
        return autoHide;
    }

    /** The media volume share below which the user is asked to turn the sound up. */
    public float getDimAlpha() {
        return dimAlpha;
    }

    /** Countdown seconds before recording, less one. */
    public int getRetryCount() {
        return retryCount;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }
}
