/*
 * Wraps the editor's input connection to tell a listener about deletes without stopping them.
 * Every DEL key event, both down and up, is reported and then still passed to the editor. A
 * one-character deleteSurroundingText call is reported as a synthetic down/up pair before the text
 * is removed. The listener receives both actions, so it must filter on the event's action to act
 * once per press.
 */
package com.elveza.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new WatchInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class WatchInputConnection extends InputConnectionWrapper {

        public WatchInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        /**
         * 单字符删除时补发KEYCODE_DEL按键事件，便于监听删除
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // The flag starts true. Both it and the exact (1, 0) shape must hold, so
            // multi-character deletes and forward deletes are not reported here.
            if (watchDelEnabled && beforeLength == 1 && afterLength == 0) {
                if (watchDelKeyListener != null) {
                    // The synthetic events go to the listener only, not to the editor, so the
                    // listener gets both ACTION_DOWN and ACTION_UP. This happens before the text
                    // below is deleted.
                    watchDelKeyListener.onDelKey(CustomEditText.this, KeyEvent.KEYCODE_DEL,
                            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    watchDelKeyListener.onDelKey(CustomEditText.this, KeyEvent.KEYCODE_DEL,
                            new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
            // The deletion always goes through, whether or not the listener was notified.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        /**
         * 将KEYCODE_DEL事件通知给监听者
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Key-ups are reported as well as key-downs, with the key code repeated in its own
            // argument.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && watchDelKeyListener != null) {
                watchDelKeyListener.onDelKey(CustomEditText.this, event.getKeyCode(), event);
            }
            return super.sendKeyEvent(event);
        }
    }

    /**
     * Null means no notifications; a new call to the setter replaces the old listener.
     */
    private WatchDelKeyListener watchDelKeyListener;

    public void setmWatchDelKeyListener(WatchDelKeyListener watchDelKeyListener) {
        this.watchDelKeyListener = watchDelKeyListener;
    }

    private boolean watchDelEnabled = true;

    public interface WatchDelKeyListener {

        void onDelKey(CustomEditText editText, int keyCode, KeyEvent event);
    }
}
