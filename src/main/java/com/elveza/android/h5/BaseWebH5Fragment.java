package com.elveza.android.h5;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * A fragment that shows a web page: its host activity hands it back presses and new intents.
 */
public abstract class BaseWebH5Fragment extends Fragment {

    /**
     * Goes back in the page history, or leaves the page when there is none.
     */
    public abstract void goBack();

    /**
     * Takes the new intent of the host activity (e.g. another url to show).
     */
    public abstract void onNewIntent(Intent intent);
}
