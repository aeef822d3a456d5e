package com.elveza.android.gubainfo.activity;

/**
 * The guba page shown to a visitor who is not signed in: the discover page.
 */
public class DiscoverActivity extends ExploreActivity {
}
