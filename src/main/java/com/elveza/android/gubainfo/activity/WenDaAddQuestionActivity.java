/*
 * Lets the user compose and submit a question in one of two modes: normal, or private, which is
 * aimed at one answerer. The QuestionType intent extra picks the mode, and most methods branch on
 * QAType. onCreate reads the config limits, then the intent extras, builds the views and input
 * filters, and then either inserts a stock passed in by the caller or restores a saved draft. The
 * editor holds spans for stocks, @-mentions and faces. addQuestion gathers the stock and mention
 * spans into comma-joined lists and sends one of two API requests. onHandleGubaEvent matches the
 * reply by requestId and may open an H5 page whose result can close this screen.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.editfilter.impl.QAPrivateQuestionInputFilter;
import com.elveza.android.gubainfo.text.editfilter.impl.QAQuestionInputFilter;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.span.AtReplaceSpan;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.text.span.StockReplaceSpan;
import com.elveza.android.gubainfo.ui.BountyDialog;
import com.elveza.android.gubainfo.ui.FaceView;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.WenDaBountyView;
import com.elveza.android.gubainfo.ui.WenDaQuestionInputView;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.util.AlertDialogUtil;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.KeyboardUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.config.GubaConfig;
import com.elveza.config.QAConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.bean.QAConfigData;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.guba.api2.GubaApiImpl;
import com.elveza.service.guba.bean.PrivateQuestion;
import com.elveza.service.guba.bean.Question;
import com.elveza.service.guba.event.NetworkEvent;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.SelfStockCodec;
import com.google.gson.Gson;

import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 问答提问页面
 */
public class WenDaAddQuestionActivity extends HttpListenerActivity {
    /**
     * onActivityResult reads a Serializable "stock" extra as a Stock under this code and inserts
     * it into the editor as a span.
     */
    public static final int INTENT_REQUEST_CODE_SEARCH_STOCK = 1001;
    /**
     * openLoginDialog passes this code to the account module. When the result comes back and the
     * user is logged in, onActivityResult runs the bind-phone check again and then submits.
     */
    public static final int INTENT_REQUEST_CODE_IS_LOGIN = 1003;
    /**
     * Request code for the H5 page opened after a successful submission. A result code of 4099
     * from that page finishes this activity.
     */
    public static final int QA_PAY_REQUEST_CODE = 1002;
    public static final String KEY_STOCK = "stock";

    /**
     * Holds the normal-mode draft text. cancelActivity writes it, setLastDraft reads it and
     * clearDraft removes it.
     */
    private static final String SP_KEY_QA_NORMAL_QUESTION_CONTENT = "QAQuestionContent";
    /**
     * Stores which answerer the private draft was written for. setLastDraft restores that draft
     * only when this id equals the current answererIdStr.
     */
    private static final String SP_KEY_QA_PAIVATE_ANSWERER_ID = "QAPrivateAnswererId";
    private static final String SP_KEY_QA_PRIVATE_QUESTION_CONTENT = "QAPrivateQuestionContent";


    //问答类型，QA_TYPE_NORMAL为普通问答，QA_TYPE_PRIVATE为私家问答
    public static final String QA_TYPE_NORMAL = "0";
    /**
     * "1" marks a private question. Private mode has no @ or bounty buttons and uses a fixed
     * amount taken from the intent.
     */
    public static final String QA_TYPE_PRIVATE = "1";
    /**
     * Intent extra key for the mode. getIntentData calls equals on the value it reads, so callers
     * must always supply "0" or "1".
     */
    public static final String QUESTION_TYPE = "QuestionType";

    //是否通过股票跳转
    public static final String QA_IS_FROM_STOCK = "QA_IS_FROM_STOCK";
    //股票代码，跳转时使用
    public static final String QA_STOCK_CODE = "QA_STOCK_CODE";
    //股票名称，跳转时使用
    public static final String QA_STOCK_NAME = "QA_STOCK_NAME";
    //回答者名称，跳转时使用
    public static final String ANSWERER_NAME = "AnswererName";
    //回答者id，跳转时使用
    public static final String ANSWERER_ID = "AnswererId";
    //回答者简介，跳转时使用
    public static final String ANSWERER_INTRODUCTION = "AnswererIntroduction";
    //私家问答设置的金额，跳转时使用
    public static final String QUESTION_MONEY = "QuestionMoney";


    //标题栏文字
    private String titleBarStr = "";

    /**
     * The single editor. Every stock, mention and face span lives in its Editable, and addQuestion
     * reads them from there.
     */
    private EditText editContent;
    /**
     * Bottom input panel holding the stock, @, face and bounty buttons and the face and bounty
     * panels.
     */
    private WenDaQuestionInputView wenDaQuestionInputView;
    private GTitleBar titleBar;

    /**
     * Taken from the system service in onCreate. showFace and showBounty use it to hide the soft
     * keyboard, and faceShowKeyBoard uses it to show it.
     */
    InputMethodManager inputMethodManager;

    /**
     * Comma-joined stock list. addQuestion resets and rebuilds it on every submission.
     */
    private String stockCodeStr = "";

    //问答类型，QA_TYPE_NORMAL为普通问答，QA_TYPE_PRIVATE为私家问答
    private String QAType = QA_TYPE_NORMAL;
    //是否通过股票跳转
    private boolean isFromStock = false;
    //股票code
    private String stockId = "";
    //股票名称
    private String stockName = "";
    //红包金额
    private String moneyStr;
    //最小红包金额
    int rewardMin;
    //最大红包金额
    int rewardMax;
    /**
     * The last Stock returned by the stock search screen.
     */
    private Stock stock;
    /**
     * The latest submission request. onHandleGubaEvent ignores any event whose requestId differs
     * from this one.
     */
    private ConnectRequest emRequest;

    //问题内容最少字数
    int questionMin;
    //问题内容最多字数
    int questionMax;
    //提交问答的接口地址
    String apiUrl;
    //提交问答成功跳转的页面地址
    String returnUrl;
    /**
     * Copy of the normal-mode reward, set at submission. A value above 0 makes a successful reply
     * open the payment page instead of finishing.
     */
    private int bountyMoney = 0;

    //私家问答回答者名字
    private String replierName = "";
    //私家问答回答者id
    private String answererIdStr = "";
    //私家问答金额
    private int privateBountyMoney = 0;
    //私家问答回答者简介
    private String answererIntroduction = "";
    //回答者信息布局
    private RelativeLayout rlAnswerer;
    /**
     * Created lazily by openProgress and then reused for every later submission.
     */
    private ProgressDialog mDiaPosting;

    /**
     * Stock code from the launching intent, turned into "" when absent. addQuestion puts it before
     * the span list and also sends it as its own argument.
     */
    private String qaStockCode="";
    private String qaStockName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style is picked before super.onCreate and setContentView, so it is already in effect
        // when the layout is inflated.
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenda_add_question);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Order matters here. The config must come first because initView builds the hint and the
        // LengthFilter from questionMin and questionMax. The intent must be read before initView
        // because initView branches on QAType.
        getConfigData();
        getIntentData();
        initView();
        initKeyborad();
        // With rewards disabled, a normal question always submits a reward of 0. With rewards
        // enabled, initView has already set moneyStr to the default reward.
        if (QAType.equals(QA_TYPE_NORMAL)&&!QAConfig.isContainReward.get()){
            moneyStr = "0";
        }

        // When launched from a stock, that stock is inserted at the cursor as one span and no
        // draft is restored. For example, name "ABC" with code "123" gives "$ABC(123)$".
        if (isFromStock){
            if (StringUtils.isNotEmpty(qaStockCode)&&StringUtils.isNotEmpty(qaStockName)){
                String str = "$" + qaStockName + "(" + qaStockCode + ")$";
                SpannableString sstr = new SpannableString(str);

                // The span covers the whole text, so addQuestion can later find it with getSpans
                // and send its full text in the stock list.
                sstr.setSpan(new StockReplaceSpan(this, str), 0, str.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                getEditText().getEditableText().insert(
                        getEditText().getSelectionStart(), sstr);
            }
        }else {
            // Only screens not opened from a stock use drafts. cancelActivity and clearDraft skip
            // the draft the same way.
            setLastDraft();
        }



        // Listeners are wired last because they refer to views that initView has just looked up.
        setListener();
    }

    /**
     * Normal mode restores whatever text was saved. Private mode needs both keys present, both
     * values non-empty and the saved answerer id equal to the current one, so a draft for one
     * answerer never shows for another. The saved plain text goes through the SpannableUtil
     * handlers before being set, and the cursor is placed at its end.
     */
    private void setLastDraft() {
        if (QAType.equals(QA_TYPE_NORMAL)) {
            if (PreferenceUtil.contains(SP_KEY_QA_NORMAL_QUESTION_CONTENT)){
                String content = PreferenceUtil.getString(SP_KEY_QA_NORMAL_QUESTION_CONTENT,"");
                CharSequence sequence = SpannableUtil.handQAText(content);
                editContent.setText(sequence);
                editContent.setSelection(sequence.length());
            }
        } else if (QAType.equals(QA_TYPE_PRIVATE)) {
            if (PreferenceUtil.contains(SP_KEY_QA_PAIVATE_ANSWERER_ID)&&PreferenceUtil.contains(SP_KEY_QA_PRIVATE_QUESTION_CONTENT)){
                String answererId = PreferenceUtil.getString(SP_KEY_QA_PAIVATE_ANSWERER_ID,"");
                String content = PreferenceUtil.getString(SP_KEY_QA_PRIVATE_QUESTION_CONTENT,"");
                if (StringUtils.isNotEmpty(answererId)&& StringUtils.isNotEmpty(content)){
                    if (answererId.equals(answererIdStr)){
                        CharSequence sequence = SpannableUtil.handPrivateQAText(content);
                        editContent.setText(sequence);
                        editContent.setSelection(sequence.length());
                    }
                }
            }
        }
    }
    /**
     * Removes only the keys of the current mode. In private mode both keys are removed only when
     * both exist.
     */
    private void clearDraft() {
        if (QAType.equals(QA_TYPE_NORMAL)) {
            if (PreferenceUtil.contains(SP_KEY_QA_NORMAL_QUESTION_CONTENT)){
                PreferenceUtil.remove(SP_KEY_QA_NORMAL_QUESTION_CONTENT);
            }
        } else if (QAType.equals(QA_TYPE_PRIVATE)) {
            if (PreferenceUtil.contains(SP_KEY_QA_PAIVATE_ANSWERER_ID)&&PreferenceUtil.contains(SP_KEY_QA_PRIVATE_QUESTION_CONTENT)){
                    PreferenceUtil.remove(SP_KEY_QA_PAIVATE_ANSWERER_ID);
                    PreferenceUtil.remove(SP_KEY_QA_PRIVATE_QUESTION_CONTENT);
            }
        }
    }

    /**
     * When the config data is null, the four limits keep their default of 0.
     */
    private void getConfigData() {
        QAConfigData qaConfigData=AppConfigManager.getInstance().getQAConfigData();
        if (qaConfigData!=null){
            rewardMin = qaConfigData.getRewardMin();
            rewardMax = qaConfigData.getRewardMax();
            //从配置文件读取最大最小字数
            questionMin = qaConfigData.getQuestionWordsMin();
            questionMax = qaConfigData.getQuestionWordsMax();
        }
    }

    /**
     * Dismisses the progress dialog if it is still showing while the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mDiaPosting && mDiaPosting.isShowing()) {
            mDiaPosting.dismiss();

        }
    }

    /**
     * 获取Intent数据
     */
    private void getIntentData() {
        // Also sets the fields that initView and addQuestion branch on, so onCreate calls this
        // before both.
        QAType = getIntent().getStringExtra(QUESTION_TYPE);
        //获取是否通过股票跳转
        isFromStock = getIntent().getBooleanExtra(QA_IS_FROM_STOCK, false);
        //获取股票代码，跳转时使用
        qaStockCode = getIntent().getStringExtra(QA_STOCK_CODE);
        //获取股票名称，跳转时使用
        qaStockName = getIntent().getStringExtra(QA_STOCK_NAME);

        // Null extras become "", so the later isNotEmpty checks and string concatenation in
        // addQuestion always see a string.
        if (qaStockCode==null){
            qaStockCode = "";
        }
        if (qaStockName==null){
            qaStockName = "";
        }

        //根据问答类型配置提交接口及跳转页面的api
        if (QAType.equals(QA_TYPE_NORMAL)) {
            apiUrl = QAConfig.addQuestionUrl.get();
            returnUrl = QAConfig.returnUrl.get();
        } else if (QAType.equals(QA_TYPE_PRIVATE)) {
            apiUrl = QAConfig.addPrivateQuestionUrl.get();
            returnUrl = QAConfig.returnUrl.get();
            //获取回答者
            replierName = getIntent().getStringExtra(ANSWERER_NAME);
            //获取回答者id
            answererIdStr = getIntent().getStringExtra(ANSWERER_ID);
            //获取金额
            privateBountyMoney = getIntent().getIntExtra(QUESTION_MONEY, 0);
            //获取回答者简介
            answererIntroduction = getIntent().getStringExtra(ANSWERER_INTRODUCTION);

        }

    }

    /**
     * 事件设置
     */
    private void setListener() {
        // Normal mode gets the stock, @ and face buttons, plus the bounty button when rewards are
        // enabled. Private mode gets only stock and face, so private submissions always carry an
        // empty @ list.
        if (QAType.equals(QA_TYPE_NORMAL)) {
            wenDaQuestionInputView.setOnBtnStockClickListener(onBtnStockClickListener);
            wenDaQuestionInputView.setOnBtnAtClickListener(onBtnAtClickListener);
            wenDaQuestionInputView.setOnBtnFaceClickListener(onBtnFaceClickListener);
            wenDaQuestionInputView.setOnItemFaceClickListener(faceClickListener);
            if (QAConfig.isContainReward.get()){
                wenDaQuestionInputView.setOnBtnBountyClickListener(onBtnBountyClickListener);
            }
        } else if (QAType.equals(QA_TYPE_PRIVATE)) {
            wenDaQuestionInputView.setOnBtnStockClickListener(onBtnStockClickListener);
            wenDaQuestionInputView.setOnBtnFaceClickListener(onBtnFaceClickListener);
            wenDaQuestionInputView.setOnItemFaceClickListener(faceClickListener);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        titleBar = (GTitleBar) findViewById(R.id.title_guba_post_question_head);
        titleBar.setActivity(this);
        wenDaQuestionInputView = (WenDaQuestionInputView) findViewById(R.id.inputView_wenda_question);
        editContent = (EditText) findViewById(R.id.editContent);
        rlAnswerer = (RelativeLayout) findViewById(R.id.rl_Answerer);

        // Each mode below chooses the hint, the title, whether the answerer block shows, the input
        // filters and the amount label.
        stockCodeStr = "";
        InputFilter[] qaInputFilter = null;
        String editHintStr = "";
        if (QAType.equals(QA_TYPE_NORMAL)) {
            editHintStr = LocaleResources.getString("")+ questionMin + LocaleResources.getString("");
            titleBarStr = LocaleResources.getString("");
            rlAnswerer.setVisibility(View.GONE);
            // The mode's own filter runs together with a LengthFilter capped at questionMax from
            // the config.
            qaInputFilter = new InputFilter[]{new QAQuestionInputFilter(), new InputFilter.LengthFilter(questionMax)};
            // The default reward is "2" unless the config rewards list is non-empty, in which case
            // the first entry's money is used. moneyStr and the label both take that value, so
            // submitting without opening the dialog sends the default.
            if (QAConfig.isContainReward.get()){
                String money = "2";
                String rewardStr = LocaleResources.getString("")+"2"+LocaleResources.getString("");
                QAConfigData qaConfigData=AppConfigManager.getInstance().getQAConfigData();
                if (qaConfigData!=null){
                    List<QAConfigData.QARewards> qaRewardsList = qaConfigData.getRewards();
                    if (qaRewardsList!=null&&qaRewardsList.size()>0){
                        money = qaRewardsList.get(0).getMoney();
                        rewardStr = LocaleResources.getString("") + money + LocaleResources.getString("");
                    }
                }
                moneyStr = money;
                wenDaQuestionInputView.showPrivateBountyAmount(rewardStr);
            }
        } else if (QAType.equals(QA_TYPE_PRIVATE)) {
            // Private mode shows the answerer's avatar, nickname and introduction, and displays
            // the fixed amount from the intent as the bounty label.
            editHintStr = QAConfig.privateAskPlaceholderText.get();
            titleBarStr = LocaleResources.getString("");
            rlAnswerer.setVisibility(View.VISIBLE);
            ImageView img_answerer_head = (ImageView) findViewById(R.id.img_answerer_head);
            TextView text_answerer_nickname = (TextView) findViewById(R.id.text_answerer_nickname);
            TextView text_answerer_introduce = (TextView) findViewById(R.id.text_answerer_introduce);
            AvatarLoader.loadAvatar(img_answerer_head, 10, R.drawable.guba_icon_default_head, answererIdStr, 0, 0);
            text_answerer_nickname.setText(replierName);
            text_answerer_introduce.setText(answererIntroduction);
            qaInputFilter = new InputFilter[]{new QAPrivateQuestionInputFilter(), new InputFilter.LengthFilter(questionMax)};
            String rewardStr = privateBountyMoney + LocaleResources.getString("");
            wenDaQuestionInputView.showPrivateBountyAmount(rewardStr);
        }
        // Filters are applied only when QAType matched one of the two modes. Otherwise the editor
        // keeps its defaults.
        if (qaInputFilter != null) {
            editContent.setFilters(qaInputFilter);
        }

        // Gaining focus enables the mode's buttons and shows its panel layout. Losing focus
        // changes nothing.
        editContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (QAType.equals(QA_TYPE_NORMAL)){
                        wenDaQuestionInputView.setNormalLayoutBtnEnable(hasFocus);
                        wenDaQuestionInputView.setQANormalShow();
                    }else if (QAType.equals(QA_TYPE_PRIVATE)){
                        wenDaQuestionInputView.setPrivateLayoutBtnEnable(hasFocus);
                        wenDaQuestionInputView.setQAPrivateShow();
                    }
                }
            }
        });

        // This watcher is attached here, before onCreate inserts the stock span or the draft, so
        // those insertions already update the submit button and the @ check.
        editContent.addTextChangedListener(mTextWatcher);
        editContent.setOnTouchListener(onTouchListener);
        editContent.setHint(editHintStr);
        // The second title line shows the nickname, or a fallback string when logged out.
        // onActivityResult refreshes it after login.
        titleBar.setTitleName2Line(titleBarStr, getUserName());
        int titleBarTextColorId = R.color.gubainfo_color_title_text2;
        if (SkinManager.getInstance().equals(SkinTheme.WHITE)) {
            titleBarTextColorId = R.color.gubainfo_color_title_text2_whitemode;
        }
        // On tap, the login dialog comes first: openLoginDialog returns true when it had to show a
        // dialog. tryShowBindPhone returns false when no bind step is needed, and then the
        // question is submitted at once. Otherwise onDealBindPhoneLoginEvent submits after the
        // bind step.
        titleBar.setCustomRightText(titleBarTextColorId,LocaleResources.getString(""),16,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 如果没有登录，先检查登录
                        if (openLoginDialog(WenDaAddQuestionActivity.this)) {
                            return;
                        }
                        if (!BindPhoneHelper.tryShowBindPhone(WenDaAddQuestionActivity.this, GubaConfig.QARealNameOptType.get(), AppConfigManager.getInstance().geQABindphoneTipText(), onDealBindPhoneLoginEvent)) {
                            addQuestion();
                        }

                    }
                });
        // Sets the starting enabled state. Later changes come from mTextWatcher.afterTextChanged.
        if (!TextUtils.isEmpty(getEditText().getText().toString())) {
            titleBar.setCustomRightButtonENable(true);
        } else {
            titleBar.setCustomRightButtonENable(false);
        }
        titleBar.setRightButtonVisibility(View.VISIBLE);
        // The back arrow goes through cancelActivity so the draft is saved the same way as with
        // the hardware back key.
        titleBar.setLeftSpecialButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelActivity();
            }
        });

    }

    /**
     * 获取输入长度
     */
    private int getEditTotalLength(EditText editText) {
        // Counts trimmed characters, then counts each GubaImageSpan as 2 characters instead of the
        // length of its text. For example, 10 characters containing one span over 6 of them give
        // 10 - 6 + 2 = 6.
        int totalLength = editText.getText().toString().trim().length();
        Editable editable = editText.getEditableText();
        int totalLen = editText.length();
        GubaImageSpan[] subSpan = editable.getSpans(0, totalLen, GubaImageSpan.class);
        if (subSpan.length > 0) {
            for (int j = 0; j < subSpan.length; j++) {
                GubaImageSpan gImageSpan = subSpan[j];
                int start = editText.getEditableText().getSpanStart(gImageSpan);
                int end = editText.getEditableText().getSpanEnd(gImageSpan);
                totalLength = totalLength - editText.getEditableText().subSequence(start, end).toString().length() + 2;
            }
        }
        return totalLength;

    }

    /**
     * @功能描述：@好友点击
     */
    private void onAtInsert() {
        // A typed '@' opens the follow search with request code 107, but only for a logged-in
        // user. AtUserTextHandler.onActivityResult inserts the chosen user.
        if (isLogin()) {
            Intent intent = new Intent(this, GubaInfoSearchAtFollowActivity.class);
            startActivityForResult(intent, 107);
        }
    }

    /**
     * 关闭页面
     */
    private void cancelActivity() {

        // A stock-launched screen closes without saving. Normal mode always saves the trimmed
        // text, even an empty one, replacing the old draft. Private mode saves only when both the
        // answerer id and the text are non-empty. Drafts are stored as plain strings, so the spans
        // are rebuilt on restore.
        if (isFromStock){
            finish();
        }else {
            String editContent = getEditText().getText().toString().trim();
            if (QAType.equals(QA_TYPE_NORMAL)){
                PreferenceUtil.putString(SP_KEY_QA_NORMAL_QUESTION_CONTENT,editContent);
            }else if (QAType.equals(QA_TYPE_PRIVATE)){
                if (StringUtils.isNotEmpty(answererIdStr)&&StringUtils.isNotEmpty(editContent)){
                    PreferenceUtil.putString(SP_KEY_QA_PAIVATE_ANSWERER_ID,answererIdStr);
                    PreferenceUtil.putString(SP_KEY_QA_PRIVATE_QUESTION_CONTENT,editContent);
                }
            }
            finish();
        }

    }

    /**
     * 发布文字内容
     */
    private void addQuestion() {
        // Resets the stock list before rebuilding it. Nothing is sent when the user is not logged
        // in.
        stockCodeStr = "";
        if (isLogin()) {
            String content = getEditText().getText().toString();
            Editable mContent = getEditText().getEditableText();

            // 收集输入内容中的股票
            StockReplaceSpan[] subSpan = mContent.getSpans(0, getEditText().length(),
                    StockReplaceSpan.class);
            // The loop builds ",a,b". With a launch stock code this becomes "code,a,b"; without
            // one the leading comma is dropped. For example, spans "$A(1)$" and "$B(2)$" with no
            // code give "$A(1)$,$B(2)$".
            if (subSpan.length > 0) {
                for (int i = 0; i < subSpan.length; i++) {
                    StockReplaceSpan gImageSpan = subSpan[i];
                    int start = getEditText().getEditableText()
                            .getSpanStart(gImageSpan);
                    int end = getEditText().getEditableText()
                            .getSpanEnd(gImageSpan);
                    CharSequence mString = getEditText().getEditableText()
                            .subSequence(start, end);
                    stockCodeStr = stockCodeStr + "," + mString;
                }

                if (StringUtils.isNotEmpty(qaStockCode)){
                    stockCodeStr = qaStockCode + stockCodeStr;
                }else {
                    stockCodeStr = stockCodeStr.substring(1);
                }
            } else {
                // With no stock spans, the list is just the launch stock code, or "".
                if (StringUtils.isNotEmpty(qaStockCode)){
                    stockCodeStr = qaStockCode;
                }else {
                    stockCodeStr = "";
                }
            }
            String atStr = "";
            String uid = getLoginUserId();
            // Normal mode passes the text through AtUserTextHandler.decode before sending.
            // moneyStr must hold a decimal integer here because it goes to Integer.parseInt, and
            // an empty value means 0.
            if (QAType.equals(QA_TYPE_NORMAL)) {
                content = AtUserTextHandler.decode(content);
                int bountyMoneyTemp;
                if (StringUtils.isNotEmpty(moneyStr)){
                    bountyMoneyTemp = Integer.parseInt(moneyStr);
                }else {
                    bountyMoneyTemp = 0;
                }
                // Collects the user id decoded from each AtReplaceSpan, skips empty ids, and
                // comma-joins the rest without a leading comma. For example, ids "7" and "9" give
                // "7,9".
                AtReplaceSpan[] atSpan = getEditText().getEditableText().getSpans(0, getEditText().length(), AtReplaceSpan.class);
                if (atSpan.length > 0) {
                    for (int i = 0; i < atSpan.length; i++) {
                        AtReplaceSpan gImageSpan = atSpan[i];
                        int start = getEditText().getEditableText().getSpanStart(gImageSpan);
                        int end = getEditText().getEditableText().getSpanEnd(gImageSpan);

                        String subContent = getEditText().getEditableText().toString().substring(start, end);
                        String userId = AtUserTextHandler.decodeUserId(subContent);
                        if (!TextUtils.isEmpty(userId)){
                            atStr = atStr + ","+userId;
                        }
                    }
                    if (!TextUtils.isEmpty(atStr))atStr = atStr.substring(1);
                }
                //赋值给发红包的变量
                bountyMoney = bountyMoneyTemp;
                emRequest = GubaApiImpl.getInstance().addQuestion(content, stockCodeStr, atStr, bountyMoneyTemp,qaStockCode,uid);
            } else if (QAType.equals(QA_TYPE_PRIVATE)) {
                // Private mode sends the fixed amount and the answerer id. atStr stays "" because
                // private mode has no @ button.
                int privateBountyMoneyTemp = privateBountyMoney;
                emRequest = GubaApiImpl.getInstance().addPrivateQuestion(content, stockCodeStr, atStr, privateBountyMoneyTemp,answererIdStr,qaStockCode, uid);
            }
            EMLogEvent.w(titleBar.mRightButton,"wenda.ask.submit");
            // The progress dialog opens after the request is issued, and each branch of
            // onHandleGubaEvent closes it.
            openProgress();
        }

    }


    /**
     * @功能描述：@股票点击
     */
    private View.OnClickListener onBtnStockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the stock search screen by class name. The picked stock comes back under
            // INTENT_REQUEST_CODE_SEARCH_STOCK.
            EMLogEvent.w(v,"wenda.ask.stock");
            Intent intent = new Intent();
            intent.setClassName(WenDaAddQuestionActivity.this, "com.elveza.android.berlin.activity.SearchStockActivity");
            WenDaAddQuestionActivity.this.startActivityForResult(intent, INTENT_REQUEST_CODE_SEARCH_STOCK);
        }
    };

    /**
     * @功能描述：@好友点击
     */
    private View.OnClickListener onBtnAtClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the bottom panel, then opens the follow search with request code 101.
            // AtUserTextHandler.onActivityResult handles the chosen user.
            EMLogEvent.w(v,"wenda.ask.metion");
            wenDaQuestionInputView.hideBottom();
            Intent intent = new Intent(WenDaAddQuestionActivity.this, GubaInfoSearchAtFollowActivity.class);
            startActivityForResult(intent, 101);

        }
    };

    /**
     * @功能描述：@悬赏点击
     */
    private View.OnClickListener onBtnBountyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds the reward dialog and preselects its first item by simulating a click on it.
            EMLogEvent.w(v,"wenda.ask.reward");
            //初始化Dialog和悬赏按钮列表
            final BountyDialog dialog = new BountyDialog(WenDaAddQuestionActivity.this);
            //显示Dialog
            dialog.show();
            //设置正确的输入样式
            dialog.setEditUnFocused();
            //设置确定按钮的可点击状态
            dialog.setBtnConfirmClickable();
            //刷新dialog的提示文案，以便正确的引导用户输入
            dialog.setEditHint(rewardMin, rewardMax);
            //设置列表点击事件
            dialog.setBountyItemClickListener();
            //设置默认的点击项
            View bv = dialog.setFirstBountyItemClicked();
            if (bv != null) {
                bv.performClick();
            }
            //设置Dialog确定按钮的点击事件
            dialog.setPositiveBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A typed value wins, and a single leading zero is removed when it is longer
                    // than one character: "05" becomes "5", but "005" becomes "05". An empty field
                    // falls back to the value the dialog reports from its items.
                    String valueAdd = dialog.getBounty();
                    if (StringUtils.isNotEmpty(valueAdd)) {
                        if (valueAdd.length()!=1 && valueAdd.startsWith("0")) {
                            valueAdd = valueAdd.substring(1);
                        }
                        moneyStr = valueAdd;
                    }else {
                        String money = dialog.getBountyMoney();
                        moneyStr = money;
                    }
                    dialog.dismiss();
                    wenDaQuestionInputView.showBountyAmount(moneyStr);

                }
            });

            //设置Dialog取消按钮的点击事件
            dialog.setNegativeBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The dialog is placed at the bottom and stretched to the full display width.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            p.width = d.getWidth();
            dialog.getWindow().setAttributes(p);

        }
    };

    /**
     * @功能描述：@表情点击
     */
    private View.OnClickListener onBtnFaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EMLogEvent.w(v,"");
            // Toggles the panel: if faces are hidden they are shown, and if they are showing the
            // keyboard comes back instead.
            if (!wenDaQuestionInputView.isFaceShowing()) {
                showFace();
            }else {
                faceShowKeyBoard();
            }
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On finger lift the window goes back to resize mode and both panels are hidden, so
            // the keyboard takes over.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                wenDaQuestionInputView.hideBottom();
                wenDaQuestionInputView.hideBounty();
            }
            // Returning false lets the EditText still handle the touch, for example to place the
            // cursor.
            return false;
        }

    };

    /**
     * A main-thread handler used only to post and cancel the hide runnables below.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (null != s) {
                // Fires only when exactly one character was inserted and it is '@'. Pasting "@x"
                // has a count of 2 and does not open the search.
                if (s.length() > start && '@' == s.charAt(start) && count == 1) {
                    onAtInsert();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Submit is enabled only when the trimmed text is non-empty and the span-weighted
            // length reaches questionMin. For example, with questionMin 5, a length of 4 disables
            // it.
            String content = editContent.getText().toString().trim();
            int len = getEditTotalLength(editContent);
            if (StringUtils.isNotEmpty(content)) {
                if (len<(questionMin)){
                    titleBar.setCustomRightButtonENable(false);
                }else {
                    titleBar.setCustomRightButtonENable(true);
                }
            } else {
                titleBar.setCustomRightButtonENable(false);
            }
        }
    };

    /**
     * facePreShowKeyBoard posts this 500 ms after asking for the keyboard, and showFace cancels it
     * so a freshly shown face panel is not hidden.
     */
    Runnable mHideFaceRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            wenDaQuestionInputView.hideBottom();

        }
    };

    /**
     * Puts the window back in resize mode and hides the bounty panel. showBounty removes any
     * pending post of it.
     */
    Runnable mHideBountyRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            wenDaQuestionInputView.hideBounty();

        }
    };

    private FaceView.OnItemFaceClickListener faceClickListener = new FaceView.OnItemFaceClickListener() {
        @Override
        public void onItemClick(View v, Bitmap b, String faceCode) {

            // The inserted text is the face's text code, with an ImageSpan drawing the bitmap at
            // FACE_SIZE square on top. The plain text sent by addQuestion therefore keeps the
            // code.
            String faceName = FaceDataManager.getFaceText(faceCode);
            SpannableString s = new SpannableString(faceName);
            Drawable d = new BitmapDrawable(b);
            d.setBounds(0, 0, FaceDataManager.FACE_SIZE, FaceDataManager.FACE_SIZE);
            s.setSpan(new ImageSpan(d), 0, faceName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getEditText().getText().insert(getEditText().getSelectionStart(), s);

        }
    };

    /**
     * Shows and stores the picked value. "0" opens the custom-amount dialog, which dismisses only
     * once a non-empty value is confirmed, removing one leading zero as in the bounty button's
     * dialog.
     */
    private WenDaBountyView.BountyItemClickListener bountyItemClickListener = new WenDaBountyView.BountyItemClickListener() {
        @Override
        public void onBountyItemClick(View v, int position, String bountyValue) {
            wenDaQuestionInputView.showBountyAmount(bountyValue);
            moneyStr = bountyValue;
            String bounty = bountyValue;
            if (bounty.equals("0")) {

                final BountyDialog dialog = new BountyDialog(WenDaAddQuestionActivity.this);

                dialog.show();
                dialog.setEditHint(rewardMin,rewardMax);
                dialog.setPositiveBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String valueAdd = dialog.getBounty();
                        if (StringUtils.isNotEmpty(valueAdd)) {
                            if (valueAdd.length()!=1 && valueAdd.startsWith("0")) {
                                valueAdd = valueAdd.substring(1);
                            }
                            wenDaQuestionInputView.showBountyAmount(valueAdd);
                            moneyStr = valueAdd;
                            dialog.dismiss();
                        }

                    }
                });

                dialog.setNegativeBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

        }
    };

    /**
     * 绑定手机号-登录事件
     */
    BindPhoneHelper.SelfEventCallback onDealBindPhoneLoginEvent = new BindPhoneHelper.SelfEventCallback() {
        // Passed to tryShowBindPhone from the submit button and after login. It submits once the
        // bind step is finished.
        @Override
        public void dealSelfEvent() {
            addQuestion();
        }
    };
    /**
     * 绑定手机号-普通事件
     */
    BindPhoneHelper.SelfEventCallback onDealBindPhoneEvent = new BindPhoneHelper.SelfEventCallback() {
        // onActivityResult passes this to handleBindResult for every result. It submits only when
        // the account is real-name verified.
        @Override
        public void dealSelfEvent() {
            if (BindPhoneHelper.isRealNameVerified()) {
                addQuestion();
            }

        }
    };

    /**
     * 展示悬赏
     */
    private void showBounty() {
        // Cancels a pending hide first, so the panel shown below is not hidden straight after.
        // Switching to pan mode and hiding the keyboard lets the panel take the keyboard's place.
        mHandler.removeCallbacks(mHideBountyRunnable);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
        }
        wenDaQuestionInputView.showBounty();
    }

    private int mKeyboardHeight;

    private void initKeyborad() {
        // Starts from the saved keyboard height. The observer delivers new heights in msg.what,
        // and a height is saved only when it differs from the current one.
        mKeyboardHeight = KeyboardUtil.getSavedKeyboardHeight(this);
        KeyboardUtil.observeKeyboardHeight(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != mKeyboardHeight) {
                    mKeyboardHeight = msg.what;
                    KeyboardUtil.saveKeyboardHeight(WenDaAddQuestionActivity.this, msg.what);
                }
            }
        });
    }

    /**
     * 显示键盘
     */
    public void faceShowKeyBoard() {
        // Prepares the panel state first, then focuses the editor and asks for the keyboard.
        facePreShowKeyBoard();
        if (inputMethodManager != null) {
            getEditText().requestFocus();
            inputMethodManager.showSoftInput(getEditText(), 0);
        }
    }


    private void facePreShowKeyBoard() {
        if (!wenDaQuestionInputView.isFaceShowing()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // Heights of 100 or less are ignored and the panel keeps its own height. The
            // placeholder otherwise takes the measured keyboard height.
            if (mKeyboardHeight > 100) {
                wenDaQuestionInputView.setKeyboardBackHeight(mKeyboardHeight);
            }
            wenDaQuestionInputView.showKeyBoardBack();
        } else if (wenDaQuestionInputView.isFaceShowing()) {
            mHandler.postDelayed(mHideFaceRunnable, 500);
        }
    }

    /**
     * 展示表情
     */
    public void showFace() {
        // Cancels a pending hide, hides the keyboard in pan mode, and sizes the face panel to the
        // keyboard height when that height is above 100.
        mHandler.removeCallbacks(mHideFaceRunnable);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
        }
        if (mKeyboardHeight > 100) {
            wenDaQuestionInputView.setFaceViewHeight(mKeyboardHeight);
        }
        wenDaQuestionInputView.showFace();
    }


    private EditText getEditText() {
        return editContent;
    }

    private String getUserName() {
        if (isLogin()) {
            // Reads the nickname from AccountManager.currentUser, which is used only after
            // isLogin() has returned true.
            return AccountManager.currentUser.getNickName();
        } else {
            return LocaleResources.getString("");
        }

    }

    private String getLoginUserId() {
        if (isLogin()) {
            return AccountManager.currentUser.getUID();
        } else {
            return LocaleResources.getString("");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once finishing, every key is consumed.
        if (isFinishing()) {
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Only the first back event is handled, and key repeats go to super. An open bottom
            // panel is closed first; otherwise the screen closes through cancelActivity, which
            // saves the draft.
            if (event.getRepeatCount() == 0) {

                if (wenDaQuestionInputView.isBottomShowing()) {
                    wenDaQuestionInputView.hideBottom();
                    return true;
                }

                cancelActivity();

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, goes to the bind-phone helper and the mention
        // handler before the switch.
        BindPhoneHelper.handleBindResult(requestCode, onDealBindPhoneEvent);

        AtUserTextHandler.onActivityResult(requestCode, resultCode, data, getEditText());

        switch (requestCode) {
            case 100:
                if (RESULT_OK == resultCode) {
                    stockId = data.getStringExtra("STOCK_CODE");
                    stockName = data.getStringExtra("STOCK_NAME");
                    if (StringUtils.isNotEmpty(stockName)) {
                        if (stockName.endsWith(LocaleResources.getString(""))) {
                            stockName = stockName.substring(0, stockName.length() - 1);
                        }
                        stockId = SelfStockCodec.stripLetters(stockId);
                    }
                }
                break;
            case INTENT_REQUEST_CODE_SEARCH_STOCK: {
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK, data is used without a null check. The stock is inserted as
                    // a span in the same "$name(code)$" form as in onCreate, using the code with
                    // its market.
                    stock = (Stock) data.getSerializableExtra("stock");

                    String stockCode = stock.getStockCodeWithMarket();
                    String stockName = stock.getStockName();
                    if (StringUtils.isNotEmpty(stockCode) && StringUtils.isNotEmpty(stockName)) {
                        String str = "$" + stockName + "(" + stockCode + ")$";
                        SpannableString sstr = new SpannableString(str);

                        sstr.setSpan(new StockReplaceSpan(this, str), 0, str.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        getEditText().getEditableText().insert(
                                getEditText().getSelectionStart(), sstr);
                    }
                }
                break;
            }

            case QA_PAY_REQUEST_CODE: {
                // 4099 is the only result from the payment page that closes this screen. Any other
                // result leaves the user editing.
                if (resultCode == 4099) {
                    finish();
                }
                break;

            }

            case INTENT_REQUEST_CODE_IS_LOGIN: {
                // Login happened while submit was pending, so the same bind-phone check and submit
                // as the title button runs here, and the title is refreshed with the new nickname.
                if (isLogin()) {
                    if (!BindPhoneHelper.tryShowBindPhone(WenDaAddQuestionActivity.this, GubaConfig.QARealNameOptType.get(), AppConfigManager.getInstance().geQABindphoneTipText(), onDealBindPhoneLoginEvent)) {
                        addQuestion();
                    }
                    titleBar.setTitleName2Line(titleBarStr, getUserName());
                }
                break;
            }

            default:
                break;
        }

    }


    @Override
    public void onHandleGubaEvent(NetworkEvent event) {
        super.onHandleGubaEvent(event);
        if (event == null) {
            return;
        }

        // Only replies to the latest submission are handled.
        if (event.requestId != emRequest.requestId) {
            return;
        }

        // Type 118 is parsed as a normal Question. Status 0 means accepted; any other status shows
        // the server message or a fallback. A failed event shows event.msg.
        if (event.type == 118) {
            if (event.success) {
                Gson gson=new Gson();
                String rawData = (String) event.data;
                Question data=gson.fromJson(rawData,Question.class);
                if (data.getStatus()==0) {
                    // A positive reward opens the H5 page with returnUrl, the question id and
                    // "&category=1", and its result comes back under QA_PAY_REQUEST_CODE. With no
                    // reward a toast is shown, the draft cleared, the screen finished, and the
                    // bind-phone prompt forced for next time.
                    if (bountyMoney>0){
                        String id = data.getResult().getId();
                        String mReturnUrl =  returnUrl+""+id+ "&category=1";

                        Bundle bundle = new Bundle();
                        bundle.putString("","");
                        bundle.putString("","");
                        bundle.putString("url",mReturnUrl);

                        ModuleRouter.open(this, ModuleNames.h5Module, "", bundle,
                                QA_PAY_REQUEST_CODE);
                        if (!isFromStock)clearDraft();
                        cloProgress();
                    }else {
                        String message=data.getMessage();
                        if (StringUtils.isNotEmpty(message)){
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getApplicationContext(), LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                        }
                        if (!isFromStock)clearDraft();
                        cloProgress();
                        finish();
                        BindPhoneHelper.setForceShow(true);
                    }
                }else {
                    cloProgress();
                    String message=data.getMessage();
                    if (StringUtils.isNotEmpty(message)){
                        Toast.makeText(WenDaAddQuestionActivity.this, message, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(WenDaAddQuestionActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                cloProgress();

                Toast.makeText(WenDaAddQuestionActivity.this, event.msg, Toast.LENGTH_SHORT).show();

            }
        }else if (event.type == 120) {
            if (event.success) {
                Gson gson=new Gson();
                String rawData = (String) event.data;
                PrivateQuestion data = gson.fromJson(rawData, PrivateQuestion.class);
                if (data.getStatus()==0){
                    String id = data.getResult().getqId();
                    // The URL carries the answerer id, the name and the amount, then the question
                    // id appended straight after the amount, then "&category=2".
                    String mReturnUrl = returnUrl + "?answererId=" + answererIdStr + "&answererName=" + replierName + "&money=" + privateBountyMoney+""+id+"&category=2";

                    Bundle bundle = new Bundle();
                    bundle.putString("","");
                    bundle.putString("","");
                    bundle.putString("url",mReturnUrl);

                    ModuleRouter.open(this, ModuleNames.h5Module, "", bundle,
                            QA_PAY_REQUEST_CODE);
                    // The draft is cleared and the dialog closed, but the screen stays open until
                    // the payment page returns 4099.
                    if (!isFromStock)clearDraft();
                    cloProgress();
                }else {
                    cloProgress();
                    String message=data.getMessage();
                    if (StringUtils.isNotEmpty(message)){
                        Toast.makeText(WenDaAddQuestionActivity.this, message, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(WenDaAddQuestionActivity.this, LocaleResources.getString(""), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                cloProgress();

                Toast.makeText(WenDaAddQuestionActivity.this, event.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false when already logged in. Otherwise it shows a dialog and returns true, so
     * callers stop. Confirming suppresses the bind-phone prompt and opens the account module with
     * BACK_TO_FLAG 2 under INTENT_REQUEST_CODE_IS_LOGIN, so the result returns to the activity
     * that was passed in.
     */
    public static boolean openLoginDialog(final Activity activity) {
        if (isLogin()) {
            return false;
        }
        AlertDialogUtil.showDialog(activity, null, LocaleResources.getString(""), LocaleResources.getString(""), LocaleResources.getString(""), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 设置绑定手机号TAG
                BindPhoneHelper.setSuppressed(true);
                Bundle bundle = new Bundle();
                bundle.putInt("BACK_TO_FLAG", 2);
                ModuleRouter.open(activity, ModuleNames.accountModule, "", bundle,
                        INTENT_REQUEST_CODE_IS_LOGIN);
            }
        }, null, null, LocaleResources.getString(""), null);

        return true;
    }

    //打开进度条
    public void openProgress() {
        // Skipped while finishing. The one dialog instance is reused; it can be cancelled with
        // back but not by touching outside it.
        if (isFinishing()) {
            return;
        }
        if (null == mDiaPosting) {
            mDiaPosting = new ProgressDialog(this);
        }
        mDiaPosting.setCancelable(true);
        mDiaPosting.setIndeterminate(false);
        mDiaPosting.setCanceledOnTouchOutside(false);
        mDiaPosting.setMessage(LocaleResources.getString(""));
        mDiaPosting.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDiaPosting.show();

    }

    //关闭进度条
    public boolean cloProgress() {
        // Returns false when finishing or when no dialog was ever opened, and true after
        // dismissing.
        if (isFinishing()) {
            return false;
        }
        if (null == mDiaPosting) {
            return false;
        }
        mDiaPosting.dismiss();
        return true;

    }

    public void setTheme() {
        // Maps the current skin to a style: white, black, or the default for any other value.
        if (SkinManager.getInstance() == SkinTheme.WHITE) {
            setTheme(R.style.GubaPostNoBackgroundWhiteMode);
        } else if (SkinManager.getInstance() == SkinTheme.BLACK) {
            setTheme(R.style.GubaPostNoBackgroundBlackMode);
        } else {
            setTheme(R.style.GubaPostNoBackground);
        }
    }



}
