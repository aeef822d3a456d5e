/*
 * Sends one blog-style post or reply to the server and reports the outcome to a Handler supplied
 * by the caller. A caller builds an instance through getInatance or the constructor, then calls
 * send. send registers the instance on the default EventBus and then issues the request through
 * GubaApiImpl. onEvent waits for the NetworkEvent whose requestId matches that request, parses it
 * into a GubaInfoResult, shows any server message as a toast and sends the Handler one Message
 * with a success flag and the result. clear unregisters from the bus when the caller no longer
 * wants the outcome.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.gubainfo.model.GubaInfoResult;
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

public class GubaPostBlogManager{


    public static final String TAG_POST_DATA = "GubaInfoResult";
    public static final String TAG_IS_SUCCESS = "isSuccess";

    private String postid;
    private String text;
    private String title;
    private int replyauthority ;
    /**
     * Passed as the last request argument in both branches of getRequest; nothing in this class
     * changes it.
     */
    private int pitype = 3;


    private GubaInfoResult mGubaInfoResult;
    private Handler mHandler;
    private ConnectRequest mRequest;
    /**
     * Starts false, and only the success branch of onEvent sets it, when the parsed rc equals 1.
     */
    private boolean isSuccess = false;


    public GubaPostBlogManager(String postid,String text,String title,int replyauthority){
        this.postid = postid;
        // The text is decoded once here, so both request branches send the decoded form.
        this.text = AtUserTextHandler.decode(text);
        this.title = title;
        this.replyauthority = replyauthority;
    }


    /**
     * 创建
     */
    public static GubaPostBlogManager getInatance(String areacode, String textContent, String title, int replyauthority){

        // The first argument becomes postid, so a non-empty value there selects the submit request
        // in getRequest.
        GubaPostBlogManager manager = new GubaPostBlogManager(areacode, textContent, title, replyauthority);

        return manager;
    }

    public void send(Handler mHandler){
        this.mHandler = mHandler;
        try{
            // Registering before the request is made puts the subscriber in place for the response
            // event; any exception from register, such as the one for an instance already
            // registered by an earlier send, is swallowed.
            EventBus.getDefault().register(this);
        }catch (Exception e){
        }
        mRequest = getRequest();
    }
    private ConnectRequest getRequest(){
        // Example: postid "88" calls submit with postid, text, replyauthority and 3, and the title
        // is not sent; a null or empty postid calls fetch with text and title instead.
        if (!TextUtils.isEmpty(postid)){
            return GubaApiImpl.getInstance().submit(postid,text,replyauthority,pitype);
        }else{
            return GubaApiImpl.getInstance().fetch(text, title, replyauthority, pitype);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        // Events for other requests are ignored, as is every event while mRequest is still null; a
        // matching event unregisters this instance first, so no later event reaches it.
        if (mRequest != null && event.requestId == mRequest.requestId) {
            try {
                EventBus
                        .getDefault().unregister(this);
            } catch (Exception e) {
            }
            if (event.isError) {
                if (mHandler != null) {
                    // On error the Message is queued before the toast runnable. isSuccess is still
                    // false here, and the result is whatever an earlier call left, null on the
                    // first.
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

                if (mHandler == null){
                    return;
                }
                mGubaInfoResult = new GubaInfoResult(result);
                if (mGubaInfoResult != null) {
                    if (1 == mGubaInfoResult.rc) { // 获取数据成功
                        isSuccess = true;
                    }


                    final String message = mGubaInfoResult.me;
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
            // Reached only on the success branch with a live Handler; clearing it afterwards means
            // no second Message goes out from this instance.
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
     * The Bundle goes into obj rather than setData, so receivers must read msg.obj and cast it to
     * Bundle; what stays 0.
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
