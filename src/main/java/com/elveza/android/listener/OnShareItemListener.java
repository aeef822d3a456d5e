package com.elveza.android.listener;

/**
 * Told which share channel the user picked in the share dialog.
 */
public interface OnShareItemListener {

    void onShareItemClick(int id);
}
