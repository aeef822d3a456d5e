package com.elveza.android.module.api.callback;

/**
 * The app shell's hooks that the core initialisation is given; the default shell adds none.
 */
public interface BerlinCallback {
}
