/*
 * Sends one common reply, built from a type, an id, a news type, a huifuid, text and a repost
 * flag, and reports the outcome to a Handler supplied by the caller. getInatance packs the
 * arguments into a Bundle, and the constructor unpacks them and decodes at-user markup in the
 * text. send registers on the default EventBus and calls sendCommonReply through getRequest.
 * onEvent matches the response by requestId, parses it into a ReplyComment, toasts any server
 * message and sends the Handler a Message with the success flag and the parsed reply.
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

public class GubaReplyCommonManager {

    public static final String TAG_TYPE = "bundle_type";
    public static final String TAG_ID = "bundle_id";
    public static final String TAG_NEWS_TYPE = "bundle_news_type";
    public static final String TAG_HUIFUID = "bundle_huifuid";
    public static final String TAG_TEXT = "bundle_text";
    public static final String TAG_IS_REPOST = "bundle_is_repost";

    public static final String TAG_REPLY_DATA = "mReplyData";
    public static final String TAG_IS_SUCCESS = "isSuccess";

    /**
     * The constructor overwrites this value; Bundle.getInt returns 0 for a missing key, which
     * matches this default.
     */
    private int mType = 0;
    private String mId;
    private int mNewsType;
    private String mHuifuid;
    private String mText;
    private boolean mIsRepost;

    private ReplyComment mReplyData;
    private Handler mHandler;
    private ConnectRequest mRequest;
    private boolean isSuccess = false;

    public GubaReplyCommonManager(Bundle bundle) {
        mType = bundle.getInt(TAG_TYPE);
        mId = bundle.getString(TAG_ID);
        mNewsType = bundle.getInt(TAG_NEWS_TYPE);
        mHuifuid = bundle.getString(TAG_HUIFUID);
        mText = bundle.getString(TAG_TEXT);
        // The text is decoded once, before it is stored for the request.
        mText = AtUserTextHandler.decode(mText);
        mIsRepost = bundle.getBoolean(TAG_IS_REPOST);

    }

    /**
     * Each argument is stored under its own key, so the constructor gets back exactly what was
     * passed.
     */
    public static GubaReplyCommonManager getInatance(int type, String id,
                                                     int newsType, String huifuid, String text, boolean isRepost) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_TYPE, type);
        bundle.putString(TAG_ID, id);
        bundle.putInt(TAG_NEWS_TYPE, newsType);
        bundle.putString(TAG_HUIFUID, huifuid);
        bundle.putString(TAG_TEXT, text);
        bundle.putBoolean(TAG_IS_REPOST, isRepost);
        return new GubaReplyCommonManager(bundle);
    }

    public void send(Handler mHandler) {
        this.mHandler = mHandler;
        try{
            EventBus.getDefault().register(this);
        }catch (Exception e){
        }
        mRequest = getRequest();
    }

    private ConnectRequest getRequest(){
        // The argument order differs from the factory's: id, news type, huifuid, text, repost
        // flag, and type last.
        return GubaApiImpl.getInstance().sendCommonReply(mId, mNewsType, mHuifuid, mText, mIsRepost, mType);
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        // Only the response to this request passes; the instance unregisters before handling it,
        // so it handles at most one response.
        if (mRequest != null && event.requestId == mRequest.requestId) {
            try {
                EventBus
                        .getDefault().unregister(this);
            } catch (Exception e) {
            }
            if (event.isError) {
                if (mHandler != null) {
                    // On error the Message goes out first, with isSuccess false and mReplyData
                    // null unless an earlier call set them, and the toast runnable follows.
                    mHandler.sendMessage(getMsg(isSuccess,mReplyData));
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
            }else {
                String result = (String) event.data;

                if (mHandler == null){
                    return;
                }
                // The raw response string is parsed into a ReplyComment only while a Handler is
                // still waiting.
                mReplyData = new ReplyComment(result);
                if (mReplyData != null) {
                    // rc is a String here. Example: "1" sets the flag, while "01", " 1" or null
                    // leave it false.
                    if ("1".equals(mReplyData.rc)) { // 获取数据成功
                        isSuccess = true;
                    }


                    final String message = mReplyData.me;
                    // The server message is shown with LENGTH_SHORT here, unlike the long toast
                    // the other senders in this package use; it is queued before the result
                    // Message.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtils.isNotEmpty(message)) {
                                Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
                }
            }
            // One result Message per instance; clearing the Handler stops any repeat.
            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess,mReplyData));
                mHandler = null;
            }
        }
    }

    public void clear(){
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }


    /**
     * Stored under TAG_REPLY_DATA, so receivers read a ReplyComment from the Bundle on msg.obj.
     */
    public Message getMsg(boolean isSuccess,ReplyComment data){
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS,isSuccess);
        bundle.putSerializable(TAG_REPLY_DATA,data);
        message.obj = bundle;
        return message;
    }
}
