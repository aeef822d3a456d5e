package com.elveza.android.tradefp.callback;

/**
 * The activity whose title bar a fingerprint or gesture page sets.
 */
public interface TitleHost {
    void setTitle2(String title);

    default void setTitleText(String title) {
        setTitle2(title);
    }
}
