/*
 * Wraps the editor's input connection so that a listener, once set, takes over the delete key. The
 * DEL key-down goes to the listener instead of the editor, and a one-character
 * deleteSurroundingText from the IME is replayed through that same key path. Without a listener,
 * both calls reach the wrapped connection unchanged.
 */
package com.elveza.android.common.view.gridpasswordview.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports the delete key to a listener, also when the IME deletes
 * a single character through deleteSurroundingText instead of sending a key event.
 */
public class ImeDelBugFixedEditText extends AppCompatEditText {

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {

        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Returning true without calling super keeps the editor from deleting, so the listener
            // must remove the text itself. The key-up is never consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if(delKeyListener != null) {
                    delKeyListener.onDelKey();
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean success = true;
            // a single-character delete is turned into DEL key events
            if (beforeLength == 1 && afterLength == 0) {
                // backspace
                success = success && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                // The && short-circuits, so the key-up is sent only if the key-down returned true.
                // Both events go through this wrapper's sendKeyEvent, so the listener check above
                // applies to them.
                success = success && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                // Other pairs, such as (2, 0) or (0, 1), pass through and the listener is not
                // called.
                success = super.deleteSurroundingText(beforeLength, afterLength);
            }
            return success;
        }
    }

    /**
     * Read by the wrapper on each key event; null leaves all deletes to the editor.
     */
    private DelKeyListener delKeyListener;
    public void setDelKeyEventListener(DelKeyListener l) {
        this.delKeyListener = l;
    }
    public interface DelKeyListener {
        void onDelKey();
    }
}
