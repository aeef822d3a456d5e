/*
 * Builds a comment editor bar with an EditText, a face picker panel, an @ button, a checkbox and a
 * publish button, and reports the user's actions to one ReplyListener set by the host. Typing goes
 * through a TextWatcher. It fires onAtInsert when a single '@' is entered. After each edit it
 * enables or disables publish by the active mode: the setWenDaView mode, the setAskDMView mode, or
 * the default. A picked face is inserted at the cursor as its text code covered by an ImageSpan,
 * so the editor shows an image while getContent returns the code. The host sizes the bottom panel
 * with setFaceViewHeight and setKeyboardBackHeight, then switches it with showFace,
 * showKeyBoardBack and hideBottom.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.text.editfilter.impl.AskDMInputFilter;
import com.elveza.android.gubainfo.text.editfilter.impl.GubaReplyInputFilter;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.ClickFeedback;
import com.elveza.android.util.KeyboardUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;

/**
 * Acts as the click listener for its buttons and the outside area and as the checkbox's change
 * listener. onClick dispatches by view id and forwards each action to replyListener only while one
 * is set.
 */
public class GubaInfoCommentView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public final static int MSG_COMMENT = 7890;
    private Context context;
    public EditText etComment;
    private Button btnPublish, btnInputFace, btnAtFollow;
    private CheckBox cbIndex;
    private LinearLayout ll_qa_submit;
    private ViewGroup main;
    private ReplyListener replyListener;
    private FaceView mFaceView;
    private View mKeyboardBack;
    /**
     * Once true, afterTextChanged returns before touching the publish button, so the enabled state
     * set by setCanPublishEmpty stays; nothing in this class sets it back to false.
     */
    private boolean canPublishEmpty;
    private Boolean isFromAskDM = false;
    private TextView askDMTextCount;
    private boolean isChecked;
    private View viewLine;
    private TextView question;
    /**
     * Minimum weighted length needed to publish in the setWenDaView mode; with the default 0 the
     * check count >= 0 always passes, so even empty text enables publishing.
     */
    private int answerWordsMin = 0;
    /**
     * Used only as the LengthFilter limit installed by setWenDaView.
     */
    private int answerWordsMax = 0;
    private Boolean isFromQA = false;
    private RelativeLayout rl_input_box;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // After a deletion at the end, start can equal the new length, so this guard keeps
            // charAt in range.
            if (s == null || s.length() <= start) {
                return;
            }
            // count == 1 limits this to a single inserted character, so typing '@' fires
            // onAtInsert, while a multi-character paste that starts with '@' has count above 1 and
            // does not.
            if ('@' == s.charAt(start) && count == 1 && replyListener != null) {
                replyListener.onAtInsert();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The setWenDaView mode is checked first, so it wins over AskDM mode when both flags
            // are set; each branch returns early while canPublishEmpty is true.
            if (isFromQA) {
                if (canPublishEmpty)
                    return;
                // Weighted length starts from the trimmed text length, then each ImageSpan's code
                // text is swapped for a weight of 2. For example, "ok" plus one face whose code is
                // 4 characters gives 6 - 4 + 2 = 4, which enables publishing when answerWordsMin
                // is 4 or less.
                int count = etComment.getText().toString().trim().length();
                ImageSpan[] imageSpans = etComment.getEditableText().getSpans(0, etComment.length(), ImageSpan.class);
                if (imageSpans.length > 0) {
                    for (int i = 0; i < imageSpans.length; i++) {
                        int spanStart = etComment.getEditableText().getSpanStart(imageSpans[i]);
                        int spanEnd = etComment.getEditableText().getSpanEnd(imageSpans[i]);
                        int num = etComment.getEditableText().subSequence(spanStart, spanEnd).toString().length();
                        // 每个表情按两个字计算
                        count = count - num + 2;
                    }
                }
                if (count >= answerWordsMin) {
                    btnPublish.setSelected(true);
                    btnPublish.setEnabled(true);
                } else {
                    btnPublish.setSelected(false);
                    btnPublish.setEnabled(false);
                }
            } else if (isFromAskDM) {
                if (canPublishEmpty)
                    return;
                if (etComment.getText().toString().trim().length() > 0) {
                    btnPublish.setSelected(true);
                    btnPublish.setEnabled(true);
                } else {
                    btnPublish.setSelected(false);
                    btnPublish.setEnabled(false);
                }
                // Keeps the limit after the '/' in the counter's current text and replaces the
                // part before it with the untrimmed length, e.g. "12/140" becomes "13/140" after
                // one more character; the counter must already hold a '/' followed by text, or
                // info[1] is out of range.
                String[] info = askDMTextCount.getText().toString().trim().split("/");
                String textCount = "";
                textCount = s.length() + "/" + info[1];
                askDMTextCount.setText(textCount);
            } else {
                if (canPublishEmpty)
                    return;
                if (etComment.getText().toString().trim().length() > 0) {
                    btnPublish.setSelected(true);
                    btnPublish.setEnabled(true);
                } else {
                    btnPublish.setSelected(false);
                    btnPublish.setEnabled(false);
                }
            }
        }
    };

    private com.elveza.android.gubainfo.ui.FaceView.OnItemFaceClickListener faceClickListener = new FaceView.OnItemFaceClickListener() {
        @Override
        public void onItemClick(final View view, final Bitmap faceBitmap, String faceCode) {
            // The editable stores the face's text code, while the ImageSpan draws the bitmap as a
            // FACE_SIZE square over exactly that code. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed
            // next to the face outside the span. Insertion is at the selection start and does not
            // replace a selection.
            String faceStr = FaceDataManager.getFaceText(faceCode);
            SpannableString spanFace = new SpannableString(faceStr);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(faceBitmap);
            bitmapDrawable.setBounds(0, 0, FaceDataManager.FACE_SIZE, FaceDataManager.FACE_SIZE);
            ImageSpan span = new ImageSpan(bitmapDrawable);
            spanFace.setSpan(span, 0, faceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            etComment.getText().insert(etComment.getSelectionStart(), spanFace);
        }
    };

    public GubaInfoCommentView(Context context) {
        super(context);
        init(context);
    }

    public GubaInfoCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflation must come first, because every findViewById below searches the layout it adds.
        inflate(context, R.layout.ui_gubainfo_comment, this);

        main = (ViewGroup) findViewById(R.id.cmt_main);
        etComment = (EditText) findViewById(R.id.cmt_et1);
        btnAtFollow = (Button) findViewById(R.id.btn_input_at);
        btnInputFace = (Button) findViewById(R.id.btn_input_face);
        cbIndex = (CheckBox) findViewById(R.id.cmt_cb1);
        btnPublish = (Button) findViewById(R.id.cmt_btn1);
        viewLine = findViewById(R.id.view_line);
        question = (TextView) findViewById(R.id.text_question);
        ll_qa_submit = (LinearLayout) findViewById(R.id.ll_qa_submit);
        rl_input_box = (RelativeLayout) findViewById(R.id.rl_input_box);
        askDMTextCount = (TextView) findViewById(R.id.askDMTextCount);
        main.setOnClickListener(this);
        btnInputFace.setOnClickListener(this);
        btnAtFollow.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
        cbIndex.setOnCheckedChangeListener(this);
        findViewById(R.id.view_out).setOnClickListener(this);

        // Forwards each finger lift on the editor to onClick so that onEdtClicked fires; returning
        // false lets the EditText still handle the touch for focus and cursor placement.
        etComment.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    GubaInfoCommentView.this.onClick(etComment);
                }
                return false;
            }
        });
        // Default filter set; setWenDaView and setAskDMView replace it with their own arrays.
        etComment.setFilters(new InputFilter[]{new GubaReplyInputFilter()});
        etComment.addTextChangedListener(textWatcher);
        // Runs after the change listener is attached, so if this changes the box's state it logs
        // an event and updates isChecked; no ReplyListener is set yet, so none is notified.
        cbIndex.setChecked(isLogin());
        mFaceView = (FaceView) findViewById(R.id.faceView);
        mKeyboardBack = findViewById(R.id.viewKeyboardBack);

        mFaceView.setOnItemFaceClickListener(faceClickListener);
    }

    public void setPublishText(CharSequence text) {
        btnPublish.setText(text);
    }

    /**
     * Because the watcher then returns early, the button stays enabled even if the editor is later
     * cleared.
     */
    public void setCanPublishEmpty() {
        canPublishEmpty = true;
        if (btnPublish != null) {
            btnPublish.setSelected(true);
            btnPublish.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_input_face) {
            EMLogEvent.w(context, "guba.pinglun.express");

            if (replyListener != null) {
                replyListener.onFaceClicked();
            }
        } else if (v.getId() == R.id.cmt_btn1) {
            ClickFeedback.disableTemporarily(v, 500);
            EMLogEvent.w(context, "guba.pinglun.release");
            Logger.logEvent("", "");
            if (replyListener != null) {
                replyListener.onPublishClicked();
            }
        } else if (v.getId() == R.id.btn_input_at) {
            EMLogEvent.w(context, "guba.pinglun.at");
            if (replyListener != null) {
                replyListener.onAtClicked();
            }
        } else if (v.getId() == R.id.cmt_et1) {
            if (replyListener != null) {
                replyListener.onEdtClicked();
            }
        } else if (v.getId() == R.id.view_out) {
            if (replyListener != null) {
                replyListener.onOutSideClicked();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EMLogEvent.w(context, "guba.pinglun.tongshi");
        // Mirrors the state in a field, though isChecked() reads the checkbox itself.
        this.isChecked = isChecked;
        if (replyListener != null) {
            replyListener.onTransHomeClicked(buttonView, isChecked);
        }
    }

    public void setChecked(boolean enable) {
        if (cbIndex != null) {
            cbIndex.setChecked(enable);
        }
    }

    public boolean isChecked() {
        if (cbIndex != null) {
            return cbIndex.isChecked();
        }
        return false;
    }

    public void setCheckBoxVisible(int visible) {
        if (cbIndex != null) {
            cbIndex.setVisibility(visible);
        }
    }

    public void setFaceViewHeight(int height) {
        mFaceView.setContentHeight(height);
    }

    /**
     * Sizes the placeholder shown in the keyboard's place, after clamping the requested height
     * through KeyboardUtil.
     */
    public void setKeyboardBackHeight(int height) {
        height = KeyboardUtil.clampKeyboardHeight(getContext(), height);
        ViewGroup.LayoutParams param = mKeyboardBack.getLayoutParams();
        param.height = height;
        mKeyboardBack.setLayoutParams(param);
    }

    public boolean isFaceShowing() {
        return mFaceView.getVisibility() == View.VISIBLE;
    }

    public boolean isBottomShowing() {
        return isFaceShowing() || mKeyboardBack.getVisibility() == View.VISIBLE;
    }

    public void hideBottom() {
        mKeyboardBack.setVisibility(View.GONE);
        mFaceView.setVisibility(View.GONE);
        btnInputFace.setBackgroundResource(R.drawable.gubainfo_xiaolian_selector);
    }

    public void showKeyBoardBack() {
        mKeyboardBack.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the placeholder for the face panel and switches the face button's icon to the keyboard
     * drawable; hideBottom hides both and restores the smiley selector.
     */
    public void showFace() {
        mKeyboardBack.setVisibility(View.GONE);
        mFaceView.setVisibility(View.VISIBLE);
        btnInputFace.setBackgroundResource(R.drawable.gubainfo_keyboard);
    }

    /**
     * Null or empty input is ignored; otherwise the text goes in at the cursor and passes through
     * the editor's current input filters.
     */
    public void insertText(String str) {
        if (str == null || str.equals(""))
            return;
        int position = etComment.getSelectionStart();
        etComment.getText().insert(position, str);
    }

    public void insertHintText(String str) {
        etComment.setHint(str);
    }

    /**
     * Returns the editor's plain text, so faces appear as their codes; the result is null only if
     * the re-encoding step throws.
     */
    public String getContent() {
        String content = null;
        try {
            content = new String(etComment.getText().toString().getBytes(), "utf-8");
        } catch (Exception e) {

        }
        return content;
    }

    // 设置问答界面(不再使用)
    @Deprecated
    public void setWenDaView(boolean needCheckBox, boolean isQuestionChecked, String question, int min, int max) {
        // needCheckBox switches on the watcher's weighted-length branch, which is checked before
        // the AskDM one.
        isFromQA = needCheckBox;
        answerWordsMin = min;
        answerWordsMax = max;
        this.question.setVisibility(View.VISIBLE);
        this.question.setText(question);
        // Replaces the default filters, keeping GubaReplyInputFilter and capping input length at
        // max.
        etComment.setFilters(new InputFilter[]{new GubaReplyInputFilter(), new InputFilter.LengthFilter(answerWordsMax)});
        if (isQuestionChecked) {
            cbIndex.setVisibility(View.VISIBLE);
        } else {
            // Without the checkbox, the submit row is aligned to the bottom of the @ button and
            // publish gets a fixed 70 dp width with no padding.
            cbIndex.setVisibility(View.GONE);
            RelativeLayout.LayoutParams pTopic = (android.widget.RelativeLayout.LayoutParams) ll_qa_submit.getLayoutParams();
            pTopic.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.btn_input_at);
            ll_qa_submit.setLayoutParams(pTopic);
            btnPublish.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams pPublish = (LinearLayout.LayoutParams) btnPublish.getLayoutParams();
            int width = DensityUtil.dpToPx(70);
            if (pPublish.width != width) {
                pPublish.width = width;
                btnPublish.setLayoutParams(pPublish);
            }
        }
    }

    /**
     * Replaces the editor's text and moves the cursor to its end; commendContent must not be null.
     */
    public void setQALastReplyDraft(CharSequence commendContent) {
        etComment.setText(commendContent);
        etComment.setSelection(commendContent.length());
    }

    public void setAskDMDraft(String commendContent) {
        etComment.setText(commendContent);
        etComment.setSelection(commendContent.length());
    }

    public EditText getEditText() {
        return etComment;
    }

    /**
     * The controls are hidden and the layout is changed whatever value is passed; only the
     * watcher's branch depends on the flag.
     */
    public void setAskDMView(boolean isFromAskDM) {
        this.isFromAskDM = isFromAskDM;
        cbIndex.setVisibility(View.GONE);
        btnInputFace.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        btnAtFollow.setVisibility(View.GONE);
        askDMTextCount.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) etComment.getLayoutParams();
        int h = DensityUtil.dpToPx(80);
        param.height = h;
        etComment.setLayoutParams(param);
        // Replaces the default filter set, capping input at 140 characters after AskDMInputFilter
        // runs.
        etComment.setFilters(new InputFilter[]{new AskDMInputFilter(), new InputFilter.LengthFilter(140)});
        etComment.setHint(LocaleResources.getString(""));

        // Same submit-row alignment as setWenDaView, but publish also gets a fixed 24 dp height.
        RelativeLayout.LayoutParams pTopic = (android.widget.RelativeLayout.LayoutParams) ll_qa_submit.getLayoutParams();
        pTopic.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.btn_input_at);
        ll_qa_submit.setLayoutParams(pTopic);
        btnPublish.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams pPublish = (LinearLayout.LayoutParams) btnPublish.getLayoutParams();
        int width = DensityUtil.dpToPx(70);
        int height = DensityUtil.dpToPx(24);
        pPublish.width = width;
        pPublish.height = height;
        btnPublish.setLayoutParams(pPublish);


    }

    public void setReplyListener(ReplyListener listener) {
        this.replyListener = listener;
    }

    /**
     * Receives the user's actions on the bar; the view calls these only while a listener is set
     * through setReplyListener.
     */
    public interface ReplyListener {
        /**
         * 同事到观点的点击事件
         *
         * @param buttonView 点击的checkbox
         * @param isChecked  true代表选中状态
         */
        void onTransHomeClicked(CompoundButton buttonView, boolean isChecked);

        /**
         * 发布按钮的点击事件
         */
        void onPublishClicked();

        /**
         * 表情按钮的点击事件
         */
        void onFaceClicked();

        /**
         * 点击@followers按钮
         */
        void onAtClicked();

        /**
         * $$按钮的点击事件
         */
        void onDollarClicked();

        /**
         * 输入框的点击事件
         */
        void onEdtClicked();

        /**
         * 输入@或者直接粘贴@自动触发@弹框
         */
        void onAtInsert();

        /**
         * Called when the view with id view_out is tapped.
         */
        void onOutSideClicked();
    }

    /**
     * True only when an account is logged in and the current user's getPI() value is non-empty;
     * init uses it to preset the checkbox.
     */
    private boolean isLogin() {
        return AccountManager.isLoggedIn() ? (StringUtils.isNotEmpty(AccountManager.currentUser
                .getPI()) ? true : false) : false;
    }

}
