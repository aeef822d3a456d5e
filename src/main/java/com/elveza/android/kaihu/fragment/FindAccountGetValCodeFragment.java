/*
 * Runs a phone-verification screen: the user enters a phone number, sometimes a four-character
 * image captcha, and then a six-digit SMS code, and Next sends either a bind request or a submit
 * request depending on tradeBind. Pressing send first issues the picCodeRequestId request, and its
 * 22004 answer either shows the captcha or sends the SMS request at once. complete and error match
 * each response to the request id stored when it was sent and drop any other. uiHandler carries
 * all delayed and cross-thread UI work: the voice-code countdown, the voice-code link and codes
 * read from incoming SMS. The SMS listener is registered once READ_SMS is available and
 * unregistered in onDestroy.
 */
package com.elveza.android.kaihu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuConstants;
import com.elveza.android.kaihu.util.KaihuSmsHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.elveza.trade.TradeStore;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Fields such as mKaihuApi, mBaseUrl, mContext, mParentView and mNextButton are not declared here
 * and come from KaihuBaseFragment.
 */
public class FindAccountGetValCodeFragment extends KaihuBaseFragment {

    /**
     * Tag passed to Logger.info when a 22004 response is handled.
     */
    private final String className = this.getClass().getSimpleName();

    /**
     * Key of the captcha image last requested; buildCaptchaUrl replaces it on every image load,
     * 22004 resets it to empty, and the SMS request sends it so the server can pair the typed
     * captcha with its image.
     */
    private String yzmRandKey = "";

    /**
     * Stored on attach; the other methods still call getActivity().
     */
    private Activity mActivity;

    /**
     * 是否用作证券账户绑定手机号
     */
    private boolean tradeBind = false;

    /**
     * 本次流程点下一步的次数
     */
    private int nextClickCount = 0;

    private final int smsRetryLimit = 3;

    /**
     * True means the next press on send goes straight to the SMS request and sends the captcha
     * text; false means it first sends the picCodeRequestId request. It is set by a 22004 answer
     * that needs a captcha and by SMS errors, and cleared after sending and on any phone edit.
     */
    private boolean needPvCode = false;

    /**
     * Each id holds the latest request of its kind and stays -1 until that request is sent; a
     * response whose requestId differs is ignored.
     */
    private int smsRequestId = -1;
    private int picCodeRequestId = -1;
    private int submitRequestId = -1;
    private int sendAuthRequestId = -1;
    private int bindRequestId = -1;

    /**
     * Arguments are read later, in onCreate, through getParameter.
     */
    public FindAccountGetValCodeFragment() {
    }

    /** 重发语音验证码需要过的时间，单位秒, 为0时，立刻显示接收语音验证码 **/
    private int voiceCodeDelay = 0;

    /**
     * 等待收验证码时更新UI
     */
    private Handler uiHandler = new Handler() {
        // what 0 shows obj as a tip, what 1 ends the countdown and shows the voice-code link, and
        // what 2 fills the SMS field with a code read from a message.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    KaihuCommonUtils.showTipDialog(mContext, (String) msg.obj);
                    break;
                case 1:
                    // Removing the pending tick first keeps a later countdown step from writing
                    // over the tip text cleared below.
                    if (uiHandler != null && countdownRunnable != null) {
                        uiHandler.removeCallbacks(countdownRunnable);
                    }
                    homeTipLayout.setVisibility(View.VISIBLE);
                    homeTipText.setText("");
                    homeGetCallText.setVisibility(View.VISIBLE);
                    break;
                case 2: // 处理短信内容
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    // A null code becomes an empty string, so the field is cleared rather than
                    // passed null.
                    String authcode = data.getString("write_code");
                    smsValCodeView.setEdittext(authcode == null ? "" : authcode);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }

        }
    };

    /**
     * 语音验证码倒计时剩余秒数
     */
    private int countdown;
    /** 初始化计数器的时候，默认使用该值 **/
    private int countdownSeconds = 60;
    /**
     * 发送短信验证码按钮的间隔时间，单位秒
     **/
    private int intervalSeconds = 60;
    /**
     * 重发语音验证码流程开始时，显示短信额界面提示字串，以countdown的形式每1秒递减。
     */
    private Runnable countdownRunnable = new Runnable() {

        // Each tick shows the current value and then decrements it (post-decrement), then runs
        // again one second later. Starting at 60 it shows 60, 59 … 1 over 60 seconds; the tick
        // that finds 0 schedules the link reveal one more second later.
        @Override
        public void run() {
            // Once the fragment is detached the tick neither updates nor reposts, so the chain
            // ends.
            if (getActivity() != null) {

                if (countdown > 0) {
                    homeTipText.setText(String.format(
                            LocaleResources.getString(""),
                            countdown--));
                    uiHandler.postDelayed(this, 1000);

                } else {
                    // 开启语音验证码
                    uiHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Clears the countdown text before showing the link in its place.
                            homeTipText.setText("");
                            homeGetCallText.setVisibility(View.VISIBLE);
                            String text = LocaleResources.getString("");
                            SpannableString string = new SpannableString(text);
                            // the prompt is a hidden (blank) string: its last five characters are marked where it has them
                            if (text.length() >= 5) {
                                string.setSpan(new ForegroundColorSpan(
                                                Color.RED), text.length() - 5,
                                        text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                string.setSpan(new UnderlineSpan(),
                                        text.length() - 5, text.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            homeGetCallText.setText(string);
                        }
                    }, 1000);

                }
            }
        }
    };

    private MyEditTextView phoneNumView;
    private MyEditTextView imgValCodeView;
    private MyEditTextView smsValCodeView;
    private View homeTipLayout;
    private TextView homeTipText, homeGetCallText;

    /**
     * Keeps the attached activity in mActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Reads the tradebind flag before initView uses it to pick the title, then asks for SMS
     * access; getActivity() is already set at this point, so requestSmsPermission does not return
     * early.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = (Bundle) getParameter("");
        if (args != null) {
            tradeBind = args.getBoolean("tradebind");
        }
        requestSmsPermission();
    }

    /**
     * Clears focus on each resume; the focus listener below opens the keyboard only when the phone
     * field gains focus.
     */
    @Override
    public void onResume() {
        super.onResume();

        phoneNumView.clearFocus();
    }

    /**
     * Hides the keyboard whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
    }

    /**
     * Stops the countdown chain and detaches from the SMS helper singleton.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null && countdownRunnable != null) {
            uiHandler.removeCallbacks(countdownRunnable);
        }
        unregisterSms();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_account_get_val_code;
    }

    @Override
    protected void initView() {
        // The title text depends on tradeBind.
        if (tradeBind) {
            setTitleBarText(LocaleResources.getString(""));
        } else {
            setTitleBarText(LocaleResources.getString(""));
        }
        // The back arrow finishes the whole host activity, just as onBackPressed does.
        setLeftAsBack(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        phoneNumView = (MyEditTextView) mParentView.findViewById(R.id.view_phone_num);
        imgValCodeView = (MyEditTextView) mParentView.findViewById(R.id.view_img_val_code);
        // Tapping the text under the captcha image loads a new image; buildCaptchaUrl also
        // replaces yzmRandKey, so the key sent later matches the image on screen.
        imgValCodeView.getmRightImageView().setOnBottomTextClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imgValCodeView.enableRightImageView(buildCaptchaUrl());
            }
        });

        // Hides the divider line of the captcha row.
        imgValCodeView.findViewById(R.id.line).setVisibility(View.INVISIBLE);
        smsValCodeView = (MyEditTextView) mParentView.findViewById(R.id.view_sms_val_code);

        // The keyboard opens 300 ms after the phone field gains focus, posted on the main looper.
        phoneNumView.getmEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSoftInput();
                        }
                    }, 300);
                }
            }
        });

        // Phone row: phone input type, text size 17, and a send button of 115 by 28 dp with a 15
        // dp margin.
        phoneNumView.setLeftTextView(mContext, 90, LocaleResources.getString(""))
                .setLeftViewMarginLeft(DensityUtil.dpToPx(mContext, 15.0f))
                .setmLeftTextSize(17)
                .setEditTextHint(LocaleResources.getString(""))
                .setInputTypeAsPhone()
                .setEditTextSize(17)
                .setEdittextLeftMargin(DensityUtil.dpToPx(mContext, 5.0f))
                .setSendAuthCodeLayout(DensityUtil.dpToPx(mContext, 115.0f),
                        DensityUtil.dpToPx(mContext, 28.0f),
                        DensityUtil.dpToPx(mContext, 15.0f))
                .setSendAuthCodeView(
                        R.drawable.selector_find_account_send_auth_code, LocaleResources.getString(""),
                        new MyEditTextView.RightIconClickListener() {
                            @Override
                            public void onRightIconClick() {
                                // The loading dialog stays up until complete or error hides it.
                                showLoadingDialog();
                                // Second press of the two-step send: the captcha is on screen, so
                                // this sends phone, sign, yzmRandKey and the captcha text, starts
                                // the button timer and clears the flag. Otherwise the
                                // picCodeRequestId request goes out and its 22004 answer decides.
                                if (needPvCode) {
                                    phoneNumView.getText();
                                    smsRequestId = mKaihuApi.saveInfo(
                                            mBaseUrl,
                                            phoneNumView.getText().toString(),
                                            buildSign(phoneNumView.getText().toString()), "",
                                            "", yzmRandKey,
                                            imgValCodeView.getText().toString()).requestId;
                                    // canSendAuthCode treats the button as unavailable while
                                    // hasBegin() reports this timer running.
                                    phoneNumView.getSendAuthCodeView().startUpdateMill();
                                    needPvCode = false;
                                } else {
                                    picCodeRequestId =
                                            mKaihuApi.uploadVideo(mBaseUrl,
                                                    phoneNumView.getText()).requestId;
                                }

                            }
                        });
        // Any phone edit restarts the flow: it hides the captcha row and the voice tip, cancels a
        // pending link reveal (what 1) and the countdown, and clears needPvCode so the next send
        // first asks about the captcha again.
        phoneNumView.getmEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneNumView.getSendAuthCodeView().setEnabled(canSendAuthCode());
                imgValCodeView.setVisibility(View.GONE);
                homeTipLayout.setVisibility(View.GONE);
                uiHandler.removeMessages(1);
                uiHandler.removeCallbacks(countdownRunnable);
                needPvCode = false;
                updateNextButton();
            }
        });
        // Sets the send button interval to intervalSeconds (60).
        phoneNumView.getSendAuthCodeView().setIntervalTime(intervalSeconds);

        // Captcha row uses the same layout values as the phone row, without phone input type.
        imgValCodeView.setLeftTextView(mContext, 90, LocaleResources.getString(""))
                .setLeftViewMarginLeft(DensityUtil.dpToPx(mContext, 15.0f))
                .setmLeftTextSize(17)
                .setEditTextHint(LocaleResources.getString(""))
                .setEdittextLeftMargin(DensityUtil.dpToPx(mContext, 5.0f))
                .setEditTextSize(17);
        // Whenever the captcha text changes, both the send button and the Next button are checked
        // again, since each needs four captcha characters while the row is visible.
        imgValCodeView.getmEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneNumView.getSendAuthCodeView().setEnabled(canSendAuthCode());
                updateNextButton();
            }
        });
        // SMS row is limited to 6 digits, the exact length updateNextButton requires.
        smsValCodeView.setLeftTextView(mContext, 90, LocaleResources.getString(""))
                .setLeftViewMarginLeft(DensityUtil.dpToPx(mContext, 15.0f))
                .setmLeftTextSize(17)
                .setEditTextHint(LocaleResources.getString(""))
                .setEdittextLeftMargin(DensityUtil.dpToPx(mContext, 5.0f))
                .setInputTypeAsPhone().setMaxLength(6).setEditTextSize(17);
        smsValCodeView.getmEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
        // With tradeBind the bind request goes out (answered as 22005); otherwise the submit
        // request goes out (answered as 22003). Both send phone, SMS code and device JSON.
        mNextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tradeBind) {
                    showLoadingDialog();
                    bindRequestId = mKaihuApi.getOptionFull(mBaseUrl, phoneNumView.getText(),
                            smsValCodeView.getText().toString(), "4", "Android",
                            KaihuCommonUtils.buildDeviceInfoJson(mContext), "").requestId;
                    nextClickCount++;
                } else {
                    showLoadingDialog();
                    submitRequestId = mKaihuApi.saveBankAccount(mBaseUrl, phoneNumView.getText(),
                            smsValCodeView.getText().toString(), "Android",
                            KaihuCommonUtils.buildDeviceInfoJson(mContext), "").requestId;
                }
            }
        });

        // homeTipLayout is bound only here, after the watchers that use it were added; those
        // watchers run only on later edits.
        homeTipLayout = mParentView.findViewById(R.id.layout_kaihu_home_tip);
        homeGetCallText = (TextView) mParentView.findViewById(R.id.text_home_get_call);
        // The link starts with this styling and the countdown restyles it the same way when it
        // appears again.
        String text = LocaleResources.getString("");
        SpannableString string = new SpannableString(text);
        int start = text.length() - 5;
        int end = text.length();
        // the prompt is a hidden (blank) string: its last five characters are marked where it has them
        if (start >= 0) {
            string.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new UnderlineSpan(), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        homeGetCallText.setText(string);
        homeTipText = (TextView) mParentView.findViewById(R.id.text_home_tip);
        // The link opens the hotline dialog handled by getCallClickListener.
        homeGetCallText.setOnClickListener(getCallClickListener);
        // Starts with an empty phone field.
        phoneNumView.setEdittext("");
    }

    /**
     * 更新获取验证码按钮状态
     */
    private boolean canSendAuthCode() {

        // The captcha counts only while its row is not GONE, and then it needs exactly 4
        // characters; 3 characters, for example, keeps the button off.
        boolean enable = true;// 是否可点击，默认可点击
        if (imgValCodeView.getVisibility() != View.GONE
                && imgValCodeView.getText().length() != 4) {
            enable = false;
        }
        // The button needs all three: a valid phone, no running send timer, and the captcha rule
        // above.
        return isPhoneValid() && !phoneNumView.getSendAuthCodeView().hasBegin() && enable;
    }

    /**
     * 生成签名
     *
     * @param mobile
     */
    private String buildSign(String mobile) {

        // The sign is built from the phone number and the day of the month (1 to 31) only, so
        // phone 5550100 on day 7 gives the source string 55501007.
        java.util.Calendar cd = java.util.Calendar.getInstance();
        String day = cd.get(java.util.Calendar.DATE) + "";
        String sourceStr = mobile + "" + day;
        Log.d(mLogTag, "sourceStr=" + sourceStr);
        MessageDigest messageDigest = null;
        byte[] byteBuffer = null;
        try {
            // If the digest algorithm or UTF-8 is not available, the method returns null and that
            // null is sent as the sign.
            messageDigest = MessageDigest.getInstance("");
            byteBuffer = messageDigest.digest(sourceStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // Each byte is masked to 0..255 and values under 16 get a leading zero, so each byte is
        // always two hex characters: byte -1 becomes "ff" and byte 10 becomes "0a". The result is
        // twice the digest length.
        StringBuilder strHexString = new StringBuilder(byteBuffer.length * 2);
        for (byte aByteBuffer : byteBuffer) {
            int val = aByteBuffer & 0xff;
            if (val < 16) {
                strHexString.append("0");
            }
            strHexString.append(Integer.toHexString(val));
        }
        return strHexString.toString();
    }

    @Override
    public boolean onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }

    /**
     * 更新下一步按钮状态
     * 规则：短信验证码是否输入、约定获取短信按钮状态（区分是否输图形验证码）
     */
    private void updateNextButton() {
        // Unlike canSendAuthCode, the send timer plays no part here.
        String smsCode = smsValCodeView.getText();
        boolean enable = true;

        // Same captcha rule as canSendAuthCode: a visible row needs exactly 4 characters.
        if (imgValCodeView.getVisibility() != View.GONE
                && imgValCodeView.getText().length() != 4) {
            enable = false;
        }

        // Next is enabled only with a valid phone, a code of exactly 6 characters and a passing
        // captcha rule; a 5-digit code disables it.
        if (isPhoneValid() && smsCode != null
                && smsCode.length() == 6 && enable) {
            mNextButton.setEnabled(true);
        } else {
            mNextButton.setEnabled(false);
        }
    }

    private boolean isPhoneValid() {
        // The local smsCode holds the phone field text, read directly from the inner EditText.
        String smsCode = phoneNumView.getmEditText().getText().toString();
        return KaihuCommonUtils.matchesPhonePattern(smsCode, "");
    }

    /**
     * Logs the response and hides the loading dialog first, then handles it by type; a response
     * whose requestId does not match the stored id returns without action.
     */
    @Override
    protected void complete(KaihuResponse response) {
        printEvent(response);
        hideLoadingDialog();
        Bundle bundle;

        switch (response.type) {
            // After the SMS request succeeds, a tip is shown and focus moves to the code field. If
            // extra holds ShowVoiceCode "1", what 1 is sent after voiceCodeDelay seconds; with the
            // default 0 the link shows at once.
            case 22002: {
                if (smsRequestId == response.requestId) {
                    KaihuCommonUtils.showTipDialog(mContext,
                            LocaleResources.getString(""));
                    smsValCodeView.setEditTextRequestFocus();

                    // 是否支持语音验证码
                    if (response.extra != null) {
                        // extra is cast to a raw Map and read by key.
                        String showVoice = (String) ((Map) response.extra).get("ShowVoiceCode");
                        if (showVoice != null && showVoice.equals("1")) {
                            // 延迟voiceCodeDelay秒后显示语音验证码流程
                            uiHandler.sendEmptyMessageDelayed(1, voiceCodeDelay * 1000);
                        }
                    }
                } else
                    return;
                break;
            }
            // data is cast to Boolean and unboxed. True shows an empty captcha row, loads a new
            // image and sets needPvCode; false hides the row and sends the SMS request right away.
            case 22004: {
                if (picCodeRequestId == response.requestId) {
                    Logger.info(className, "REQUEST_BZHALL_IS_NEED_PV_CODE");
                    // Reset here so that, with no captcha, an earlier key is not sent with the SMS
                    // request.
                    yzmRandKey = "";
                    boolean isNeedCode = (Boolean) response.data;
                    if (isNeedCode) {
                        // 需要图形验证码
                        imgValCodeView.setVisibility(View.VISIBLE);
                        imgValCodeView.setEdittext("");
                        imgValCodeView.enableRightImageView(buildCaptchaUrl());
                        needPvCode = true;
                    } else {
                        imgValCodeView.setVisibility(View.GONE);

                        // 直接发送短信验证码
                        showLoadingDialog();
                        smsRequestId = mKaihuApi.saveInfo(mBaseUrl,
                                phoneNumView.getText().toString(),
                                buildSign(phoneNumView.getText().toString()),
                                "", "", yzmRandKey, imgValCodeView.getText().toString()).requestId;
                        // Starts the send timer just as the manual second press does.
                        phoneNumView.getSendAuthCodeView().startUpdateMill();
                    }
                } else {
                    return;
                }
                break;
            }
            // On submit success, the success screen opens with the phone number and the list cast
            // from response.data.
            case 22003: {
                if (submitRequestId == response.requestId) {
                    bundle = new Bundle();
                    bundle.putCharSequence("BUNDLE_KEY_MOBILE", phoneNumView.getText());
                    bundle.putParcelableArrayList("BUNDLE_KEY_FUND_CODE",
                            (ArrayList<? extends Parcelable>) response.data);
                    openFragment(FindAccountSucFragment.class, bundle);
                } else {
                    return;
                }
                break;
            }
            // On bind success, the phone is stored through TradeStore and a local broadcast with
            // this action is sent on the app context.
            case 22005: {
                if (bindRequestId == response.requestId) {
                    TradeStore.saveTradeMobileSecret(AppContextHolder.getContext(), phoneNumView.getText());
                    Intent intent2 = new Intent("com.elveza.trade.bindmobile.action");
                    LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(),
                            intent2);
                } else {
                    return;
                }
                break;
            }
        }
    }

    /**
     * Runs the base error handling and logging first, then handles the error by type as complete
     * does, matching ids the same way.
     */
    @Override
    protected void error(KaihuResponse response) {
        super.error(response);
        printEvent(response);

        switch (response.type) {
            case 22002: {
                // Stops the send timer with a label so the user can press send again; this runs
                // before the network check.
                if (smsRequestId == response.requestId) {
                    phoneNumView.getSendAuthCodeView().stop(LocaleResources.getString(""));
                } else {
                    return;
                }
                // The error codes below are checked only when checkNetError, called with false,
                // returns true.
                if (checkNetError(response, false)) {
                    // This code clears every field and the countdown.
                    if (response.errorCode == KaihuConstants.ERROR_CODE_RESET_PHONE) {
                        KaihuCommonUtils.showTipDialog(mContext,
                                LocaleResources.getString(""));
                        resetInputs();
                    } else if (response.errorCode == -245) {
                        KaihuCommonUtils.showTipDialog(mContext,
                                LocaleResources.getString(""));
                        imgValCodeView.enableRightImageView(buildCaptchaUrl());
                        imgValCodeView.getmEditText().setText("");
                        needPvCode = true;
                    } else {
                        KaihuCommonUtils.showTipDialog(mContext, response.msg);
                        needPvCode = true;
                    }
                }
                break;
            }
            // A failed confirmAgreement request gets only the base handling and logging.
            case 22007: {
                if (sendAuthRequestId == response.requestId) {

                } else {
                    return;
                }
                break;
            }
            // Submit, captcha-check and bind failures are only passed to checkNetError.
            case 22003: {
                if (submitRequestId == response.requestId) {
                    checkNetError(response);
                } else {
                    return;
                }
                break;
            }
            case 22004: {
                if (picCodeRequestId == response.requestId) {
                    checkNetError(response);
                } else {
                    return;
                }
                break;
            }
            case 22005: {
                if (bindRequestId == response.requestId) {
                    checkNetError(response);
                } else {
                    return;
                }
                break;
            }
        }
    }

    /**
     * Setting countdown to 0 makes a running countdown take its else branch on the next tick and
     * show the link again one second later.
     */
    private void resetInputs() {
        phoneNumView.setEdittext("");
        imgValCodeView.setEdittext("");
        smsValCodeView.setEdittext("");
        countdown = 0;
    }

    /**
     * On a tap of the link, shows a dialog with the TEL_NUM hotline number highlighted. On confirm
     * it starts the countdown, hides the link and sends the confirmAgreement request.
     */
    private OnClickListener getCallClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == homeGetCallText) {
                String mstrTelPhone = TradeGlobalConfigManager.getInstance().TEL_NUM;
                String text = String.format(LocaleResources.getString(""),
                        mstrTelPhone);
                SpannableString string = new SpannableString(text);
                // the prompt is a hidden (blank) string: the phone number is marked where the prompt holds it
                if (text.length() >= 13 + mstrTelPhone.length()) {
                    string.setSpan(new ForegroundColorSpan(getResources().getColor(
                                    R.color.color_blue_kaihu)), 13,
                            13 + mstrTelPhone.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                KaihuCommonUtils.showAlertDialog(getContext(),
                        LocaleResources.getString(""), null, null, string, true, new KaihuCommonUtils.OnDialogActionListener() {

                            @Override
                            public void onAction(DialogInterface dialog) {
                                // The first text shows 60 at once. The runnable posted below runs
                                // soon after, shows 60 again and decrements, so 59 appears about a
                                // second later.
                                countdown = countdownSeconds;
                                homeTipText.setText(String.format(
                                        LocaleResources.getString(""),
                                        countdown));
                                homeGetCallText.setVisibility(View.GONE);
                                uiHandler.post(countdownRunnable);

                                // Its id lets error match the 22007 failure of this request.
                                sendAuthRequestId =
                                        mKaihuApi.confirmAgreement(mBaseUrl, phoneNumView.getText()).requestId;

                                dialog.dismiss();
                            }
                        });
            }
        }
    };

    /**
     * Has a side effect: it sets the yzmRandKey field before building the URL, so each image load
     * changes the key later sent with the SMS request.
     */
    private String buildCaptchaUrl() {
        yzmRandKey = generateYzmKey();
        String url = mBaseUrl + "api/Addin/YZM?yzmRandKey=" + yzmRandKey;

        Log.d(mLogTag, "" + url);
        return url;
    }

    /**
     * Builds "Android_<release>_<deviceId>_<millis>", for example Android_13_abc_123. The
     * millisecond time makes keys from one device differ. The local shadows the field; only
     * buildCaptchaUrl stores the value.
     */
    private String generateYzmKey() {
        String os = "Android";
        String version = android.os.Build.VERSION.RELEASE;
        String deviceId = DeviceInfo.getDeviceId(mContext);
        String time = System.currentTimeMillis() + "";

        String yzmRandKey = os + "_" + version + "_" + deviceId + "_" + time;
        Log.d(mLogTag, "yzmRandKey:" + yzmRandKey);
        return yzmRandKey;
    }

    private void initSmsListener() {
        // A code read from an SMS reaches the field through uiHandler as what 2; an unsuccessful
        // read is ignored.
        KaihuSmsHelper.getInstance().initialize(mContext, new KaihuSmsHelper.AuthCodeListener() {
            @Override
            public void onAuthCode(boolean succ, String code) {
                if (succ) {
                    Bundle bundle = new Bundle();
                    bundle.putString("write_code", code);
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Does nothing without a live activity. On Android 6.0 and later it asks for READ_SMS with
     * request code 1 unless already granted; on older versions the permission is granted at
     * install, so it registers at once.
     */
    private void requestSmsPermission() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission =
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[] {Manifest.permission.READ_SMS}, 1);
            } else {
                initSmsListener();
            }
        } else {
            initSmsListener();
        }
    }

    /**
     * Called from onDestroy to detach from the helper singleton.
     */
    private void unregisterSms() {
        KaihuSmsHelper.getInstance().unRegist();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener is registered only when request 1 returns READ_SMS as the first permission
        // and it is granted; after a denial the code must be typed by hand.
        if (requestCode == 1) {
            if (permissions.length > 0 && Manifest.permission.READ_SMS.equals(permissions[0])) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initSmsListener();
                }
            }
        }
    }

}
