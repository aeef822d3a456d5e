package com.elveza.emlive.sdk.user.service;

/**
 * Loads users' info; the answers come as UserEvent on the EventBus.
 */
public interface UserService {

    /**
     * Loads the signed-in user's info and keeps it as the current user (UserManager).
     */
    void requestUserInfo(String uid);

    /**
     * Loads another user's info, for example the anchor of a social entry.
     */
    void loadUserInfo(String userId);

    /**
     * Loads an anchor's info and state (for example whether the current user follows them).
     */
    void requestAnchorState(String anchorId);

    /**
     * Loads the info of a user who was just followed, for the follow list.
     */
    void updateFollowStatus(String userId);
}
