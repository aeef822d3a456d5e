/*
 * Custom view that paints the keys of a parsed Keyboard and drives an ActionListener from raw
 * touches. Whenever a keyboard or a map is set, the caller's maps are copied onto each key's
 * enabled, sendsHandler and sendsHandlerFirst flags, so the settings survive keyboard switches. On
 * down, a touch picks a key, may show a popup preview and may start a main-thread repeat. On up,
 * the code chooses between a swipe, a typed key or nothing, and releaseKey clears the press on up,
 * cancel and detach. Subclasses supply onClick, which performClick runs on every up, swipes
 * included.
 */
package com.elveza.keyboard.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Map;

/**
 * Draws a {@link Keyboard} and turns touches into key actions: a tap reports onKey, a held
 * repeatable key repeats, a vertical swipe reports onSwipeUp/onSwipeDown. Keys can be disabled
 * (keyEnableMap), routed to a handler (interceptKeyMap: true = handler only, false = handler and
 * typing) and given a small second label (subTableMap).
 */
public abstract class EmTradeKeyboardView extends View implements View.OnClickListener {
    /**
     * A held repeatable key first repeats after 400 ms and then every 50 ms, so a key held for
     * about 600 ms is sent roughly five times (at 400, 450, ... 600 ms) and not again on release.
     */
    private static final int REPEAT_START_DELAY = 400;
    private static final int REPEAT_INTERVAL = 50;

    protected Window mWindow;
    protected View mDecorView;
    protected View mContentView;
    protected Map<Integer, String> subTableMap;
    protected Map<Integer, Boolean> keyEnableMap;
    protected Map<Integer, Boolean> interceptKeyMap;

    private Keyboard mKeyboard;
    private ActionListener mListener;
    private boolean mPreviewEnabled;
    private boolean mShifted;
    /**
     * Alpha of the key backgrounds only; drawing the label calls setColor, which resets the
     * paint's alpha.
     */
    private int mKeyAlpha = 0xff;
    private Bitmap mKeyBoardBg;
    /**
     * The key under the finger from down until up or cancel; null when nothing is pressed, which
     * also stops the repeat loop.
     */
    private Keyboard.Key mPressedKey;
    private float mDownY;
    private PopupWindow mPreview;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mRect = new Rect();
    private final Handler mRepeatHandler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself while a key stays pressed; releaseKey removes the callback and clears
     * mPressedKey, and either of these ends the loop.
     */
    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            if (mPressedKey != null) {
                sendKey(mPressedKey);
                mRepeatHandler.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public EmTradeKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmTradeKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(this);
    }

    /**
     * Re-applies keyEnableMap and interceptKeyMap to the new keys, whose flags start from the
     * parser's defaults, then asks for a new measure because the keyboard's size may differ.
     */
    public void setKeyboard(Keyboard keyboard) {
        mKeyboard = keyboard;
        resetKeyEnableState();
        resetInterceptKeyMap();
        requestLayout();
    }

    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    public void setOnKeyboardActionListener(ActionListener listener) {
        mListener = listener;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        mPreviewEnabled = previewEnabled;
    }

    public boolean isShifted() {
        return mShifted;
    }

    public void setShifted(boolean shifted) {
        mShifted = shifted;
        invalidate();
    }

    public void setmKeyAlpha(int keyAlpha) {
        mKeyAlpha = keyAlpha;
        invalidate();
    }

    public void setmKeyBoardBg(Bitmap keyBoardBg) {
        mKeyBoardBg = keyBoardBg;
        invalidate();
    }

    public void setSubTableMap(Map<Integer, String> subTableMap) {
        this.subTableMap = subTableMap;
        invalidate();
    }

    public void setKeyEnableMap(Map<Integer, Boolean> keyEnableMap) {
        this.keyEnableMap = keyEnableMap;
        resetKeyEnableState();
    }

    public void setInterceptKeyMap(Map<Integer, Boolean> interceptKeyMap) {
        this.interceptKeyMap = interceptKeyMap;
        resetInterceptKeyMap();
    }

    /** Enables every key of the current keyboard except those keyEnableMap maps to false. */
    public void resetKeyEnableState() {
        if (mKeyboard == null) {
            return;
        }
        for (Keyboard.Key2 key : mKeyboard.getKeys()) {
            // A key is disabled only when the map holds Boolean.FALSE for its first code; a
            // missing entry, a null value or a null map all leave it enabled.
            key.enabled = keyEnableMap == null || !Boolean.FALSE.equals(keyEnableMap.get(key.codes[0]));
        }
        invalidate();
    }

    /** Routes the keys named in interceptKeyMap to the handler. */
    public void resetInterceptKeyMap() {
        if (mKeyboard == null) {
            return;
        }
        for (Keyboard.Key2 key2 : mKeyboard.getKeys()) {
            // The cast holds for keys built by Keyboard's parser, which adds only Key objects.
            Keyboard.Key key = (Keyboard.Key) key2;
            Boolean intercept = interceptKeyMap == null ? null : interceptKeyMap.get(key.codes[0]);
            // No entry clears both flags, so a key dropped from the map goes back to plain typing.
            key.sendsHandlerFirst = Boolean.TRUE.equals(intercept);
            key.sendsHandler = Boolean.FALSE.equals(intercept);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mKeyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width is the widest row plus padding only when the parent leaves it unspecified;
        // with EXACTLY or AT_MOST the parent's size is taken whole. The height always ignores the
        // spec.
        int width = mKeyboard.getMinWidth() + getPaddingLeft() + getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(width, mKeyboard.getHeight() + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mKeyBoardBg != null) {
            mRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mKeyBoardBg, null, mRect, null);
        } else {
            canvas.drawColor(Color.rgb(0xd8, 0xdb, 0xe0));
        }
        if (mKeyboard == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Keys are drawn 2 dp smaller on each side, so the background shows between them: at
        // density 3, a 108 px key paints 96 px wide.
        int inset = Math.round(density * 2);
        for (Keyboard.Key2 key : mKeyboard.getKeys()) {
            int left = getPaddingLeft() + key.x;
            int top = getPaddingTop() + key.y;
            mRect.set(left + inset, top + inset, left + key.width - inset, top + key.height - inset);
            int bg = key == mPressedKey ? Color.rgb(0xb0, 0xb5, 0xbd) : Color.WHITE;
            mPaint.setColor(bg);
            mPaint.setAlpha(mKeyAlpha);
            canvas.drawRect(mRect, mPaint);
            // Disabled keys use the empty state set, so a colour list gives its entry for no
            // state; without a list, the fallback is dark grey for enabled keys and light grey for
            // disabled ones.
            int[] state = key.enabled ? (key == mPressedKey ? PRESSED_ENABLED_STATE_SET : ENABLED_STATE_SET) : EMPTY_STATE_SET;
            ColorStateList colors = key.textColor;
            int textColor = colors != null ? colors.getColorForState(state, colors.getDefaultColor())
                    : (key.enabled ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xbb, 0xbb, 0xbb));
            mPaint.setColor(textColor);
            if (key.text != null) {
                String label = key.text.toString();
                if (mShifted && label.length() == 1) {
                    label = label.toUpperCase();
                }
                // Labels longer than two characters get the smaller size: 15 times density against
                // 20, e.g. 45 px against 60 px at density 3.
                mPaint.setTextSize(density * (label.length() > 2 ? 15 : 20));
                canvas.drawText(label, mRect.centerX(), mRect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
            }
            String sub = subTableMap == null ? null : subTableMap.get(key.codes[0]);
            if (sub != null) {
                mPaint.setTextSize(density * 10);
                // Ascent is negative, so top minus ascent puts the small label's baseline one text
                // height below the key's top edge, plus the inset.
                canvas.drawText(sub, mRect.centerX(), mRect.top - mPaint.ascent() + inset, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mKeyboard == null) {
            return false;
        }
        int x = (int) event.getX() - getPaddingLeft();
        int y = (int) event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPressedKey = null;
                // The first enabled key that contains the point wins; disabled keys cannot be
                // pressed at all.
                for (Keyboard.Key2 key : mKeyboard.getKeys()) {
                    if (key.enabled && key.isInside(x, y)) {
                        mPressedKey = (Keyboard.Key) key;
                        break;
                    }
                }
                if (mPressedKey != null) {
                    if (mListener != null) {
                        mListener.onPress();
                    }
                    showPreview(mPressedKey);
                    if (mPressedKey.repeatable) {
                        mRepeatHandler.postDelayed(mRepeat, REPEAT_START_DELAY);
                    }
                    invalidate();
                }
                // Returns true even when no key was hit, so the view keeps the gesture and can
                // still report a swipe on up.
                return true;
            case MotionEvent.ACTION_UP:
                Keyboard.Key key = mPressedKey;
                // A repeatable key held for at least REPEAT_START_DELAY has already been sent by
                // the repeat loop, so the release does not send it once more.
                boolean repeated = key != null && key.repeatable && event.getEventTime() - event.getDownTime() >= REPEAT_START_DELAY;
                float dy = event.getY() - mDownY;
                releaseKey();
                // A vertical move of more than half the keyboard height counts as a swipe and
                // takes precedence over the key: with a 400 px keyboard, moving 201 px down
                // reports only onSwipeDown.
                if (mListener != null && Math.abs(dy) > mKeyboard.getHeight() / 2f) {
                    if (dy > 0) {
                        mListener.onSwipeDown();
                    } else {
                        mListener.onSwipeUp();
                    }
                } else if (key != null && key.isInside(x, y) && !repeated) {
                    sendKey(key);
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseKey();
                return true;
            // Moves keep the original key pressed and highlighted; nothing is hit-tested again
            // until up.
            default:
                return true;
        }
    }

    /**
     * onRelease is reported only when a key was pressed, so it pairs with onPress.
     */
    private void releaseKey() {
        mRepeatHandler.removeCallbacks(mRepeat);
        if (mPressedKey != null && mListener != null) {
            mListener.onRelease();
        }
        mPressedKey = null;
        if (mPreview != null) {
            mPreview.dismiss();
        }
        invalidate();
    }

    private void sendKey(Keyboard.Key key) {
        // enabled is checked again because keyEnableMap can change while a key is held or
        // repeating.
        if (mListener != null && key.enabled) {
            mListener.onKey(key, key.codes[0], key.codes);
        }
    }

    private void showPreview(Keyboard.Key key) {
        // No preview for handler-only keys, keys without a label, keys whose first code is
        // negative, or before the view has the window token that PopupWindow needs to show.
        if (!mPreviewEnabled || key.sendsHandlerFirst || key.text == null || key.codes[0] < 0
                || getWindowToken() == null) {
            return;
        }
        if (mPreview == null) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(24);
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            mPreview = new PopupWindow(text);
            mPreview.setTouchable(false);
        }
        ((TextView) mPreview.getContentView()).setText(key.text);
        mPreview.setWidth(key.width);
        mPreview.setHeight(key.height);
        int[] location = new int[2];
        getLocationInWindow(location);
        // The preview has the key's size and sits one key height above the key, in window
        // coordinates.
        mPreview.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + getPaddingLeft() + key.x,
                location[1] + getPaddingTop() + key.y - key.height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeat loop and dismisses the preview so that neither outlives the view's
        // window.
        releaseKey();
    }

    /**
     * What the keyboard reports: presses, releases, typed keys and text, and vertical swipes.
     */
    public interface ActionListener {
        void onPress();

        void onRelease();

        void onKey(Keyboard.Key key, int primaryCode, int[] keyCodes);

        void onText(CharSequence text);

        void onSwipeDown();

        void onSwipeUp();
    }
}
