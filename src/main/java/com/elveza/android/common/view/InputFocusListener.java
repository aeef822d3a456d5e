/*
 * Callbacks for one input gaining or losing focus and for each change of its text.
 */
package com.elveza.android.common.view;

public interface InputFocusListener {

    void onFocusGained();

    void onFocusLost();

    void onTextChanged(String text);
}
