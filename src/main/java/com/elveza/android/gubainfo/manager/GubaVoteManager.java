/*
 * Submits a vote on a post. getInatance stores the post id and the chosen items in a Bundle; send
 * registers on the default EventBus and starts GubaApiImpl.vote; onEvent picks out the
 * NetworkEvent with the matching requestId and unregisters. A failed event yields isSuccess false
 * at once. A successful one is parsed as WriteRespData and counts as success only when its rc is
 * "1". Either way the caller's Handler gets one Message whose obj is a Bundle of the flag and the
 * parsed data, and the Handler reference is then dropped.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GubaVoteManager {

    private ConnectRequest mRequest;
    private WriteRespData mWriteRespData;
    private Handler mHandler;

    public static final String TAG_POST_ID = "postid";// 帖子id
    public static final String TAG_SELECT_ITEMS = "selectitems";// 多选项
    public static final String TAG_WRITE_DATA = "WriteRespData";
    public static final String TAG_IS_SUCCESS = "isSuccess";// 是否发送成功

    private boolean isSuccess = false;

    private String postid;
    /**
     * The selected options as a single string, passed unchanged to the vote call.
     */
    private String selectitems;

    public GubaVoteManager(Bundle bundle) {
        this.postid = bundle.getString(TAG_POST_ID);
        this.selectitems = bundle.getString(TAG_SELECT_ITEMS);
    }

    public static GubaVoteManager getInatance(String postid, String selectitems) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString(TAG_SELECT_ITEMS, selectitems);
        dataBundle.putString(TAG_POST_ID, postid);
        return new GubaVoteManager(dataBundle);
    }

    public void send(Handler handler) {
        mHandler = handler;
        try {
            // Exceptions from register, such as registering the same object twice, are swallowed.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
        mRequest = getRequest();
    }

    private ConnectRequest getRequest() {
        return GubaApiImpl.getInstance().vote(postid, selectitems);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        // Events for other requests are skipped by comparing request ids; once the match arrives
        // the manager unregisters, so one send yields at most one reply.
        if (mRequest != null && event.requestId == mRequest.requestId) {
            try {
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {

            }
            // No toast is shown on failure here. The message carries false, and null data on a
            // fresh instance.
            if (!event.success) {

                if (mHandler != null) {
                    mHandler.sendMessage(getMsg(isSuccess, mWriteRespData));
                    mHandler = null;
                }
                return;
            }
            String json = (String) event.data;
            // Without a Handler the reply is not even parsed, since nothing would receive it.
            if (mHandler == null) {
                return;
            }
            mWriteRespData = WriteRespData.parseData(json);
            if (mWriteRespData != null) {
                // For example, rc "1" sets the flag true, while rc "0" or a null parse result
                // leaves it false.
                if ("1".equals(mWriteRespData.getRc())) {
                    isSuccess = true;

                }
            }
            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, mWriteRespData));
                mHandler = null;
            }
        }

    }

    public void clear() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    public Message getMsg(boolean isSuccess, WriteRespData mWriteRespData) {
        Message msg = new Message();
        Bundle dataBundle = new Bundle();
        dataBundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
        dataBundle.putSerializable(TAG_WRITE_DATA, mWriteRespData);
        msg.obj = dataBundle;
        return msg;
    }
}
