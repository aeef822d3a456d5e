/*
 * Runs one request for users and reports the outcome in a Handler message. send stores the
 * handler, registers with the default EventBus and starts load(1). onEvent reacts only to the
 * event of that request, unregisters, and parses it with RespUserDataList. It then sends a bundle
 * with the success flag and a copy of the users. getInatance returns a new instance each call, and
 * each instance serves one request.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Fetches a fresh set of users worth following and hands them to the handler (bundle keys
 * isSuccess and UserData).
 */
public class GubaFavUserManager {

    public static final String TAG_IS_SUCCESS = "isSuccess";
    public static final String TAG_USER_DATA = "UserData";

    private ConnectRequest mRequest;
    private Handler mHandler;

    public static GubaFavUserManager getInatance() {
        return new GubaFavUserManager();
    }

    public void send(Handler handler) {
        mHandler = handler;
        try {
            // Registering before the request starts means an early reply is not missed. The
            // exception from a repeated registration is swallowed.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            // already registered
        }
        mRequest = GubaApiImpl.getInstance().load(1);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        // Events of other requests reach this subscriber too, so only the matching requestId is
        // handled.
        if (mRequest == null || event.requestId != mRequest.requestId) {
            return;
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            // not registered
        }
        boolean isSuccess = false;
        ArrayList<GubaUserDataList> users = null;
        // Success needs a successful event with string data, code "1" and a non-empty user list.
        // Anything else sends false with null users.
        if (event.success && event.data instanceof String) {
            BaseDTO dto = RespUserDataList.getRespData((String) event.data);
            if (dto != null && "1".equals(dto.code) && dto.gubaUserDataList != null && !dto.gubaUserDataList.isEmpty()) {
                users = new ArrayList<GubaUserDataList>(dto.gubaUserDataList);
                isSuccess = true;
            }
        }
        if (mHandler != null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
            bundle.putSerializable(TAG_USER_DATA, users);
            msg.obj = bundle;
            mHandler.sendMessage(msg);
            mHandler = null;
        }
    }
}
