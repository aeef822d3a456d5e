package com.elveza.keyboard.base;

import com.elveza.keyboard.core.EmTradeKeyboardView;
import com.elveza.keyboard.core.Keyboard;

/**
 * Keyboard action listener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class KeyboardActionAdapter implements EmTradeKeyboardView.ActionListener {

    @Override
    public void onPress() {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onKey(Keyboard.Key key, int primaryCode, int[] keyCodes) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void onSwipeDown() {
    }

    @Override
    public void onSwipeUp() {
    }
}
