/*
 * Sends chat text through the million service and reports the outcome to a MillionView. Replies
 * arrive as MillionEvent type 4 on the posting thread and become onSendSucceed or onSendFailed;
 * release clears the view reference and unregisters from the bus the constructor joined.
 */
package com.elveza.emlive.million.presenter2;

import com.elveza.emlive.base.presenter.impl.BasePresenter;
import com.elveza.emlive.million.presenter.MillionSender;
import com.elveza.emlive.million.view.contract.MillionView;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.SdkServices;
import com.elveza.emlive.sdk.million.MillionEvent;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发送消息逻辑处理
 */
public class MillionMessagePresenter extends BasePresenter implements MillionSender {

    private SoftReference<MillionView> viewRef;

    public MillionMessagePresenter(MillionView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void sendMessage(String content) {
        SdkServices.getMillionService().sendMessage(content);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMillionEvent(MillionEvent event) {
        // The field is read once into a local, so the null check and get() see the same reference
        // even if release nulls the field meanwhile.
        SoftReference<MillionView> ref = viewRef;
        if (ref == null) { return; }
        MillionView view = ref.get();
        if (view == null) { return; }

        switch (event.type) {
            case 4:
                Response resp = (Response) event.data;
                // A failed reply passes both the result code and the message to the view.
                if (resp.success()) {
                    view.onSendSucceed(resp.getMessage());
                } else {
                    view.onSendFailed(resp.getResult(), resp.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        viewRef = null;
        EventBus.getDefault().unregister(this);
    }
}
