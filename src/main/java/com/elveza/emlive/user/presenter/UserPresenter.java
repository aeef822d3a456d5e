package com.elveza.emlive.user.presenter;

/**
 * Loads a user's info and follows or unfollows that user for a UserInfoView.
 */
public interface UserPresenter {

    void getUserInfo(String userId);

    /** Loads the last requested user again. */
    void refresh();

    void addFollow(String userId);

    /** Unfollows the user last followed or loaded. */
    void cancelFollow();

    void destroy();
}
