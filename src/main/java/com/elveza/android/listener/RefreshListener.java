package com.elveza.android.listener;

/**
 * Told when the user pulled a view far enough to refresh it.
 */
public interface RefreshListener {

    void onRefresh();
}
