/*
 * Lets a user write and publish an answer to the question named by the intent extras, with face
 * images, @-mentions and a draft kept in preferences. A publish click passes a chain of checks
 * (non-empty text, no send in flight, login, valid nickname, bind-phone prompt) before sendReply
 * collects the mentioned user ids and sends through WenDaReplyManager. replyHandler then hands the
 * response JSON back as the activity result, clears the draft and finishes. Switching between the
 * face panel and the keyboard shares mKeyboardHeight, the window soft-input mode and a delayed
 * runnable on mHandler. Leaving through back or the title button saves the text as a draft, which
 * initView restores only for the same question id.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.manager.ModifyNameManager;
import com.elveza.android.gubainfo.manager.WenDaReplyManager;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.impl.QAReplyInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.ui.FaceView;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.QAReplyInputView;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AlertDialogUtil;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.KeyboardUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.config.GubaConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.QAConfigData;
import com.elveza.home.config.AppConfigManager;

/**
 * 回答问题的界面
 */
public class QAReplyActivity extends HttpListenerActivity {
    private GTitleBar titleBar;

    private String questionId;                                                        //问答id
    private boolean isToDiscuss = false;                                            //是否同时发布为微吧帖子
    private String api;                                                                //调用http请求的api
    private String summary;                                                            //回答问题摘要
    private String callbackname;                                                    //回调方法名
    private int forwardType = 0;                                                    //0:答复，1：同时发微吧帖子
    private String userId;
    private String stockCode;
    private int answerWordsMin = 0;
    private int answerWordsMax = 0;
    /**
     * Set just before a request goes out and cleared by replyHandler on any message, so a second
     * publish tap during a send is ignored.
     */
    private boolean isSending = false;

    private EditText editContent;
    private String hintText;

    private boolean isNeedResumeSendReply = false;

    InputMethodManager inputMethodManager;

    /**
     * Last known soft keyboard height, loaded from the saved value and refreshed by the observer
     * in initKeyborad; the face panel and keyboard placeholder take it only when it is above 100.
     */
    private int mKeyboardHeight;
    private QAReplyInputView qaReplyInputView;
    /**
     * Main-looper handler that adds nothing in handleMessage; it only posts and removes
     * mHideFaceRunnable.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };
    private TextView textQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads questionId, summary and isToDiscuss.
        getIntentData();
        this.setContentView(R.layout.activity_qa_reply);

        inputMethodManager = (InputMethodManager) QAReplyActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        initView();
        setListener();
        initKeyborad();
    }

    private void setListener() {
        qaReplyInputView.setOnBtnAtClickListener(onBtnAtClickListener);
        qaReplyInputView.setOnBtnFaceClickListener(onBtnFaceClickListener);
        qaReplyInputView.setOnItemFaceClickListener(itemFaceClickListener);
        qaReplyInputView.setPublishClickListener(onPublishClickListener);
    }

    /**
     * Receives the reply result; only a non-null Bundle in msg.obj leads to closing the loading
     * dialog, setting the result and finishing.
     */
    private Handler replyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isSending = false;
            Bundle data = (Bundle) msg.obj;
            if (data != null) {
                String respJson = data.getString("respJson");

                DialogUtil.closeToastDialog();
                // The caller gets callbackname and the raw respJson back under RESULT_OK.
                Intent toDiscuss = new Intent();
                toDiscuss.putExtra("callbackname", callbackname);
                toDiscuss.putExtra("respJson", respJson);
                setResult(Activity.RESULT_OK, toDiscuss);

                // The draft is dropped once the answer is published, so it is not restored on the
                // next visit to this question.
                if (PreferenceUtil.contains("QAReplyQuestionId")
                        && PreferenceUtil.contains("QAReplyContent")) {
                    PreferenceUtil.remove("QAReplyQuestionId");
                    PreferenceUtil.remove("QAReplyContent");
                }
                // The isFinishing guard keeps finish and the force-show flag from running a second
                // time.
                if (!isFinishing()) {
                    finish();
                    BindPhoneHelper.setForceShow(true);
                }
            }
        }
    };
    /**
     * Converts the face description to its text form, covers that whole text with an ImageSpan of
     * the bitmap (FACE_SIZE square) and inserts it at the cursor; the edit box shows the image
     * while getContent still yields the face text.
     */
    private FaceView.OnItemFaceClickListener itemFaceClickListener = new FaceView.OnItemFaceClickListener() {

        @Override
        public void onItemClick(View view, Bitmap faceBitmap, String faceDescription) {
            String faceDescription_s = FaceDataManager.getFaceText(faceDescription);
            SpannableString faceString = new SpannableString(faceDescription_s);
            Drawable drawable = new BitmapDrawable(faceBitmap);
            drawable.setBounds(0, 0, FaceDataManager.FACE_SIZE, FaceDataManager.FACE_SIZE);
            faceString.setSpan(new ImageSpan(drawable), 0, faceDescription_s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getEditText().getText().insert(getEditText().getSelectionStart(),
                    faceString);
        }
    };
    /**
     * The order matters: cheap local checks first, then login, nickname and the bind-phone step,
     * each of which can stop the send and resume it from its own callback.
     */
    private View.OnClickListener onPublishClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (StringUtils.isEmpty(getContent())) {
                Toast.makeText(QAReplyActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                return;
            }
            if (isSending)
                return;
            // A true return means the login dialog was shown; the login result comes back with
            // request code 109 in onActivityResult, which resumes the send.
            if (openLoginDialog(QAReplyActivity.this)) {
                isNeedResumeSendReply = true;
                return;
            }

            String nickName = AccountManager.AccountSession.getNickName();
            // An invalid nickname opens the rename dialog, whose success path calls sendReply.
            if (!AppInfo.isValidNickname(nickName)) {
                showChangeNameDialog();
                return;
            }
            if (!isLogin())
                return;
            final String Mess = AppConfigManager.getInstance()
                    .geQABindphoneTipText();
            int authLevel = GubaConfig.QARealNameOptType.get();
            // A false return sends at once; otherwise sending is left to the bind-phone flow with
            // onDealBindPhoneLoginEvent as its callback.
            if (!BindPhoneHelper.tryShowBindPhone(
                    QAReplyActivity.this, authLevel, Mess,
                    onDealBindPhoneLoginEvent)) {
                sendReply();
            }
        }
    };
    /**
     * Closes the bottom panel and opens the follow search with request code 101; the pick is
     * inserted into the text by AtUserTextHandler.onActivityResult.
     */
    private View.OnClickListener onBtnAtClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            qaReplyInputView.hideBottom();
            Intent intent = new Intent(QAReplyActivity.this,
                    GubaInfoSearchAtFollowActivity.class);
            QAReplyActivity.this.startActivityForResult(intent, 101);
        }
    };
    /**
     * Toggles between the face panel and the keyboard based on which one is showing.
     */
    private View.OnClickListener onBtnFaceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (qaReplyInputView.isFaceShown()) {
                showKeyBoard();
            } else {
                showFace();
            }
        }
    };
    /**
     * Posted 500 ms after preShowKeyBoard so the keyboard has time to appear; it then restores
     * adjust-resize and drops the bottom panel or placeholder. showFace cancels it so a pending
     * run cannot close a face panel just opened.
     */
    Runnable mHideFaceRunnable = new Runnable() {

        @Override
        public void run() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            qaReplyInputView.hideBottom();
        }
    };
    /**
     * Returning false lets the EditText still handle the touch for cursor and focus; on release
     * the window goes back to adjust-resize and the bottom panel closes.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    qaReplyInputView.hideBottom();
                }
                break;
            }
            return false;
        }
    };

    /**
     * The network check returns before the loading dialog and isSending, so nothing needs undoing
     * on that path.
     */
    private void sendReply() {
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.loadingDialog(this, null, LocaleResources.getString(""));
        isSending = true;
        String content = getContent();
        String userIdsInContent = "";
        // Each AtReplaceSpan's covered text is decoded to a user id and the non-empty ones are
        // joined; spans decoding to "12", "" and "34" build ",12,34", which becomes "12,34" once
        // the leading comma is cut.
        AtReplaceSpan[] spans = getEditText().getEditableText().getSpans(0, getEditText().length(), AtReplaceSpan.class);
        if (spans.length > 0) {
            for (int i = 0; i < spans.length; ++i) {
                AtReplaceSpan span = spans[i];
                int start = getEditText().getEditableText().getSpanStart(span);
                int end = getEditText().getEditableText().getSpanEnd(span);
                String uId = AtUserTextHandler.decodeUserId(getEditText().getEditableText()
                        .toString().substring(start, end));
                if (!TextUtils.isEmpty(uId)) {
                    userIdsInContent += ",";
                    userIdsInContent += uId;
                }
            }
            if (!TextUtils.isEmpty(userIdsInContent)) {
                userIdsInContent = userIdsInContent.substring(1);
            }
        }
        EMLogEvent.w(qaReplyInputView.findViewById(R.id.btn_publish), "wenda.dating.reply", questionId);
        WenDaReplyManager.getInatance(api, stockCode, userIdsInContent, forwardType, userId, questionId, content).send(replyHandler);
    }

    /**
     * The observer delivers the height in msg.what; it is stored and saved only when it differs
     * from the current value.
     */
    private void initKeyborad() {
        mKeyboardHeight = KeyboardUtil.getSavedKeyboardHeight(this);
        KeyboardUtil.observeKeyboardHeight(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != mKeyboardHeight) {
                    mKeyboardHeight = msg.what;
                    KeyboardUtil.saveKeyboardHeight(QAReplyActivity.this, msg.what);
                }
            }
        });
    }

    /**
     * Cancels any pending hide, then switches to adjust-nothing before hiding the keyboard so the
     * layout does not jump while the keyboard leaves; the face panel takes the keyboard height so
     * it fills the same space.
     */
    private void showFace() {
        mHandler.removeCallbacks(mHideFaceRunnable);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
        }
        if (mKeyboardHeight > 100)
            qaReplyInputView.setFaceViewHeight(mKeyboardHeight);
        qaReplyInputView.showFace();
    }

    private void showKeyBoard() {
        preShowKeyBoard();
        if (inputMethodManager != null) {
            // Focus is requested first because showSoftInput acts on the focused view.
            getEditText().requestFocus();
            inputMethodManager.showSoftInput(getEditText(), 0);
        }
    }

    private EditText getEditText() {
        return editContent;
    }

    /**
     * When the face panel is not showing, a placeholder of keyboard height holds the space under
     * adjust-nothing; in both cases mHideFaceRunnable later swaps to adjust-resize and removes the
     * bottom view.
     */
    private void preShowKeyBoard() {
        if (!qaReplyInputView.isFaceShown()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            if (mKeyboardHeight > 100) {
                qaReplyInputView.setKeyboardBackHeight(mKeyboardHeight);
            }
            qaReplyInputView.showKeyBoardBack();
        }
        mHandler.postDelayed(mHideFaceRunnable, 500);
    }

    private void initView() {
        titleBar = (GTitleBar) findViewById(R.id.title_qa_reply);
        titleBar.setActivity(this);
        titleBar.setTitleName(LocaleResources.getString(""));
        titleBar.setRightButtonVisibility(View.GONE);

        titleBar.setLeftSpecialButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelActivity();
            }
        });
        qaReplyInputView = (QAReplyInputView) findViewById(R.id.inputView_qa_reply);
        textQuestion = (TextView) findViewById(R.id.text_question);
        editContent = (EditText) findViewById(R.id.editContent);
        editContent.addTextChangedListener(textWatcher);
        editContent.setOnTouchListener(onTouchListener);
        // Without config data answerWordsMin and answerWordsMax stay 0 and hintText stays null.
        QAConfigData qAConfigData = AppConfigManager.getInstance().getQAConfigData();
        if (qAConfigData != null) {
            answerWordsMin = qAConfigData.getAnswerWordsMin();
            answerWordsMax = qAConfigData.getAnswerWordsMax();
            hintText = LocaleResources.getString("") + answerWordsMin + LocaleResources.getString("");
        }
        editContent.setHint(hintText);
        if (StringUtils.isNotEmpty(summary)) {
            textQuestion.setVisibility(View.VISIBLE);
            textQuestion.setText(summary);
        } else {
            textQuestion.setVisibility(View.GONE);
        }
        // QAReplyInputFilter runs first, then input is capped at answerWordsMax characters.
        InputFilter[] inputFiltes = new InputFilter[2];
        inputFiltes[0] = new QAReplyInputFilter();
        inputFiltes[1] = new InputFilter.LengthFilter(answerWordsMax);
        editContent.setFilters(inputFiltes);

        forwardType = isToDiscuss ? 1 : 0;
        // Read once here; onActivityResult refreshes it after a login with code 109.
        userId = getLoginUserId();
        //获取回答输入框上次的草稿
        if (StringUtils.isNotEmpty(questionId)
                && PreferenceUtil.contains("QAReplyQuestionId")
                && PreferenceUtil.contains("QAReplyContent")) {
            String lastQuestionId = PreferenceUtil.getString(
                    "QAReplyQuestionId", "");
            String lastContent = PreferenceUtil.getString(
                    "QAReplyContent", "");
            if (StringUtils.isNotEmpty(lastQuestionId)
                    && StringUtils.isNotEmpty(lastContent)) {
                if (questionId.equals(lastQuestionId)) {
                    setQALastReplyDraft(SpannableUtil.handQAText(lastContent));
                }
            }
        }
    }

    /**
     * Saves the draft only when there is text and a question id; otherwise any earlier saved draft
     * is left as it is.
     */
    private void cancelActivity() {
        if (StringUtils.isNotEmpty(getContent()) && StringUtils.isNotEmpty(questionId)) {
            PreferenceUtil.putString("QAReplyQuestionId",
                    questionId);
            PreferenceUtil.putString("QAReplyContent",
                    getContent());
        }
        finish();
    }

    /**
     * toString drops spans, so face images come out as their face text and mentions as their
     * encoded text. The string is encoded with the platform default charset and decoded as UTF-8;
     * if that throws, null is returned.
     */
    private String getContent() {
        String content = null;
        try {
            content = new String(editContent.getText().toString().getBytes(), "utf-8");

        } catch (Exception e) {
        }
        return content;

    }

    private void setQALastReplyDraft(CharSequence content) {
        editContent.setText(content);
        // Puts the cursor after the restored draft.
        editContent.setSelection(content.length());
    }


    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            questionId = intent.getStringExtra("questionId");
            summary = intent.getStringExtra("summary");
            api = intent.getStringExtra("api");
            isToDiscuss = intent.getBooleanExtra("isToDiscuss", false);
            callbackname = intent.getStringExtra("callbackname");
            stockCode = intent.getStringExtra("stockCodeStr");
        }
    }

    /**
     * While finishing, every key is consumed. An unrepeated back press first closes an open bottom
     * panel; a later press saves the draft and leaves.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (qaReplyInputView.isBottomShown()) {
                qaReplyInputView.hideBottom();
                return true;
            } else {
                cancelActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private String getLoginUserId() {
        if (isLogin()) {
            return AccountManager.AccountSession.getUID();
        }
        // Without a login the user id comes from a localized string, not the account session.
        return LocaleResources.getString("");
    }

    /**
     * Every result is passed to BindPhoneHelper and AtUserTextHandler, which pick out their own
     * request codes (101 and 107 for @-picks).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BindPhoneHelper.handleBindResult(requestCode, onDealBindPhoneEvent);
        AtUserTextHandler.onActivityResult(requestCode, resultCode, data, getEditText());
        // 109 is the login request from openLoginDialog; after it the same bind-phone check as the
        // publish click runs before sending.
        if (requestCode == 109 && isLogin()) {
            userId = getLoginUserId();
            final String Mess = AppConfigManager.getInstance().geQABindphoneTipText();
            if (!BindPhoneHelper.tryShowBindPhone(this, GubaConfig.QARealNameOptType.get(), Mess, onDealBindPhoneLoginEvent)) {
                sendReply();
            }
        }
    }


    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && s.length() > start) {
                // Only a single typed '@' (count == 1) by a logged-in user opens the picker;
                // pasted text holding '@' does not. The length check keeps charAt inside the text
                // after deletions.
                if ('@' == s.charAt(start) && count == 1 && isLogin()) {
                    Intent intent = new Intent(QAReplyActivity.this, GubaInfoSearchAtFollowActivity.class);
                    startActivityForResult(intent, 107);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Counts the trimmed length with each GubaImageSpan counted as 2 characters rather than
        // its text length: 10 characters with one span over 6 of them gives 10 - 6 + 2 = 6, and
        // publish is enabled when that reaches answerWordsMin.
        @Override
        public void afterTextChanged(Editable s) {
            int content_size = (editContent.getText().toString().trim()).length();
            Editable editable = editContent.getEditableText();
            int len = editContent.length();
            GubaImageSpan[] spans = editable.getSpans(0, len,
                    GubaImageSpan.class);
            if (spans.length > 0) {
                for (int i = 0; i < spans.length; i++) {
                    GubaImageSpan span = spans[i];
                    int start = editContent.getEditableText()
                            .getSpanStart(span);
                    int end = editContent.getEditableText().getSpanEnd(span);
                    content_size = content_size
                            - editContent.getEditableText()
                            .subSequence(start, end).toString()
                            .length() + 2;
                }
            }
            if (content_size >= answerWordsMin) {
                qaReplyInputView.setBtnPublishEnable();
            } else {
                qaReplyInputView.setBtnPublishUnable();
            }
        }
    };
    /**
     * Bind-phone callback for the publish and login paths; sends only if the user is still logged
     * in.
     */
    BindPhoneHelper.SelfEventCallback onDealBindPhoneLoginEvent = new BindPhoneHelper.SelfEventCallback() {
        @Override
        public void dealSelfEvent() {
            if (isLogin()) {
                sendReply();
            }
        }
    };
    /**
     * Callback for handleBindResult; sends only once real-name verification is reported done.
     */
    BindPhoneHelper.SelfEventCallback onDealBindPhoneEvent = new BindPhoneHelper.SelfEventCallback() {
        @Override
        public void dealSelfEvent() {
            if (BindPhoneHelper.isRealNameVerified()) {
                sendReply();
            }
        }
    };

    /**
     * The confirm handler validates the name, then calls ModifyNameManager with progress shown;
     * only a Bundle with isSuccess true dismisses the dialog and sends the reply, so a failed
     * rename leaves the user able to retry.
     */
    private void showChangeNameDialog() {
        View view = View.inflate(this, R.layout.dialog_gubainfo_modify_nickname, null);
        final EditText editText = (EditText) view.findViewById(R.id.nickname);
        AlertDialogUtil.build(this, LocaleResources.getString(""),
                LocaleResources.getString(""), view, LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }, null, null, LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {
                        final String nickname = editText.getText().toString().trim();
                        if (!checkNickName(nickname)) {
                            return;
                        }
                        Toast.makeText(QAReplyActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();

                        startProgress(0);
                        ModifyNameManager manager = ModifyNameManager.getInstance(nickname);
                        manager.send(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                closeProgress(0);
                                Bundle data = (Bundle) msg.obj;
                                if (data != null) {
                                    boolean isSuccess = data.getBoolean("isSuccess");
                                    if (isSuccess) {
                                        dialog.dismiss();
                                        Toast.makeText(QAReplyActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                                        sendReply();
                                    }
                                }
                            }
                        });
                    }
                }).show();
    }

    /**
     * Shows a toast and returns false for a nickname AppInfo rejects.
     */
    private boolean checkNickName(String nickName) {
        if (AppInfo.isValidNickname(nickName)) {
            return true;
        }
        Toast.makeText(this, LocaleResources.getString("", ""), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Returns false when already logged in; otherwise shows the dialog and returns true at once
     * without waiting for the user's choice.
     */
    public static boolean openLoginDialog(final Activity activity) {
        if (isLogin()) {
            return false;
        }
        AlertDialogUtil.showDialog(activity, null, LocaleResources.getString(""), LocaleResources.getString(""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // 登录结果在onActivityResult中以109处理
                        Bundle bundle = new Bundle();
                        bundle.putInt("BACK_TO_FLAG", 2);
                        ModuleRouter.open(activity, ModuleNames.accountModule, "", bundle, 109);
                    }
                }, null, null, LocaleResources.getString(""), null);
        return true;
    }
}
