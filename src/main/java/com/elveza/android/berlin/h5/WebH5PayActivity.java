package com.elveza.android.berlin.h5;

/**
 * Shows an H5 pay page; it is a {@link WebH5Activity} of its own, so a pay flow keeps its own
 * task entry apart from the ordinary pages.
 */
public class WebH5PayActivity extends WebH5Activity {
}
