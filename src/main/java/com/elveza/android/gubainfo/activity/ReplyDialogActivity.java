/*
 * Runs a reply composer as a dialog-style activity. It reads its target and mode from intent
 * extras, builds a GubaInfoCommentView, restores any saved draft and raises the keyboard. On
 * publish it checks for an empty text, login, nickname and phone binding, then passes the text to
 * one of three sender managers, with replyHandler as the callback. replyHandler closes the loading
 * dialog, clears or keeps drafts, broadcasts the outcome and returns the text to the caller on
 * success. Leaving with unsent text either stores an ask-mode draft in preferences or offers to
 * save a DraftsData row. isSending blocks a second publish tap while a send is running, and
 * isNeedResumeSendReply carries a pending publish across the login screen.
 */
package com.elveza.android.gubainfo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.manager.AskDmManager;
import com.elveza.android.gubainfo.manager.GubaReplyCommonManager;
import com.elveza.android.gubainfo.manager.GubaReplyManager;
import com.elveza.android.gubainfo.manager.ModifyNameManager;
import com.elveza.android.gubainfo.model.GubaInfoResult;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.ReplyComment;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.ui.GubaInfoCommentView;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.db.DraftsDataCache;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.AlertDialogUtil;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.KeyboardUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.config.GubaConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.AppConfigManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 回复发布页面
 * */

public class ReplyDialogActivity extends HttpListenerActivity {
    /**
     * Keys of the intent extras read in getIntentData; callers must put their values under these
     * names.
     */
    public static final String TAG_NEWSID = "intent_newsid";
    public static final String TAG_TYPE = "intent_type";
    public static final String TAG_TID = "intent_tid";
    public static final String TAG_HID = "intent_hid";
    public static final String TAG_HINT_TEXT = "intent_hint_text";
    public static final String TAG_IS_DRAFS = "intent_is_drafs";
    public static final String TAG_DRAFTS_DATA = "intent_draftsdata";
    public static final String TAG_IS_REFER_CHECKED = "intent_is_refer_checked";
    public static final String TAG_IS_REFER_VISIBLE = "intent_is_refer_visible";
    public static final String TAG_ID = "intent_id";//用于通用回复，对应GubaReplyCommonManager的mId
    public static final String TAG_INSERT_TEXT = "intent_insert_text";
    /**
     * 发布类型
     */
    public static final String TAG_TTYPE = "intent_t_type";
    /**
     * 预输入
     */
    public static final String TAG_PRE_TEXT = "intent_pre_text";
    /**
     * postType values that setDraftsData writes to a draft: 1 for a thread reply, 3 for a news
     * reply, and the literal 11 for a common reply.
     */
    public static final int TYPE_POST_REPLY = 1;
    public static final int TYPE_POST_NEWS_REPLY = 3;
    private String questionId;
    private String summary;
    private String api;
    private boolean isToDiscuss;
    private String callbackname;
    private String stockCode;
    private String newsid;
    private String newsType;
    private String tid;
    private String hid;
    /**
     * Draft handed in by the caller, or null. setDraftsData fills and saves this same object,
     * creating one if needed. A draft with a positive id is deleted from the cache after a
     * successful send.
     */
    private DraftsData data;
    private boolean isDrafs;
    private boolean isReferChecked = false;
    /**
     * When false, onCreate hides the refer checkbox and also forces it unchecked, whatever
     * isReferChecked says.
     */
    private boolean isReferVisible = true;
    /**
     * Target id for a common reply, used only when both tid and newsid are empty. It is also
     * stored as the draft's tid.
     */
    private String mId;
    /**
     * Passed to GubaReplyCommonManager and saved as the draft type. The value 9 also makes the
     * listener log its click events.
     */
    private int mType = 0;
    private String insertText;
    private String mPreText; // 预输入
    /**
     * Set to true in sendReply and back to false at the top of replyHandler. onPublishClicked
     * ignores taps while it is true.
     */
    private boolean isSending = false;
    /**
     * Set when a publish tap hits the login dialog. onActivityResult with request 109 clears it
     * and, if the user is now logged in, sends the reply.
     */
    private boolean isNeedResumeSendReply = false;
    private InputMethodManager inputMethodManager;
    private ProgressDialog progressDialog;
    private int forwardType;
    private String userId;
    /*@+参数*/
    private String at_follow = "";
    private String at_follow_id = "";
    private String hintText;
    /*发布窗口*/
    private GubaInfoCommentView mCommentView;
    /**
     * Created in onCreate, then closed and nulled in onDestroy. Code that runs later must check it
     * for null.
     */
    private DraftsDataCache draftsDataCache;
    /**
     * Last known soft keyboard height. It starts from the saved value and is updated by the
     * observer in initKeyborad. showFace uses it to size the face panel only when it exceeds 100.
     */
    private int mKeyboardHeight;
    /*回复发布 Handler*/
    private Handler replyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared before anything else, so that after a failed send the user can tap publish
            // again.
            ReplyDialogActivity.this.isSending = false;
            Bundle bundle = (Bundle) msg.obj;

            if (isFromAskDM) { //问董秘
                if (bundle != null) {
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    GubaInfoResult replyData = (GubaInfoResult) bundle.getSerializable("");

                    // Closes the loading dialog that sendReply opened.
                    DialogUtil.closeToastDialog();

                    if (isSuccess) {
                        // 发送成功，清除缓存草稿内容
                        if (PreferenceUtil.contains(ASK_DM_STOCK_CODE) && PreferenceUtil.contains(ASK_DM_CONTENT)) {
                            PreferenceUtil.remove(ASK_DM_STOCK_CODE);
                            PreferenceUtil.remove(ASK_DM_CONTENT);
                        }
                    } else {
                        // 发送失败，保存发送失败的内容
                        if (StringUtils.isNotEmpty(mCommentView.getContent()) && StringUtils.isNotEmpty(askDMStockCode)) {
                            PreferenceUtil.putString(ASK_DM_STOCK_CODE, askDMStockCode);
                            PreferenceUtil.putString(ASK_DM_CONTENT, mCommentView.getContent());
                        }
                    }

                    if (!isFinishing()) {
                        finish();
                        BindPhoneHelper.setForceShow(true);
                    }
                }
            } else { //做吧回复
                if (bundle != null) {
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    ReplyComment replyData = (ReplyComment) bundle.getSerializable("mReplyData");

                    DialogUtil.closeToastDialog();

                    if (isSuccess) {
                        // Only a draft that was stored earlier, marked by a positive id, has a
                        // database row to remove.
                        if (data != null && data.getId() > 0) {
                            // 发送成功，清除数据库草稿
                            if (null != draftsDataCache)
                                draftsDataCache.deleteCache(data.getId() + "");
                        }

                        // The result always carries REPLY_TEXT. REPLY_ID and REPLY_DATA are added
                        // only when the manager returned reply data.
                        Intent intent = new Intent();
                        intent.putExtra("REPLY_TEXT", mCommentView.getContent());
                        if (null != replyData) {
                            intent.putExtra("REPLY_ID", String.valueOf(replyData.replyId));
                            intent.putExtra("REPLY_DATA", replyData.reply);
                        }
                        // Local broadcast sent on success and also on failure, with isSuccess set
                        // to match, so that other screens can react.
                        Intent intFavorite = new Intent("com.eastmonet.android.gubainfo.reply");
                        intFavorite.putExtra("isSuccess", isSuccess);
                        if (null != replyData) {
                            intFavorite.putExtra("", String.valueOf(replyData.replyId));
                        }
                        LocalBroadcastUtil.sendBroadcast(getApplicationContext(), intFavorite);

                        // setResult must come before finish, or the caller would not receive the
                        // reply.
                        setResult(Activity.RESULT_OK, intent);

                        if (!ReplyDialogActivity.this.isFinishing()) {
                            finish();
                            BindPhoneHelper.setForceShow(true);
                        }
                    } else {// 回复失败
                        Intent intFavorite = new Intent("com.eastmonet.android.gubainfo.reply");
                        intFavorite.putExtra("isSuccess", false);
                        if (null != replyData) {
                            intFavorite.putExtra("", String.valueOf(replyData.replyId));
                        }
                        LocalBroadcastUtil.sendBroadcast(getApplicationContext(), intFavorite);
                    }
                }
            }
        }
    };
    /**
     * Main-thread handler for the delayed tasks: enabling touches, showing the keyboard and hiding
     * the face panel.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays false until 200 ms after onCreate. Until then dispatchTouchEvent swallows every touch,
     * so a tap that is still in flight when the dialog opens cannot cancel it at once.
     */
    private boolean mCanTouch;

    @Override
    public boolean isTranslucentSupport() {
        return false;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, because the checkbox setup and initView below both read the flags it
        // fills.
        getIntentData();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mCommentView = new GubaInfoCommentView(this);
        // The checkbox keeps the view's own default state unless the caller asked for it to be
        // unchecked.
        if (!isReferChecked) {
            mCommentView.setChecked(false);
        }
        if (!isReferVisible) {
            mCommentView.setCheckBoxVisible(View.GONE);
            mCommentView.setChecked(false);
        }

        setContentView(mCommentView);

        // Created before any cancel or send result can need it for saving or deleting drafts.
        draftsDataCache = new DraftsDataCache(this);

        initView();

        initKeyborad();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanTouch = true;
            }
        }, 200);
    }

    private void getIntentData() {
        // When an extra is absent, strings stay null, booleans take the given default and mType
        // becomes 0.
        Intent intent = getIntent();

        if (intent != null) {
            newsid = intent.getStringExtra(TAG_NEWSID);
            newsType = intent.getStringExtra(TAG_TYPE);
            tid = intent.getStringExtra(TAG_TID);
            hid = intent.getStringExtra(TAG_HID);
            hintText = intent.getStringExtra(TAG_HINT_TEXT);
            data = (DraftsData) intent.getSerializableExtra(TAG_DRAFTS_DATA);
            isDrafs = intent.getBooleanExtra(TAG_IS_DRAFS, false);
            isReferChecked = intent.getBooleanExtra(TAG_IS_REFER_CHECKED, false);
            isReferVisible = intent.getBooleanExtra(TAG_IS_REFER_VISIBLE, true);
            mId = intent.getStringExtra(TAG_ID);
            mType = intent.getIntExtra(TAG_TTYPE, 0);
            insertText = intent.getStringExtra(TAG_INSERT_TEXT);
            mPreText = intent.getStringExtra(TAG_PRE_TEXT);
            questionId = intent.getStringExtra("questionId");
            summary = getIntent().getStringExtra("summary");
            api = getIntent().getStringExtra("api");
            isToDiscuss = getIntent().getBooleanExtra("isToDiscuss", false);
            callbackname = getIntent().getStringExtra("callbackname");
            stockCode = getIntent().getStringExtra("stockCodeStr");
            // Switches the whole activity into ask mode, which changes initView, sendReply,
            // replyHandler and cancelActivity.
            isFromAskDM = intent.getBooleanExtra("", false);
            askDMStockCode = intent.getStringExtra("AskDM-StockCode");
            callback = intent.getStringExtra("AskDM-callback");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (draftsDataCache != null) {
            draftsDataCache.close();
            draftsDataCache = null;
        }

        if (mCommentView != null) {
            mCommentView.hideBottom();
        }

        destroyAllDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 绑定手机的回调
        BindPhoneHelper.handleBindResult(requestCode, onDealBindPhoneEvent);

        if (requestCode == 101 || requestCode == 107) {
            if (resultCode == RESULT_OK) { // 选择关注之后
                // Used as a set of the distinct texts of the AtReplaceSpans already in the editor,
                // so a repeated mention counts once.
                Map<String, String> container = new HashMap<String, String>();
                String atUserName = data.getStringExtra("AT_USER");
                AtReplaceSpan[] spans = mCommentView.getEditText().getEditableText().getSpans(0, mCommentView.getEditText().length(), AtReplaceSpan.class);
                for (AtReplaceSpan span : spans) {
                    int spanStart = mCommentView.getEditText().getEditableText().getSpanStart(span);
                    int spanEnd = mCommentView.getEditText().getEditableText().getSpanEnd(span);
                    CharSequence cs = mCommentView.getEditText().getEditableText().subSequence(spanStart, spanEnd);
                    container.put(cs.toString(), cs.toString());
                }
                // Once three or more distinct mentions are present, a new pick is inserted only if
                // it matches one of them. Example: with mentions A, B and C in the text, picking D
                // shows a toast and inserts nothing, while picking B goes on to AtUserTextHandler.
                if (container.size() >= 3) {
                    if (container.containsKey(atUserName)) {
                        AtUserTextHandler.onActivityResult(requestCode, resultCode, data, mCommentView.getEditText());
                    } else {
                        CharSequence hint = LocaleResources.getString("");
                        Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AtUserTextHandler.onActivityResult(requestCode, resultCode, data, mCommentView.getEditText());
                }
            }
        } else if (requestCode == 109 && isNeedResumeSendReply) {
            isNeedResumeSendReply = false;
            if (isLogin()) {// 用户已登录
                //判断是否弹绑定手机窗
                String bindphoneTipText = AppConfigManager.getInstance().getReportBindphoneTipText();
                // If tryShowBindPhone returns false, the reply is sent at once. Otherwise sending
                // is left to onDealBindPhoneLoginEvent.
                if (!BindPhoneHelper.tryShowBindPhone(this, GubaConfig.isBindPhoneTipType.get().intValue(), bindphoneTipText, onDealBindPhoneLoginEvent)) {
                    sendReply();
                }
            }
        }
    }

    private void initKeyborad() {
        // Starts from the saved height so the face panel can be sized before the keyboard has been
        // measured in this session.
        mKeyboardHeight = KeyboardUtil.getSavedKeyboardHeight(this);

        KeyboardUtil.observeKeyboardHeight(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what carries the observed height. It is written to storage only when it
                // changes.
                if (msg.what != mKeyboardHeight) {
                    mKeyboardHeight = msg.what;
                    KeyboardUtil.saveKeyboardHeight(ReplyDialogActivity.this,
                            msg.what);
                }
            }
        });
        // The 50 ms delay gives the view time to attach before the editor takes focus and the
        // keyboard is requested.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null) {
                    mCommentView.etComment.requestFocus();
                    inputMethodManager.showSoftInput(mCommentView.etComment,
                            0);
                }
            }
        }, 50);
    }

    private void initView() {
        /* 是否是能问董秘 */
        if (isFromAskDM) {
            mCommentView.setAskDMView(isFromAskDM);
            /* 临时草稿数据恢复 */
            if (StringUtils.isNotEmpty(askDMStockCode) && PreferenceUtil.contains(ASK_DM_STOCK_CODE)
                    && PreferenceUtil.contains(ASK_DM_CONTENT)) {
                String stockCode = PreferenceUtil.getString(ASK_DM_STOCK_CODE, "");
                String content = PreferenceUtil.getString(ASK_DM_CONTENT, "");
                if (StringUtils.isNotEmpty(stockCode) && StringUtils.isNotEmpty(content)) {
                    if (askDMStockCode.equals(stockCode)) {
                        mCommentView.setAskDMDraft(content);
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(hintText)) {
                mCommentView.insertHintText(hintText);
            }
            // 填写上次编辑内容
            if (isDrafs && data != null && data.getText() != null) {
                mCommentView.insertText(data.getText());
            } else if (!TextUtils.isEmpty(insertText)) {
                mCommentView.insertText(insertText);
            }
        }

        mCommentView.setReplyListener(new GubaInfoCommentView.ReplyListener() {
            @Override
            public void onDollarClicked() {
            }

            @Override
            public void onTransHomeClicked(CompoundButton buttonView, boolean isChecked) {
                if (mType == 9) {
                    EMLogEvent.w(AppContextHolder.getContext(), "tzzh.pinglun.tongshi");
                }
                // Ticking the box while logged out shows the login dialog and unticks the box
                // again.
                if (isChecked) {// 检测是否登录
                    if (ReplyDialogActivity.openLoginDialog(ReplyDialogActivity.this)) {
                        buttonView.setChecked(false);
                    }
                }
            }

            @Override
            public void onPublishClicked() {
                if (mType == 9) {
                    EMLogEvent.w(AppContextHolder.getContext(), "tzzh.pinglun.release");
                }
                if (!TextUtils.isEmpty(newsid)) {
                    EMLogEvent.w(ReplyDialogActivity.this, "news.tbar.fabiao");
                }
                // An empty text stops here with a toast, before any login or nickname prompt.
                if (StringUtils.isEmpty(mCommentView.getContent())) {
                    CharSequence hint = LocaleResources.getString("");
                    Toast.makeText(ReplyDialogActivity.this, hint,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isSending) {
                    // 用户未登录，弹出登录提示框
                    if (openLoginDialog(ReplyDialogActivity.this)) {
                        isNeedResumeSendReply = true;
                        return;
                    }

                    // An invalid nickname opens the rename dialog. A successful rename calls
                    // sendReply directly.
                    if (!AppInfo.isValidNickname(AccountManager.currentUser.getNickName())) {
                        showChangeNameDialog(); // 非法昵称弹窗
                    } else {
                        if (BaseActivity.isLogin()) {// 用户已登录
                            //判断是否弹绑定手机窗
                            String bindphoneTipText = AppConfigManager.getInstance().getReportBindphoneTipText();
                            if (!BindPhoneHelper.tryShowBindPhone(ReplyDialogActivity.this, GubaConfig.isBindPhoneTipType.get().intValue(), bindphoneTipText, onDealBindPhoneLoginEvent)) {
                                sendReply();
                            }
                        }
                    }
                }
            }

            @Override
            public void onEdtClicked() {
                preShowKeyBoard();
            }

            @Override
            public void onFaceClicked() {
                if (mType == 9) {
                    EMLogEvent.w(AppContextHolder.getContext(), "tzzh.pinglun.express");
                }
                // Toggles between the face panel and the keyboard.
                if (mCommentView.isFaceShowing()) {
                    showKeyBoard();
                } else {
                    showFace();
                }
            }

            @Override
            public void onAtClicked() {
                if (mType == 9) {
                    EMLogEvent.w(AppContextHolder.getContext(), "tzzh.pinglun.at");
                }
                Intent intent = new Intent(ReplyDialogActivity.this, GubaInfoSearchAtFollowActivity.class);
                startActivityForResult(intent, 101);
            }

            @Override // 点空白处
            public void onOutSideClicked() {
                cancelActivity();
            }

            @Override
            public void onAtInsert() {
                // Inline @ insertion is disabled in ask mode. Otherwise it opens the same picker
                // under request 107.
                if (isFromAskDM) {
                    return;
                }
                Intent intent = new Intent(ReplyDialogActivity.this, GubaInfoSearchAtFollowActivity.class);
                startActivityForResult(intent, 107);
            }
        });
    }

    /**
     * Called from publish, from the login return, from both bind-phone callbacks and after a
     * rename. Only onPublishClicked checks isSending. Without a network it shows a toast and
     * returns before isSending is set, so nothing stays locked.
     */
    protected void sendReply() {
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(ReplyDialogActivity.this,
                    LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
            return;
        }

        // This loading dialog stays up until replyHandler closes it.
        DialogUtil.loadingDialog(ReplyDialogActivity.this, null, LocaleResources.getString(""));

        isSending = true;
        String text = mCommentView.getContent();
        // mPreText is put in front of the typed content. Example: mPreText "Re: " and content "ok"
        // send "Re: ok".
        if (!TextUtils.isEmpty(mPreText)) {
            text = mPreText + text;
        }

         /* 是否是能问董秘 */
        if (isFromAskDM) {
            AskDmManager.getInatance(askDMStockCode, text, null).send(replyHandler);
        } else {
            if (isCommonReply()) {
                GubaReplyCommonManager.getInatance(mType, mId, 0, hid, text, mCommentView.isChecked()).send(replyHandler);
            } else {
                GubaReplyManager.getInatance(newsid, newsType, tid, hid, text, mCommentView.isChecked()).send(replyHandler);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed.
        if (isFinishing()) {
            return true;
        }
        // The first back press closes an open bottom panel and the next one cancels. A repeat
        // count of 0 ignores auto-repeats from a held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mCommentView.isBottomShowing()) {
                mCommentView.hideBottom();
                return true;
            } else {
                cancelActivity();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks whether to keep the unsent text. The positive choice saves a draft and sets RESULT_OK
     * only when editing a draft. The negative choice discards the text. Both choices finish with
     * the same animation.
     */
    private void showWarnDialog() {
        AlertDialog alertDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(LocaleResources.getString(""));
        builder.setMessage(LocaleResources.getString(""))
                .setCancelable(true)
                .setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setDraftsData();
                        if (isDrafs) {
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                        }
                        dialog.dismiss();
                        finish();
                        overridePendingTransition(R.anim.guba_push_up_in, R.anim.guba_push_up_out);
                    }
                })
                .setNegativeButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        overridePendingTransition(R.anim.guba_push_up_in, R.anim.guba_push_up_out);
                    }
                });
        alertDialog = builder.create();

        alertDialog.show();

        /*将弹出窗放入数组，供生命周期销毁*/
        mDilogList.add(new WeakReference<Dialog>(alertDialog));
    }

    /**
     * Fills the draft from the current target and text and saves it under the current user's UID.
     * Example: tid "123" with no newsid gives postType 1 and tid "123". An empty tid and newsid
     * give postType 11, with type taken from mType and tid from mId.
     */
    private void setDraftsData() {
        if (data == null) {
            data = new DraftsData();
        }
        data.setPublishTime(PriceFormatter.getCurrentTime());
        if (isCommonReply()) {
            data.setPostType(11);
            data.setType(mType + "");
            data.setTid(mId);
        } else if (StringUtils.isNotEmpty(newsid)) {
            data.setNewsid(newsid);
            data.setType(newsType);
            data.setPostType(TYPE_POST_NEWS_REPLY);
        } else {
            data.setTid(tid);
            data.setPostType(TYPE_POST_REPLY);
        }
        data.setHuifuid(hid);
        data.setText(mCommentView.getContent());
        draftsDataCache.saveCache(AccountManager.currentUser.getUID(), data, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_DOWN outside the window closes the composer.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            cancelActivity();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The coordinates are relative to the window, and the slop widens its edges. Example: with a
     * slop of 8 and a decor width of 1080, x = 1085 counts as inside and x = 1090 as outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decor = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decor.getWidth() + slop))
                || (y > (decor.getHeight() + slop));
    }

    private void cancelActivity() {
        // Ask mode saves the question to preferences without asking, but only when both the text
        // and the stock code are non-empty.
        if (isFromAskDM) {// 临时保存问董秘草稿
            if (StringUtils.isNotEmpty(mCommentView.getContent()) && StringUtils.isNotEmpty(askDMStockCode)) {
                PreferenceUtil.putString(ASK_DM_STOCK_CODE, askDMStockCode);
                PreferenceUtil.putString(ASK_DM_CONTENT, mCommentView.getContent());
            }
            finish();
        } else {
            if (StringUtils.isNotEmpty(mCommentView.getContent())) {// 有文字
                // Prompts when the text is new, or when it differs from the draft it came from.
                // Example: a reopened draft "hello" left unchanged finishes directly, while
                // "hello!" opens the dialog.
                if ((!isDrafs) || (isDrafs && data != null && !mCommentView.getContent().equals(data.getText()))) {
                    showWarnDialog();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        overridePendingTransition(R.anim.guba_push_up_in, R.anim.guba_push_up_out);
    }

    /**
     * Hides the bottom panel and restores ADJUST_RESIZE so that the window resizes for the
     * keyboard again.
     */
    Runnable mHideFaceRunnable = new Runnable() {
        @Override
        public void run() {
            mCommentView.hideBottom();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    };

    /**
     * Cancels any pending hide first, so a quick toggle back does not close the panel just opened.
     * ADJUST_NOTHING keeps the layout from jumping while the keyboard goes away, and the panel
     * takes the keyboard's height.
     */
    public void showFace() {
        mHandler.removeCallbacks(mHideFaceRunnable);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (mKeyboardHeight > 100) {
            mCommentView.setFaceViewHeight(mKeyboardHeight);
        }
        mCommentView.showFace();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(mCommentView.etComment.getWindowToken(), 0);
        }
    }

    public void showKeyBoard() {
        // 显示键盘
        if (inputMethodManager != null) {
            mCommentView.etComment.requestFocus();
            inputMethodManager.showSoftInput(mCommentView.etComment, 0);
        }
        preShowKeyBoard();
    }

    private void preShowKeyBoard() {
        // The 500 ms delay lets the keyboard come up before the face panel is removed, which
        // avoids a gap. It also runs when the editor is tapped.
        mHandler.postDelayed(mHideFaceRunnable, 500);
    }

    /**
     * 弹修改昵称对话框
     */
    private void showChangeNameDialog() {

        final View view = View.inflate(this, R.layout.dialog_gubainfo_modify_nickname, null);
        final EditText editText = (EditText) view.findViewById(R.id.nickname);

        AlertDialog dialog = AlertDialogUtil.showDialog(this,
                LocaleResources.getString(""),
                LocaleResources.getString(""),
                view,
                LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null,
                LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        String nickname = editText.getText().toString().trim();
                        //校验昵称
                        if (!checkNickName(nickname)) {
                            return;
                        }

                        Toast.makeText(ReplyDialogActivity.this,
                                LocaleResources.getString(""),
                                Toast.LENGTH_SHORT).show();
                        startProgress(0);
                        ModifyNameManager.getInstance(nickname)
                                .send(new Handler(Looper.getMainLooper()) {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        closeProgress(0);
                                        Bundle bundle = (Bundle) msg.obj;
                                        if (bundle != null) {
                                            boolean isSuccess = bundle.getBoolean("isSuccess");
                                            if (isSuccess) {
                                                dialog.dismiss();
                                                Toast.makeText(ReplyDialogActivity.this,
                                                        LocaleResources.getString(""),
                                                        Toast.LENGTH_SHORT).show();
                                                sendReply();
                                            }
                                        }
                                    }
                                });
                    }
                });
        dialog.show();

        /*将弹出窗放入数组，供生命周期销毁*/
        mDilogList.add(new WeakReference<Dialog>(dialog));
    }

    /**
     * Shows a toast for an invalid name and returns false, so the dialog stays open.
     */
    private boolean checkNickName(String nickname) {
        if (AppInfo.isValidNickname(nickname)) {
            return true;
        } else {
            Toast.makeText(ReplyDialogActivity.this,
                    LocaleResources.getString("",""),
                    Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Entries whose dialog has already been collected are skipped.
     */
    private void destroyAllDialog() {
        if (mDilogList != null) {
            for (WeakReference<Dialog> reference : mDilogList) {
                Dialog dialog = reference.get();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
        DialogUtil.closeToastDialog();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mCanTouch) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private ArrayList<WeakReference<Dialog>> mDilogList = new ArrayList<WeakReference<Dialog>>();
    /**
     * Runs after the bind-phone prompt started from publish. It sends only if the user is still
     * logged in.
     */
    BindPhoneHelper.SelfEventCallback onDealBindPhoneLoginEvent = new BindPhoneHelper.SelfEventCallback() {
        @Override
        public void dealSelfEvent() {
            if (BaseActivity.isLogin())
                sendReply();
        }
    };
    /**
     * Passed to handleBindResult in onActivityResult. It sends only once real-name verification is
     * reported.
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
     * True only when both tid and newsid are empty. Example: tid null and newsid "" gives true,
     * while tid "5" gives false.
     */
    private boolean isCommonReply() {
        return TextUtils.isEmpty(tid) && TextUtils.isEmpty(newsid);
    }

    // 用户未登录时弹出登录提示框
    public static boolean openLoginDialog(final Activity activity) {
        if (BaseActivity.isLogin()) {// 用户已登录
            return false;
        }

        AlertDialogUtil.showDialog(activity, null,
                LocaleResources.getString(""),
                LocaleResources.getString(""),
                LocaleResources.getString(""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("BACK_TO_FLAG", 2);
                        ModuleRouter.open(activity, ModuleNames.accountModule, "", bundle,
                                109);
                    }
                }, null, null, LocaleResources.getString(""), null);
        return true;
    }

    private boolean isFromAskDM = false; // 是否是能问董秘
    private String askDMStockCode; // 能问董秘代码
    private String callback; // 能问董秘
    /**
     * Preference keys for the single ask-mode draft. They are written on failure and on cancel,
     * read in initView, and removed on success.
     */
    public static final String ASK_DM_STOCK_CODE = "AskDMStockCode"; //AskDM 草稿代码缓存
    public static final String ASK_DM_CONTENT = ""; //AskDM 草稿内容缓存
    private int answerWordsMin = 0; //能问董秘最少字数
    private int answerWordsMax = 0; //能问董秘最多字数

}
