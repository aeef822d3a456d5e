/*
 * Shows Hong Kong notice records in a full-screen popup that pages through them one record at a
 * time. The manager registers on EventBus when it is constructed. A TradeRequest event with status
 * 23 copies the records, caches a copy under key 32 and builds a new HkNoticePopupView over them,
 * replacing any earlier popup. Clicks inside the popup become handler messages, and the
 * main-looper handler sends them back to the current popupView to page left or right, drop the
 * shown record, or close. popupView is the state that the event path and the click path share.
 */
package com.elveza.android.message.layerednotic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.bean.HKNoticEntity;
import com.elveza.service.hk.trade.model.TradeRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 港股通知弹窗管理，接收通知数据并弹出显示
 */
public class HkNoticePopupManager {
    private static HkNoticePopupManager instance = null;

    private Context context;
    private View anchorView;
    private ConnectRequest connection = null;
    private HkNoticePopupView popupView = null;

    private volatile Map<Integer, Long> lastShowTimes = new HashMap<>();
    /**
     * Holds a separate copy of the last non-empty record list, so records the popup removes stay
     * in this cache.
     */
    private volatile Map<Integer, List<HKNoticEntity>> noticeCache = new HashMap<>();

    private HkNoticePopupManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Null or empty input returns early, so an empty response leaves any popup already on screen
     * untouched. Otherwise the old view is dismissed and dropped before the new one takes its
     * place.
     */
    private void showPopup(List<HKNoticEntity> data) {
        if (data != null && data.size() != 0) {
            if (popupView != null) {
                popupView.dismiss();
                popupView = null;
            }

            popupView = new HkNoticePopupView(context, data, anchorView);
            // show() is posted to the main looper because onEvent may run on the posting thread,
            // and any exception from showing is swallowed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        popupView.show();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * POSTING delivers the event on whatever thread posted it, which is why the UI work goes
     * through handler.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TradeRequest request) {
        if (request == null) {
            return;
        }

        // Only status 23 is handled; every other status falls to default and is ignored.
        switch (request.status) {
            default:
                break;
            case 23:
                if (request.success && request.data != null) {
                    // Records are copied one by one into a new list that the popup owns and may
                    // shrink as records are removed.
                    ArrayList<HKNoticEntity> records = new ArrayList<>();
                    List<HKNoticEntity> records1 = (ArrayList<HKNoticEntity>) request.data;
                    for (int i = 0; records1 != null && i < records1.size(); i++) {
                        records.add(records1.get(i));
                    }

                    // The cache is only overwritten when at least one record arrived, so an empty
                    // response keeps the earlier cached list.
                    if (records.size() > 0) {
                        List<HKNoticEntity> notices = new ArrayList<>();
                        notices.addAll(records);
                        noticeCache.put(32, notices);
                    }

                    // This is called even for an empty list; showPopup then returns without
                    // replacing the current popup.
                    showPopup(records);
                }
                break;
        }
    }

    /**
     * Wraps one PopupWindow and a cursor index into the list it was given, and removes entries
     * from that list when the user drops a record.
     */
    private class HkNoticePopupView implements View.OnClickListener {
        private PopupWindow popupWindow;
        private View rootView;
        private TextView negativeButton;
        private ImageView closeButton;
        private TextView countText;
        private TextView titleText;
        private TextView contentText;
        private ImageView leftArrow;
        private ImageView rightArrow;
        private List<HKNoticEntity> notices = null;
        private View anchor;

        /**
         * index stays inside 0..size-1 because next() and previous() only move it to a position
         * that exists in the list.
         */
        private int index = 0;

        /**
         * initViews runs first so that bindCurrent can fill the inflated views. Inflation uses the
         * outer manager's context field, while the PopupWindow is built with the context argument.
         */
        HkNoticePopupView(Context context, List<HKNoticEntity> notices, View anchor) {
            initViews();
            this.notices = notices;
            this.anchor = anchor;

            popupWindow = new PopupWindow(context);
            index = 0;
            bindCurrent();
        }

        private void initViews() {
            rootView = LayoutInflater.from(context).inflate(R.layout.hk_notice_popupwindow, null);
            leftArrow = (ImageView) rootView.findViewById(R.id.left_imv);
            rightArrow = (ImageView) rootView.findViewById(R.id.right_imv);
            countText = (TextView) rootView.findViewById(R.id.count_check_tv);
            titleText = (TextView) rootView.findViewById(R.id.title);
            negativeButton = (TextView) rootView.findViewById(R.id.negative_btn);
            contentText = (TextView) rootView.findViewById(R.id.content);
            closeButton = (ImageView) rootView.findViewById(R.id.dismiss);
            // All four controls share this listener, and onClick tells them apart by view id.
            leftArrow.setOnClickListener(this);
            rightArrow.setOnClickListener(this);
            negativeButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.left_imv) {
                // Clicks are posted as messages instead of being acted on directly, so every
                // change to the popup runs in the outer handler on the main looper.
                handler.sendEmptyMessage(LEFT_CLICK);
            } else if (viewId == R.id.right_imv) {
                handler.sendEmptyMessage(RIGHT_CLICK);
            } else if (viewId == R.id.negative_btn) {
                handler.sendEmptyMessage(NEGATIVE_CLICK);
            } else if (viewId == R.id.dismiss) {
                handler.sendEmptyMessage(CLOSE_CLICK);
            }
        }

        protected void show() {
            // Nothing is shown unless the context, root view, anchor and window are all set. A
            // window that is already showing is dismissed first, so it is shown again from
            // scratch.
            if (context != null && rootView != null && anchor != null && popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                // 设置popupWindow弹出窗体可点击
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                // MATCH_PARENT in both dimensions, centred on the anchor, gives a full-screen
                // popup. Focusable with outside touch off keeps input inside it.
                popupWindow.setWidth(LayoutParams.MATCH_PARENT);
                popupWindow.setHeight(LayoutParams.MATCH_PARENT);
                popupWindow.setContentView(rootView);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false);
                // 设置弹出窗体的背景
                popupWindow.setBackgroundDrawable(null);
                popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        }

        /**
         * With one record or none, the counter and both arrows are hidden. With more, the counter
         * shows a 1-based position: index 1 of 3 gives "2/3" and both arrows. Index 0 hides the
         * left arrow and index size-1 hides the right one.
         */
        protected void updateArrows() {
            int size = notices.size();
            if (size > 1) {
                countText.setVisibility(View.VISIBLE);
                countText.setText((index + 1) + "/" + size);

                if (index == 0) {
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else if (index > 0 && index < size - 1) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                } else if (index == size - 1) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.GONE);
                } else {
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                }
            } else {
                countText.setVisibility(View.GONE);
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
            }
        }

        /**
         * Removing the only remaining record dismisses the popup instead of leaving an empty list.
         * Otherwise the record at index is removed, and if it was the last one the index steps
         * back. Example: 3 records at index 2 leave size 2, 2 >= 2, and previous() sets index 1.
         * At index 0 the index stays put, so the following record moves into view.
         */
        protected void removeCurrent() {
            if (notices.size() > 1) {
                if (index == 0) {
                    notices.remove(index);
                    bindCurrent();
                    refreshPopup();
                } else if (index > 0 && index < notices.size()) {
                    notices.remove(index);
                    if (index >= notices.size()) {
                        previous();
                    }
                    bindCurrent();
                    refreshPopup();
                }
            } else {
                dismiss();
            }
        }

        /**
         * update() is only called while the window is showing, and any failure is swallowed.
         */
        protected void refreshPopup() {
            if (context != null && popupWindow != null && popupWindow.isShowing()) {
                try {
                    popupWindow.update();
                } catch (Exception e) {
                }
            }
        }

        protected void dismiss() {
            if (popupWindow != null && popupWindow.isShowing()) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                }
            }
        }

        protected void showPrevious() {
            previous();
            bindCurrent();
            refreshPopup();
        }

        protected void showNext() {
            next();
            bindCurrent();
            refreshPopup();
        }

        /**
         * Refreshes the counter and arrows, then shows the record at index. An empty title or
         * content hides that view. getmTitle and getmContent must not return null, since isEmpty
         * is called on them.
         */
        private void bindCurrent() {
            if (notices == null || notices.size() == 0) {
                return;
            }

            if (index > -1 && index < notices.size()) {
                updateArrows();

                HKNoticEntity notice = notices.get(index);

                if (titleText != null) {
                    if (!notice.getmTitle().isEmpty()) {
                        titleText.setText(notice.getmTitle());
                        titleText.setVisibility(View.VISIBLE);
                    } else {
                        titleText.setText("");
                        titleText.setVisibility(View.GONE);
                    }
                }

                if (contentText != null) {
                    if (!notice.getmContent().isEmpty()) {
                        contentText.setText(notice.getmContent());
                        contentText.setVisibility(View.VISIBLE);
                    } else {
                        contentText.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Moves forward only when index+1 is a valid position. With size 3 and index 2, 3 is not
         * below 3, so nothing changes.
         */
        private void next() {
            int size = notices.size();
            if (index + 1 > -1 && index + 1 < size) {
                index = index + 1;
            }
        }

        /**
         * Steps back only while index-1 is at least 0, so at index 0 the index is left unchanged.
         */
        private void previous() {
            int size = notices.size();
            if (index - 1 > -1 && index - 1 < size) {
                index = index - 1;
            }
        }
    }

    /**
     * These codes travel in msg.what from onClick to handler; they only need to be distinct from
     * each other.
     */
    private static final int LEFT_CLICK = 1001;// 点击左箭头显示通知
    private static final int RIGHT_CLICK = 1002;// 点击右箭头显示通知
    private static final int NEGATIVE_CLICK = 1003;// X关闭此条通知
    private static final int CLOSE_CLICK = 1006;// 点击关闭弹窗

    /**
     * Bound to the main looper, so popup actions run on the UI thread in click order. Each case
     * checks popupView because a message can arrive before any view exists.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLOSE_CLICK:
                    if (popupView != null) {
                        popupView.dismiss();
                    }
                    break;

                case LEFT_CLICK:
                    if (popupView != null) {
                        popupView.showPrevious();
                    }
                    break;

                case RIGHT_CLICK:
                    if (popupView != null) {
                        popupView.showNext();
                    }
                    break;

                case NEGATIVE_CLICK:
                    if (popupView != null) {
                        popupView.removeCurrent();
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
