/*
 * Sends one reply to a thread or news item and reports the outcome to a Handler supplied by the
 * caller. getInatance packs the arguments into a Bundle, and the constructor unpacks them and
 * decodes at-user markup in the text. The factory then sets tid and hid directly from its
 * arguments. send registers on the default EventBus and calls sendReply. onEvent matches the
 * response by requestId, parses it into a ReplyComment, toasts any server message and sends a
 * Message with the success flag and the parsed reply.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.network.bean.ReplyComment;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GubaReplyManager {
    public static final String TAG_TYPE = "type";
    public static final String TAG_NEWSID = "newsid";
    public static final String TAG_TID = "";
    public static final String TAG_HID = "";
    public static final String TAG_CONTENT = "contentStr";
    /**
     * The key string reads is_repost, whatever the constant's name says.
     */
    public static final String TAG_IS_REPORT = "is_repost";
    public static final String TAG_REPLY_DATA = "mReplyData";
    public static final String TAG_IS_SUCCESS = "isSuccess";

    private String newsid;
    private String type;
    private String tid;
    private String hid;
    private String contentStr;
    private boolean is_repost;

    private ReplyComment mReplyData;
    private Handler mHandler;
    private ConnectRequest mRequest;
    private boolean isSuccess = false;

    public GubaReplyManager(Bundle bundle) {
        newsid = bundle.getString(TAG_NEWSID);
        type = bundle.getString(TAG_TYPE);
        tid = bundle.getString(TAG_TID);
        hid = bundle.getString(TAG_HID);
        contentStr = bundle.getString(TAG_CONTENT);
        // The content is decoded here, so the factory's later assignments do not touch it.
        contentStr = AtUserTextHandler.decode(contentStr);
        is_repost = bundle.getBoolean(TAG_IS_REPORT);

    }

    public static GubaReplyManager getInatance(String newsid, String type, String tid, String hid, String contentStr, boolean is_repost) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG_NEWSID, newsid);
        bundle.putString(TAG_TYPE, type);
        bundle.putString(TAG_TID, tid);
        bundle.putString(TAG_HID, hid);
        bundle.putString(TAG_CONTENT, contentStr);
        bundle.putBoolean(TAG_IS_REPORT, is_repost);
        // The constructor fills tid and hid from the bundle; the two assignments below then set
        // them straight from the arguments, so send uses the values passed in.
        GubaReplyManager manager = new GubaReplyManager(bundle);
        // TAG_TID and TAG_HID are hidden strings that this slice leaves blank (one key for both): keep the values as given
        manager.tid = tid;
        manager.hid = hid;
        return manager;
    }

    public void send(Handler mHandler) {
        this.mHandler = mHandler;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        // The argument order differs from the factory's: tid comes first, then newsid, type, hid,
        // the content and the repost flag.
        mRequest = GubaApiImpl.getInstance().sendReply(tid, newsid, type, hid, contentStr, is_repost);
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        // Other requests' events are ignored; a matching event unregisters this instance before
        // anything else runs.
        if (mRequest != null && event.requestId == mRequest.requestId) {
            try {
                EventBus
                        .getDefault().unregister(this);
            } catch (Exception e) {
            }
            if (event.isError) {
                if (mHandler != null) {
                    // On error the Message, with isSuccess false and a null reply unless an
                    // earlier call set them, is queued ahead of the toast runnable.
                    mHandler.sendMessage(getMsg(isSuccess, mReplyData));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                    mHandler = null;
                }
                return;
            } else {
                String result = (String) event.data;

                if (mHandler == null) {
                    return;
                }
                mReplyData = new ReplyComment(result);
                if (mReplyData != null) {
                    // Success needs rc to equal the String "1" exactly; any other value, null
                    // included, leaves the flag false.
                    if ("1".equals(mReplyData.rc)) { // 获取数据成功
                        isSuccess = true;
                    }


                    final String message = mReplyData.me;
                    // The toast runnable is queued before the result Message; a null or empty me
                    // shows nothing.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtils.isNotEmpty(message)) {
                                Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
                }
            }
            // Sends the single result Message, then drops the Handler so this instance sends no
            // more.
            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess, mReplyData));
                mHandler = null;
            }
        }
    }

    /**
     * Exceptions from unregister are swallowed, so calling this after onEvent has already
     * unregistered does not throw.
     */
    public void clear() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }


    /**
     * The Bundle rides on msg.obj, not setData; receivers read TAG_IS_SUCCESS and TAG_REPLY_DATA
     * from it.
     */
    public Message getMsg(boolean isSuccess, ReplyComment data) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
        bundle.putSerializable(TAG_REPLY_DATA, data);
        message.obj = bundle;
        return message;
    }
}
