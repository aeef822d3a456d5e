package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.User;

/**
 * A screen showing one user with a follow button, as UserPresenter reports to it.
 */
public interface UserInfoView {

    void onGetUserInfoSucceed(User user);

    void onGetUserInfoFailed();

    void onAddFollowSucceed(String message);

    void onAddFollowFailed(String errorMessage);

    void onAddFollowNetWorkErr();

    void onCancelFollowSucceed(String message);

    void onCancelFollowFailed(String errorMessage);

    void onCancelFollowNetWorkErr();
}
