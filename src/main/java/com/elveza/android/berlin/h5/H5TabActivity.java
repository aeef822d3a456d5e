package com.elveza.android.berlin.h5;

/**
 * Shows an H5 page opened from a tab link ("tabH5"); it is a {@link WebH5Activity} of its own, so
 * such a page keeps its own task entry.
 */
public class H5TabActivity extends WebH5Activity {
}
