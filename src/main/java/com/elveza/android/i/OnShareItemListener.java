package com.elveza.android.i;

/**
 * Told which share channel the user picked in the share dialog (see
 * {@link com.elveza.android.listener.OnShareItemListener}).
 */
public interface OnShareItemListener extends com.elveza.android.listener.OnShareItemListener {
}
