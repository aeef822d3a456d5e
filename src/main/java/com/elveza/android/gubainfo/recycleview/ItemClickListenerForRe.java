package com.elveza.android.gubainfo.recycleview;

/**
 * Told which row of a user list was tapped.
 */
public interface ItemClickListenerForRe {
    void itemClick(int position);
}
