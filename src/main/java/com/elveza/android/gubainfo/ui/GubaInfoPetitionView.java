/*
 * Hosts a petition input form whose commit button is enabled only while the trimmed text is
 * non-empty, and forwards clicks on commit, cancel, the hotline text and the input box to a single
 * PetitionDialogClickListenerCollection. init inflates the layout into this view, binds the child
 * views and attaches this view as the click listener for all four, so onClick is the one dispatch
 * point. The host must call setCommitListener before clicks have any effect; until then onClick
 * does nothing. Hosts fill the title, hint and pre-inserted text through the insert methods and
 * read the result with getContent.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtils;

/**
 * 请愿内容填写对话框
 */
public class GubaInfoPetitionView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mMainLayout;
    private EditText mEdtpetitionReasons;
    private Button mBtnCommit;
    private Button mBtnCancel;
    private TextView mTxtHotline;
    private TextView mTxtPetitionTitle;
    /**
     * Receiver of every click forwarded by onClick; each dispatch checks it for null, so the view
     * works with no listener set.
     */
    private PetitionDialogClickListenerCollection petitionCollectionListener;
    public Context mContext;

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only input such as "   " trims to length 0 and keeps commit disabled,
            // while " a " enables it; selected and enabled are switched together so the button's
            // look matches whether it can be pressed.
            String repList = mEdtpetitionReasons.getText().toString().trim();
            if (repList.length() > 0) {
                mBtnCommit.setSelected(true);
                mBtnCommit.setEnabled(true);
            } else {
                mBtnCommit.setSelected(false);
                mBtnCommit.setEnabled(false);
            }
        }
    };

    public GubaInfoPetitionView(Context context) {
        super(context);
        init(context);
    }

    public GubaInfoPetitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so the same handler also serves the synthetic call made from the
        // input box's touch listener.
        if (v.getId() == R.id.btn_petition_commit) {
            if (petitionCollectionListener != null)
                petitionCollectionListener.onPetitionCommitClick();
        } else if (v.getId() == R.id.btn_petition_concel) {
            if (petitionCollectionListener != null)
                petitionCollectionListener.onPetitionCancleClick();
        } else if (v.getId() == R.id.txt_hotline) {
            if (petitionCollectionListener != null)
                petitionCollectionListener.onPetitionCallHotlineClick();
        } else if (v.getId() == R.id.edt_petition_input) {
            if (petitionCollectionListener != null)
                petitionCollectionListener.onPetitionEditClick();
        }
    }

    private void init(Context context) {
        mContext = context;
        View.inflate(context, R.layout.ui_gubainfo_petition, this);
        mMainLayout = (LinearLayout) findViewById(R.id.ll_main_layout);
        mEdtpetitionReasons = (EditText) findViewById(R.id.edt_petition_input);
        mBtnCommit = (Button) findViewById(R.id.btn_petition_commit);
        mBtnCancel = (Button) findViewById(R.id.btn_petition_concel);
        mTxtHotline = (TextView) findViewById(R.id.txt_hotline);
        mTxtPetitionTitle = (TextView) findViewById(R.id.txt_petition_title);
        mBtnCommit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mTxtHotline.setOnClickListener(this);
        mEdtpetitionReasons.setOnClickListener(this);
        mEdtpetitionReasons.addTextChangedListener(textWatcher);
        // A tap on the input box also reports an edit click here, on finger-up, in addition to the
        // regular click listener set above.
        mEdtpetitionReasons.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    GubaInfoPetitionView.this.onClick(mEdtpetitionReasons);
                }
                // Returning false leaves the touch unconsumed, so the EditText still moves the
                // cursor, takes focus and shows the keyboard.
                return false;
            }
        });
    }

    public void setCommitListener(PetitionDialogClickListenerCollection petitionListener) {
        this.petitionCollectionListener = petitionListener;
    }

    /**
     * 获取编辑框内容,并将内容插入到编辑框内
     */
    public void inserText(String content) {
        // Null or empty content leaves the box unchanged.
        if (content == null || content.equals("")) {
            return;
        }
        // Inserts at the selection start, so text typed before the call stays around the new
        // content rather than being replaced.
        int cursor = mEdtpetitionReasons.getSelectionStart();
        mEdtpetitionReasons.getText().insert(cursor, content);
    }

    /**
     * 设置请愿查看原因title
     */
    public void insertPetitionTitle(String title) {
        mTxtPetitionTitle.setText(title);
    }

    /**
     * 在请愿编辑框设置默认提示语
     */
    public void insertHintText(String str) {
        mEdtpetitionReasons.setHint(str);
    }

    private boolean isLogin() {
        if (AccountManager.isLoggedIn()) {
            if (StringUtils.isNotEmpty(AccountManager.currentUser.getPI()))
                return true;
        }
        return false;
    }

    /**
     * 获取请愿内容
     */
    public String getContent() {
        String result = null;
        try {
            // Re-decodes the text's default-charset bytes as UTF-8; if that throws, the exception
            // is swallowed and the method returns null.
            result = new String(mEdtpetitionReasons.getText().toString().getBytes(), "utf-8");

        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 请愿对话框事件回调
     */
    public interface PetitionDialogClickListenerCollection {

        /**
         * 提交回调事件
         */
        public void onPetitionCommitClick();

        /**
         * 取消回调事件
         */
        public void onPetitionCancleClick();

        /**
         * 请愿热线回调事件
         */
        public void onPetitionCallHotlineClick();

        /**
         * 请愿编辑框回调事件
         */
        public void onPetitionEditClick();

    }

}
