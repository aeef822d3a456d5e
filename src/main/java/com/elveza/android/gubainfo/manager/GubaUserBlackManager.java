/*
 * Blocks or unblocks a user. The two factories put type 0 or 1 and the uid into a Bundle; send
 * registers on the default EventBus and stores the request that getRequest picks for that type.
 * onEvent matches the NetworkEvent by requestId and unregisters. A failed event posts a toast and
 * a failure Message; a successful one is parsed into WriteRespData, and success is reported only
 * when its rc is "1". The caller gets a Message whose obj is a Bundle holding isSuccess and the
 * parsed data.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于拉黑、取消拉黑
 */
public class GubaUserBlackManager {
    private ConnectRequest mRequest;
    private WriteRespData mWriteRespData;
    private Handler mHandler;

    /**
     * 0 selects pullBlack and 1 selects cancelPullBlack in getRequest.
     */
    private int mType = 0; // 拉黑or取消拉黑类型 默认拉黑

    private String uid;

    public static final String TAG_UID = "uid";// 用户id
    public static final String TAG_TYPE = "type";
    public static final String TAG_WRITE_DATA = "WriteRespData";
    public static final String TAG_IS_SUCCESS = "isSuccess";// 是否发送成功
    public static final String ACTION_MSG_USER_BLACK = "com.gubainfo.user_is_black";
    public static final String ACTION_CANCEL_USER_BALCK = "com.gubainfo.user_cancel_black";

    /**
     * Only onEvent sets this, and nothing resets it, so a second send on the same instance starts
     * from the earlier result.
     */
    private boolean isSuccess = false;

    public GubaUserBlackManager(Bundle bundle) {
        this.mType = bundle.getInt(TAG_TYPE);
        this.uid = bundle.getString(TAG_UID);
    }

    public static GubaUserBlackManager getInstancePullBlack(String uid) {
        Bundle dataBundle = new Bundle();
        dataBundle.putInt(TAG_TYPE, 0);
        dataBundle.putString(TAG_UID, uid);
        return new GubaUserBlackManager(dataBundle);
    }

    public static GubaUserBlackManager getInstanceCanclePullBlack(String uid) {
        Bundle dataBundle = new Bundle();
        dataBundle.putInt(TAG_TYPE, 1);
        dataBundle.putString(TAG_UID, uid);
        return new GubaUserBlackManager(dataBundle);
    }

    public void send(Handler handler) {
        mHandler = handler;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
        mRequest = getRequest();
    }

    /**
     * Any type other than 0 or 1 returns null, which leaves mRequest null; onEvent then ignores
     * every event and the Handler never hears back.
     */
    private ConnectRequest getRequest() {
        switch (mType) {
            case 0:
                return GubaApiImpl.getInstance().pullBlack(uid);
            case 1:
                return GubaApiImpl.getInstance().cancelPullBlack(uid);

            default:
                return null;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        // Events with another request id, and all events while mRequest is null, are ignored; the
        // matching one unregisters the manager so it stops receiving bus traffic.
        if (mRequest != null && event.requestId == mRequest.requestId) {
            try {
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {

            }
            // On a failed event isSuccess is still false and mWriteRespData holds whatever an
            // earlier reply left, which is null on a fresh instance. The message is queued before
            // the toast, so the Handler sees them in that order.
            if (!event.success) {

                if (mHandler != null) {
                    mHandler.sendMessage(getMsg(isSuccess, mWriteRespData));
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString(""),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                    mHandler = null;
                }
                return;
            }
            // A successful event carries the raw JSON reply in event.data, and the cast assumes it
            // is a String or null.
            String json = (String) event.data;
            if (mHandler == null) {
                return;
            }
            mWriteRespData = WriteRespData.parseData(json);
            if (mWriteRespData != null) {
                // Only an rc of "1" counts as success. A null parse result or any other rc keeps
                // isSuccess false, and the parsed data is still passed along.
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

    /**
     * Same layout as the other managers: obj holds a Bundle with TAG_IS_SUCCESS and the
     * Serializable WriteRespData.
     */
    public Message getMsg(boolean isSuccess, WriteRespData mWriteRespData) {
        Message msg = new Message();
        Bundle dataBundle = new Bundle();
        dataBundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
        dataBundle.putSerializable(TAG_WRITE_DATA, mWriteRespData);
        msg.obj = dataBundle;
        return msg;
    }
}
