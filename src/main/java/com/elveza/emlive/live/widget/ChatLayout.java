/*
 * Bottom chat bar of a live room that swaps between a row of function buttons and an input row.
 * Text in the ChatInputView is capped at 50 characters, or at 30 while the danmu switch is on, and
 * the same watcher enables and recolors the send button. Sending from the button or from the
 * keyboard's send action only shows a toast while gagged; otherwise onSendClicked passes the text
 * to the MsgListener as a chat or danmu message. Picking a person opens the input with an
 * @-mention span. animateToShow and animateToHide slide the bar relative to the translation
 * recorded in init.
 */
package com.elveza.emlive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elveza.android.im.IMLogger;
import com.elveza.android.im.IMManagerFactory;
import com.elveza.emlive.Analytics;
import com.elveza.emlive.R;
import com.elveza.emlive.common.ui.KeywordHighlighter;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.common.widget.RoundedTextBackGroundSpan;
import com.elveza.live.ui.TextWatcherAdapter;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.switchbutton.SwitchButton;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends FrameLayout implements CompoundButton.OnCheckedChangeListener, PersonSheetDialog.OnAtPersonClickListener {

    /**
     * The text watcher picks one of these caps according to the danmu switch.
     */
    private static final int MAX_INPUT_LENGTH = 50;
    private static final int MAX_DANMU_LENGTH = 30;

    private LinearLayout mChatFunctionLayout;
    private ViewGroup mChatInputLayout;
    private MsgView mSendBtn;
    private ChatInputView mChatInputView;
    private SwitchButton mDanmuSwitch;
    /**
     * True while the function row is the visible one; isInputLayoutShown reports the opposite.
     */
    private boolean mIsFunctionLayoutShown = true;
    private MsgListener mSendMsgListener;

    /**
     * While true, both send paths only show a toast.
     */
    private boolean mIsGaged = false;

    public ChatLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public ChatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public LinearLayout getChatFunctionButtonsLayout() {
        return mChatFunctionLayout;
    }

    public void setGaged(boolean isGaged) {
        mIsGaged = isGaged;
    }

    /**
     * The added view fills the function row in both directions and is centered vertically.
     */
    public void addMoreBtn(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mChatFunctionLayout.addView(view, layoutParams);
    }

    public interface MsgListener {
        void onShowTextMsg();

        void onSendTextMsg(String msg);

        void onSendDanmuMsg(String msg);

        void onClickSwitch();

    }

    public interface OnDismissListener {
        public void onDismiss();
    }

    public void setMsgListener(MsgListener listener) {
        mSendMsgListener = listener;
    }

    public void showFunctionLayout() {
        mChatFunctionLayout.setVisibility(VISIBLE);
        mChatInputLayout.setVisibility(GONE);
        mIsFunctionLayoutShown = true;
    }

    public void showInputLayout() {
        mChatFunctionLayout.setVisibility(GONE);
        mChatInputLayout.setVisibility(VISIBLE);
        mIsFunctionLayoutShown = false;
    }

    public boolean isInputLayoutShown() {
        return !mIsFunctionLayoutShown;
    }

    /**
     * Set by the end of the hide animation or by setDismiss; animateToShow does not reset it.
     */
    private boolean mIsDismiss = false;

    /**
     * 出现动画
     */
    public void animateToShow() {
        // Slides up from one bar height below the baseline translation to the baseline, then
        // raises the bar above its siblings.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", mTranslationY + getHeight(), mTranslationY);
        animator.setDuration(SHOW_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bringToFront();
            }
        });
        animator.start();
    }

    /**
     * 隐藏动画
     */
    public void animateToHide(@NonNull final OnDismissListener listener) {
        // The reverse slide, ending one bar height below the baseline; the flag is set before the
        // listener runs.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", mTranslationY, mTranslationY + getHeight());
        animator.setDuration(SHOW_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsDismiss = true;
                listener.onDismiss();
            }
        });
        animator.start();
    }

    public boolean isDismiss() {
        return mIsDismiss;
    }

    public void setDismiss(boolean dismiss) {
        mIsDismiss = dismiss;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        //开启弹幕时清空输入框
        if (isChecked) {
            // The span is dropped before the clear, so ChatInputView's setText no longer tracks
            // it; the listener is told of each toggle in either direction.
            mChatInputView.removeSpannable();
            mChatInputView.setText("");
            mChatInputView.setHint(R.string.sending_danmu);
        } else {
            mChatInputView.setHint(R.string.sending_msg);
        }
        if (null != mSendMsgListener) {
            mSendMsgListener.onClickSwitch();
        }
    }

    /**
     * Baseline translation, read once in init; both slide animations are offset from it.
     */
    private float mTranslationY;
    private static final long SHOW_DURATION = 100L;

    private TextWatcher mWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = mChatInputView.getText();
            int len = editable.length();
            if (len > 0) {
                mSendBtn.setEnabled(true);
                mSendBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                mSendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                int max = mDanmuSwitch.isChecked() ? MAX_DANMU_LENGTH : MAX_INPUT_LENGTH;
                // Example: danmu on, 35 characters, caret at 35; the text is cut to its first 30
                // characters and the caret is clamped to 30. The setText re-enters this watcher,
                // which then sees 30 characters and stops.
                if (len > max) {
                    ToastUtil.show(R.string.chat_msg_length_hint);

                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, max);
                    mChatInputView.setText(newStr);
                    editable = mChatInputView.getText();

                    int newLen = editable.length();
                    // A caret that was before the cut point keeps its position.
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            } else {
                mSendBtn.setEnabled(false);
                mSendBtn.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray_8));
                mSendBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.home_gray));
            }
        }
    };

    /**
     * One animator that moves the function row along X from show to hide; the caller starts it.
     */
    public List<Animator> getClearAnimators(float show, float hide) {
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(mChatFunctionLayout, "translationX", show, hide));
        return animatorList;
    }

    public void setTranslate(float px) {
        // px is added to the current X, so repeated calls add up.
        mChatFunctionLayout.setX(mChatFunctionLayout.getX() + px);
    }

    /**
     * The event's coordinates are compared with this view's bounds on screen, so they must be in
     * screen space; points on the edges count as outside.
     */
    public boolean isChatLayoutFocus(MotionEvent ev) {
        int[] location = {0, 0};
        getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int destX = x + getWidth();
        int destY = y + getHeight();
        if ((ev.getX() > x && ev.getX() < destX) && (ev.getY() > y && ev.getY() < destY)) {
            return true;
        }
        return false;
    }

    public void hideFunctionBtn() {
        mChatFunctionLayout.setVisibility(INVISIBLE);
    }

    public void showAllBtns() {
        mChatFunctionLayout.setVisibility(VISIBLE);
    }

    public void clearInputText() {
        mChatInputView.removeSpannable();
        // The buffer is cleared in place instead of through setText.
        Editable editable = mChatInputView.getEditableText();
        if (editable != null) {
            editable.clear();
        }
    }

    public void onChatClicked() {
        if (null != mSendMsgListener) {
            mSendMsgListener.onShowTextMsg();
        }
        // Unlike onAtPersonClick, this path sets the function row to GONE rather than INVISIBLE.
        mChatFunctionLayout.setVisibility(GONE);
        mChatInputLayout.setVisibility(VISIBLE);
        mChatInputView.requestFocus();
        showKeyboard();
    }

    private void init() {
        // The children must be inflated before initViews looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_chat, this, true);
        initViews();
        mChatInputView.addTextChangedListener(mWatcher);
        mChatInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is tracked, not only send; only IME_ACTION_SEND is consumed.
                Analytics.trackEvent("zx.zb.room.send");
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (mIsGaged) {
                        ToastUtil.show(R.string.you_be_gaged);
                    } else {
                        onSendClicked();
                    }
                    return true;
                }

                return false;
            }
        });

        // The button stays disabled until the watcher sees text.
        mSendBtn.setEnabled(false);

        mSendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsGaged) {
                    ToastUtil.show(R.string.you_be_gaged);
                } else {
                    onSendClicked();
                }
            }
        });

        mTranslationY = getTranslationY();
    }

    private void onSendClicked() {
        IMLogger.log("em_im send msg btn clicked");
        // Without a listener, nothing happens.
        if (null != mSendMsgListener) {
            Editable editable = mChatInputView.getEditableText();
            String content = editable.toString();

            // Content that exactly matches this fixed string is not sent; instead a toast shows
            // whether IMManagerFactory reports a connection, the input is cleared and
            // LogUtil.flush runs.
            if ("7777777777".equals(content)) {
                String connectStatus = IMManagerFactory.isConnected() ? "已连接" : "未连接";
                ToastUtil.show("当前socket连接状态:" + connectStatus + "调试日志已打开");
                editable.clear();
                LogUtil
                        .flush();
            } else {

                // Input that is only whitespace brings up a toast, disables send, drops the span
                // and clears the input. Content that is sent stays in the input, and
                // clearInputText is the method that empties it.
                if (content.trim().length() == 0) {
                    ToastUtil.show(R.string.can_not_send_empty_message);
                    mSendBtn.setEnabled(false);
                    mChatInputView.removeSpannable();
                    editable.clear();
                } else {
                    if (mDanmuSwitch.isChecked()) {
                        mSendMsgListener.onSendDanmuMsg(content);
                    } else {
                        mSendMsgListener.onSendTextMsg(content);
                    }
                }
            }
        }
    }

    private void initViews() {
        mChatFunctionLayout = (LinearLayout) findViewById(R.id.live_function_layout);
        mChatInputLayout = (ViewGroup) findViewById(R.id.live_chat_layout);
        mSendBtn = (MsgView) findViewById(R.id.live_chat_send_btn);
        mChatInputView = (ChatInputView) findViewById(R.id.live_chat_input);
        mDanmuSwitch = (SwitchButton) findViewById(R.id.live_chat_switch);

        mDanmuSwitch.setOnCheckedChangeListener(this);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED requests the keyboard even though the user did not ask for it directly.
        imm.showSoftInput(mChatInputView, InputMethodManager.SHOW_FORCED);
    }

    private void showKeyboard(String user) {
        // Mentions go out as plain chat, so danmu is turned off first, which can also fire
        // onCheckedChanged.
        mDanmuSwitch.setChecked(false);

        // body is "@" plus the highlighted name plus a trailing space, and the background span
        // covers all of it, so ChatInputView treats the whole string as one unit.
        String body = KeywordHighlighter.highlight("@" + user) + " ";
        SpannableString spannable = new SpannableString(body);
        spannable.setSpan(new RoundedTextBackGroundSpan(ContextCompat.getColor(getContext(), R.color.tran70_blue), Color.WHITE, 16),
                0, body.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mChatInputView.setAtPersonSpannable(spannable);
        // Puts the caret after the span; setSelection accepts this because the end is not inside
        // the span.
        mChatInputView.setSelection(mChatInputView.getText().length());

        // The keyboard request runs 200 ms later on a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);
    }

    /**
     * Same path as onChatClicked, except that the function row becomes INVISIBLE and keeps its
     * space, and the input is pre-filled with the mention.
     */
    @Override
    public void onAtPersonClick(String user) {
        if (null != mSendMsgListener) {
            mSendMsgListener.onShowTextMsg();
        }
        mChatFunctionLayout.setVisibility(INVISIBLE);
        mChatInputLayout.setVisibility(VISIBLE);
        mChatInputView.requestFocus();
        showKeyboard(user);
    }
}
