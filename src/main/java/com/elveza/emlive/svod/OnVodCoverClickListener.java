package com.elveza.emlive.svod;

import android.view.View;

/**
 * Told when the video cover in a post's detail header is tapped; the cover view is passed.
 */
public interface OnVodCoverClickListener {

    void onClick(View cover);
}
