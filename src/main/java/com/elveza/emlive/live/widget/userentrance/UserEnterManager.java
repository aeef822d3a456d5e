/*
 * Shows user-entry notices one at a time in a RelativeLayout, fed by a queue that a background
 * thread drains. add puts entries on an unbounded blocking queue. The thread started by start
 * takes each entry, posts play to the main looper and blocks on a fresh CountDownLatch until the
 * entry animation ends, then pauses 200 ms before the next. play builds one line of level, bold
 * clickable name and action, sizes the layout and animates a single shared TextView. clear empties
 * the queue, cancels posted work and releases the latch; stop then queues a poison entry (type -1)
 * that ends the thread.
 */
package com.elveza.emlive.live.widget.userentrance;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentManager;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.emlive.R;
import com.elveza.emlive.common.util.LevelUtil;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.live.widget.span.NameClickSpan;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.user.presenter.ReportUserPresenter;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 用户进入频道管理器
 */
public class UserEnterManager implements Runnable {

    /**
     * Pause in ms between one notice finishing and the next being posted.
     */
    private static final int SHOW_INTERVAL = 200;
    private static final int TEXT_SIZE_SP = 15;
    private static final String NAME_COLOR = "#ffffff";
    private static final String CONTENT_COLOR = "#fff000";

    private RelativeLayout mLayout;
    private LinkedBlockingQueue<UserEnter> mUserQueue = new LinkedBlockingQueue<>();
    /**
     * Background resource last applied to mLayout; -1 means none yet, so the first play always
     * sets it.
     */
    private int mLastBackgroundRes = -1;
    private int mScreenWidth = DensityUtil.getScreenWidth(AppContext.getContext());
    private int mUserHeight = DensityUtil.dp2px(26);
    /**
     * Text measured wider than this makes play stretch the layout to full screen width.
     */
    private int mLimitWidth = DensityUtil.getScreenWidth(AppContext.getContext()) - DensityUtil.dp2px(88);
    private TextView mTextView;
    private RelativeLayout.LayoutParams mLp;
    private FragmentManager mFragmentManager;
    private PersonSheetDialog.OnAtPersonClickListener mAtPersonListener;
    private PersonSheetDialog.OnManagerClickListener mManagerClickListener;
    private boolean mIsAtPersonForbid;

    private Handler mHandler;

    private ReportUserPresenter mReportUserPresenter;

    /**
     * Volatile because these fields are written and read across the worker thread, the main thread
     * and the callers of start, reset and clear.
     */
    private volatile int mChannelId;
    private volatile String mAnchorId;
    private volatile CountDownLatch mLatch;

    public UserEnterManager(RelativeLayout layout, FragmentManager fragmentManager) {
        mLayout = layout;
        mFragmentManager = fragmentManager;

        mHandler = new Handler(Looper.getMainLooper());

        // Shared params for the one TextView: full width, centred vertically inside mLayout.
        mLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        mTextView = new TextView(AppContext.getContext());
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_SP);
        mTextView.setPadding(DensityUtil.dp2px(8), 0, DensityUtil.dp2px(8), 0);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setSingleLine();
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setShadowLayer(3.0f, 1.0f, 1.0f, AppContext.getContext().getResources().getColor(R.color.channel_msg_shadow));
        // Needed for clickable spans in the text to receive taps.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setReportUserPresenter(ReportUserPresenter reportUserPresenter) {
        mReportUserPresenter = reportUserPresenter;
    }

    public void setOnManagerClickListener(PersonSheetDialog.OnManagerClickListener managerClickListener) {
        mManagerClickListener = managerClickListener;
    }

    public void setOnAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener listener) {
        this.mAtPersonListener = listener;
    }

    public void isAtPersonForbid(boolean isForbid) {
        mIsAtPersonForbid = isForbid;
    }

    /**
     * Worker loop: take blocks until an entry arrives, so the thread idles on an empty queue. An
     * InterruptedException from take, await or sleep ends the loop.
     */
    @Override
    public void run() {
        LogUtil.e("user enter start");
        try {
            while (true) {
                UserEnter userEnter = mUserQueue.take();
                if (userEnter == null) {
                    break;
                }
                // type -1 marks the poison object that ends the loop
                if (userEnter.getType() == -1) {
                    LogUtil.e("user enter interrupt");
                    return;
                }

                // A new latch per entry; play's end callback or clear counts it down, and the
                // await below keeps the next entry from starting while this one is on screen.
                mLatch = new CountDownLatch(1);

                final LvbIM_UserInfo userInfo = userEnter.getUserInfo();
                final String action = userEnter.getContent();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        play(userInfo, action, mLatch);
                    }
                });
                mLatch.await();
                // Even after clear releases the latch, the thread still waits this interval before
                // taking again.
                Thread.sleep(SHOW_INTERVAL);
            }
        } catch (InterruptedException e) {
            LogUtil.e("user enter exception:" + e);
        }
        LogUtil.e("user enter finished");
    }

    /**
     * Each call starts another thread running this same Runnable on the same queue; reset changes
     * channel data without starting one.
     */
    public void start(int channelId, String anchorId) {
        mChannelId = channelId;
        mAnchorId = anchorId;
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(this);
    }

    /**
     * Drops queued and on-screen notices and swaps in channel data for later name spans, leaving
     * the current worker running.
     */
    public void reset(int channelId, String anchorId) {
        clear();
        mChannelId = channelId;
        mAnchorId = anchorId;
    }

    /**
     * put on an unbounded LinkedBlockingQueue does not wait for space; if it is interrupted
     * anyway, the exception is logged and the entry is dropped.
     */
    public void add(UserEnter userEnter) {
        try {
            mUserQueue.put(userEnter);
        } catch (InterruptedException e) {
            LogUtil.e("user enter exception:" + e);
        }
    }

    /**
     * Clearing first leaves the poison entry at the head of the queue, and the latch release lets
     * a worker blocked in await reach it after SHOW_INTERVAL.
     */
    public void stop() {
        clear();
        add(UserEnter.createPoisonObject());
    }

    private void clear() {
        // Cancels play runnables that were posted but have not run; it comes before remove so the
        // removal that remove() posts survives.
        mHandler.removeCallbacksAndMessages(null);
        mUserQueue.clear();

        hideBg();
        remove();

        // Releases a worker waiting on the current entry; the count check covers a latch already
        // released by play's end callback.
        if (mLatch != null && mLatch.getCount() > 0) {
            mLatch.countDown();
        }
    }

    @UiThread
    private void play(final LvbIM_UserInfo userInfo, String content, final CountDownLatch latch) {
        // The TextView may still be attached from the previous entry, and addView below needs it
        // without a parent.
        mLayout.removeView(mTextView);

        mTextView.setText(createUserSpan(userInfo, content));

        // UNSPECIFIED specs measure the natural one-line width of the text, unconstrained by the
        // layout.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTextView.measure(widthSpec, heightSpec);

        int width = mTextView.getMeasuredWidth();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
        // Example: on a 1080px screen at 3x density the limit is 1080 - 264 = 816px; text
        // measuring 900px widens the layout to 1080px, while 500px text gets 816px.
        params.width = width > mLimitWidth ? mScreenWidth : mLimitWidth;
        params.height = mUserHeight;
        mLayout.setLayoutParams(params);

        int resId = LevelUtil.getEnterBackgroundRes(userInfo.Level);
        // The resource is swapped only when the level's background differs from the one already
        // shown.
        if (mLastBackgroundRes != resId) {
            mLayout.setBackgroundResource(resId);
            mLastBackgroundRes = resId;
        }

        mLayout.addView(mTextView, mLp);

        Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.anmi_common_user_enter);
        // fillAfter keeps the last animation frame until the view is removed in onAnimationEnd.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                remove();
                // clear may already have released the latch, so it is counted down only while
                // still held.
                if (latch.getCount() > 0) {
                    latch.countDown();
                }
                // The background stays between back-to-back notices and is cleared only when
                // nothing is waiting.
                if (mUserQueue.size() == 0) {
                    hideBg();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTextView.startAnimation(animation);
    }

    /**
     * Posts the removal to the main looper so it can be called from any thread; a failure is
     * logged, not thrown.
     */
    private void remove() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mLayout.removeView(mTextView);
                } catch (Exception e) {
                    LogUtil.e("user enter exception:" + e);
                }
            }
        });
    }

    private void hideBg() {
        mLayout.setBackgroundResource(android.R.color.transparent);
        // Records the transparent id so the next play treats any level background as a change and
        // applies it.
        mLastBackgroundRes = android.R.color.transparent;
    }


    private SpannableStringBuilder createUserSpan(LvbIM_UserInfo userInfo, String content) {
        int userLevel = userInfo.Level;
        SpannableString levelSpan = SpannableUtil.createLevelSpan(userLevel, AppContext.getContext(), TEXT_SIZE_SP);

        SpannableString nameSpan = SpannableUtil.createNameSpan(userInfo.Nickname, NAME_COLOR);
        // The bold style runs over the whole nickname, whose length gives the end index, so
        // Nickname must be non-null.
        nameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, userInfo.Nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setNameClickAction(nameSpan, userInfo);

        SpannableStringBuilder levelNameSpan = SpannableUtil.addLevelName(userLevel, levelSpan, nameSpan);

        SpannableString contentSpan = SpannableUtil.createContentSpan(getAction(content), CONTENT_COLOR);
        return levelNameSpan.append(contentSpan);
    }

    private void setNameClickAction(SpannableString nameSpan, LvbIM_UserInfo userInfo) {
        // Channel id, anchor id, presenter, listeners and forbid flag are read at the moment the
        // span is built, so setter calls made afterwards do not reach notices already built.
        NameClickSpan.UserClickParam param = new NameClickSpan.UserClickParam(userInfo, mFragmentManager);
        param.setChannelData(mChannelId, mAnchorId, mReportUserPresenter, mAtPersonListener,
                mManagerClickListener, mIsAtPersonForbid);
        SpannableUtil.addNameClickAction(nameSpan, param);
    }

    /**
     * Null or empty content falls back to the enter_channel string.
     */
    private String getAction(String content) {
        return !TextUtils.isEmpty(content) ? content : AppContext.getContext().getString(R.string.enter_channel);
    }
}
