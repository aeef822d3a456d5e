/*
 * Changes the current user's nickname through one shared instance. getInstance creates it on first
 * use, which registers it on the default EventBus, and overwrites the pending name on every call.
 * send asks AccountLoginApi to update the alias using the current user's tokens. The reply arrives
 * as an AccountEvent with code 1011, which AccountEventHandler routes to one of three callbacks.
 * Each callback calls dealCallBack, which shows a toast, sends the caller a Message, then clears
 * the instance so the next getInstance builds and registers a fresh one.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.account.callback.AccountResultCallback;
import com.elveza.account.event.AccountEvent;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.android.util.AppContextHolder;
import com.elveza.core.intl.text.LocaleResources;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于修改昵称时处理
 */
public class ModifyNameManager {

    private Handler mHandler;
    private String mName;
    public static final String TAG_IS_SUCCESS = "isSuccess";// 是否修改成功
    public static final String TAG_CHANGED_NAME = "changedName";

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static ModifyNameManager mInstance;

    public static ModifyNameManager getInstance(String mName) {
        if (mInstance == null) {
            synchronized (ModifyNameManager.class) {
                if (mInstance == null) {
                    mInstance = new ModifyNameManager();
                }
            }
        }
        // The name is replaced on every call, so a second caller before send overrides the first
        // caller's name.
        mInstance.mName = mName;
        return mInstance;
    }

    private ModifyNameManager() {
        EventBus.getDefault().register(this);
    }

    public void send(Handler handler) {
        mHandler = handler;
        // AccountManager.currentUser must be set before send, since its tokens are read here.
        AccountLoginApi.getInstance().updateAlias(AccountManager.currentUser.getCToken(),
                AccountManager.currentUser.getUToken(), mName);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final AccountEvent event) {
        if(event == null){
            return;
        }

        // Only code 1011 is handled; every other account event on the bus is ignored.
        switch (event.getCode()) {
            // 修改昵称结果
            case 1011:
                AccountEventHandler.handle(event, new AccountResultCallback() {
                    @Override
                    public void dealNetworkError() {
                        dealCallBack(LocaleResources.getString(""),false);
                    }

                    @Override
                    public void success() {
                        dealCallBack(LocaleResources.getString(""),true);
                    }

                    @Override
                    public void fail(String message, String code) {
                        dealCallBack(message,false);
                    }
                });
                break;


        }

    }
    public void clear(){
        // Nulling mInstance forces the next getInstance to construct, and so re-register, a new
        // instance.
        EventBus.getDefault().unregister(this);
        mInstance = null;
    }
    public Message getMsg(boolean isSuccess, String name) {
        Message msg = new Message();
        Bundle dataBundle = new Bundle();
        dataBundle.putBoolean(TAG_IS_SUCCESS, isSuccess);
        // putSerializable accepts the name because String is Serializable.
        dataBundle.putSerializable(TAG_CHANGED_NAME, name);
        msg.obj = dataBundle;
        return msg;
    }

    /**
     * Shows errorMsg, or a localized fallback when it is null. It then reports the nickname the
     * account holds now rather than mName, sending "" when that is null. It ends with clear, so
     * every result closes out the shared instance.
     */
    private void dealCallBack(String errorMsg,boolean isSuccess){
        Toast.makeText(AppContextHolder.getContext(),
                errorMsg==null?LocaleResources.getString(""):errorMsg, Toast.LENGTH_LONG).show();
        String name = AccountManager.currentUser.getNickName();
        if (mHandler != null) {
            mHandler.sendMessage(getMsg(isSuccess,
                    name==null?"":name));
            mHandler = null;
        }
        clear();
    }

}
