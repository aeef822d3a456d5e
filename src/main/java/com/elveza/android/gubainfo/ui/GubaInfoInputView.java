/*
 * Builds a row of input buttons (face, @, camera, photo, topic, more) above a bottom panel that
 * shows either the face picker or a placeholder for the keyboard's height. Each row's tap goes
 * through one shared click listener to the OnClickListener the host registered with that button's
 * setter. Whether the @ row shows depends on two flags together: canAtShow, set by the host, and
 * isAtShowing, changed by the show-all and hide methods. The bottom panel works like the comment
 * view's: size it, then switch it with showFace, showKeyBoardBack and hideBottom.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.KeyboardUtil;

public class GubaInfoInputView extends LinearLayout {
    private CheckBox cbReply;
    private RelativeLayout rlReply
            , rlInputFace
            , rlAtFollow
            , rlInputCamera
            , rlInputPhoto
            , rlInputTopic
            , rlInputMore;
    private FaceView mFaceView;
    private View mKeyboardBack;
    private Context mContext;
    private boolean canAtShow;
    /**
     * Starts true; setOnlyFaceShow and setAllInvisible clear it and setAllShow sets it, so a later
     * setCanAtShow(true) shows the @ row only if setAllShow came after the last hide call.
     */
    private boolean isAtShowing = true;

    private OnClickListener btnFaceClickListener;
    private OnClickListener btnAtClickListener;
    private OnClickListener btnTopicClickListener;
    private OnClickListener moreClickListener;
    private OnClickListener tvGubaInputListener;
    private OnClickListener photoClickListener;
    private OnClickListener cameraClickListener;
    private TextView tvInputFace;
    InputMethodManager inputMethodManager;


    public GubaInfoInputView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GubaInfoInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inflate(mContext, R.layout.ui_gubainfo_input_view, this);
        rlAtFollow = (RelativeLayout) findViewById(R.id.rl_input_at);
        mFaceView = (FaceView) findViewById(R.id.faceView);
        mKeyboardBack = findViewById(R.id.viewKeyboardBack);
        rlInputFace = (RelativeLayout) findViewById(R.id.rl_input_face);
        rlInputCamera = (RelativeLayout) findViewById(R.id.rl_input_camera);
        rlInputPhoto = (RelativeLayout) findViewById(R.id.rl_input_photo);
        rlInputMore = (RelativeLayout) findViewById(R.id.rl_input_more);
        rlReply = (RelativeLayout) findViewById(R.id.rl_input_reply);
        cbReply = (CheckBox) findViewById(R.id.cb_input_reply);
        tvInputFace = (TextView) findViewById(R.id.btn_input_face);
        rlInputTopic = (RelativeLayout) findViewById(R.id.rl_input_topic);

        rlInputFace.setOnClickListener(clickListener);
        rlInputCamera.setOnClickListener(clickListener);
        rlAtFollow.setOnClickListener(clickListener);
        rlInputPhoto.setOnClickListener(clickListener);
        rlInputTopic.setOnClickListener(clickListener);
        rlInputMore.setOnClickListener(clickListener);
    }

    /**
     * Example: after setOnlyFaceShow, setCanAtShow(true) keeps the @ row gone because isAtShowing
     * is false; calling setAllShow afterwards shows it.
     */
    public void setCanAtShow(boolean canAtShow) {
        this.canAtShow = canAtShow;
        if (rlAtFollow != null) {
            if (canAtShow && isAtShowing) {
                rlAtFollow.setVisibility(View.VISIBLE);
            } else {
                rlAtFollow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Covers the face, camera, photo and @ rows only; the topic and more rows keep their enabled
     * state.
     */
    public void setLayoutBtnEnable(boolean enable) {
        rlInputFace.setEnabled(enable);
        rlInputCamera.setEnabled(enable);
        rlInputPhoto.setEnabled(enable);
        rlAtFollow.setEnabled(enable);
    }

    public void setCbReplyVisivable(int visible) {
        rlReply.setVisibility(visible);
    }

    public boolean isReplyChecked() {
        return cbReply.isChecked();
    }

    public void setCbReplyChecked(boolean enable) {
        cbReply.setChecked(enable);
    }

    public void setOnlyFaceShow() {
        rlInputFace.setVisibility(View.VISIBLE);
        rlAtFollow.setVisibility(View.GONE);
        rlInputPhoto.setVisibility(View.GONE);
        isAtShowing = false;
    }

    /**
     * Leaves the @ row untouched when canAtShow is false, but still sets isAtShowing so a later
     * setCanAtShow(true) shows it.
     */
    public void setAllShow() {
        rlInputFace.setVisibility(View.VISIBLE);
        if (canAtShow) {
            rlAtFollow.setVisibility(View.VISIBLE);
        }
        rlInputPhoto.setVisibility(View.VISIBLE);
        isAtShowing = true;
    }

    public void setTopicShow() {
        rlInputTopic.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the rows' space in the layout, unlike the GONE used by setOnlyFaceShow; the
     * @ row is changed only when canAtShow is true.
     */
    public void setAllInvisible() {
        rlInputFace.setVisibility(View.INVISIBLE);
        if (canAtShow) {
            rlAtFollow.setVisibility(View.INVISIBLE);
        }
        rlInputPhoto.setVisibility(INVISIBLE);
        isAtShowing = false;
    }

    public void showBtnMore() {
        rlInputMore.setVisibility(View.VISIBLE);
    }

    public void setHidePhoto() {
        rlInputPhoto.setVisibility(View.GONE);
    }

    public void setHideCamera() {
        rlInputCamera.setVisibility(View.GONE);
    }

    public void setFaceViewHeight(int height) {
        mFaceView.setContentHeight(height);
    }

    /**
     * Clamps the height through KeyboardUtil before applying it to the placeholder that stands in
     * for the soft keyboard.
     */
    public void setKeyboardBackHeight(int height) {
        height = KeyboardUtil.clampKeyboardHeight(getContext(), height);
        ViewGroup.LayoutParams param = mKeyboardBack.getLayoutParams();
        param.height = height;
        mKeyboardBack.setLayoutParams(param);
    }

    public void showKeyBoardBack() {
        mKeyboardBack.setVisibility(VISIBLE);
    }

    /**
     * Replaces the placeholder with the face picker and shows the keyboard icon on the face
     * button; hideBottom hides both and restores the smiley selector.
     */
    public void showFace() {
        mKeyboardBack.setVisibility(View.GONE);
        mFaceView.setVisibility(View.VISIBLE);
        tvInputFace.setBackgroundResource(R.drawable.gubainfo_keyboard);
    }

    public void hideBottom() {
        mKeyboardBack.setVisibility(View.GONE);
        mFaceView.setVisibility(View.GONE);
        tvInputFace.setBackgroundResource(R.drawable.gubainfo_xiaolian_selector);
    }

    public boolean isFaceShowing() {
        return mFaceView.getVisibility() == View.VISIBLE;
    }

    public boolean isBottomShowing() {
        return isFaceShowing() || mKeyboardBack.getVisibility() == View.VISIBLE;
    }

    public void setOnBtnFaceClickListener(OnClickListener faceClickListener) {
        btnFaceClickListener = faceClickListener;
    }

    public void setOnBtnAtClickListener(OnClickListener atClickListener) {
        btnAtClickListener = atClickListener;
    }

    public void setOnTvGubaInputListener(OnClickListener tvGubaInputListener) {
        this.tvGubaInputListener = tvGubaInputListener;
    }


    public void setOnPhotoClickListener(OnClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setOnCameraClickListener(OnClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
    }

    public void setOnBtnTopicClickListener(OnClickListener btnTopicClickListener) {
        this.btnTopicClickListener = btnTopicClickListener;
    }

    public void setMoreClickListener(OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }


    /**
     * Face picks go straight to the host's listener; this view does not insert them into any text.
     */
    public void setOnItemFaceClickListener(FaceView.OnItemFaceClickListener listener) {
        mFaceView.setOnItemFaceClickListener(listener);
    }

    /**
     * Shared listener for the six rows, dispatching by view id. The face, photo, @, topic and
     * camera listeners are called without a null check, so each must be registered before its row
     * can be tapped; only the more listener may be left unset.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.rl_input_face) {
                btnFaceClickListener.onClick(v);
            } else if (viewId == R.id.rl_input_photo) {
                photoClickListener.onClick(v);
            } else if (viewId == R.id.edt_guba_name) {
                tvGubaInputListener.onClick(v);
            } else if (viewId == R.id.rl_input_at) {
                btnAtClickListener.onClick(v);
            } else if (viewId == R.id.rl_input_topic) {
                btnTopicClickListener.onClick(v);
            } else if (viewId == R.id.rl_input_more) {
                if (moreClickListener != null)
                    moreClickListener.onClick(v);
            } else if (viewId == R.id.rl_input_camera) {
                cameraClickListener.onClick(v);
            }

        }
    };
}
