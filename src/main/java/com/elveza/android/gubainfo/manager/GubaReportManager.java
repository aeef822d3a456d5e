/*
 * Reports a post to the server. getInstanceReport packs the report fields into a Bundle and the
 * constructor reads them back; send registers the object on the default EventBus and asks
 * GubaApiImpl for the report request. onEvent waits for the NetworkEvent whose requestId matches
 * that request, unregisters, posts a toast to the caller's Handler and sends that Handler a
 * Message holding the isSuccess flag. mRequest stays null until send stores it, so no event can
 * match before then; clear unregisters without waiting for a reply.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于举报功能
 */
public class GubaReportManager {
    private String uid;
    private String postid;
    private String content;
    private String email;
    private String phoneno;
    private int type;

    private Handler mHandler;
    private ConnectRequest mRequest;

    public static final String TAG_UID = "uid";
    public static final String TAG_POSTID = "postid";
    public static final String TAG_CONTENT = "content";
    public static final String TAG_EMAIL = "email";// 邮箱
    public static final String TAG_PHONENO = "phoneno";
    public static final String TAG_TYPE = "type";// 类型
    public static final String TAG_WRITE_DATA = "WriteRespData";
    public static final String TAG_IS_SUCCESS = "isSuccess";// 是否发送成功

    /**
     * Missing keys read as null strings, and a missing type reads as 0 because Bundle.getInt
     * defaults to 0.
     */
    public GubaReportManager(Bundle bundle) {
        this.uid = bundle.getString(TAG_UID);
        this.postid = bundle.getString(TAG_POSTID);
        this.content = bundle.getString(TAG_CONTENT);
        this.email = bundle.getString(TAG_EMAIL);
        this.phoneno = bundle.getString(TAG_PHONENO);
        this.type = bundle.getInt(TAG_TYPE);
    }

    /**
     * Routes the plain arguments through a Bundle so that both ways of building the manager run
     * the same constructor.
     */
    public static GubaReportManager getInstanceReport(String uid, String postid, String content, String email,
                                                      String phoneno, int type) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString(TAG_UID, uid);
        dataBundle.putString(TAG_POSTID, postid);
        dataBundle.putString(TAG_CONTENT, content);
        dataBundle.putString(TAG_EMAIL, email);
        dataBundle.putString(TAG_PHONENO, phoneno);
        dataBundle.putInt(TAG_TYPE, type);
        return new GubaReportManager(dataBundle);
    }

    public void send(Handler handler) {
        mHandler = handler;
        try {
            // Any exception from register, such as registering the same object a second time, is
            // swallowed so send never throws here.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
        // The requestId of the returned request is what onEvent compares incoming events against.
        mRequest = GubaApiImpl.getInstance().reportPost(postid, uid, type, null, content, email, phoneno);

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final NetworkEvent gubaEvent) {
        // Every NetworkEvent on the bus reaches this method, so events for other requests are
        // dropped by comparing request ids; events that arrive before send has stored mRequest are
        // dropped too.
        if (mRequest != null && gubaEvent.requestId == mRequest.requestId) {
            try {
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {

            }
            if (mHandler == null) {
                return;
            }
            // In POSTING mode this method runs on whatever thread posted the event, so the toast
            // is posted to the caller's Handler to run on its thread; the server's msg is shown
            // when it is non-empty, otherwise a localized fallback text.
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    if (StringUtils.isNotEmpty(gubaEvent.msg)) {
                        Toast.makeText(AppContextHolder.getContext(), gubaEvent.msg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString(""),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
            if (mHandler != null) {
                // The outcome is only the event's success flag, and the WriteRespData slot is
                // null; dropping mHandler afterwards releases the caller's Handler.
                mHandler.sendMessage(getMsg(gubaEvent.success, null));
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
     * Builds a Message whose obj field, not its data Bundle, holds a Bundle with TAG_IS_SUCCESS
     * and TAG_WRITE_DATA, so receivers read msg.obj and cast it; what and the arg fields keep
     * their defaults.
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
