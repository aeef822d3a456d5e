package com.elribex.android.util.haitunutil;

import android.view.View;
import android.widget.EditText;

/**
 * Soft keyboard helpers of the live screens, built on {@link KeyboardUtils}.
 */
public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    /**
     * Focuses the field and shows the keyboard for it.
     */
    public static void showKeyboard(EditText editText) {
        KeyboardUtils.showSoftInput(editText);
    }

    public interface KeyboardListener {
        void onShow();

        void onHide();
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    /**
     * Watches the layout of a view for the keyboard; {@link #register()} starts,
     * {@link #unregister()} stops.
     */
    public static class KeyboardWatcher extends KeyboardUtils.GlobalLayoutWatcher {

        public KeyboardWatcher(View view, final OnKeyboardChangeListener listener) {
            super(view, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputShown() {
                    listener.onKeyboardShow();
                }

                @Override
                public void onSoftInputHidden() {
                    listener.onKeyboardHide();
                }
            });
        }
    }

    /**
     * Watches the layout of a view for the keyboard from {@link #register()} on.
     */
    public static class KeyboardHelper extends KeyboardUtils.GlobalLayoutWatcher {

        public KeyboardHelper(View view, final KeyboardListener listener) {
            super(view, new KeyboardUtils.OnSoftInputChangedListener() {
                @Override
                public void onSoftInputShown() {
                    listener.onShow();
                }

                @Override
                public void onSoftInputHidden() {
                    listener.onHide();
                }
            });
        }
    }
}
