package com.elveza.emlive.home.view;

/**
 * Told when a like of a post in a list, or its cancelling, has gone through on the server.
 */
public interface LikeCallback {

    void onReceiveLike(int position);

    void onReceiveCancelLike(int position);
}
