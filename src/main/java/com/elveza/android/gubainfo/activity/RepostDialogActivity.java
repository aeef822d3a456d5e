/*
 * Shows a full-screen editor where the user writes repost text, submits it through GubaApiImpl,
 * and closes when the matching result event arrives. onCreate reads the intent extras first,
 * because initView uses them to fill the hint, the starting text and an optional draft. Publishing
 * first checks login: if a login dialog opens, the send waits until onResume. It then checks the
 * nickname, and an invalid one opens a rename dialog that sends after a successful rename. Leaving
 * with unsaved text offers to save a draft. Dialogs are tracked weakly so onDestroy can dismiss
 * them, and all touches are ignored for the first 200 ms.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elveza.account.AccountManager;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.manager.ModifyNameManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.ui.GubaInfoCommentView;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.db.DraftsDataCache;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AlertDialogUtil;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.KeyboardUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.event.NetworkEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Submit results come back through the overridden onHandleGubaEvent, which is the only place a
 * successful send closes this screen.
 */
public class RepostDialogActivity extends HttpListenerActivity {


    /**
     * Intent extra keys: a Serializable DraftsData, a hint string, an int type, a target id
     * string, a draft flag, initial text used when no draft text applies, and a prefix added in
     * front of the content on send.
     */
    public final static String TAG_DRAFTS_DATA = "intent_draftsdata";
    public final static String TAG_HINT_TEXT = "intent_hint_text";
    public final static String TAG_TTYPE = "intent_t_type";
    public final static String TAG_ID = "intent_id";
    public final static String TAG_IS_DRAFS = "intent_is_drafs";
    public final static String TAG_INSERT_TEXT = "intent_insert_text";
    public final static String TAG_PRE_TEXT = "intent_pre_text";
    private GubaInfoCommentView mCommentView;
    private DraftsDataCache draftsDataCache;
    // 输入法管理类
    private InputMethodManager inputMethodManager;
    /**
     * Default hint; getIntentData replaces it only when the TAG_HINT_TEXT extra is non-empty.
     */
    private String hintText = "\u8bf7\u8f93\u5165\u8f6c\u53d1\u5185\u5bb9";
    /**
     * Set by sendReply and cleared only by a type 97 event, so repeated publish taps do nothing
     * while a request is in flight.
     */
    private boolean isSending = false;
    /**
     * Set when publishing had to open a login dialog; onResume uses it to send once the user is
     * logged in.
     */
    private boolean isNeedResumeSendReply = false;
    private int mType = 0;
    private String mId;
    private boolean isDrafs;
    /**
     * Draft from the intent. setDraftsData creates one when it is null, and a positive id makes a
     * successful send delete that cached draft.
     */
    private DraftsData data;
    private String insertText;
    /**
     * Weak references let dismissed dialogs be collected while still letting destroyAllDialog
     * dismiss the ones still alive.
     */
    private ArrayList<WeakReference<Dialog>> mDilogList = new ArrayList<WeakReference<Dialog>>();
    private String mPreText;
    private ProgressDialog progressDialog;
    /**
     * Stays false until the delayed runnable in onCreate runs; until then dispatchTouchEvent
     * swallows every touch.
     */
    private boolean mCanTouch;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads hintText, data, isDrafs and insertText.
        getIntentData();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mCommentView = new GubaInfoCommentView(this);
        mCommentView.setCheckBoxVisible(View.GONE);
        mCommentView.setPublishText(LocaleResources.getString(""));
        mCommentView.setCanPublishEmpty();
        setContentView(mCommentView);
        // Opened here and closed in onDestroy; both setDraftsData and the success branch of
        // onHandleGubaEvent use it.
        draftsDataCache = new DraftsDataCache(this);
        initView();
        initKeyborad();
        // For the first 200 ms a touch is neither passed to the editor nor treated by onTouchEvent
        // as an outside tap that would cancel the screen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanTouch = true;
            }
        }, 200);
    }

    /**
     * 获取Intent传值
     */
    private void getIntentData() {
        final Intent intent = getIntent();
        if (intent != null) {
            final String hintStr = intent.getStringExtra(TAG_HINT_TEXT);
            if (!TextUtils.isEmpty(hintStr)) {
                this.hintText = hintStr;
            }
            // 草稿箱
            data = (DraftsData) intent.getSerializableExtra(TAG_DRAFTS_DATA);
            isDrafs = intent.getBooleanExtra(TAG_IS_DRAFS, false);
            mId = intent.getStringExtra(TAG_ID);
            mType = intent.getIntExtra(TAG_TTYPE, 0);
            insertText = intent.getStringExtra(TAG_INSERT_TEXT);
            mPreText = intent.getStringExtra(TAG_PRE_TEXT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared whether or not the deferred send happened, so returning without
        // logging in never sends later.
        if (this.isLogin()) {
            if (isNeedResumeSendReply) {
                sendReply();
            }
        }
        isNeedResumeSendReply = false;
    }

    @Override
    protected void onDestroy() {
        // The cache is nulled after closing so the null check in onHandleGubaEvent skips deleting
        // if a late event arrives.
        super.onDestroy();
        if (this.draftsDataCache != null) {
            this.draftsDataCache.close();
            this.draftsDataCache = null;
        }

        if (this.mCommentView != null) {
            this.mCommentView.hideBottom();
        }
        destroyAllDialog();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Code 101 comes from onAtClicked and its text is inserted unchanged. Code 107 comes
            // from onAtInsert and drops one leading "@", so "@abc" is inserted as "abc".
            if (requestCode == 101) {
                if (resultCode == RESULT_OK) {
                    final String atFollow = data.getStringExtra("AT_FOLLOW");
                    if (StringUtils.isNotEmpty(atFollow)) {
                        mCommentView.insertText(atFollow);
                    }
                }
            } else if (requestCode == 107) {
                if (resultCode == RESULT_OK) {
                    String atFollow = data.getStringExtra("AT_FOLLOW");
                    if (StringUtils.isNotEmpty(atFollow)) {
                        if (atFollow.startsWith("@")) {
                            atFollow = atFollow.substring(1);
                        }
                        mCommentView.insertText(atFollow);
                    }
                }
        }
    }

    private int mKeyboardHeight;

    /**
     * Starts from the saved keyboard height. The observer handler receives each new height in
     * msg.what and saves it only when it changes, so later screens start with the last measured
     * value. A saved value of 100 or less, such as 0 before any measurement, leaves the keyboard
     * spacer at its default height.
     */
    private void initKeyborad() {
        mKeyboardHeight = KeyboardUtil.getSavedKeyboardHeight(this);
        // 系统输入法面板监听
        KeyboardUtil.observeKeyboardHeight(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != mKeyboardHeight) {
                    mKeyboardHeight = msg.what;
                    KeyboardUtil.saveKeyboardHeight(RepostDialogActivity.this, msg.what);
                }
            }
        });
        if (mKeyboardHeight > 100) {
            mCommentView.setKeyboardBackHeight(mKeyboardHeight);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        if (!TextUtils.isEmpty(hintText)) {
            mCommentView.insertHintText(hintText);
        }
        // Draft text wins over TAG_INSERT_TEXT; insertText is used only when the draft is absent,
        // its text is null, or isDrafs is false.
        if (isDrafs && data != null && data.getText() != null) {
            mCommentView.insertText(data.getText());
        } else if (!TextUtils.isEmpty(insertText)) {
            mCommentView.insertText(insertText);
        }

        mCommentView.setReplyListener(new GubaInfoCommentView.ReplyListener() {
            @Override
            public void onPublishClicked() {
                if (!isSending) {
                    // When openLoginDialog returns true, the send waits for onResume. Otherwise a
                    // valid nickname sends at once and an invalid one asks for a new name first.
                    if (openLoginDialog()) {
                        isNeedResumeSendReply = true;
                    } else {
                        if (AppInfo.isValidNickname(AccountManager.currentUser.getNickName())) {
                            sendReply();
                        } else {
                            showChangeNameDialog();
                        }
                    }
                }
            }

            @Override
            public void onAtClicked() {
                // Request code 101 makes onActivityResult insert the chosen text as it is.
                startActivityForResult(new Intent(RepostDialogActivity.this, GubaInfoSearchAtFollowActivity.class), 101);
            }

            @Override
            public void onDollarClicked() {
            }

            @Override
            public void onFaceClicked() {
                // The face button toggles: it returns to the keyboard when the face panel is
                // showing, and opens the panel otherwise.
                if (mCommentView.isFaceShowing()) {
                    showKeyBoard();
                } else {
                    showFace();
                }
            }

            @Override
            public void onEdtClicked() {
                preShowKeyBoard();
            }

            @Override
            public void onOutSideClicked() {
                cancelActivity();
            }

            @Override
            public void onAtInsert() {
                // Request code 107 makes onActivityResult strip a leading "@" before inserting.
                startActivityForResult(new Intent(RepostDialogActivity.this, GubaInfoSearchAtFollowActivity.class), 107);
            }

            @Override
            public void onTransHomeClicked(CompoundButton compoundButton, boolean b) {

            }
        });

    }

    /**
     * Shows the loading dialog, locks publishing and submits asynchronously; the result arrives
     * later as a type 97 NetworkEvent. mPreText goes in front of the typed text, so prefix "A" and
     * content "b" send "Ab".
     */
    protected void sendReply() {
        DialogUtil.loadingDialog(this, null, LocaleResources.getString(""));
        isSending = true;
        String content = mCommentView.getContent();
        if (!TextUtils.isEmpty(mPreText)) {
            content = mPreText + content;
        }

        GubaApiImpl.getInstance().submitReply(content, mId, mType);
    }

    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        // Only type 97 events are handled. Both outcomes clear isSending and the loading dialog,
        // but only success finishes the screen, so after a failure the text stays for a retry.
        // Error code -1 gets a fixed message instead of event.msg.
        if (event.type == 97) {
            isSending = false;
            DialogUtil.closeToastDialog();
            if (event.success) {
                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                // delete from drafs cache
                if (data != null && data.getId() > 0) {
                    if (draftsDataCache != null) {
                        draftsDataCache.deleteCache("" + data.getId());
                    }
                }
                if (!isFinishing()) {
                    finish();
                }
            } else {
                if (event.errorCode == -1) {
                    Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once finishing, every key is consumed so back presses cannot trigger another cancel or
        // warning.
        if (isFinishing()) {
            return true;
        }
        // The first back press closes the bottom panel if one is open, and otherwise goes through
        // cancelActivity. Auto-repeated back events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mCommentView.isBottomShowing()) {
                mCommentView.hideBottom();
            } else {
                cancelActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回弹框
     */
    private void showWarnDialog() {
        // The positive button saves the text as a draft and, when editing an existing draft, sets
        // RESULT_OK for the caller. The negative button discards the text. Both buttons finish the
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(LocaleResources.getString(""));
        builder.setMessage(LocaleResources.getString("")).setCancelable(true)
                .setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        setDraftsData();
                        if (isDrafs) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                        }
                        dialog.dismiss();
                        RepostDialogActivity.this.finish();
                    }
                }).setNegativeButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        RepostDialogActivity.this.finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        mDilogList.add(new WeakReference<Dialog>(alert));
    }

    /**
     * Reuses the draft object from the intent, keeping its id, or creates a new one. The saved
     * text is the raw content without mPreText, and the type is stored as a string, so mType 2
     * becomes "2". The draft is stored under the current user's UID.
     */
    private void setDraftsData() {
        if (data == null) {
            data = new DraftsData();
        }
        data.setPublishTime(PriceFormatter.getCurrentTime());
        data.setPostType(13);
        data.setType(mType + "");
        data.setTid(mId);
        data.setText(mCommentView.getContent());
        // 保存到草稿缓存
        draftsDataCache.saveCache(AccountManager.currentUser.getUID(), data, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press outside the window cancels the screen exactly as a back press would, including
        // the unsaved-text warning.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            cancelActivity();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window and allow a slop margin. With slop 16 and a decor
     * width of 1080, x = 1090 still counts as inside and x = 1100 as outside.
     */
    private boolean isOutOfBounds(Activity activity, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        final View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * 取消Activity,有未保存内容时弹出提示
     */
    private void cancelActivity() {
        // Empty content finishes at once. Non-empty content in a new repost always warns. In draft
        // mode it warns only when the draft exists and the text differs from it, so unchanged
        // draft text, or draft mode with a null draft, finishes without asking.
        if (StringUtils.isNotEmpty(mCommentView.getContent())) {
            if (!isDrafs || (isDrafs && (null != data) && !mCommentView.getContent().equals(data.getText()))) {
                showWarnDialog();
                return;

            }
        }
        finish();
    }

    /**
     * 显示表情
     */

    public void showFace() {
        // Removes any posted copy of mHideFaceRunnable so it cannot hide the panel that is about
        // to be shown.
        mHandler.removeCallbacks(mHideFaceRunnable);

	    /* Hide virtual keyboard */
        if (this.inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(mCommentView.etComment.getWindowToken(), 0);
        }

        // The face panel takes the keyboard's height when one greater than 100 is known, so
        // switching between the two keeps the editor in place.
        if (mKeyboardHeight > 100) {
            mCommentView.setFaceViewHeight(mKeyboardHeight);
        }

        mCommentView.showFace();
    }

    /**
     * Hides the bottom panel before focusing the edit field and asking for the soft keyboard, so
     * the two are never shown together.
     */
    public void showKeyBoard() {
        preShowKeyBoard();
        if (inputMethodManager != null) {
            mCommentView.etComment.requestFocus();
            inputMethodManager.showSoftInput(mCommentView.etComment, 0);
        }
    }


    private void preShowKeyBoard() {
        mHideFaceRunnable.run();
    }


    /**
     * Hides the bottom panel. preShowKeyBoard runs it directly rather than posting it.
     */
    Runnable mHideFaceRunnable = new Runnable() {
        @Override
        public void run() {
            mCommentView.hideBottom();
        }
    };
    /**
     * The positive button first checks the name and stops with a toast if it is invalid. Otherwise
     * it starts a progress indicator and sends the rename. The reply is handled on the main
     * looper: the progress always closes, and only a Bundle whose isSuccess is true dismisses the
     * dialog and goes on to sendReply, so a failed rename sends nothing.
     */
    private void showChangeNameDialog() {
        View nickContainer = View.inflate(this, R.layout.dialog_gubainfo_modify_nickname, null);
        final EditText editText = (EditText) nickContainer.findViewById(R.id.nickname);
        AlertDialog dialog = AlertDialogUtil.build(this,
                LocaleResources.getString(""),
                LocaleResources.getString(""),
                nickContainer,
                LocaleResources.getString(""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                },
                null,
                null,
                LocaleResources.getString(""),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        String nickname = editText.getText().toString().trim();
                        if (!checkNickName(nickname)) {
                            return;
                        }
                        Toast.makeText(RepostDialogActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                        startProgress(0);
                        ModifyNameManager service = ModifyNameManager.getInstance(nickname);
                        service.send(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                closeProgress(0);

                                Bundle data = (Bundle) msg.obj;
                                if (null != data && data.getBoolean("isSuccess")) {
                                    dialog.dismiss();
                                    Toast.makeText(RepostDialogActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                                    sendReply();
                                }
                            }

                        });

                    }
                });
        dialog.show();
        mDilogList.add(new WeakReference<Dialog>(dialog));
    }

    private boolean checkNickName(String name) {
        if (AppInfo.isValidNickname(name)) {
            return true;
        } else {
            Toast.makeText(this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Dismisses every tracked dialog that has not been collected, then closes the loading dialog
     * opened by sendReply.
     */
    private void destroyAllDialog() {
        if (mDilogList != null) {
            for (WeakReference<Dialog> weakReference : mDilogList) {
                Dialog dialog = weakReference.get();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
        DialogUtil.closeToastDialog();
    }

    @Override
    public boolean isTranslucentSupport() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes all touches before mCanTouch is set, so the window receives no events during
        // the first 200 ms.
        if (!mCanTouch) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
