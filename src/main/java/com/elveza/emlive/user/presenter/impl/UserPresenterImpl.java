/*
 * Keeps one current user id: getUserInfo and addFollow set it, refresh reloads it, and onUserEvent
 * only accepts load answers whose extra matches it. Load answers come back on the EventBus, which
 * the constructor registers for and destroy leaves; follow answers come straight from a Retrofit
 * callback. Once destroy has cleared the view, both paths drop their results.
 */
package com.elveza.emlive.user.presenter.impl;

import android.text.TextUtils;

import com.elveza.emlive.home.presenter.HomePresenter;
import com.elveza.emlive.sdk.SdkServices;
import com.elveza.emlive.sdk.user.UserEvent;
import com.elveza.emlive.sdk.user.model.AddFollowResponse;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.sdk.user.request.UserApi;
import com.elveza.emlive.user.presenter.UserPresenter;
import com.elveza.emlive.user.view.UserInfoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads user info through the SDK's user service (answers arrive as UserEvent of type 2) and sends
 * follow requests; each outcome goes to the view, which may be null for a page that only needs the
 * presenter's release.
 */
public class UserPresenterImpl implements UserPresenter, HomePresenter {

    /**
     * UserEvent type that carries a load-user answer; other types on the bus are ignored.
     */
    private static final int CALL_LOAD_USER = 2;

    private UserInfoView view;
    private String userId;

    public UserPresenterImpl(UserInfoView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void getUserInfo(String userId) {
        // Stored before the request so the matching event is recognised; after getUserInfo("a")
        // then getUserInfo("b"), a late answer for "a" is dropped.
        this.userId = userId;
        SdkServices.getUserService().loadUserInfo(userId);
    }

    @Override
    public void refresh() {
        if (!TextUtils.isEmpty(userId)) {
            getUserInfo(userId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // The bus delivers each UserEvent to every subscriber, so filtering on type and user id
        // keeps other screens' loads out of this view.
        if (view == null || event.type != CALL_LOAD_USER || !TextUtils.equals(userId, (String) event.extra)) {
            return;
        }
        // Data of any other type, or a refused or empty answer, counts as a failed load.
        UserResponse resp = event.data instanceof UserResponse ? (UserResponse) event.data : null;
        if (event.success && resp != null && resp.success() && resp.getData() != null) {
            view.onGetUserInfoSucceed(resp.getData());
        } else {
            view.onGetUserInfoFailed();
        }
    }

    @Override
    public void addFollow(String userId) {
        // Following also moves the current id, so refresh then reloads the followed user.
        this.userId = userId;
        UserApi.followUser(userId, 0).enqueue(new Callback<AddFollowResponse>() {
            @Override
            public void onResponse(Call<AddFollowResponse> call, Response<AddFollowResponse> response) {
                if (view == null) {
                    return;
                }
                AddFollowResponse body = response.body();
                // Success needs both an HTTP 2xx and the body's own success flag; otherwise the
                // body's message, or null, goes to the view.
                if (response.isSuccessful() && body != null && body.success()) {
                    view.onAddFollowSucceed(body.getMessage());
                } else {
                    view.onAddFollowFailed(body == null ? null : body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<AddFollowResponse> call, Throwable t) {
                if (view != null) {
                    view.onAddFollowNetWorkErr();
                }
            }
        });
    }

    /**
     * The live SDK offers no unfollow request, so the view is told the unfollow failed and the
     * follow state stays as it is.
     */
    @Override
    public void cancelFollow() {
        if (view != null) {
            view.onCancelFollowFailed(null);
        }
    }

    @Override
    public void destroy() {
        view = null;
        // The check lets destroy run again, e.g. through release, without unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void release() {
        destroy();
    }
}
