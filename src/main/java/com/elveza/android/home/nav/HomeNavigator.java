package com.elveza.android.home.nav;

import android.os.Bundle;

import com.elveza.android.home.event.HomeEvent;

/**
 * Leads the user to a part of the home screen from elsewhere, by posting the {@link HomeEvent}
 * whose code names the target (754: the home tab, refreshed) with the given extras.
 */
public class HomeNavigator {

    private HomeNavigator() {
    }

    public static void navigate(int target, Bundle extras) {
        HomeEvent.post(target, extras == null ? new Bundle() : extras);
    }
}
