/*
 * Runs a repost screen. It reads the quoted post and any saved draft from the fragment arguments,
 * shows the quoted author, title and text, and lets the user write a comment with faces and
 * @-mentions. onActivityCreated calls getData, init, initView and initKeyborad in that order,
 * because the later steps read the fields getData fills. The bottom panel switches between the
 * soft keyboard and the face panel, and a remembered keyboard height sizes that panel. refMainPost
 * checks length and network, hands the text to GubaReferManager and finishes the host at once;
 * gubaPostManagerHandler later deletes the used draft on success or stores the text as a draft on
 * failure. The host activity must be a GubaInfoProjPostActivity, since its isSending flag and
 * progress methods are reached through casts.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elveza.account.AccountManager;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GubaInfoSearchAtFollowActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.manager.GubaReferManager;
import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.util.StockNameUtils;
import com.elveza.android.gubainfo.text.editfilter.impl.ReferInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.ui.FaceView;
import com.elveza.android.gubainfo.ui.GubaInfoInputView;
import com.elveza.android.gubainfo.util.db.DraftsDataCache;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.KeyboardUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.stock.util.SelfStockCodec;

import java.io.UnsupportedEncodingException;

public class ReferPostFragment extends ParentFragment {

    /**
     * Message code that makes mRefresHander show the over-limit dialog; afterTextChanged sets it
     * only when the remaining count is negative.
     */
    public static final int HANDLER_WHAT_1 = 1;
    View mRoot;
    /**
     * Character limit used by refMainPost and the live counter; init replaces the 140 default with
     * MAX_1000 before any text can be typed.
     */
    public int MAX = 140;
    public int MAX_1000 = 1000;
    /**
     * showDialogMaxError compares MAX with this value to pick its message.
     */
    public int MAX_3000 = 30000;
    /**
     * Quoted post's author, title, body and avatar URL, shown in the refer layout and copied into
     * a newly built draft.
     */
    public String AT_TEXT = "";
    public String POST_TITLE = "";
    public String POST_TEXT = "";
    public String IMG_URL = "";
    private String stockId = "";
    private String stockName = "";
    /**
     * Ids read from the arguments; YID is passed to GubaReferManager and, with TID and HID, stored
     * in a newly built draft.
     */
    public String TID = "";
    public String HID = "";
    public String YID = "";
    private String contentStr;
    private String at_follow = "";
    /**
     * 【转发】引用文章的布局
     */
    private FrameLayout mFramRefer;
    private ImageView mReferImgHead;
    private TextView mReferTxtName;
    private TextView mReferTxtTitle;
    private TextView mReferTxtText;
    private CheckBox mReferCbReply;
    public GubaInfoInputView gubaInputView;
    InputMethodManager inputMethodManager;



    private boolean isNeedResumeSendReply = false;

    /**
     * Main-looper handler used only to post and cancel mHideFaceRunnable; its handleMessage adds
     * nothing.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Receives one message per text change from afterTextChanged; only HANDLER_WHAT_1 acts, other
     * codes are dropped.
     */
    Handler mRefresHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_1:
                    showDialogMaxError();
                    break;
            }
        }
    };
    /**
     * 显示最大值提示框
     */
    private void showDialogMaxError() {
        String errorText = "";
        // Picks the message by comparing MAX with the 30000 limit; any other limit takes the
        // second branch.
        if (MAX == MAX_3000) {
            errorText = LocaleResources.getString("") + MAX
                    + LocaleResources.getString("");
        } else {
            errorText = LocaleResources.getString("") + MAX
                    + LocaleResources.getString("");
        }
        DialogUtil.showDialog(mActivity, LocaleResources.getString(""),
                errorText);
    }
    /**
     * Draft passed in the arguments, or null for a fresh repost; when present it is updated in
     * place by setDraftsData and deleted after a successful send if its id is positive.
     */
    public DraftsData mDraftsData;
    /**
     * Last known keyboard height; only values above 100 are used to size the bottom panel.
     */
    private int mKeyboardHeight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_gubainfo_refer_post,null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched before init so showKeyBoard and showFace can use it; both still null-check it.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                getActivity().INPUT_METHOD_SERVICE);
        getData();
        init();
        initView();
        initKeyborad();
    }

    private void getData() {
        // Arguments must be set, or getArguments returns null and the next line throws; POST_TEXT
        // must also be present because initView calls replaceAll on it.
        Bundle bundle=getArguments();
        mDraftsData=(DraftsData)bundle.getSerializable("DraftData");
        AT_TEXT = bundle.getString("AT_TEXT");
        POST_TITLE =  bundle.getString("POST_TITLE");
        POST_TEXT =  bundle.getString("POST_TEXT");
        IMG_URL =  bundle.getString("IMG_URL");
        stockId=bundle.getString("stockId");
        stockName=bundle.getString("stockName");
        TID=bundle.getString("");
        HID=bundle.getString("");
        YID=bundle.getString("");


    }

    private void initKeyborad(){

        // Starts from the saved height so the panel can be sized before the observer reports a new
        // one.
        mKeyboardHeight = KeyboardUtil.getSavedKeyboardHeight(mActivity);
        KeyboardUtil.observeKeyboardHeight(mActivity, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The observer passes the height in msg.what; for example saved 700 and reported
                // 650 stores 650, and a second 650 is ignored, so only changes are persisted.
                if(msg.what != mKeyboardHeight){
                    mKeyboardHeight = msg.what;
                    KeyboardUtil.saveKeyboardHeight(mActivity, msg.what);
                }
            }
        });
    }

    private void initView() {

        mFramRefer = (FrameLayout) getView().findViewById(R.id.fram_refer);
        mReferImgHead = (ImageView) mFramRefer.findViewById(R.id.img_refer_head);
        mReferTxtName = (TextView) mFramRefer.findViewById(R.id.txt_refer_name);
        mReferTxtTitle = (TextView) mFramRefer.findViewById(R.id.txt_refer_title);
        mReferTxtText = (TextView) mFramRefer.findViewById(R.id.txt_refer_text);
        mReferCbReply = (CheckBox) getView().findViewById(R.id.cmt_cb1);
        // Logs an event only; refMainPost reads the checked state directly when sending.
        mReferCbReply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean bChecked) {
                EMLogEvent.w(mActivity, "guba.zhuanfa.tongshi");
                }
        });

        mFramRefer.setVisibility(View.VISIBLE);
        AvatarLoader.loadAvatar(IMG_URL,
                mReferImgHead, 10,R.drawable.guba_icon_default_head , 0);
        // Quoted author is shown with a leading @.
        mReferTxtName.setText("@"+AT_TEXT);
        mReferTxtTitle.setText(POST_TITLE);
        mReferTxtText.setText(POST_TEXT.replaceAll("", "\n")
                .replaceAll("", "").replaceAll("", " "));
        mReferCbReply.setText(LocaleResources.getString("")
                + AT_TEXT);
        // Checked and then hidden, so the user cannot untick it and refMainPost sends it as
        // checked.
        mReferCbReply.setChecked(true);
        mReferCbReply.setVisibility(View.GONE);

    }

    /**
     * Resets the host's sending flag, wires the bottom panel's face, @ and face-toggle buttons,
     * restores draft text into the edit box and sets the character limit.
     */
    private void init() {
        ((GubaInfoProjPostActivity) mActivity).isSending = false;
        gubaInputView = (GubaInfoInputView) getView().findViewById(
                R.id.inputview_guba_post_bottom);

        gubaInputView.setOnItemFaceClickListener(faceClickListener);
        gubaInputView.setOnBtnAtClickListener(onBtnAtClickListener);
        gubaInputView.setOnBtnFaceClickListener(onBtnFaceClickListener);

        edtContent = (EditText) getView().findViewById(
                R.id.edt_guba_refer_post_content);
        // Replaces any filters the layout set, so length is not capped while typing; refMainPost
        // and the counter enforce MAX instead.
        edtContent.setFilters(new InputFilter[]{new ReferInputFilter()});
        // Restores the draft text with the cursor at its end; the draft's text must not be null
        // here.
        if (mDraftsData != null) {
            edtContent.setText(mDraftsData.getText());
            edtContent.setSelection(mDraftsData.getText().length());
        }
        edtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus enables the panel buttons; losing focus leaves them as they
                // are.
                if (hasFocus) {
                    gubaInputView.setLayoutBtnEnable(hasFocus);
                }
            }
        });
        edtContent.addTextChangedListener(mTextWatcher);
        edtContent.setOnTouchListener(onTouchListener);

        gubaInputView.setHidePhoto();
        gubaInputView.setHideCamera();
        edtContent.setHint(LocaleResources.getString(""));
        edtContent.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Set last so the limit is in place before the user can type.
        MAX = MAX_1000;
    }

    public EditText edtContent;

    private EditText getEditText() {
        return edtContent;
    }

    /**
     * Prepares the panel first, then focuses the edit box and asks the input method to show.
     */
    public void showKeyBoard() {
        preShowKeyBoard();

        if (inputMethodManager != null) {
            getEditText().requestFocus();
            inputMethodManager.showSoftInput(getEditText(), 0);
        }
    }

    /**
     * With the face panel hidden, the window stops resizing and a blank panel the height of the
     * keyboard holds the space, so the layout does not jump while the keyboard opens. The hide
     * runnable is posted either way.
     */
    private void preShowKeyBoard() {
        if (!gubaInputView.isFaceShowing()) {
            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            // At 100 or less the panel keeps its current height.
            if (mKeyboardHeight > 100) {
                gubaInputView.setKeyboardBackHeight(mKeyboardHeight);
            }
            gubaInputView.showKeyBoardBack();
        }

        // After 500 ms mHideFaceRunnable restores resize mode and hides the panel, by which time
        // the keyboard is expected to cover the space.
        mHandler.postDelayed(mHideFaceRunnable, 500);
    }

    public void showFace() {
        // Cancels a pending hide so the runnable does not close the face panel that is about to
        // open.
        mHandler.removeCallbacks(mHideFaceRunnable);
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
        }

        // Sizes the face panel to match the keyboard so the edit box stays in the same place.
        if (mKeyboardHeight > 100) {
            gubaInputView.setFaceViewHeight(mKeyboardHeight);
        }
        gubaInputView.showFace();
    }



    /**
     * Puts the window back into resize mode and hides the bottom panel; run 500 ms after
     * preShowKeyBoard.
     */
    Runnable mHideFaceRunnable = new Runnable() {

        @Override
        public void run() {
            mActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            gubaInputView.hideBottom();
        }

    };

    /**
     * 发表转发帖子
     */
    public void refMainPost(String code, String content) {
        // Counts characters; with MAX 1000, text of 1001 characters shows a toast and nothing is
        // sent.
        if (edtContent.getText().length() > MAX) {
            Toast.makeText(mActivity, LocaleResources.getString(""),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The text sent is the edit box content turned into bytes and decoded as UTF-8.
            contentStr = new String(edtContent.getText().toString().getBytes(),
                    "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (NetworkUtil.isNetworkAvailable()) {
            ((GubaInfoProjPostActivity) mActivity).startProgress();
            ((GubaInfoProjPostActivity) mActivity).isSending = true;

            // The send runs with gubaPostManagerHandler as the result target, and the activity is
            // finished without waiting, so the result arrives after finish.
            GubaReferManager.getInatance(stockId, YID, contentStr, content,
                    mReferCbReply.isChecked()).send(gubaPostManagerHandler);
            if (!mActivity.isFinishing()) {
                mActivity.finish();
                BindPhoneHelper.setForceShow(true);
            }
        } else {
            ((GubaInfoProjPostActivity) mActivity).isSending = false;
            ((GubaInfoProjPostActivity) mActivity).closeProgress();
            Toast.makeText(mActivity, LocaleResources.getString(""),
                    Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * True only when a draft exists and the box still holds its exact text; for draft "abc", box
     * "abc" gives true and "abcd" gives false.
     */
    public boolean isFromDraft() {
        if (mDraftsData != null && mDraftsData.getText() != null
                && mDraftsData.getText().equals(edtContent.getText().toString())) {
            return true;
        }

        return false;
    }

    /**
     * True when the edit box exists and holds at least one character.
     */
    public boolean isCanSaveDraft() {
        if (edtContent != null && !TextUtils.isEmpty(edtContent.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * 处理发帖结果
     */
    Handler gubaPostManagerHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((GubaInfoProjPostActivity) mActivity).closeProgress();
            ((GubaInfoProjPostActivity) mActivity).isSending = false;
            // Expects a Bundle carrying a GubaInfoResult under "GubaInfoResult"; with no bundle or
            // no result, only the progress and sending flag are cleared.
            Bundle bundle = (Bundle) msg.obj;
            if (bundle != null) {
                GubaInfoResult res = (GubaInfoResult) bundle
                        .getSerializable("GubaInfoResult");
                if (res != null) {
                    // rc 1 counts as success.
                    if (res.rc == 1) {
                        Intent notifyDraftListIntent = new Intent(
                                "com.eastmonet.android.gubainfo.success");

                        // Only drafts with a positive id are deleted. The intent's action is
                        // replaced before sending, so the only broadcast is the deletion one, sent
                        // only in this case.
                        if (mDraftsData != null && mDraftsData.getId() > 0) {
                              //草稿数据库操作类
                            if (mDraftsDataCache == null) {
                                mDraftsDataCache = new DraftsDataCache(mActivity);
                            }
                            mDraftsDataCache.deleteCache(mDraftsData.getId() + "");

                            notifyDraftListIntent.setAction("com.eastmonet.android.deletdraft.success");
                            LocalBroadcastUtil.sendBroadcast(mActivity.getApplicationContext(),
                                    notifyDraftListIntent);
                        }

                    } else {

                        // After refMainPost the activity is normally finishing, so a failed post
                        // is kept as a draft, flagged per user id in preferences and broadcast.
                        if (mActivity.isFinishing()) {
                            setDraftsData();

                            Intent intent = new Intent(
                                    "com.eastmonet.android.gubainfo.errormsg");

                            PreferenceUtil.putBoolean("has_new_draf"
                                    + AccountManager.currentUser.getUID(), true);
                            LocalBroadcastUtil.sendBroadcast(mActivity.getApplicationContext(),
                                    intent);

                        }

                    }
                }
            }
        }
    };


    /**
     * Inserts the face's text at the cursor, drawn as the bitmap sized FACE_SIZE square, so the
     * sent text carries the face code while the box shows the image.
     */
    private FaceView.OnItemFaceClickListener faceClickListener = new FaceView.OnItemFaceClickListener() {

        @Override
        public void onItemClick(View view, Bitmap bitmap, String text) {
            EMLogEvent.w(mActivity, "guba.zhuanfa.express");
            String faceText = FaceDataManager.getFaceText(text);
            SpannableString ss = new SpannableString(faceText);
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            bd.setBounds(0, 0, FaceDataManager.FACE_SIZE,
                    FaceDataManager.FACE_SIZE);
            ImageSpan span = new ImageSpan(bd);
            ss.setSpan(span, 0, faceText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Inserts at the selection start; a selected range is not replaced.
            getEditText().getText().insert(getEditText().getSelectionStart(), ss);
        }
    };

    /**
     * Hides the bottom panel and opens the mention search with request 101; AtUserTextHandler
     * handles its result in onActivityResult.
     */
    private View.OnClickListener onBtnAtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EMLogEvent.w(mActivity, "");
            gubaInputView.hideBottom();
            Intent searchAtFollow = new Intent(mActivity,
                    GubaInfoSearchAtFollowActivity.class);
            startActivityForResult(searchAtFollow,
                    101);
        }
    };

    private View.OnClickListener onBtnFaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles: an open face panel switches back to the keyboard, otherwise the face panel
            // opens.
            if (gubaInputView.isFaceShowing()) {
                showKeyBoard();
            } else {
                showFace();
            }
        }
    };

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Fires only when exactly one character, an '@', was typed and the user is logged in;
            // pasting text containing '@' has count above 1 and does not open the search.
            if (s != null && s.length() > start && '@' == s.charAt(start)
                    && count == 1 && isLogin()) {
                Intent showGubaAt = new Intent(mActivity,
                        GubaInfoSearchAtFollowActivity.class);
                startActivityForResult(showGubaAt,
                        107);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Message msg = new Message();

            // 剩余可输入字数
            int remain = MAX - s.toString().length();
            if (remain >= 0) {
                msg.obj = LocaleResources.getString("") + remain
                        + LocaleResources.getString("");
            } else {
                msg.obj = LocaleResources.getString("") + Math.abs(remain)
                        + LocaleResources.getString("");
            }

            if (remain < 0) {
                msg.what = HANDLER_WHAT_1;

            }
            mRefresHander.sendMessage(msg);

        }
    };

    /**
     * On finger up the window returns to resize mode and the bottom panel closes; returning false
     * lets the edit box still handle the touch for focus and cursor.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                gubaInputView.hideBottom();
            }
            return false;
        }
    };



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Called for every result so a finished phone binding can resend through
        // onDealBindPhoneEvent.
        BindPhoneHelper.handleBindResult(requestCode, onDealBindPhoneEvent);

        // Lets AtUserTextHandler insert the picked user for mention requests.
        AtUserTextHandler.onActivityResult(requestCode, resultCode, data, getEditText());
        // Request 100 returns a chosen stock; the code is stripped of letters only when a
        // non-empty name came back.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                stockId = data.getStringExtra("STOCK_CODE");
                stockName = data.getStringExtra("STOCK_NAME");
                if (StringUtils.isNotEmpty(stockName)) {
                    stockName = StockNameUtils
                            .updateStockName(stockName);
                    stockId = SelfStockCodec.stripLetters(stockId);
                }
            }
        }
    }

    BindPhoneHelper.SelfEventCallback onDealBindPhoneEvent = new BindPhoneHelper.SelfEventCallback() {
        @Override
        public void dealSelfEvent() {
            // After binding, the post is resent only if real-name verification passed, with YID as
            // the code argument.
            if (BindPhoneHelper.isRealNameVerified()) {
                refMainPost(YID, null);
            }
        }

    };
    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume because the login state may change while away.
        gubaInputView.setCanAtShow(isLogin());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the draft database opened lazily by the post handler or setDraftsData.
        if (mDraftsDataCache != null) {
            mDraftsDataCache.close();
            mDraftsDataCache = null;
        }
    }


    private DraftsDataCache mDraftsDataCache;

    /**
     * An unchanged draft just closes the screen; otherwise the text is saved as a draft and
     * RESULT_OK is returned before finishing.
     */
    public void dealDraft() {
        if (mDraftsData != null && mDraftsData.getText() != null
                && mDraftsData.getText().equals(edtContent.getText().toString())) {
            getActivity().finish();
        } else {
            setDraftsData();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    public void saveDraft() {
        // Saves only when the box holds text.
        if (StringUtils.isNotEmpty(edtContent.getText().toString())) {

            setDraftsData();
        }
    }

    private void setDraftsData() {
        // An existing draft is updated in place and keeps its fields; a new one copies the quoted
        // post and the ids.
        DraftsData draftsData = mDraftsData;
        if (draftsData == null) {
            draftsData = new DraftsData();
            draftsData.setCode(stockId);
            draftsData.setYid(YID);
            draftsData.setTid(TID);
            draftsData.setHuifuid(HID);
            draftsData.setAtText(AT_TEXT);
            draftsData.setPostTitle(POST_TITLE);
            draftsData.setPostText(POST_TEXT);
            draftsData.setImgUrl(IMG_URL);
        }
        draftsData.setPublishTime(PriceFormatter.getCurrentTime());
        draftsData.setPic(null);
        draftsData.setText(edtContent.getText().toString());
        // Always stored as post type 2 with no picture and the current time.
        draftsData.setPostType(2);
        if (mDraftsDataCache == null) {
            mDraftsDataCache = new DraftsDataCache(mActivity);
        }
        // Saving is asynchronous and needs a current user; on success a save broadcast goes out,
        // on failure only a log line.
        mDraftsDataCache.saveCache(AccountManager.currentUser.getUID(), draftsData, new DraftsDataCache.Completed() {

            @Override
            public void onCompleted(boolean result) {
                if (result) {
                    LocalBroadcastUtil.sendBroadcast(mActivity, new Intent("com.elveza.android.draft.save.action"));
                    return;
                }
                Logger.print("data", "fail");
            }
        });
    }
}
