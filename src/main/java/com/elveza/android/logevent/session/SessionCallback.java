package com.elveza.android.logevent.session;

/**
 * Told when an event log session has started; isGuest is true while no user is known.
 */
public interface SessionCallback {

    void onResult(boolean isGuest);
}
