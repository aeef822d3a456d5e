package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video view a {@link com.elveza.emlivesdkandroid.VideoPlayer} draws into; it also keeps the
 * display type the player was given with it.
 */
public class EMLiveVideoView2 extends EMLiveVideoView {

    private int displayType;

    public EMLiveVideoView2(Context context) {
        super(context);
    }

    public EMLiveVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getDisplayType() {
        return displayType;
    }
}
