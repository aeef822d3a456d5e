/*
 * Sends one refer request, carrying a code, an id, text, a picture and a reply flag, and reports
 * the outcome to a Handler supplied by the caller. getInatance writes the inputs into a Bundle,
 * turning the reply flag off when the text is empty. The constructor reads the values back and
 * decodes at-user markup in the text. send registers on the default EventBus and calls sendRefer.
 * onEvent handles only the NetworkEvent whose requestId matches, toasts any server message and
 * sends a Message with the success flag and the parsed GubaInfoResult.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class GubaReferManager {
    public static final String TAG_POST_DATA = "GubaInfoResult";
    public static final String TAG_CODE = "code";
    public static final String TAG_YID = "";
    public static final String TAG_CONTENT = "contentStr";
    public static final String TAG_PIC = "";
    public static final String TAG_IS_REPLY = "is_reply";
    public static final String TAG_IS_SUCCESS = "isSuccess";

    private String code;
    private String yid;
    private String contentStr;
    private String pic;
    private boolean is_reply;

    private GubaInfoResult mGubaInfoResult;
    private Handler mHandler;
    private ConnectRequest mRequest;
    private boolean isSuccess = false;


    public GubaReferManager(Bundle bundle) {
        code = bundle.getString(TAG_CODE);
        yid = bundle.getString(TAG_YID);
        contentStr = bundle.getString(TAG_CONTENT);
        // Decoding happens after the factory's emptiness check, so that check sees the raw text.
        contentStr = AtUserTextHandler.decode(contentStr);
        pic = bundle.getString(TAG_PIC);
        // getBoolean returns false when the key is missing.
        is_reply = bundle.getBoolean(TAG_IS_REPLY);
    }

    /**
     * 创建
     */
    public static GubaReferManager getInatance(String code ,String yid, String contentStr , String pic,boolean is_reply){
        Bundle bundle = new Bundle();
        bundle.putString(TAG_CODE,code);
        bundle.putString(TAG_YID,yid);
        bundle.putString(TAG_CONTENT, contentStr);
        bundle.putString(TAG_PIC, pic);
        // Example: an empty contentStr with is_reply true stores false; contentStr "ok" with
        // is_reply true stores true.
        if (StringUtils.isEmpty(contentStr)){
            bundle.putBoolean(TAG_IS_REPLY, false);
        }else{
            bundle.putBoolean(TAG_IS_REPLY, is_reply);
        }

        return new GubaReferManager(bundle);
    }

    public void send(Handler mHandler){
        this.mHandler = mHandler;
        try{
            EventBus.getDefault().register(this);
        }catch (Exception e){
        }
        // The last argument is always 0 in this call.
        mRequest = GubaApiImpl.getInstance().sendRefer(code,yid, contentStr, pic,is_reply,0);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NetworkEvent event) {
        // Only the response to this instance's own request is handled; unregistering first stops
        // any later event from arriving.
        if (mRequest != null && event.requestId == mRequest.requestId) {
            try {
                EventBus
                        .getDefault().unregister(this);
            } catch (Exception e) {
            }
            if (event.isError){
                if (mHandler != null) {
                    // The error Message carries isSuccess false and a null result unless an
                    // earlier call set them, and it is queued before the toast.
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

                // A Handler already cleared means the result was delivered before, so parsing is
                // skipped.
                if (mHandler == null){
                    return;
                }
                mGubaInfoResult = new GubaInfoResult(result);
                if (mGubaInfoResult != null) {
                    // rc is compared as an int here: 1 means success, and every other value leaves
                    // the flag false.
                    if (1 == mGubaInfoResult.rc) { // 获取数据成功
                        isSuccess = true;
                    }


                    final String message = mGubaInfoResult.me;
                    // The toast runnable is posted before the result Message is sent, so the
                    // Handler runs it first; a null or empty message shows no toast.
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
            // Clearing the Handler after sending limits this instance to one result Message.
            if (mHandler != null) {
                mHandler.sendMessage(getMsg(isSuccess,mGubaInfoResult));
                mHandler = null;
            }
        }
    }

    /**
     * Lets a caller stop listening before the response arrives; errors from unregister do not
     * escape.
     */
    public void clear(){
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }


    public Message getMsg(boolean isSuccess,GubaInfoResult data){
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TAG_IS_SUCCESS,isSuccess);
        bundle.putSerializable(TAG_POST_DATA,data);
        message.obj = bundle;
        return message;
    }
}
