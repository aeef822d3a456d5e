package com.elveza.sdk.home;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * Declares no members and acts exactly as ResponseEvent.
 */
public class HomeHttpClient extends ResponseEvent {
}
