/*
 * Runs a phone-verification screen: the user asks for an SMS code, types it in, and after five
 * failed checks must also solve an on-screen image captcha before the code is submitted. A
 * successful code check leads to a voice login request carrying a hashed device token, and a
 * successful login finishes the host activity with RESULT_OK. Each call to the trade service
 * returns a request id, which is kept in a field. onEvent handles a TradeRequest only when both
 * its type and its id match the stored values, so only the newest request of each kind is handled.
 * A main-thread Handler and a countdown Runnable share voiceLeftSeconds to time when the
 * voice-code link appears and reappears.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.common.view.FullScreenDialog;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.kaihu.ui.SendAuthCodeView;
import com.elveza.android.navigator.entry.action.builder.ActionBuilder;
import com.elveza.android.navigator.entry.action.builder.ActionLauncher;
import com.elveza.android.navigator.entry.action.builder.EntryBuilder;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.CommonUtils;
import com.elveza.android.trade.widget.HkCustomerHelpView;
import com.elveza.android.ui.AuthCodeView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.codec.CodecHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.service.hk.trade.bean.SendVoicePhoneCaptcha;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.request.SendCodeRequest;
import com.elveza.service.hk.trade.request.SmsCodeRequest;
import com.elveza.service.hk.trade.request.VerifyCodeRequest;
import com.elveza.service.hk.trade.request.VoiceLoginRequest;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, so one onClick routes the captcha refresh, reset-phone, validate
 * and send-SMS views by their ids.
 */
public class HKLoginPhoneAuthFragment extends TradeBaseFragment implements View.OnClickListener {


    /**
     * 常量
     */
    // 验证码的倒计时时间
    private final int VOICE_TIME = 60; //默认60s
    /**
     * 参数
     */
    // 手机号码
    private String phoneNo;
    // 显示手机号码
    private String showPhoneNo;
    // 市场类型（港股/美股）
    private String countryAndAera;

    /**
     * 布局元素
     */
    private View iamge_captcha_layout;
    private View iamge_captcha_layout_bottom_line;
    private View voice_captcha_layout;
    private EditTextWithDel image_captcha_et;
    private EditTextWithDel sms_captcha_et;
    private AuthCodeView iamge_captcha_view;
    private TextView voice_captcha_tip_left;
    private TextView voice_captcha_tip_right;
    private View rote_arrow;
    /**
     * Built on the first showLoadingDialog call and reused after that; every TradeRequest event
     * hides it.
     */
    private FullScreenDialog mLoadingDialog;
    // 最近一次发送短信验证码的请求ID
    private int sendSMSCodeRequestId;
    // 最近一次请求发送语音验证码的请求ID
    private int sendVoiceCodeRequestId;
    // 最近一次验证验证码的请求ID
    private int verifyCodeRequestId;
    // 最近一次语音验证登录的请求ID
    private int voiceLoginRequestId;
    // 短信发送成功后显示语音验证码入口的延迟秒数
    private int voiceInternalSeconds;
    // 语音验证码的间隔时间
    private int voiceIntervalTime = VOICE_TIME;
    /**
     * Seconds left in the voice-code countdown. The confirm handler sets it to voiceIntervalTime,
     * and voiceCountDownRunnable counts it down to 0.
     */
    private int voiceLeftSeconds = 0;
    // 是否允许请求语音验证码
    private boolean isEnableRequestVoice = true;
    // 设备信息Token
    private String md5Token;

    @Override
    public boolean onBackPressed() {

        // A back press first closes whichever custom keyboard is open and consumes the event. Only
        // when neither keyboard is showing does it reach the base class.
        if (image_captcha_et != null && image_captcha_et.isKeyboardShow()) {
            image_captcha_et.dismissKeyboardView();
            return true;
        }
        if (sms_captcha_et != null && sms_captcha_et.isKeyboardShow()) {
            sms_captcha_et.dismissKeyboardView();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Phone number and display number default to empty, and the market defaults to the hk
            // enum name. Without a bundle, both numbers stay null.
            phoneNo = bundle.getString("", "");
            showPhoneNo = bundle.getString("", "");
            countryAndAera = bundle.getString("", HkCustomerHelpView.MarketType.hk.name());
        }
        // Every request sends both numbers, so the host activity is finished if either is empty or
        // null. onCreate does not return early, so the fragment keeps going until the activity is
        // torn down.
        if (TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(showPhoneNo)) {
           mActivity.finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hk_login_auth_phone_no, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides any custom keyboard when the background is touched. Returning false leaves
                // the touch unconsumed.
                if (KeyboardManager.getInstance().isShowing()){
                    KeyboardManager.getInstance().hideAll();}
                return false;
            }
        });
        mRootView = view;
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending message and runnable (the delayed reveal, the countdown ticks and
        // the link restore), so none of them touches views after the fragment is destroyed.
        send_sms_vercode_view.recycle();
        mHandler.removeCallbacksAndMessages(null);
        isEnableRequestVoice=true;
    }

    /**
     * 初始化控件点击事件
     */
    @Override
    protected void initViewLastChance() {

        EMTitleBar titleBar = (EMTitleBar) mRootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText("");
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title button closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        TextView phone_number_tv = mRootView.findViewById(R.id.phone_number_tv);
        phone_number_tv.setText(showPhoneNo);

        // The field is declared further down the class. Every view field is bound only here, so
        // click and event handlers rely on this method having already run.
        send_sms_vercode_view = (SendAuthCodeView) mRootView.findViewById(R.id.send_sms_vercode_view);
        // 图片验证码部分的一些控件
        iamge_captcha_layout = mRootView.findViewById(R.id.image_captcha_layout);
        iamge_captcha_layout_bottom_line = mRootView.findViewById(R.id.image_captcha_layout_bottom_line);
        image_captcha_et = (EditTextWithDel) mRootView.findViewById(R.id.image_captcha_et);
        mRootView.findViewById(R.id.image_captcha_refresh_layout).setOnClickListener(this);
        iamge_captcha_view = (AuthCodeView) mRootView.findViewById(R.id.iamge_captcha_view);
        rote_arrow=mRootView.findViewById(R.id.image_captcha_refresh_icon);
        // 短信验证码部分的一些控件
        sms_captcha_et = (EditTextWithDel) mRootView.findViewById(R.id.sms_captcha_et);
        // 语音验证码部分的一些控件
        voice_captcha_layout = mRootView.findViewById(R.id.voice_captcha_layout);
        // The voice-code section stays hidden until Handler message 1 arrives after an SMS send
        // succeeds.
        voice_captcha_layout.setVisibility(View.GONE);
        voice_captcha_tip_left = (TextView) mRootView.findViewById(R.id.voice_captcha_tip_left);
        voice_captcha_tip_right = (TextView) mRootView.findViewById(R.id.voice_captcha_tip_right);
        // 重置手机号和验证按钮的点击事件
        mRootView.findViewById(R.id.reset_phone_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.validate_btn).setOnClickListener(this);
        // 联系客服底部
        HkCustomerHelpView customerHelpView= ((HkCustomerHelpView) mRootView.findViewById(R.id.customer_help_view));
        // Only an exact match with the hk enum name picks the hk help view; any other value,
        // including an unknown one, picks usa.
        customerHelpView.setMarketType(HkCustomerHelpView.MarketType.hk.name().equals(countryAndAera) ? HkCustomerHelpView.MarketType.hk : HkCustomerHelpView.MarketType.usa);

        // 设置点击后短信计时样式
        send_sms_vercode_view.setmCountDownTips(LocaleResources.getString("", ""));
        send_sms_vercode_view.setText(LocaleResources.getString("", ""));
        // The SMS button countdown uses the same 60-second constant as the default voice interval.
        send_sms_vercode_view.setIntervalTime(VOICE_TIME);
        send_sms_vercode_view.setOnClickListener(this);
        // 点击后，语音弹框布局提示样式
        String tmp = LocaleResources.getString("", "");
        SpannableString spannableString = new SpannableString(tmp);
        // the prompt is a hidden (blank) string: the link covers its last five characters as far as there are any
        int start = Math.max(0, tmp.length() - 5);
        int end = tmp.length();
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                // A voice-code request that fails with a message sets isEnableRequestVoice to
                // false; after that, this link only shows a tip instead of opening the dialog.
                if (isEnableRequestVoice) {
                    showVoiceCallDialog();
                } else {
                    CommonUtils.showTip(LocaleResources.getString("", ""));
                }
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan needs LinkMovementMethod to receive taps. The transparent highlight hides
        // the pressed-state background on the link.
        voice_captcha_tip_right.setMovementMethod(LinkMovementMethod.getInstance());
        voice_captcha_tip_right.setHighlightColor(Color.TRANSPARENT);
        voice_captcha_tip_right.setText(spannableString);

        // 默认不显示图片验证码
        setImageCaptchaVisible(false);
    }

    /**
     * description：设置图片验证码的相关TextView的显示或隐藏
     *
     * @param visible true:visible  false: gone
     */
    private void setImageCaptchaVisible(boolean visible) {
        // The captcha row and its divider line always change together.
        if (visible) {
            iamge_captcha_layout.setVisibility(View.VISIBLE);
            iamge_captcha_layout_bottom_line.setVisibility(View.VISIBLE);
        } else {
            iamge_captcha_layout.setVisibility(View.GONE);
            iamge_captcha_layout_bottom_line.setVisibility(View.GONE);
        }
    }

    /**
     * description：判断图片验证码布局是否显示
     *
     * @return true:visible，false:gone
     */
    private boolean isImageCaptchaVisible() {
        // The null check lets callers ask before views are bound, and the answer is then false.
        return iamge_captcha_layout != null
                && iamge_captcha_layout.getVisibility() == View.VISIBLE;
    }

    /**
     * description：获取用户在图片验证码的输入文本
     */
    private String getImageCaptchaText() {
        return image_captcha_et.getRealText().toString();
    }

    /**
     * description：获取用户在短信验证码的输入文本
     */
    private String getSmsCaptchaText() {
        return sms_captcha_et.getRealText().toString();
    }


    /**
     * 显示语音验证码电话
     */
    private void showVoiceCallDialog() {
        String tel = TradeGlobalConfigManager.getInstance().TEL_NUM;
        String content = String.format(LocaleResources.getString("", ""), tel);
        SpannableString spannableString = new SpannableString(content);
        // Colours tel.length() characters starting at a fixed index of 13 in the formatted prompt.
        // For example, a 10-character number is coloured from index 13 to 23.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue_kaihu)), 13, 13 + tel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CommonUtils.showConfirmDialog(getContext(), LocaleResources.getString("", ""), null, null,
                spannableString, true, new CommonUtils.ConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // On confirm, the countdown starts at voiceIntervalTime (60 by default)
                        // and the link is hidden while the countdown runs.
                        voiceLeftSeconds = voiceIntervalTime;
                        voice_captcha_tip_left.setText(String.format(LocaleResources.getString("", ""), voiceLeftSeconds));
                        voice_captcha_tip_right.setVisibility(View.GONE);
                        // Posting instead of calling run directly makes the first tick happen
                        // after this callback returns. That tick shows 60 again and then drops the
                        // value to 59.
                        mHandler.post(voiceCountDownRunnable);
                        // 发送请求获取语音验证码
                        SmsCodeRequest request = new SmsCodeRequest(phoneNo, showPhoneNo);
                        // Stores the id so that only this response is handled as type 31 in
                        // onEvent.
                        sendVoiceCodeRequestId = com.elveza.service.hk.trade.api2.HkTradeServiceImpl.getInstance().sendVoiceCode(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 关闭Loading View
     */
    private void dismissLoadingDialog() {
        // Safe to call when no dialog exists or it is already hidden, which matters because
        // onEvent calls it for every event, matched or not.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 显示Loading View
     */
    private void showLoadingDialog() {
        // The dialog can be dismissed with Back but not by touching outside it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new FullScreenDialog(mActivity);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setContentView(com.elveza.kaihu.R.layout.dialog_kaihu_loding);
        }
        mLoadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch matches one id registered with this listener in initViewLastChance.
        if (id == R.id.image_captcha_refresh_layout) {
            iamge_captcha_view.resetVerification(); // 刷新图片验证码
            rotateArrow(rote_arrow, false);
        } else if (id == R.id.reset_phone_tv) {
            // Passing false launches through EntryBuilder; the ActionBuilder path in openLoginPage
            // is not taken.
            openLoginPage(false);
        } else if (id == R.id.validate_btn) {
            submitValidation();
        }  else if (id == R.id.send_sms_vercode_view) {
            sendSmsCode();
        }
    }

    private SendAuthCodeView send_sms_vercode_view;

    private void sendSmsCode() {

        // The loading dialog stays up until the next TradeRequest event, which normally is the
        // type 29 reply.
        showLoadingDialog();
        SendCodeRequest request = new SendCodeRequest(
                phoneNo, showPhoneNo);
        // 发送请求获取短信验证码
        sendSMSCodeRequestId = com.elveza.service.hk.trade.api2.HkTradeServiceImpl.getInstance().sendSmsCode(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
            // The button countdown starts as soon as the request is sent, without waiting for the
            // reply, so a failed send still locks the button for the interval.
            send_sms_vercode_view.startUpdateMill(LocaleResources.getString("", ""));

    }

    // 验证失败次数，达到5次后显示图片验证码
    private int verifyFailCount = 0;
    /**
     * Ticks once a second while the fragment has an activity. With 60 seconds it shows 60, 59, …
     * 1, and once the value reaches 0 it schedules a one-shot restore of the link a second later.
     */
    private Runnable voiceCountDownRunnable = new Runnable() {

        @Override
        public void run() {
            if (getActivity() != null) {
                // The check on getActivity() stops the loop once the fragment is detached, because
                // no further post is made.
                if (voiceLeftSeconds > 0) {
                    // 显示语音验证码的时间
                    voice_captcha_tip_left.setText(String.format(LocaleResources.getString("", ""), voiceLeftSeconds--));
                    // The post-decrement shows the current value and then lowers it, so the value
                    // reaches 0 one tick after it shows 1.
                    mHandler.postDelayed(this, 1000);
                } else {
                    // Rebuilds the same styled link as initViewLastChance, so the user can ask for
                    // another voice call.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            voice_captcha_tip_left.setText("");
                            voice_captcha_tip_right.setVisibility(View.VISIBLE);
                            // 点击后，语音弹框布局提示样式
                            String tmp = LocaleResources.getString("", "");
                            SpannableString spannableString = new SpannableString(tmp);
                            // the prompt is a hidden (blank) string: the link covers its last five characters as far as there are any
                            int start = Math.max(0, tmp.length() - 5);
                            int end = tmp.length();
                            spannableString.setSpan(new ClickableSpan() {

                                @Override
                                public void onClick(@NonNull View widget) {
                                    // Unlike the link built in initViewLastChance, this one opens
                                    // the dialog without checking isEnableRequestVoice.
                                    showVoiceCallDialog();
                                }
                            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            voice_captcha_tip_right.setMovementMethod(LinkMovementMethod.getInstance());
                            voice_captcha_tip_right.setHighlightColor(Color.TRANSPARENT);
                            voice_captcha_tip_right.setText(spannableString);
                        }
                    }, 1000);
                  }
            }
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 comes from onEvent after an SMS send succeeds. It stops any running
            // countdown and shows the voice section with the link visible.
            if (msg.what == 1) {
                if (mHandler != null && voiceCountDownRunnable != null) {
                    mHandler.removeCallbacks(voiceCountDownRunnable);
                }
                // 显示语音验证码布局
                voice_captcha_layout.setVisibility(View.VISIBLE);
                voice_captcha_tip_left.setText("");
                voice_captcha_tip_right.setVisibility(View.VISIBLE);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TradeRequest event) {
        // Runs for every TradeRequest delivered to this subscriber, including ones whose type or
        // id matches no branch below.
        dismissLoadingDialog();
        // Type 29 is the SMS send reply. The stored-id check makes sure replies to earlier sends
        // are ignored.
        if (event.type == 29 &&
                sendSMSCodeRequestId == event.requestId) {
            // 发送短信验证码请求回来
            if (event.success) {
                List<String> list = (List<String>) event.data;
                // The tip and the delayed voice reveal need a non-empty result list. A success
                // with an empty list skips both but still moves focus.
                if (list != null&& list.size()> 0) {
                    // 发送成功
                    CommonUtils.showTip(LocaleResources.getString("", ""));
                    // The delay is voiceInternalSeconds times 1000 milliseconds; for example, 30
                    // seconds gives 30000 ms. At 0 the message arrives on the next loop pass.
                    mHandler.sendEmptyMessageDelayed(1, voiceInternalSeconds * 1000);
                }

                // When the image captcha is showing, a new SMS also brings a fresh picture and
                // clears the typed answer, so focus goes to that field first.
                if (isImageCaptchaVisible()) {
                    iamge_captcha_view.resetVerification(); // 刷新图片验证码
                    image_captcha_et.setText("");
                    image_captcha_et.requestFocusFromTouch();
                } else {
                    sms_captcha_et.requestFocusFromTouch();
                }
            } else
            {
                CommonUtils.showTip(event.msg);
            }
        } else if (event.type == 31 &&
                sendVoiceCodeRequestId == event.requestId) {
            // 发送语音验证码请求回来
            if (event.success) {
                // Type 31 is the voice-code reply. On success, the first entry's result message is
                // only logged.
                List<SendVoicePhoneCaptcha> list = (List<SendVoicePhoneCaptcha>) event.data;
                if (list != null && list.size() > 0) {
                    SendVoicePhoneCaptcha bean = list.get(0);
                    String message = bean.getResultMsg();
                    Logger.info(TAG, message + "");
                }
            } else {
                // 语音验证码请求失败，禁止再次请求语音验证码并提示用户
                if (!TextUtils.isEmpty(event.msg)) {
                    // Only a failure that carries a non-empty message turns voice requests off. A
                    // failure with an empty message leaves them on and shows nothing.
                    isEnableRequestVoice = false;
                    CommonUtils.showTip(LocaleResources.getString("",""));
                }
            }
        } else if (event.type == 30 &&
                verifyCodeRequestId == event.requestId) {
            // 验证验证码回来
            if (event.success) {
                // 请求语音登录
                requestVoiceLogin();
            } else {
                // 提示失败，失败5次后显示图片验证码
                verifyFailCount++;
                // Type 30 is the code-check reply, and success goes straight to requestVoiceLogin.
                // Failures here and in type 32 add to the same verifyFailCount.
                CommonUtils.showTip(event.msg);
                // Once the captcha is visible, each failure refreshes the picture. The == 5 test
                // is only reached while the captcha is hidden, so the captcha appears on the fifth
                // failure and nothing here hides it again.
                if (isImageCaptchaVisible()) {
                    iamge_captcha_view.resetVerification(); // 刷新图片验证码
                    rotateArrow(rote_arrow, false);
                    image_captcha_et.setText("");
                } else if (verifyFailCount == 5) {
                    setImageCaptchaVisible(true);
                }
            }
        } else if (event.type == 32 &&
                voiceLoginRequestId == event.requestId) {
            // 语音登录验证验证码回来
            if (event.success) {
                // 登录成功，关闭页面
                CommonUtils.showTip(LocaleResources.getString("", ""));
                // Type 32 is the voice-login reply. On success, the activity returns RESULT_OK to
                // its caller and closes.
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            } else {
                // 提示失败，失败5次后显示图片验证码
                verifyFailCount++;
                // Same failure handling as type 30, so code-check and login failures together
                // count toward the fifth-failure captcha.
                CommonUtils.showTip(event.msg);
                if (isImageCaptchaVisible()) {
                    iamge_captcha_view.resetVerification(); // 刷新图片验证码
                    rotateArrow(rote_arrow, false);
                    image_captcha_et.setText("");
                } else if (verifyFailCount == 5) {
                    setImageCaptchaVisible(true);
                }
            }
        }
    }

    /**
     * description：打开配置的交易入口页面
     */
    private void openLoginPage(boolean isConfigure) {
        // The EntryBuilder launcher is always built. With isConfigure true it is replaced by an
        // ActionBuilder launcher, and a null launcher launches nothing.
        TradeEntryCommonItem bean = TradeHkUsaConfigManager.getInstance().lookUpItem("");
        ActionLauncher launcher = new EntryBuilder(bean).prepare().build();
        if (isConfigure) {
            launcher = new ActionBuilder(bean).prepare().build();
        }
        if (launcher != null) {
            launcher.launch(getActivity());
        }
    }

    /**
     * description：验证输入验证码是否正确
     */
    private void submitValidation() {

        if (isImageCaptchaVisible()) {
            if (TextUtils.isEmpty(getImageCaptchaText())) {
                CommonUtils.showTip(LocaleResources.getString("", ""));
                return;
            }
            // A wrong captcha answer gets a new picture and an empty field, and the SMS code is
            // not submitted.
            if (!iamge_captcha_view.isCorrect(getImageCaptchaText())) {
                CommonUtils.showTip(LocaleResources.getString("", ""));
                iamge_captcha_view.resetVerification(); // 刷新图片验证码
                rotateArrow(rote_arrow, false);
                image_captcha_et.setText("");
                image_captcha_et.requestFocusFromTouch();
                return;
            }
        }
        // The SMS code is checked for emptiness only after any visible image captcha has passed.
        if (TextUtils.isEmpty(getSmsCaptchaText())) {
            // 提示用户输入短信验证码
            CommonUtils.showTip(LocaleResources.getString("", ""));
            return;
        }

        // 提交短信验证码进行验证
        showLoadingDialog();
        // Shows loading before the request; the type 30 reply hides it.
        submitSmsCaptcha();
    }

    /**
     * description：提交短信验证码
     */
    private void submitSmsCaptcha() {
        // Reads the SMS field again at send time, so the value sent is whatever the field holds at
        // that moment.
        VerifyCodeRequest request = new VerifyCodeRequest(
                getSmsCaptchaText(), phoneNo, showPhoneNo);
        verifyCodeRequestId = com.elveza.service.hk.trade.api2.HkTradeServiceImpl.getInstance().verifyCode(HkTradeConfigManager.getInstance().getTradeConfigURL(), request).requestId;
    }

    /**
     * description：请求语音登录
     */
    private void requestVoiceLogin() {
        VoiceLoginRequest request = new VoiceLoginRequest(
                getDeviceToken());
        // Sends only the device token. The type 32 reply, matched on this id, decides whether the
        // screen closes.
        voiceLoginRequestId = com.elveza.service.hk.trade.api2.HkTradeServiceImpl.getInstance().voiceLogin(HkTradeConfigManager.getInstance()
                .getTradeConfigURL(), request).requestId;
    }

    /**
     * description：获取设备信息Token
     */
    private String getDeviceToken() {
        // The digest of the device id is computed once and cached in md5Token for later calls.
        if (TextUtils.isEmpty(md5Token)) {
            md5Token = CodecHolder.digest.encode(DeviceInfo.getDeviceId(AppContextHolder.getContext()).getBytes());
        }
        return md5Token;
    }

    /**
     * 箭头旋转动画
     */
    private void rotateArrow(View arrow, final boolean expand) {
        if (arrow == null) {
            return;
        }
        // Runs the animation on the UI thread. The pivot is the view's centre, read from its width
        // and height at run time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float pivotX = arrow.getWidth() / 2.0f;
                float pivotY = arrow.getHeight() / 2.0f;
                RotateAnimation rotate = null;

                // Expand turns from 180 to 360 degrees and collapse from 0 to 180. Every call in
                // this class passes false, so each refresh plays the 0-to-180 turn.
                if (expand) {
                    rotate = new RotateAnimation(180.0f, 360.0f, pivotX, pivotY);
                } else {
                    rotate = new RotateAnimation(0.0f, 180.0f, pivotX, pivotY);
                }
                rotate.setDuration(300);
                // fillAfter keeps the arrow at its end angle, and clearAnimation drops any
                // half-finished turn before the new one starts.
                rotate.setFillAfter(true);
                arrow.clearAnimation();
                arrow.startAnimation(rotate);
            }
        });
    }

}
