/*
 * Publishes one post, with optional picture and topic fields, and reports the result to a Handler
 * supplied by the caller. Inputs pass through a Bundle: getInatance packs them, and the
 * constructor unpacks them and decodes the text, so both ways of building an instance end in the
 * same state. send registers on the default EventBus and issues sendPost. onEvent picks out the
 * NetworkEvent with the matching requestId, parses it into a GubaInfoResult, toasts any server
 * message and sends the Handler one Message with the success flag and the result.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GubaPostManager {
    public static final String TAG_POST_DATA = "GubaInfoResult";
    public static final String TAG_CODE = "code";
    public static final String TAG_CONTENT = "contentStr";
    public static final String TAG_PIC = "";
    public static final String TAG_IS_TOPIC = "isTopic";
    public static final String TAG_TOPIC_ID = "topicId";
    public static final String TAG_IS_SUCCESS = "isSuccess";

    public static final String ACTION_SEND_SUCCESS = "com.eastmonet.android.gubainfo.success";
    public static final String ACTION_SEND_FAIL = "com.eastmonet.android.gubainfo.errormsg";
    public static final String ACTION_SEND_REPLY = "com.eastmonet.android.gubainfo.reply";
    public static final String DRAFT_SEND_SUCCESS = "com.eastmonet.android.deletdraft.success";

    private String code;
    private String contentStr;
    private String pic;
    private int isTopic;
    private String topicId;

    private GubaInfoResult mGubaInfoResult;
    private Handler mHandler;
    private ConnectRequest mRequest;
    private boolean isSuccess = false;


    /**
     * Topic markup is decoded before at-user markup; swapping the two calls changes the text the
     * second decoder receives.
     */
    public GubaPostManager(Bundle bundle) {
        code = bundle.getString(TAG_CODE);
        contentStr = bundle.getString(TAG_CONTENT);
        contentStr = TopicTextHandler.decodeTopicSendStr(contentStr);
        contentStr = AtUserTextHandler.decode(contentStr);
        pic = bundle.getString(TAG_PIC);
        topicId = bundle.getString(TAG_TOPIC_ID);
        // A Bundle without this key yields 0.
        isTopic = bundle.getInt(TAG_IS_TOPIC,0);
    }

    /**
     * 创建
     */
    public static GubaPostManager getInatance(String code , String contentStr , String pic,String topicId,int isTopic){
        // Packing the values into a Bundle and reading them back in the constructor keeps a single
        // decoding path for both ways of creating an instance.
        Bundle bundle = new Bundle();
        bundle.putString(TAG_CODE,code);
        bundle.putString(TAG_CONTENT, contentStr);
        bundle.putString(TAG_PIC, pic);
        bundle.putString(TAG_TOPIC_ID, topicId);
        bundle.putInt(TAG_IS_TOPIC, isTopic);

        return new GubaPostManager(bundle);
    }

    /**
     * The Handler is kept until the matching response arrives and is dropped after its single
     * Message is sent.
     */
    public void send(Handler mHandler){
        this.mHandler = mHandler;
        try{
            EventBus.getDefault().register(this);
        }catch (Exception e){
        }
        // Assigned only after registering; onEvent ignores every event while this is still null.
        mRequest = GubaApiImpl.getInstance().sendPost(code, contentStr, pic,topicId,isTopic);
    }

    /**
     * POSTING runs this method on the thread that posted the event, so toasts are routed through
     * mHandler.post instead of being shown directly.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        if (mRequest != null && event.requestId == mRequest.requestId) {
            try {
                EventBus
                        .getDefault().unregister(this);
            } catch (Exception e) {
            }
            if (event.isError) {
                if (mHandler != null) {
                    // On error the Message is queued ahead of the toast runnable, with isSuccess
                    // false and a result that is null unless an earlier call set one.
                    mHandler.sendMessage(getMsg(isSuccess,mGubaInfoResult));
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

                // If the Handler was already consumed, the response is not parsed at all.
                if (mHandler == null){
                    return;
                }
                mGubaInfoResult = new GubaInfoResult(result);
                if (mGubaInfoResult != null) {
                    // Example: rc 1 sets isSuccess; rc 0 or any other value leaves it false, yet
                    // the parsed result is still sent to the Handler.
                    if (1 == mGubaInfoResult.rc) { // 获取数据成功
                        isSuccess = true;
                    }


                    final String message = mGubaInfoResult.me;
                    // This runnable is queued before the Message below, so the toast runs first; a
                    // null or empty me shows nothing.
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
            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess,mGubaInfoResult));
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
     * Both keys travel in a Bundle on msg.obj; receivers must look up TAG_IS_SUCCESS and
     * TAG_POST_DATA there, not in getData.
     */
    public Message getMsg(boolean isSuccess,GubaInfoResult data){
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS,isSuccess);
        bundle.putSerializable(TAG_POST_DATA,data);
        message.obj = bundle;
        return message;
    }
}
