/*
 * Adds EventBus delivery and touch blocking to BaseFragment. The fragment registers before
 * super.onCreate and unregisters in onDestroy. Its two final subscriber methods forward events to
 * empty hooks that subclasses override.
 */
package com.elveza.android.gubainfo.fragment.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ParentFragment extends BaseFragment implements View.OnTouchListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * POSTING runs this on the posting thread, so onHandleGubaEvent may be called off the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onGubaEvent(NetworkEvent event) {
        onHandleGubaEvent(event);
    }

    /**
     * MAIN delivers this on the main thread, so the hook may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHomeModuleEvent(com.elveza.sdk.home.HomeHttpClient event) {
        onHandleHomeModuleEvent(event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Installed each time a view is created, so onTouch consumes every touch that reaches the
        // root view.
        view.setOnTouchListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    public void onHandleGubaEvent(NetworkEvent event) {
    }

    public void onHandleHomeModuleEvent(com.elveza.sdk.home.HomeHttpClient event) {
    }

    /**
     * 消费所有触摸事件，避免点击穿透到下层界面
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
