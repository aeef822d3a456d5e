package com.elveza.emlive.svod;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The comment list's item animator: added and removed comments animate, changed rows (a like
 * count) are redrawn in place without the cross-fade.
 */
public class NewRecycleAnimator extends DefaultItemAnimator {

    public NewRecycleAnimator() {
        setSupportsChangeAnimations(false);
    }
}
