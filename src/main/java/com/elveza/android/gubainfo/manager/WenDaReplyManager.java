/*
 * Posts an answer to a board question. getInatance packs the api name, question id, answer text,
 * stock codes, user list, forward type and user id into a Bundle; the constructor reads them back
 * and decodes the answer text with AtUserTextHandler. send registers on the default EventBus and
 * starts GubaApiImpl.replyQuestion. onEvent waits for the NetworkEvent with the same requestId,
 * unregisters and hands the raw reply JSON to the caller's Handler in one Message. No success flag
 * is sent, so the receiver must judge the outcome from the JSON.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 板块问答回复
 */
public class WenDaReplyManager {

    private String api;
    private String questionId;
    private String answerContent;
    private String stockCodeStr;
    private String userListStr;
    private int forwardType;
    private String userId;
    private ConnectRequest mRequest;
    private Handler mHandler;

    // 帖子回复
    public static final String TAG_IS_SUCCESS = "isSuccess";// 是否发送成功
    /**
     * Key under which getMessage stores the reply string; this manager writes no TAG_IS_SUCCESS
     * entry.
     */
    public static final String TAG_RESP_JSON = "respJson";// 回调回来的json
    // 参数
    public static final String TAG_STOCK_CODE_STR = "stockCodeStr";
    public static final String TAG_USER_LIST_STR = "userListStr";// user_listStr
    public static final String TAG_FORWARD_TYPE = "forwardType";// forwardtype
    public static final String TAG_USER_ID = "userId";// user_id
    public static final String TAG_API_STR = "api";// api
    public static final String TAG_CONTENT_STR = "contentStr";// content
    public static final String TAG_QUESTION_ID = "questionId";// question_id
    public static final String TAG_ANSWER_DATA = "answer";

    public static WenDaReplyManager getInatance(String api, String stockCode, String userList, int forwardType,
                                                String userId, String questionId, String answerContent) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString(TAG_API_STR, api);
        dataBundle.putString(TAG_CONTENT_STR, answerContent);
        dataBundle.putString(TAG_STOCK_CODE_STR, stockCode);
        dataBundle.putString(TAG_USER_LIST_STR, userList);
        dataBundle.putInt(TAG_FORWARD_TYPE, forwardType);
        dataBundle.putString(TAG_USER_ID, userId);
        dataBundle.putString(TAG_QUESTION_ID, questionId);
        return new WenDaReplyManager(dataBundle);
    }

    public WenDaReplyManager(Bundle bundle) {
        api = bundle.getString(TAG_API_STR);
        stockCodeStr = bundle.getString(TAG_STOCK_CODE_STR);
        userListStr = bundle.getString(TAG_USER_LIST_STR);
        forwardType = bundle.getInt(TAG_FORWARD_TYPE);
        userId = bundle.getString(TAG_USER_ID);
        questionId = bundle.getString(TAG_QUESTION_ID);
        answerContent = bundle.getString(TAG_CONTENT_STR);
        // The caller's text is replaced by its decoded form, so the request carries the output of
        // AtUserTextHandler.decode rather than the text as passed.
        answerContent = AtUserTextHandler.decode(answerContent);
    }

    public void send(Handler handler) {
        mHandler = handler;

        try {
            // Exceptions from register, for example registering the same object twice, are
            // swallowed.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }

        mRequest = GubaApiImpl.getInstance().replyQuestion(api, questionId, answerContent, stockCodeStr, userListStr, forwardType, userId);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final NetworkEvent event) {
        // After unregistering on the matching id this instance hears no further events, so one
        // send gets one reply.
        if (mRequest != null && event.requestId == mRequest.requestId) {
            try {
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {

            }

            // The cast assumes event.data is a String or null, on failure as well as success.
            String json = (String) event.data;

            // Failure and success send the same message shape holding only event.data, so the
            // message alone does not tell them apart.
            if (!event.success) {
                if (mHandler != null) {
                    mHandler.sendMessage(getMessage(json));
                    mHandler = null;
                }
                return;
            }

            // Without a Handler the reply is dropped.
            if (mHandler == null) {
                return;
            }

            if (mHandler != null) {
                mHandler.sendMessage(getMessage(json));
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
     * Stores the JSON under TAG_RESP_JSON in a Bundle placed in msg.obj rather than in the
     * message's data Bundle.
     */
    public Message getMessage(String json) {
        Message msg = new Message();
        Bundle dataBundle = new Bundle();
        dataBundle.putString(TAG_RESP_JSON, json);
        msg.obj = dataBundle;
        return msg;
    }

}
