/*
 * A reply input bar for Q&A. The inflated layout supplies the @, emoji and publish buttons, plus a
 * bottom area that holds either an emoji panel or a blank view sized to the soft keyboard. One
 * internal click listener routes each button tap by view id to the listener the host registered
 * through the matching setter, so the host should set those listeners before the buttons can be
 * tapped. Hosts switch the bottom area with showKeyBoardBack, showFace and hideBottom, and read
 * its state with isFaceShown and isBottomShown.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.KeyboardUtil;

import skin.lib.SkinManager;

public class QAReplyInputView extends LinearLayout {

    private Context mContext;
    private FaceView mFaceView;
    private View mKeyboardBack;
    private Button btnInputAt;
    private Button btnInputFace;
    private Button btnPublish;
    private View.OnClickListener mOnBtnAtClickListener;

    private View.OnClickListener mOnBtnFaceClickListener;

    private View.OnClickListener mOnPublishClickListener;

    public QAReplyInputView(Context context) {
        super(context);
        init(context);
    }

    public QAReplyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QAReplyInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the layout is inflated straight into this LinearLayout, and
     * each lookup below relies on ids from that layout. The publish background comes from the skin
     * manager so it follows the active theme.
     */
    public void init(Context context) {
        this.mContext = context;
        inflate(mContext, R.layout.qa_reply_input_view, this);

        btnInputAt = (Button) findViewById(R.id.btn_input_at);
        btnInputFace = (Button) findViewById(R.id.btn_input_face);
        btnPublish = (Button) findViewById(R.id.btn_publish);

        btnPublish.setBackgroundDrawable(
                SkinManager.getInstance().getDrawable(R.drawable.guba_btn_reply_bg));

        mFaceView = (FaceView) findViewById(R.id.faceView);
        mKeyboardBack = findViewById(R.id.viewKeyboardBack);
        btnInputAt.setOnClickListener(onClickListener);
        btnInputFace.setOnClickListener(onClickListener);
        btnPublish.setOnClickListener(onClickListener);
    }

    /**
     * All three buttons share this listener. The view id decides which host listener runs, and the
     * clicked view is passed on unchanged.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_input_at) {
                mOnBtnAtClickListener.onClick(v);
            }
            else if (v.getId() == R.id.btn_input_face) {
                mOnBtnFaceClickListener.onClick(v);
            }
            else if (v.getId() == R.id.btn_publish) {
                mOnPublishClickListener.onClick(v);
            }
        }
    };

    public void showKeyBoardBack(){
        mKeyboardBack.setVisibility(VISIBLE);
    }

    /**
     * Hides the keyboard placeholder and shows the emoji panel. It then swaps the emoji button
     * icon to a keyboard, so the next tap reads as going back to typing.
     */
    public void showFace(){
        mKeyboardBack.setVisibility(GONE);
        mFaceView.setVisibility(VISIBLE);
        btnInputFace.setBackgroundResource(R.drawable.gubainfo_keyboard);
    }

    /**
     * Collapses both the placeholder and the emoji panel and restores the smiley selector icon,
     * which undoes the icon change made by showFace.
     */
    public void hideBottom() {
        mKeyboardBack.setVisibility(GONE);
        mFaceView.setVisibility(GONE);
        btnInputFace.setBackgroundResource(R.drawable.gubainfo_xiaolian_selector);
    }

    /**
     * Selected and enabled are set together in both methods, so the button's look always matches
     * whether it accepts taps.
     */
    public void setBtnPublishEnable() {
        btnPublish.setSelected(true);
        btnPublish.setEnabled(true);
    }

    public void setBtnPublishUnable() {
        btnPublish.setSelected(false);
        btnPublish.setEnabled(false);
    }

    public boolean isFaceShown() {
        return mFaceView.getVisibility() == View.VISIBLE;
    }

    /**
     * The requested height first goes through KeyboardUtil.clampKeyboardHeight and is then written
     * into the placeholder's existing layout params. setLayoutParams is called again so the new
     * height triggers a layout pass.
     */
    public void setKeyboardBackHeight(int height) {
        height = KeyboardUtil.clampKeyboardHeight(getContext(), height);

        ViewGroup.LayoutParams lp = mKeyboardBack.getLayoutParams();
        lp.height = height;
        mKeyboardBack.setLayoutParams(lp);
    }

    public void setFaceViewHeight(int height) {
        mFaceView.setContentHeight(height);
    }

    public void setOnBtnAtClickListener(View.OnClickListener onClickListener) {
        mOnBtnAtClickListener = onClickListener;
    }

    public void setOnBtnFaceClickListener(View.OnClickListener onClickListener) {
        mOnBtnFaceClickListener = onClickListener;
    }

    public void setOnItemFaceClickListener(FaceView.OnItemFaceClickListener l) {
        mFaceView.setOnItemFaceClickListener(l);
    }

    public void setPublishClickListener(View.OnClickListener onClickListener) {
        mOnPublishClickListener = onClickListener;
    }

    public boolean isBottomShown() {
        return isFaceShown() || (mKeyboardBack.getVisibility() == VISIBLE);
    }

}
