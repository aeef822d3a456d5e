package com.elveza.android.gubainfo.recycleview;

/**
 * Told which row's "remove from black list" button was tapped.
 */
public interface ButtonClickListenerForRelieve {
    void buttonClick(int position);
}
