package com.elveza.emlive.svod;

/**
 * Told when the close button of a video post's detail header is tapped.
 */
public interface OnVodDetailCloseListener {

    void onVodDetailClose();
}
