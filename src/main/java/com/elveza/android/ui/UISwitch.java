/*
 * Draws one of two bitmaps depending on a boolean state, and flips that state on a tap or on a
 * horizontal drag across the view's midpoint. Touch handling records where the finger went down
 * and marks the gesture as moved once it passes the system touch slop. On release it decides
 * whether to call toggle. Toggle flips the state unless flipping is blocked, notifies the delegate
 * and redraws. The off image is chosen from the skin theme when the view is built, and the
 * measured size comes only from the on image.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.base.R;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class UISwitch extends View {
    protected Bitmap onBitmap;
    protected Bitmap offBitmap;
    private boolean switchState = false;
    private SwitchDelegate delegate;
    private float downX;
    private boolean moved;
    /**
     * The scaled touch slop is used twice: as the distance that marks a drag, and as the limit
     * within which a release still counts as a tap.
     */
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    /**
     * When true, toggle still calls the delegate but leaves switchState unchanged, so the callback
     * receives the current, unflipped value.
     */
    private boolean notSwitch;

    public UISwitch(Context context) {
        this(context, null);
    }

    public UISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmaps();
    }

    /**
     * Runs from the constructor and is protected so a subclass can supply other images. Only the
     * off image depends on the theme.
     */
    protected void loadBitmaps() {
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_button_on);
        if (SkinManager.getInstance() == SkinTheme.WHITE) {
            offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_button_off_whitetheme);
        } else {
            offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_button_off);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored. The view is exactly the on bitmap's size, or 0 by 0 when that
        // bitmap failed to decode.
        int w = 0, h = 0;
        if (onBitmap != null) {
            w = onBitmap.getWidth();
            h = onBitmap.getHeight();
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both images draw at the origin through an identity matrix, and nothing is drawn if the
        // chosen bitmap is null.
        if (switchState) {
            if (onBitmap != null)
                canvas.drawBitmap(onBitmap, matrix, paint);
        } else {
            if (offBitmap != null)
                canvas.drawBitmap(offBitmap, matrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The method returns true for every action, so the view keeps receiving the rest of the
        // gesture after ACTION_DOWN.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                moved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                // The moved flag never resets before the next ACTION_DOWN, so a finger that drifts
                // away and comes back is not treated as a tap.
                if (Math.abs(moveX - downX) > touchSlop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float halfX = this.getWidth() * 0.5f;

                // Example with width 100 (half 50) and the switch on: down at 80 and up at 20
                // toggles it off through the second branch. Down at 20 and up at 80 toggles
                // nothing, because the drag runs the same way as the current state.
                if (!moved && Math.abs(upX - downX) < touchSlop) {
                    toggle();
                } else if (switchState == true && downX > halfX && upX < halfX) {
                    toggle();
                } else if (switchState == false && downX < halfX && upX > halfX) {
                    toggle();
                }
                break;
        }
        return true;
    }

    public void setNotSwitch(boolean notSwitch) {
        this.notSwitch = notSwitch;
    }

    /**
     * postInvalidate lets toggle request a redraw from any thread.
     */
    private void toggle() {
        if (!notSwitch)
            switchState = !switchState;
        if (delegate != null) {
            delegate.onSwitchChanged(switchState);
        }
        this.postInvalidate();
    }

    /**
     * Changes the state without redrawing or calling the delegate. updateSwitchState also
     * invalidates, and neither one notifies the delegate.
     */
    public void setSwitchState(boolean state) {
        this.switchState = state;
    }

    public boolean getSwitchState() {
        return switchState;
    }

    public void updateSwitchState(boolean state) {
        this.switchState = state;
        invalidate();
    }

    public void setOnUISwitchDelegate(SwitchDelegate delegate) {
        this.delegate = delegate;
    }

    public interface SwitchDelegate {
        void onSwitchChanged(boolean isOn);
    }
}
