/*
 * Rebuilds a row of equal-width text buttons on each update call, choosing one of six fixed sets
 * from the portfolio kind and from whether the current account owns it. Every button carries its
 * action constant as a tag. onClick sends the follow button down its own path and every other
 * button through dispatch, to the OperateCallback, the OnOperateListener, or both if both are set.
 * The subscribed field keeps the state last set from outside, while showSubscribed paints the
 * button, so a tap can show a state before it is confirmed.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;

/**
 * The action bar at the bottom of a portfolio detail page. Its buttons depend on the kind of
 * portfolio (0 virtual, 1 real, 2 contest) and on whether it is the user's own. The follow
 * button turns at once when tapped; resumeSubscribeState turns it back when the change fails.
 */
public class PfDetailBottomView extends LinearLayout implements View.OnClickListener {

    /** Actions of a real or contest portfolio's page. */
    public abstract static class OperateCallback {
        public void onContestClick(View v) {
        }

        public void onCreateClick(View v) {
        }

        public void onEditClick(View v) {
        }

        public void onCommentClick(View v) {
        }

        public void onFollowTradeClick(View v) {
        }

        public void onQuickTradeClick(View v) {
        }

        public void onSubscribeClick(View v) {
        }

        public void onUnsubscribeClick(View v) {
        }

        public void onMoreClick(View v) {
        }
    }

    /** Actions of a virtual portfolio's page. */
    public abstract static class OnOperateListener {
        public void onCreateClick(View v) {
        }

        public void onSettingsClick(View v) {
        }

        public void onCommentClick(View v) {
        }

        public void onRateClick(View v) {
        }

        public void onFollowClick(View v) {
        }

        public void onCancelFollowClick(View v) {
        }

        public void onOthersSettingsClick(View v) {
        }

        public void onTradeClick(View v) {
        }
    }

    /**
     * Each action constant is also an index into LABELS, so the two must keep the same order and
     * length.
     */
    private static final int CREATE = 0, EDIT = 1, SETTINGS = 2, COMMENT = 3, RATE = 4, FOLLOW = 5,
            FOLLOW_TRADE = 6, QUICK_TRADE = 7, CONTEST = 8, MORE = 9, TRADE = 10;
    private static final String[] LABELS = {"创建", "编辑", "设置", "评论", "年化", "关注",
            "跟买", "快速交易", "大赛", "更多", "交易"};

    private OperateCallback callback;
    private OnOperateListener listener;
    private boolean subscribed;
    private TextView followButton;

    public PfDetailBottomView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PfDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The two overloads share a name and Java picks one by the argument's static type; setting one
     * leaves the other in place.
     */
    public void setOnOperateListener(OperateCallback callback) {
        this.callback = callback;
    }

    public void setOnOperateListener(OnOperateListener listener) {
        this.listener = listener;
    }

    /** Shows the buttons for the owner's portfolio of the kind (0 virtual, 1 real, 2 contest). */
    public void update(String ownerUid, int type) {
        // A null or empty owner is never counted as the user's own.
        boolean self = !TextUtils.isEmpty(ownerUid) && ownerUid.equals(AccountManager.currentUser.getUID());
        int[] buttons;
        if (type == 0) {
            buttons = self ? new int[]{CREATE, SETTINGS, COMMENT, TRADE} : new int[]{COMMENT, RATE, FOLLOW, MORE};
        } else if (type == 1) {
            buttons = self ? new int[]{CREATE, EDIT, COMMENT} : new int[]{COMMENT, FOLLOW_TRADE, QUICK_TRADE, FOLLOW};
        } else {
            buttons = self ? new int[]{CONTEST, COMMENT, QUICK_TRADE} : new int[]{COMMENT, FOLLOW_TRADE, FOLLOW, MORE};
        }
        removeAllViews();
        // Cleared first so that, when the new set has no follow button, showSubscribed does
        // nothing instead of writing to a removed view.
        followButton = null;
        for (int id : buttons) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 24, 0, 24);
            button.setText(LABELS[id]);
            button.setTag(id);
            button.setOnClickListener(this);
            // Zero width with weight 1 splits the row evenly: four buttons get a quarter each.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (id == FOLLOW) {
                followButton = button;
            }
        }
        // Reapplies the stored follow state to the newly built button.
        showSubscribed(subscribed);
    }

    public void setSubscribeState(boolean subscribed) {
        this.subscribed = subscribed;
        showSubscribed(subscribed);
    }

    /** Shows the last confirmed follow state again. */
    public void resumeSubscribeState() {
        // A tap only changes the display, so repainting from the subscribed field undoes it.
        showSubscribed(subscribed);
    }

    private void showSubscribed(boolean shown) {
        if (followButton != null) {
            followButton.setSelected(shown);
            followButton.setText(shown ? "取消关注" : LABELS[FOLLOW]);
        }
    }

    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();
        if (id == FOLLOW) {
            // The button's selected state stands for "followed", so a tap asks for the opposite.
            // The subscribed field is left unchanged, which is what lets resumeSubscribeState
            // restore it.
            boolean follow = !v.isSelected();
            showSubscribed(follow);
            if (callback != null) {
                if (follow) {
                    callback.onSubscribeClick(v);
                } else {
                    callback.onUnsubscribeClick(v);
                }
            }
            if (listener != null) {
                if (follow) {
                    listener.onFollowClick(v);
                } else {
                    listener.onCancelFollowClick(v);
                }
            }
            // Returning here keeps the follow tap away from dispatch.
            return;
        }
        if (callback != null) {
            dispatch(callback, id, v);
        }
        if (listener != null) {
            dispatch(listener, id, v);
        }
    }

    /**
     * SETTINGS, RATE and TRADE have no method here and fall to the default, so they do nothing.
     */
    private static void dispatch(OperateCallback c, int id, View v) {
        switch (id) {
            case CONTEST: c.onContestClick(v); break;
            case CREATE: c.onCreateClick(v); break;
            case EDIT: c.onEditClick(v); break;
            case COMMENT: c.onCommentClick(v); break;
            case FOLLOW_TRADE: c.onFollowTradeClick(v); break;
            case QUICK_TRADE: c.onQuickTradeClick(v); break;
            case MORE: c.onMoreClick(v); break;
            default: break;
        }
    }

    /**
     * MORE is reported as onOthersSettingsClick. EDIT, FOLLOW_TRADE, QUICK_TRADE and CONTEST reach
     * no method of this listener.
     */
    private static void dispatch(OnOperateListener l, int id, View v) {
        switch (id) {
            case CREATE: l.onCreateClick(v); break;
            case SETTINGS: l.onSettingsClick(v); break;
            case COMMENT: l.onCommentClick(v); break;
            case RATE: l.onRateClick(v); break;
            case MORE: l.onOthersSettingsClick(v); break;
            case TRADE: l.onTradeClick(v); break;
            default: break;
        }
    }
}
