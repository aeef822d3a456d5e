package com.elveza.sdk.home;

import com.elveza.android.network.connect.ResponseEvent;

/**
 * A home service result on the EventBus. It acts as ResponseEvent, with the tag (such as the page
 * id of an ad answer) also readable as a String.
 */
public class HomeHttpClient extends ResponseEvent {
    public String tag;

    @Override
    public ResponseEvent setTag(Object tag) {
        this.tag = tag == null ? null : String.valueOf(tag);
        return super.setTag(tag);
    }
}
