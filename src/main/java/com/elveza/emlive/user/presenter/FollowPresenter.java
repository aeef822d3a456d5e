package com.elveza.emlive.user.presenter;

/**
 * Follows or unfollows a user from a row of a user list; the answer goes to the list's
 * FollowListView with the same position.
 */
public interface FollowPresenter {

    void addFollow(String userId, int position);

    void cancelFollow(String userId, int position);
}
