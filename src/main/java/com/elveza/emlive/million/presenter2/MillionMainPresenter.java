/*
 * Connects the lobby view to the million service. enterMillion runs through the base class's
 * runTask, starts either the back-door or the normal flow, and then calls requestNextShow and
 * requestUserState. Replies come back asynchronously as MillionEvent posts on the EventBus, and IM
 * pushes arrive as ImEvent on the main thread; both handlers turn them into LoginCallback calls.
 * The constructor registers on the default bus and release unregisters, so each instance needs a
 * release call.
 */
package com.elveza.emlive.million.presenter2;

import com.elveza.emlive.base.presenter.impl.BasePresenter;
import com.elveza.emlive.million.presenter.MillionPresenter;
import com.elveza.emlive.million.view.contract.LoginCallback;
import com.elveza.emlive.sdk.SdkServices;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.MillionEvent;
import com.elveza.emlive.sdk.million.model.MillionMoneyResp;
import com.elveza.emlive.sdk.million.model.MillionNextShow;
import com.elveza.emlive.sdk.million.model.MillionNextShowResp;
import com.elveza.emlive.sdk.million.model.MillionUserStateResp;
import com.elveza.mars.im.ImEvent;
import com.elveza.mars.im.bean.LiveNotice;
import com.elveza.mars.im.bean.ResurrectionCardInfo;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.elribex.android.util.ConfigPreference;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 逻辑处理实现
 */
public class MillionMainPresenter extends BasePresenter implements MillionPresenter {

    /** 后门开关 */
    private boolean backDoorEnabled = ConfigPreference.getBoolean("million_back_door", false);

    /**
     * Soft reference to the view; each handler returns early when it has been cleared, and release
     * sets the field itself to null.
     */
    private SoftReference<LoginCallback> viewRef;

    public MillionMainPresenter(LoginCallback viewImpl) {
        viewRef = new SoftReference<>(viewImpl);
        EventBus.getDefault().register(this);
    }

    @Override
    public void enterMillion() {
        runTask(new Task() {
            @Override
            public void run() {
                // The flag is read when the task runs, so a setBackDoor call made before then
                // still decides which start is used.
                if (MillionMainPresenter.this.backDoorEnabled) {
                    SdkServices.getMillionService().startMillionBackDoor();
                } else {
                    SdkServices.getMillionService().startMillion();
                }
                requestNextShow();
                requestUserState();
            }
        });
    }

    @Override
    public void setBackDoor(boolean opened) {
        // Only the in-memory flag changes; the initial value comes from the million_back_door
        // preference (default false) and is not written back.
        this.backDoorEnabled = opened;
    }

    public void requestNextShow() {
        SdkServices.getMillionService().requestPlaceState(0, 0);
    }

    public void requestUserState() {
        // With no account the request is skipped, so no user-state event and no view callback
        // follow.
        if (AccountManager.getAccount() != null) {
            SdkServices.getMillionService().getUserState(AccountManager.getAccount().getUid());
        }
    }

    /**
     * 监听的百万api响应事件，包括下一场、奖金、我的信息
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMillionEvent(MillionEvent event) {
        final LoginCallback view = viewRef.get();
        if (view == null) {
            return;
        }
        // Three separate switches: types 0 and 10 are handled whatever ext is, while type 5 is
        // handled only after the ext check below. event.success false means the request itself
        // failed; resp.success false means a reply arrived but reported failure with a message.
        switch (event.type) {
            case 0:
                MillionNextShowResp resp2 = (MillionNextShowResp) event.data;
                if (!event.success) {
                    view.onNextShowError();
                } else if (resp2.success()) {
                    // The trailing 0 marks a show from this API reply; onQuestionEvent passes 1
                    // for a show built from an IM notice.
                    view.showNextShow(resp2.getData(), resp2.getMessage(), 0);
                } else {
                    view.onNextShowFailed(resp2.getMessage());
                }
                break;
            default:
                break;
        }

        switch (event.type) {
            case 10:
                MillionMoneyResp resp = (MillionMoneyResp) event.data;
                if (event.success && resp.success()) {
                    view.showMoney(resp.getData(), resp.getMessage());
                } else {
                    view.onMoneyFailed();
                }
                break;
            default:
                break;
        }

        // Both this presenter and the room presenter receive type 5; this one keeps only events
        // tagged 0, while the room presenter takes those tagged 1.
        if (event.ext == null || ((Integer) event.ext) != 0) {
            return;
        }

        switch (event.type) {
            case 5:
                MillionUserStateResp resp = (MillionUserStateResp) event.data;
                if (!event.success) {
                    view.onUserStateError();
                } else if (resp.success()) {
                    view.showUserState(resp.getData(), resp.getMessage());
                } else {
                    view.onUserStateFailed(resp.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * IM返回状态
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onQuestionEvent(ImEvent event) {
        LoginCallback view = viewRef.get();
        if (view == null) { return; }

        switch (event.getType()) {
            case 1:
                // A LiveNotice yields a show with only its place and channel ids; Integer.parseInt
                // throws NumberFormatException if either id is not a decimal integer.
                if (event.getData() instanceof LiveNotice) {
                    MillionNextShow show = new MillionNextShow();
                    show.setPlaceId(Integer.parseInt(((LiveNotice) event.getData()).getPlaceId()));
                    show.setChannelId(Integer.parseInt(((LiveNotice) event.getData()).getChannelId()));
                    view.showNextShow(show, "", 1);
                }
                break;
            case 5:
                if (event.getData() instanceof ResurrectionCardInfo) {
                    view.updateReliveCount(((ResurrectionCardInfo) event.getData()).getCardCount());
                }
                break;
            case 4:
                // Type 4 reruns the whole enterMillion sequence: the start call, then the
                // next-show and user-state requests.
                enterMillion();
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

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareEvent(ShareBusEvent event) {
    }
}
