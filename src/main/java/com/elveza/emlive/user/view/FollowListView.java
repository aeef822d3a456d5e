package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.User;

/**
 * A list of users with follow buttons, as the follow presenter reports to it; positions are
 * adapter positions.
 */
public interface FollowListView {

    void onFollowAddSuccess(String userId, int position);

    void onFollowAddFailure(String error, String userId, int position);

    void onFollowCancelSuccess(String userId, int position);

    void onFollowCancelFailure(String error, int position);

    void onFollowListFailure(int position);

    void onCancelListFailure(int position);

    void onUserFollowed(String userId);

    void onUserUnfollowed(String userId);

    void onUserUnfollowedFromList(String userId);

    void onFollowUserAdded(User userSimple, String userId);
}
