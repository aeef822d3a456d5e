/*
 * Shows notice popups one at a time and reports when all are gone. The constructor sets context,
 * entities and noticeType and then calls the subclass's initPopups to fill popups. That call runs
 * before the subclass's own field initializers. start posts a message. The handler shows the head
 * of popups, and each dismissal through popupCallback removes that popup and posts again. Once
 * popups is empty, finish clears context and notifies the listener.
 */
package com.elveza.android.message.layerednotic.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.service.trade.bean.NoticEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 弹窗队列管理类，控制弹窗的先后显示以及弹窗和队列全部销毁后的回调
 */
public abstract class NoticeQueue {
    protected ArrayList<NoticEntity> entities = null;
    protected List<NoticePopup> popups = new ArrayList<>();
    protected int noticeType;
    private NoticeUtils.NoticeCallback listener = null;
    protected Context context;

    /**
     * Built without a Looper argument, the handler binds to the constructing thread's looper, so
     * the queue must be created on a thread that has one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Only the head is shown, and it stays in popups while visible. A repeated message
            // leaves it alone, because showPopup skips a popup that is already showing.
            if (popups != null && popups.size() > 0) {
                NoticePopup currentPopup = popups.get(0);
                showPopup(currentPopup);
            } else {
                finish();
            }
        }
    };

    /**
     * 弹窗消失的回调
     */
    protected DismissListener popupCallback = new DismissListener() {

        @Override
        public void onDismissed(NoticePopup popup) {
            if (popups != null && popups.size() > 0) {
                if (popups.contains(popup)) {
                    // An unknown popup is ignored, but a message is still posted, which re-shows
                    // the head if it is not showing.
                    popups.remove(popup);
                }
            }
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * 初始化弹窗
     */
    protected abstract void initPopups();

    /**
     * 开始显示弹窗
     */
    public void start() {
        handler.sendEmptyMessage(0);
    }


    /**
     * 关闭所有弹窗
     */
    public void dismissAll() {
        // Only popups that are showing are dismissed; the others stay in the list.
        if (popups != null && popups.size() > 0) {
            for (NoticePopup popup : popups) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }
    }

    /**
     * 队列初始化
     *
     * @param context
     * @param entities 需要显示的消息体列表
     * @param type     消息体类型
     */
    NoticeQueue(Context context, ArrayList<NoticEntity> entities, int type) {
        this.context = context;
        this.entities = entities;
        this.noticeType = type;
        initPopups();
    }

    /**
     * 弹窗最后一个再关闭之后内存释放
     */
    private void finish() {
        // context is cleared before the listener is told, so the listener sees a queue with no
        // context.
        context = null;
        if (listener != null) {
            listener.onLayerDismissed(this);
        }
    }


    /**
     * 弹出弹窗
     *
     * @param popup
     */
    private void showPopup(NoticePopup popup) {
        if (popup != null && !popup.isShowing()) {
            popup.show();
            if (listener != null) {
                listener.onPopupAction(popup);
            }
        }
    }

    public void setListener(NoticeUtils.NoticeCallback listener) {
        this.listener = listener;
    }

    public interface DismissListener {
        /**
         * 弹窗消失时回调
         *
         * @param popup
         */
        void onDismissed(NoticePopup popup);
    }
}
