/*
 * Sends one follow or unfollow request and reports the result in a Handler message. send registers
 * with the default EventBus before starting the request. onEvent handles only the NetworkEvent
 * whose id matches that request, unregisters, and sends the bundle. Each getInatance call creates
 * a fresh instance for one request.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Follows a user, or stops following one that is followed, and tells the handler whether it
 * worked (bundle key isSuccess).
 */
public class GubaFollowPersonManager {

    public static final String TAG_IS_SUCCESS = "isSuccess";

    private final String uid;
    private final boolean isFollow;
    private ConnectRequest mRequest;
    private Handler mHandler;

    private GubaFollowPersonManager(String uid, boolean isFollow) {
        this.uid = uid;
        this.isFollow = isFollow;
    }

    /**
     * @param isFollow whether the user is followed now; the request does the opposite
     */
    public static GubaFollowPersonManager getInatance(String uid, boolean isFollow) {
        return new GubaFollowPersonManager(uid, isFollow);
    }

    public void send(Handler handler) {
        mHandler = handler;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            // already registered
        }
        // The request is kept so onEvent can match its reply by requestId.
        mRequest = isFollow ? GubaApiImpl.getInstance().submit(uid) : GubaApiImpl.getInstance().remove(uid);
    }

    /**
     * POSTING runs this on the thread that posts the event. The Handler message moves the result
     * to the handler's own thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        if (mRequest == null || event.requestId != mRequest.requestId) {
            return;
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            // not registered
        }
        if (mHandler != null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // Success is only the event's flag; the response body is not read.
            bundle.putBoolean(TAG_IS_SUCCESS, event.success);
            msg.obj = bundle;
            mHandler.sendMessage(msg);
            mHandler = null;
        }
    }
}
