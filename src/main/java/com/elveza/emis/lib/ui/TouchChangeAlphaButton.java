/*
 * Dims the button to touchedAlpha while a touch is down or moving and restores full opacity on any
 * other action, such as up or cancel. applyText, called from each constructor, installs the touch
 * listener that does this.
 */
package com.elveza.emis.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.core.intl.ui.EmButton;

/**
 *
 * 点击变淡
 * 按下或移动时降低透明度，其余事件恢复不透明。
 **/

public class TouchChangeAlphaButton extends EmButton {
    /**
     * Alpha used while touched; setTouchedAlpha changes it for later touches.
     */
    private float touchedAlpha = 0.6f;

    public TouchChangeAlphaButton(Context context) {
        super(context);
        applyText();
    }

    public TouchChangeAlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyText();
    }

    public TouchChangeAlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyText();
    }

    public void setTouchedAlpha(float touchedAlpha) {
        this.touchedAlpha = touchedAlpha;
    }

    private void applyText() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    setAlpha(touchedAlpha);
                } else {
                    setAlpha(1.0f);
                }
                // Returning false leaves the event to the button's own handling, so clicks and
                // pressed states still work; a later setOnTouchListener replaces this listener.
                return false;
            }
        });
    }
}
