/*
 * Turns each of the four UserService calls into the same user-info request and tags the answer
 * with a call code, so listeners can tell the answers apart. Only the current user's own request
 * also updates UserManager, and only when the server reports success with data.
 */
package com.elveza.emlive.sdk.user.service;

import com.elveza.emlive.sdk.SdkEventPoster;
import com.elveza.emlive.sdk.user.UserEvent;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.sdk.user.request.UserApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the user info requests of UserApi and posts each answer as a UserEvent; the signed-in
 * user's own info also replaces the stored current user.
 */
public class UserServiceImpl extends SdkEventPoster<UserEvent> implements UserService {

    /**
     * This resource code goes with every event this service posts; the call codes below go as the
     * call argument.
     */
    static final int RESOURCE = 3;
    static final int CALL_USER_INFO = 1;
    static final int CALL_LOAD_USER = 2;
    static final int CALL_ANCHOR_STATE = 3;
    static final int CALL_FOLLOW_STATUS = 4;

    @Override
    public void requestUserInfo(String uid) {
        fetch(CALL_USER_INFO, uid);
    }

    @Override
    public void loadUserInfo(String userId) {
        fetch(CALL_LOAD_USER, userId);
    }

    @Override
    public void requestAnchorState(String anchorId) {
        fetch(CALL_ANCHOR_STATE, anchorId);
    }

    @Override
    public void updateFollowStatus(String userId) {
        fetch(CALL_FOLLOW_STATUS, userId);
    }

    /**
     * There are three outcomes. An HTTP error or empty body posts a failure, and a transport error
     * posts a network error. Any parsed body posts success even when its own success flag is
     * false. Each outcome passes the requested user id along.
     */
    private void fetch(final int call, final String userId) {
        UserApi.fetchUserLocated(userId, null, 0).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> c, Response<UserResponse> response) {
                UserResponse body = response.body();
                if (!response.isSuccessful() || body == null) {
                    postFailure(RESOURCE, call, userId);
                    return;
                }
                if (call == CALL_USER_INFO && body.success() && body.getData() != null) {
                    UserManager.setUser(body.getData());
                }
                postSuccess(RESOURCE, call, body, userId);
            }

            @Override
            public void onFailure(Call<UserResponse> c, Throwable t) {
                postNetworkErrorWithData(RESOURCE, call, userId);
            }
        });
    }

    @Override
    protected UserEvent createEvent() {
        return new UserEvent();
    }
}
