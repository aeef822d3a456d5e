/*
 * Declares the callback through which the trade keyboard view reports whether it is showing.
 */
package com.elveza.keyboard.base;

public class TradeKeyboardCallbacks {

    private static TradeKeyboardCallbacks instance;


    public interface KeyboardStateListener {
        void onStateChanged(TradeKeyboardView keyboardView, boolean show);
    }

}
