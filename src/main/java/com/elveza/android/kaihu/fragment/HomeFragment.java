/*
 * Runs the phone-number login screen of the account-opening flow. A user either enters a mobile
 * number, gets an SMS code (after an image-code check when the server asks for one) and submits
 * it, or, within cacheHours of the last login, resubmits with the stored cookie and dynamic code.
 * Server replies come back through complete and error, keyed by resp.type, and handleAccountResult
 * picks the next fragment or page from the account's step status. The flags needReverify,
 * needImageCode, canSubmit and resultPending are shared by the click handlers, the text watchers
 * and the response branches. The main-thread UiHandler carries the voice-code countdown, the
 * delayed voice-code tip and codes read from incoming SMS.
 */
package com.elveza.android.kaihu.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.device.DeviceInfo;
import com.elveza.android.kaihu.entity.SpreadAd;
import com.elveza.android.kaihu.ui.BankPickerDialog;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.kaihu.ui.KaihuPVCodeView;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.kaihu.ui.SendAuthCodeView;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuConstants;
import com.elveza.android.kaihu.util.KaihuSmsHelper;
import com.elveza.android.kaihu.util.KaihuSpCache;
import com.elveza.android.kaihu.util.KaihuUserSession;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.privacy.PrivacyManager;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.kaihu.R;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.DynamicInfo;
import com.elveza.server.kaihu.bean.KaihuShareContent;
import com.elveza.server.kaihu.bean.NoticeInfo;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.util.DeviceIdProvider;
import com.elveza.server.kaihu.response.KaihuResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick can serve the next button, the call-me text and
 * the ID-card and bank-card layouts, telling them apart by view identity.
 */
public class HomeFragment extends KaihuBaseFragment implements View.OnClickListener {
    private MyEditTextView phoneNumEdit;
    private MyEditTextView verificationCodeEdit;
    private MyEditTextView refereeNumEdit;
    private View tipLayout;
    private View idCardLayout;
    private View bankCardLayout;
    private View imageCodeLayout;
    private ImageView topImage;
    private TextView topText;
    private KaihuAdView topAdView;
    private TextView topAdText;
    private EditText imageCodeEdit;
    private KaihuPVCodeView imageCodeView;
    private TextView getCallText;
    private TextView tipText;
    /**
     * Created in initView on the thread running it, so its messages and posted runnables run
     * there. resetInputs, resetCountdown and the back button all dereference it, so initView must
     * have run before any of them.
     */
    private UiHandler uiHandler;

    // 是否需要图片验证码
    private boolean needImageCode = false;
    /**
     * Replaced by buildImageCodeUrl each time an image code is loaded, then sent with
     * requestSmsCode so the server can match the typed code to the image shown. The 10003 response
     * branch clears it first, so a direct SMS request without a challenge sends an empty key.
     */
    private String randKey = "";

    private Uri smsUri = Uri.parse("content://sms/");

    private EMTitleBar titleBar;
    /**
     * True when the last login is at least cacheHours old (see updateReverifyFlag) or the user
     * tapped the switch-number action. It decides whether the next button calls login with the
     * typed code or loginByCookie, and whether the phone field is editable.
     */
    private boolean needReverify = true;
    /**
     * Set just before the dynamic-code page is opened. onResume consumes it to move on to
     * CompleteFragment once the user comes back, and onStop skips saving the button label while it
     * is set.
     */
    private boolean resultPending = false;
    /**
     * Cleared when a login request is sent, and set back in both the complete and the error
     * branches for types 10005 and 10041. A second tap while a request is in flight is therefore
     * ignored.
     */
    private boolean canSubmit = true; // 防重复提交
    private KaihuShareContent shareContent;
    /**
     * Filled asynchronously by the image load in the 10048 branch. shareToWeChat falls back to a
     * bundled bitmap while it is null, and onDestroy recycles it.
     */
    private Bitmap shareBitmap;

    /**
     * Label of the send-code button captured in onStop, for example a running countdown text.
     * refreshPhoneInputState restores it on return instead of the default label, and the
     * countdown-over listener clears it.
     */
    private String savedAuthCodeText = "";
    /**
     * Message what for a code read from SMS. It is kept apart from 0 and 1, which UiHandler uses
     * for a tip dialog and the delayed voice-code tip.
     */
    private static final int CALLBACK_SMS_GET_VALCODE = 0x0002;

    /**
     * 语音验证码读秒时间
     */
    private int countdownTotal = 60;
    /**
     * Counts down from countdownTotal inside countdownRunnable. resetInputs sets it to zero, which
     * makes the next tick run the finishing branch.
     */
    private int countdownSeconds;

    /**
     * 短信验证码读秒时间
     */
    private int intervalTime = 60;

    /**
     * Delay in seconds before message 1 reveals the voice-code tip; 1 second gives 1000 ms in
     * sendEmptyMessageDelayed.
     */
    private int voiceCodeDelaySeconds = 1;

    /**
     * Login reuse window. 48 * 60 * 60 * 1000 = 172,800,000 ms, which still fits in an int, so the
     * product in updateReverifyFlag does not overflow before it is widened to long.
     */
    private int cacheHours = 48;

    /**
     * Set only by the bank-card click. 13001 responses are dropped unless it is set, and the first
     * one handled clears it, so one tap shows at most one bank list.
     */
    private boolean voiceCodeRequested = false;

    /**
     * Read from the "vaildAppDynamicCode" extra in handleAccountResult and passed to the
     * dynamic-code page, both there and on the 14001 path.
     */
    private String validAppDynamicCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_home;
    }

    /**
     * Order matters here: title and back action, then the phone-state permission check, view
     * lookups, click and text listeners, field setup, the handler, the top and bottom areas, and
     * finally three server requests whose answers arrive in complete or error.
     */
    @Override
    protected void initView() {
        String channel = KaihuUserSession.getInstance().getChannelCode();
        // Uses the channel code as the title when the session has one, otherwise a localized
        // title.
        setTitleBarText(TextUtils.isEmpty(channel)?LocaleResources.getString(""):channel);
        setLeftAsBack(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancels the voice-code countdown before finishing, so no tick is posted against
                // a closing screen.
                uiHandler.removeCallbacks(countdownRunnable);
                getActivity().finish();
            }
        });
        // 检测READ_PHONE_STATE权限
        PermissionRequester.request(mContext, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE, false, false, new PermissionRequester.PermissionResultCallback() {
            @Override
            public void onResult(boolean granted) {
                // Once phone-state access is granted, Android M and later go through
                // requestSmsPermission for the runtime READ_SMS check. Older versions register the
                // SMS listener directly. Denial closes the activity, guarded so an already
                // finishing activity is not finished twice.
                if (granted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestSmsPermission();
                    } else {
                        initSmsListener();
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()){
                        getActivity().finish();
                    }
                }
            }
        });

        titleBar = mParentView.findViewById(R.id.view_title_bar_layout);
        tipLayout = mParentView.findViewById(R.id.layout_kaihu_home_tip);
        idCardLayout = mParentView.findViewById(R.id.layout_home_id_card);
        bankCardLayout = mParentView.findViewById(R.id.layout_home_bank_card);
        imageCodeLayout = mParentView.findViewById(R.id.layout_image_code);
        phoneNumEdit = mParentView.findViewById(R.id.edit_phone_num);
        verificationCodeEdit = mParentView.findViewById(R.id.edit_verification_code);
        refereeNumEdit = mParentView.findViewById(R.id.edit_referee_num);
        imageCodeEdit = mParentView.findViewById(R.id.edit_image_code);
        imageCodeView = mParentView.findViewById(R.id.view_image_code);
        getCallText = mParentView.findViewById(R.id.text_home_get_call);
        topImage = mParentView.findViewById(R.id.image_home_top);
        topText = mParentView.findViewById(R.id.text_home_top);
        topAdView = mParentView.findViewById(R.id.view_kaihu_home_top_ad);
        topAdText = (TextView)mParentView.findViewById(R.id.text_kaihu_home_top_ad);
        tipText = mParentView.findViewById(R.id.text_home_tip);
        View bottomLayout = mParentView.findViewById(R.id.layout_kaihu_home_bottom);
        View bottomHelpView = mParentView.findViewById(R.id.view_kaihu_home_bottom_help);
        View kefuView = mParentView.findViewById(R.id.view_kaihu_home_kefu);

        // URL cached from an earlier 10034 response. When none is stored, the bundled top image is
        // decoded instead.
        String imgUrl = KaihuSpCache.getHomeTopUrl(mContext);
        if (TextUtils.isEmpty(imgUrl)) {
            topImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.bg_kaihu_home_top));
        } else {
            ImageLoader.load(imgUrl, topImage);
        }

        setGetCallSpan();

        mNextButton.setOnClickListener(this);
        getCallText.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        imageCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap fetches a fresh image, and buildImageCodeUrl also replaces randKey, so
                // the key always belongs to the image on screen.
                ImageLoader.load(buildImageCodeUrl(), imageCodeView.getPvImageView(), R.mipmap.bg_kaihu_default_image_code);
            }
        });

        // The refresh icon stays off until a challenge is shown, either by the 10003 branch or by
        // the -245 error.
        imageCodeView.disableRightImage();

        //手机号
        phoneNumEdit.setEditTextHint(LocaleResources.getString("")).setInputTypeAsPhone().setLeftTextView(R.mipmap.ic_kaihu_home_edit_phone
                , "", null).setLeftViewMarginLeft(30).setEdittextLeftMargin(20).setSendAuthCodeLayout( DensityUtil.dpToPx(mContext, 100f)
                , DensityUtil.dpToPx(mContext, 28f), 10, 10, 0, 0)
                .getmEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // For a phone number that passes the pattern, the send button is enabled only when
                // canSendAuthCode also allows it. For an invalid number, the codes and the
                // challenge are cleared but the phone text is kept (false), and the image-code
                // requirement is dropped so a new number starts over.
                if (isPhoneValid()) {
                    phoneNumEdit.getSendAuthCodeView().setEnabled(canSendAuthCode());
                } else {
                    resetInputs(false);
                    needImageCode = false;
                }
                updateNextButtonState();

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

        // Length of the send-code countdown in seconds, taken from intervalTime.
        phoneNumEdit.getSendAuthCodeView().setIntervalTime(intervalTime);

        //验证码
        verificationCodeEdit.setEditTextHint(LocaleResources.getString("")).setMaxLength(6).setInputTypeAsPhone().setLeftViewMarginLeft
                (30).setEdittextLeftMargin(20).setLeftTextView(R.mipmap.ic_kaihu_home_edit_val_code, LocaleResources.getString("")
                , null).getmEditText().addTextChangedListener(phoneTextWatcher);
        // 推荐人手机号
        refereeNumEdit.setEditTextHint(LocaleResources.getString("")).setInputTypeAsText().setEdittextLeftMargin(30);
        // A non-empty risk level fills the referee field with read-only text. Without one, the
        // field is shown only to verified sessions.
        String riskLevel = KaihuUserSession.getInstance().getRiskLevel();
        if (TextUtils.isEmpty(riskLevel)) {
            refereeNumEdit.setVisibility(KaihuUserSession.getInstance().isVerified() ? View.VISIBLE : View.GONE);
        } else {
            refereeNumEdit.setVisibility(View.VISIBLE);
            refereeNumEdit.setEdittext(riskLevel + LocaleResources.getString(""));
            refereeNumEdit.getmEditText().setHintTextColor(getResources().getColor(R.color.color_ccc));
            refereeNumEdit.getmEditText().setEnabled(false);
        }


        // The image-code field shares phoneTextWatcher, so typing its four characters re-evaluates
        // both the send button and the next button.
        imageCodeEdit.addTextChangedListener(phoneTextWatcher);
        uiHandler = new UiHandler();

        updateTopVisibility();

        // Switches on the session's open status string: "1" shows only the bottom help view, "2"
        // shows only the kefu view, and any other value shows the bottom layout and the kefu view.
        switch (KaihuUserSession.getInstance().getOpenStatus()) {
            case "1":
                bottomLayout.setVisibility(View.GONE);
                bottomHelpView.setVisibility(View.VISIBLE);
                kefuView.setVisibility(View.GONE);
                break;
            case "2":
                bottomLayout.setVisibility(View.GONE);
                bottomHelpView.setVisibility(View.GONE);
                kefuView.setVisibility(View.VISIBLE);
                break;
            default:
                bottomLayout.setVisibility(View.VISIBLE);
                bottomHelpView.setVisibility(View.GONE);
                kefuView.setVisibility(View.VISIBLE);
                break;
        }

        // Answers to these requests arrive asynchronously in complete or error; the account-number
        // request is sent again from the 10002 branch.
        mKaihuApi.requestByAccountNo(mBaseUrl, KaihuUserSession.getInstance().getAccountNo());
        mKaihuApi.requestByVersion(mBaseUrl, KaihuCommonUtils.getVersionName(mContext));
        mKaihuApi.requestBySource(mBaseUrl, KaihuUserSession.getInstance().getSource());

    }

    /**
     * Hiding the fragment wipes all inputs, the phone number included, when a fresh login is
     * needed, so no stale code is left behind. Showing it repeats the version and account
     * requests, then recomputes needReverify before refreshPhoneInputState reads it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (needReverify) {
                resetInputs(true);
            }
            return;
        }
        mKaihuApi.requestByVersion(mBaseUrl, KaihuCommonUtils.getVersionName(mContext));
        mKaihuApi.requestByAccountNo(mBaseUrl, KaihuUserSession.getInstance().getAccountNo());
        updateReverifyFlag();
        refreshPhoneInputState();
    }

    /**
     * Also re-enables the send button when the phone is valid and no countdown is running, for
     * example after the countdown ran out while the screen was stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resultPending) {
            // back from the dynamic-code page that an opened account was sent to: its completion page follows
            resultPending = false;
            openFragment(CompleteFragment.class);
        }
        updateReverifyFlag();
        refreshPhoneInputState();
        if(phoneNumEdit != null && isPhoneValid() && canSendAuthCode()) {
            phoneNumEdit.getSendAuthCodeView().setEnabled(true);
        }
    }

    /**
     * Keeps the send button's current label so that refreshPhoneInputState can show the same text
     * when the screen returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!resultPending) {
            savedAuthCodeText = phoneNumEdit.getSendAuthCodeView().getText().toString();
            resultPending = false;
        }
    }


    /**
     * Stops the voice countdown and the send-button timer, unregisters the SMS helper and recycles
     * the share bitmap, so no callback or bitmap outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(countdownRunnable);
        }
        if(phoneNumEdit != null) {
            phoneNumEdit.getSendAuthCodeView().cleanUpdateMill();
        }
        unregisterSms();

        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    /**
     * 判断48小时内是否登录过，登录过则无需重新验证
     */
    private void updateReverifyFlag() {
        // The switch-number action stores 0 as the last login time. The elapsed time then equals
        // the current epoch milliseconds, far above 172,800,000, so needReverify stays true.
        long lastTime = KaihuSpCache.getLastLoginTime(mContext);
        long passed = System.currentTimeMillis() - lastTime;
        needReverify = passed >= cacheHours * 60 * 60 * 1000;
    }

    /**
     * Called after each SMS request, so a voice-code countdown from an earlier attempt stops and
     * its tip text disappears.
     */
    private void resetCountdown() {
        uiHandler.removeCallbacks(countdownRunnable);
        tipText.setText("");
    }

    /**
     * Colors and underlines the last five characters of the call-me prompt. For a 12-character
     * prompt the span covers indices 7 to 12; resetInputs calls this again to restore the prompt.
     */
    private void setGetCallSpan() {
        String str = LocaleResources.getString("");
        SpannableString span = new SpannableString(str);
        // A blank hidden string leaves no five-character tail to mark.
        int start = Math.max(str.length() - 5, 0);
        int end = str.length();
        span.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getCallText.setText(span);
    }

    /**
     * Switches the phone field between two modes. With reverify it is editable, limited to 11
     * characters, with the code field shown. Otherwise it is read-only and shows a prefix plus the
     * stored number, with the limit raised to 30 to fit both. It returns early when the views are
     * not yet bound.
     */
    private void refreshPhoneInputState() {
        if(phoneNumEdit == null || verificationCodeEdit == null){
            return;
        }
        if (needReverify) {
            this.phoneNumEdit.setMaxLength(11);
            this.phoneNumEdit.getmEditText().setEnabled(true);
            this.verificationCodeEdit.setVisibility(View.VISIBLE);
        } else {
            // Verified sessions drop the code field from the layout; others make it INVISIBLE,
            // which keeps its space.
            this.verificationCodeEdit.setVisibility(KaihuUserSession.getInstance().isVerified() ? View.GONE : View.INVISIBLE);
            String fullPhoneStr = LocaleResources.getString("") + KaihuSpCache.getHomePhoneNum(mContext);
            this.phoneNumEdit.setMaxLength(30);
            this.phoneNumEdit.setEdittext(fullPhoneStr);
            this.phoneNumEdit.getmEditText().setEnabled(false);
        }
        // In cached mode the send button acts as a switch-number action, so it is enabled there;
        // in reverify mode it starts disabled until the text watchers enable it.
        MyEditTextView editView = this.phoneNumEdit.setSendAuthCodeViewEnable(!needReverify);
        int drawableId = R.drawable.selector_send_auth_code;
        String authCodeText;
        // Reverify mode shows the label saved in onStop when there is one, otherwise the default;
        // cached mode always uses its own label.
        if (needReverify) {
            if (TextUtils.isEmpty(savedAuthCodeText)) {
                authCodeText = LocaleResources.getString("");
            } else {
                authCodeText = savedAuthCodeText;
            }
        } else {
            authCodeText = LocaleResources.getString("");
        }

        // In reverify mode the button either sends the SMS request directly, when an image code is
        // already required, or first asks the server whether one is needed, with the 10003 branch
        // continuing. In cached mode it turns into a switch-number action: needReverify comes
        // back, the field is cleared and re-rendered, and the stored login time, cookie and
        // dynamic code are wiped so later checks also demand a fresh login.
        editView.setSendAuthCodeView(drawableId, authCodeText, new MyEditTextView.RightIconClickListener() {
            public void onRightIconClick() {
                if (HomeFragment.this.needReverify) {
                    // The 10003 branch hides this dialog when a challenge is needed; otherwise the
                    // SMS response in 10004 hides it.
                    showLoadingDialog();
                    if (HomeFragment.this.needImageCode) {
                        String phone = HomeFragment.this.phoneNumEdit.getText();
                        // Sends the phone, its day-salted digest, the key of the image on screen
                        // and the typed image code. The challenge is then dropped so the next send
                        // asks the server again.
                        mKaihuApi.requestSmsCode(
                                mBaseUrl, phone,
                                HomeFragment.this.digestHex(phone), "", "", HomeFragment.this.randKey
                                , HomeFragment.this.imageCodeEdit.getText().toString()
                        );
                        HomeFragment.this.phoneNumEdit.getSendAuthCodeView().startUpdateMill();
                        HomeFragment.this.needImageCode = false;
                        HomeFragment.this.resetCountdown();
                    } else {
                        mKaihuApi.checkNeedImageCode(mBaseUrl, HomeFragment.this.phoneNumEdit.getText());
                    }
                } else {
                    HomeFragment.this.needReverify = true;
                    HomeFragment.this.phoneNumEdit.setEdittext("");
                    HomeFragment.this.refreshPhoneInputState();
                    KaihuSpCache.saveLastLoginTime(mContext, 0L);
                    KaihuSpCache.saveInterfaceCookie(mContext, "");
                    KaihuSpCache.saveDynamicCode(mContext, "");
                }
            }
        });
        // When the send countdown ends, the saved label no longer applies and the button is
        // re-enabled under the usual rules.
        this.phoneNumEdit.getSendAuthCodeView().setOnTimeOverListener(new SendAuthCodeView.OnTimeOverListener() {
            public void onTimeOver(boolean over) {
                HomeFragment.this.savedAuthCodeText = "";
                HomeFragment.this.phoneNumEdit.getSendAuthCodeView().setEnabled(HomeFragment.this.canSendAuthCode());
            }
        });
    }

    @Override
    protected void complete(KaihuResponse resp) {
        // A list of at least two entries is stored as site1 and site2, followed by a new
        // account-number request; a shorter list is ignored. Null data brings up the exit dialog.
        if (resp.type == 10002) {
            printEvent(resp);
            if (resp.data != null) {
                List list = (List) resp.data;
                if (list.size() >= 2) {
                    KaihuConstants.site1 = (String) list.get(0);
                    KaihuConstants.site2 = (String) list.get(1);
                    mKaihuApi.requestByAccountNo(mBaseUrl, KaihuUserSession.getInstance().getAccountNo());
                }
            } else {
                showExitDialog();
            }
        } else if (resp.type == 10003) {
            printEvent(resp);
            if (resp.data != null) {
                // A true answer shows the challenge: it hides the loading dialog, loads a fresh
                // image (which sets randKey), enables refresh, clears and focuses the field, and
                // disables sending until four characters are typed. A false answer requests the
                // SMS code right away and starts the button timer.
                boolean isNeedImageCode = (Boolean) resp.data;
                randKey = "";
                if (isNeedImageCode) {
                    hideLoadingDialog();
                    needImageCode = true;
                    imageCodeLayout.setVisibility(View.VISIBLE);
                    ImageLoader.load(buildImageCodeUrl(), imageCodeView.getPvImageView(), R.mipmap.bg_kaihu_default_image_code);
                    imageCodeView.enableRightImage();
                    imageCodeEdit.setText("");
                    imageCodeEdit.requestFocus();
                    phoneNumEdit.getSendAuthCodeView().setEnabled(false);
                } else {
                    String mobile = this.phoneNumEdit.getText();
                    mKaihuApi.requestSmsCode(mBaseUrl, mobile, digestHex(mobile), "", "", randKey, imageCodeEdit.getText().toString());
                    phoneNumEdit.getSendAuthCodeView().startUpdateMill();
                    resetCountdown();
                }
            } else {
                // Null data shows a tip and clears the phone, which also makes the phone watcher
                // reset the other inputs.
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                phoneNumEdit.setEdittext("");
            }

        } else if (resp.type == 10004) {
            // The SMS code is on its way. When the extra map carries ShowVoiceCode "1", message 1
            // is posted after voiceCodeDelaySeconds, and UiHandler then reveals the voice-code tip
            // if the phone is still valid.
            printEvent(resp);
            hideLoadingDialog();
            KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            verificationCodeEdit.setEditTextRequestFocus();

            Map valueMap = (Map) resp.extra;

            if(valueMap != null){
                String showVoiceCode = (String)valueMap.get("ShowVoiceCode");
                if(!TextUtils.isEmpty(showVoiceCode) && "1".equals(showVoiceCode)){
                    uiHandler.sendEmptyMessageDelayed(1, 1000*voiceCodeDelaySeconds);
                }
            }

        } else if (resp.type == 10005) {
            // Login succeeded. The stored phone, the cookie from DeviceIdProvider and the login
            // time start the cacheHours window that lets updateReverifyFlag skip the code next
            // time, then handleAccountResult routes on. Null data shows a tip and leaves the user
            // on this screen.
            printEvent(resp);
            canSubmit = true;
            if (resp.data != null) {
                hideSoftInput();
                phoneNumEdit.getSendAuthCodeView().cleanUpdateMill();
                tipLayout.setVisibility(View.GONE);
                Account account = (Account) resp.data;
                // 保存电话号码和cookie
                KaihuSpCache.saveHomePhoneNum(mContext, phoneNumEdit.getText());
                String cookie = DeviceIdProvider.getCookie();
                KaihuSpCache.saveInterfaceCookie(mContext, cookie);

                // 保存本次登录时间
                long currentTime = System.currentTimeMillis();
                KaihuSpCache.saveLastLoginTime(mContext, currentTime);

                handleAccountResult(account, resp.extra != null ? (Map<String, String>) resp.extra : null);
            } else {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                hideLoadingDialog();
            }
        } else if (resp.type == 14001) {
            // Sent after the step-status query that handleAccountResult starts for step 3. When
            // the list has a sixth entry whose isStepStaus is true, the dynamic-code page opens
            // with resultPending set; a shorter list, a false entry or null data opens
            // ResultFragment.
            printEvent(resp);
            hideLoadingDialog();
            if (resp.data != null) {
                List<StatusModel> list = (List<StatusModel>) resp.data;
                if (list.size() > 5 && list.get(5).isStepStaus()) {
                    resultPending = true;
                    KaihuCommonUtils.openDynamicCodePage(mContext, validAppDynamicCode);
                } else {
                    openFragment(ResultFragment.class);
                }
            } else {
                openFragment(ResultFragment.class);
            }
        } else if (resp.type == 10034) {
            // Parses a JSON string. The "status" array becomes the session's ad items, which stay
            // null when Gson rejects it. The "outer" object fills a SpreadAd with Status and the
            // WORD1 to WORD5 texts, and then one top area is updated according to the session page
            // type. A missing "result" object ends the branch before anything is stored.
            printEvent(resp);
            if (resp.data != null) {
                String str = (String) resp.data;
                try {
                    JSONObject json = new JSONObject(str);
                    JSONObject out = json.optJSONObject("result");
                    if (out == null) {
                        return;
                    }

                    JSONArray ary = out.optJSONArray("status");
                    if (ary != null) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        Type type = new TypeToken<ArrayList<TradeHomePageAdItem>>() {
                        }.getType();
                        ArrayList<TradeHomePageAdItem> items = null;
                        try {
                            items = gson.fromJson(ary.toString(), type);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        KaihuUserSession.getInstance().setAdItems(items);
                    }

                    SpreadAd spreadAd = new SpreadAd();
                    JSONObject all = out.optJSONObject("outer");
                    if (all != null) {
                        spreadAd.setStatus(all.optInt("Status"));
                        JSONObject word = all.optJSONObject("Data");
                        if (word != null) {
                            JSONObject word1 = word.optJSONObject("WORD1");
                            String homeText = null;
                            if (word1 != null) {
                                // optString returns an empty string, not null, when ELEMENTVALUE
                                // is absent, so homeText is non-null whenever WORD1 exists and the
                                // top text is then overwritten.
                                homeText = word1.optString("ELEMENTVALUE");
                                spreadAd.setHomeText(homeText);
                            }

                            JSONObject word2 = word.optJSONObject("WORD2");
                            String completeText1 = null;
                            if (word2 != null) {
                                completeText1 = word2.optString("ELEMENTVALUE");
                                spreadAd.setCompleteText1(completeText1);
                            }
                            JSONObject word3 = word.optJSONObject("WORD3");
                            String completeText2 = null;
                            if (word3 != null) {
                                completeText2 = word3.optString("ELEMENTVALUE");
                                spreadAd.setCompleteText2(completeText2);
                            }
                            JSONObject word4 = word.optJSONObject("WORD4");
                            String completeBtn1 = null;
                            if (word4 != null) {
                                completeBtn1 = word4.optString("ELEMENTVALUE");
                                spreadAd.setCompleteBtn1(completeBtn1);
                            }
                            JSONObject word5 = word.optJSONObject("WORD5");
                            String completeBtn2 = null;
                            if (word5 != null) {
                                completeBtn2 = word5.optString("ELEMENTVALUE");
                                spreadAd.setCompleteBtn2(completeBtn2);
                            }
                            if (KaihuUserSession.getInstance().getPageType() == 0) {
                                JSONObject word0 = word.optJSONObject("");
                                if (word0 != null) {
                                    String imgUrl = word0.optString("ELEMENTVALUE");
                                    // The image is saved and reloaded only when its URL differs
                                    // from the cached one, so an unchanged banner is not fetched
                                    // again.
                                    String localUrl = KaihuSpCache.getHomeTopUrl(mContext);
                                    if (!localUrl.equals(imgUrl)) {
                                        KaihuSpCache.saveHomeTopUrl(mContext, imgUrl);
                                        ImageLoader.load(imgUrl, topImage, R.mipmap.bg_kaihu_home_top);
                                    }
                                }
                                updateTopVisibility();
                            } else if (KaihuUserSession.getInstance().getPageType() == 2) {
                                JSONObject word6 = word.optJSONObject("WORD6");
                                String adText = null;
                                if (word6 != null) {
                                    adText = word6.optString("ELEMENTVALUE");
                                    topAdText.setText(adText);

                                }
                                updateTopVisibility();
                            } else if (KaihuUserSession.getInstance().getPageType() == 1) {
                                // Collects picture URLs from keys built from the counter i,
                                // starting at 1. The loop ends at the first value with no object,
                                // so a gap in the numbering cuts off the rest.
                                ArrayList<TradeHomePageAdItem> data = new ArrayList<>();
                                for (int i = 1; ; i++) {
                                    JSONObject obj = word.optJSONObject("" + i + "");
                                    if (obj == null) {
                                        break;
                                    }
                                    TradeHomePageAdItem item = new TradeHomePageAdItem();
                                    item.mPicUrl = obj.optString("ELEMENTVALUE");
                                    data.add(item);
                                }
                                topAdView.setData(data, true);
                                updateTopVisibility();
                            }
                        }
                    }

                    // The SpreadAd is stored even when "outer" is missing, and then keeps its
                    // defaults; the top text changes only when a home text was found.
                    Log.d(mLogTag, spreadAd.toString());
                    KaihuUserSession.getInstance().setSpreadAd(spreadAd);
                    if (spreadAd.getHomeText() != null) {
                        topText.setText(spreadAd.getHomeText());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (resp.type == 10040) {
            // Only the first notice is used, and only when isShow is true. getCanClose equal to 1
            // makes the dialog closable with no action; otherwise its only action finishes the
            // activity.
            printEvent(resp);
            hideLoadingDialog();
            if (resp.data != null) {
                List<NoticeInfo> noticeInfos = (List<NoticeInfo>) resp.data;
                if (!noticeInfos.isEmpty()) {
                    NoticeInfo noticeInfo = noticeInfos.get(0);
                    if (noticeInfo != null) {
                        boolean canClose = false;
                        if (noticeInfo.isShow()) {
                            if (noticeInfo.getCanClose() == 1) {
                                canClose = true;
                            }
                            String text = KaihuCommonUtils.formatContent(noticeInfo.getContent());
                            KaihuCommonUtils.showNoCancelDialog(mContext, canClose, noticeInfo.getTitle(), text,
                                    canClose ? null :
                                            new KaihuCommonUtils.OnDialogActionListener() {
                                                @Override
                                                public void onAction(DialogInterface dialog) {
                                                    getActivity().finish();
                                                }
                                            });
                        }
                    }
                }
            } else {
                Log.d(mLogTag, "\u83b7\u53d6\u516c\u544a\u5931\u8d25");
            }
        } else if (resp.type == 10041) {
            // Cookie login result. It routes like the 10005 branch but stores no phone, cookie or
            // login time. Null data only hides the loading dialog and restores canSubmit.
            printEvent(resp);
            hideLoadingDialog();
            canSubmit = true;
            if (resp.data != null) {
                Account account = (Account) resp.data;
                Map<String, String> extra = resp.extra != null ? (Map<String, String>) resp.extra : null;
                handleAccountResult(account, extra);
            }
        } else if (resp.type == 13001) {
            // Fresh data is cached along with the version from the extra map and shown. Null data
            // falls back to the cached list, and with no cache an empty list is shown.
            if (!voiceCodeRequested) {
                return;
            }
            voiceCodeRequested = false;
            printEvent(resp);
            ArrayList<Bank> list;
            if (resp.data != null) {
                list = (ArrayList<Bank>) resp.data;
                Map<String, String> map = (Map<String, String>) resp.extra;
                KaihuSpCache.saveBankList(mContext, list);
                KaihuSpCache.saveBankListVersion(mContext, map.get(""));
            } else {
                list = (ArrayList<Bank>) KaihuSpCache.loadBankList(mContext);
            }
            hideLoadingDialog();
            if (list != null) {
                BankPickerDialog.showBankList(mContext, list);
            } else {
                BankPickerDialog.showBankList(mContext, new ArrayList<Bank>());
            }


        } else if (resp.type == 10030) {
            // Only logged.
            printEvent(resp);
        } else if (resp.type == 10048) {
            // Valid share content adds a title bar action that opens sharing. The picture is
            // fetched through a throwaway ImageView to get a Bitmap into shareBitmap; on a load
            // error sharing keeps the bundled image.
            if (resp.data != null) {
                shareContent = (KaihuShareContent) resp.data;
                if (isShareContentValid(shareContent)) {
                    titleBar.setRightText(LocaleResources.getString(""));
                    titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareToWeChat();
                        }
                    });
                    ImageLoader.load(shareContent.getPicLink(), new ImageView(mContext), new ImageLoader.LoadListener() {
                        @Override
                        public void onResourceReady(String url, Bitmap bitmap) {
                            shareBitmap = bitmap;
                        }

                        @Override
                        public void onLoadError(String url) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Calls the base handler first, then reacts per request type.
     */
    @Override
    protected void error(KaihuResponse resp) {
        super.error(resp);
        // canSubmit is restored first so the user can retry. Error -243 turns the code text red,
        // and phoneTextWatcher resets the color once a watched field is emptied.
        if (resp.type == 10005) {
            printEvent(resp);
            canSubmit = true;
            if (resp.errorCode == -243) {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                verificationCodeEdit.getmEditText().setTextColor(getResources().getColor(R.color.color_error_red));
            } else {
                KaihuCommonUtils.showTipDialog(mContext, resp.msg);
            }
        } else if (resp.type == 10004) {
            // The send-button timer is stopped so the user can ask again. The specific reactions
            // run only when checkNetError returns true.
            printEvent(resp);
            phoneNumEdit.getSendAuthCodeView().cleanUpdateMill();
            if (checkNetError(resp, false)) {
                // The reset-phone code clears everything, including the number. Error -245 loads a
                // new challenge image with a fresh randKey. Both -245 and any other error set
                // needImageCode, so the next send goes straight to requestSmsCode with the typed
                // image code.
                if (resp.errorCode == KaihuConstants.ERROR_CODE_RESET_PHONE) {
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                    resetInputs(true);
                } else if (resp.errorCode == -245) {
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                    ImageLoader.load(buildImageCodeUrl(), imageCodeView.getPvImageView(), R.mipmap.bg_kaihu_default_image_code);
                    imageCodeView.enableRightImage();
                    imageCodeEdit.setText("");
                    needImageCode = true;
                } else {
                    KaihuCommonUtils.showTipDialog(mContext, resp.msg);
                    needImageCode = true;
                }
            }
        } else if (resp.type == 10030) {
            printEvent(resp);
        } else if (resp.type == 10003) {
            printEvent(resp);
            checkNetError(resp);
        } else if (resp.type == 10002) {
            // A failed request of this type shows the same exit dialog as a null result in
            // complete.
            printEvent(resp);
            checkNetError(resp, false);
            showExitDialog();
        } else if (resp.type == 10040) {
            printEvent(resp);
            checkNetError(resp, false);
        } else if (resp.type == 10041) {
            // Restores canSubmit whatever the error; the extra tip appears only when checkNetError
            // returns true.
            printEvent(resp);
            canSubmit = true;
            if (checkNetError(resp, false)) {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            }
        } else if (resp.type == 10048) {
            // Only logs the response and calls the one-argument checkNetError; unlike complete,
            // nothing on the title bar changes.
            printEvent(resp);
            checkNetError(resp);
        }
    }

    /**
     * Shared by password-less login (10005) and cookie login (10041). Extras are stored even when
     * the account is null; the method then returns with the loading dialog still up.
     */
    private void handleAccountResult(Account account, Map<String, String> extra) {
        KaihuUserSession.getInstance().setAccount(account);
        // Falls back to the stored phone number as the account id when the account left it empty.
        if (TextUtils.isEmpty(KaihuUserSession.getInstance().getAccountId())) {
            KaihuUserSession.getInstance().setAccountId(KaihuSpCache.getHomePhoneNum(mContext));
        }
        DynamicInfo dynamicInfo = new DynamicInfo();

        String submitTime = "";

        if (extra != null) {
            String dynamicCode = extra.get("dynamicCode");
            KaihuSpCache.saveDynamicCode(mContext, dynamicCode);

            dynamicInfo.setDynamicCode(dynamicCode);
            dynamicInfo.setUid(extra.get("uid"));
            validAppDynamicCode = extra.get("vaildAppDynamicCode");
            dynamicInfo.setVaildAppDynamicCode(validAppDynamicCode);
            KaihuUserSession.getInstance().setDynamicInfo(dynamicInfo);

            submitTime = extra.get("submitTime");

            String tradeToken = extra.get("VideoModel");
            if (!TextUtils.isEmpty(tradeToken)) {
                KaihuUserSession.getInstance().setTradeToken(tradeToken);
            }

            // Boolean.valueOf yields false for a missing or non-"true" value, so absent protocol
            // flags count as false.
            boolean b_riskChecked = Boolean.valueOf(extra.get("IsShowFundProtocol"));
            KaihuUserSession.getInstance().setRiskChecked(b_riskChecked);

            boolean b_finished = Boolean.valueOf(extra.get("AcceptFundProtocol"));
            KaihuUserSession.getInstance().setFinished(b_finished);
        }

        if (account == null) {
            return;
        }
        // Step 0 opens the upload page, step 3 queries step status (answered in the 14001 branch,
        // which hides the dialog), and step 14 opens the dynamic-code page with resultPending set.
        // Any other step opens ResultFragment with the submit time.
        if (account.getStepStatus() == 0) {
            hideLoadingDialog();
            // 资料待补充
            openFragment(UploadPaperFragment.class);
        } else if (account.getStepStatus() == 3) {
            mKaihuApi.queryStepStatus(mBaseUrl, true);
        } else if (account.getStepStatus() == 14) {
            hideLoadingDialog();
            resultPending = true;
            KaihuCommonUtils.openDynamicCodePage(mContext, validAppDynamicCode);
        } else {
            hideLoadingDialog();
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_commit_time", submitTime);
            openFragment(ResultFragment.class, bundle);
        }
    }

    /**
     * clearPhone also empties the number and restores the send label. In every case both codes are
     * cleared, the challenge is hidden, the countdown and what-0 messages are cancelled, and the
     * tip, call text and keyboard are reset.
     */
    private void resetInputs(boolean clearPhone) {
        if (clearPhone) {
            phoneNumEdit.setEdittext("");
            phoneNumEdit.getSendAuthCodeView().setText(LocaleResources.getString(""));
        }
        verificationCodeEdit.setEdittext("");
        imageCodeEdit.setText("");
        imageCodeView.disableRightImage();
        imageCodeLayout.setVisibility(View.GONE);
        uiHandler.removeCallbacks(countdownRunnable);
        countdownSeconds = 0;
        uiHandler.removeMessages(0);
        tipText.setText("");
        setGetCallSpan();
        tipLayout.setVisibility(View.GONE);
        hideSoftInput();
    }

    /**
     * Page type 0 shows the top image and text, 1 the ad carousel and 2 the ad text line; any
     * other value hides all of them.
     */
    private void updateTopVisibility() {
        int type = KaihuUserSession.getInstance().getPageType();
        topImage.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        topText.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        topAdText.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        topAdView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE still counts as shown; only GONE means no challenge is in effect.
     */
    private boolean isImageCodeLayoutVisible() {
        return imageCodeLayout.getVisibility() != View.GONE;
    }

    /**
     * Attached to both the code field and the image-code field, so either edit re-checks both
     * buttons; emptying either one restores the normal code text color.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            HomeFragment.this.phoneNumEdit.getSendAuthCodeView().setEnabled(canSendAuthCode());
            updateNextButtonState();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 0) {
                verificationCodeEdit.getmEditText().setTextColor(getResources().getColor(R.color.color_333));
            }
        }
    };

    /**
     * A valid phone, a six-character code, and four image-code characters when the challenge is
     * shown enable the button. For example "123456" with a three-character image code keeps it
     * disabled. In cached mode (needReverify false) it is always enabled, because no code is
     * typed.
     */
    private void updateNextButtonState() {
        String vCode = verificationCodeEdit.getText();
        boolean b_image = isImageCodeLayoutVisible() && imageCodeEdit.getText().length() != 4;
        if (isPhoneValid() && vCode != null && vCode.length() == 6 && !b_image) {
            mNextButton.setEnabled(true);
        } else if (!needReverify) {
            mNextButton.setEnabled(true);
        } else {
            mNextButton.setEnabled(false);
        }
    }

    /**
     * Sending needs a valid phone, no running send countdown (hasBegin), and a complete
     * four-character image code whenever the challenge is shown.
     */
    private boolean canSendAuthCode() {
        boolean b1 = isImageCodeLayoutVisible() && imageCodeEdit.getText().length() != 4;
        return isPhoneValid() && !phoneNumEdit.getSendAuthCodeView().hasBegin() && !b1;
    }

    /**
     * The accepted format lives in KaihuCommonUtils.matchesPhonePattern; this only feeds it the
     * current field text.
     */
    private boolean isPhoneValid() {
        String phoneText = phoneNumEdit.getText();
        return KaihuCommonUtils.matchesPhonePattern(phoneText, "");
    }

    /**
     * Both views with no branch of their own, such as the image-code view, are simply ignored
     * here.
     */
    @Override
    public void onClick(View v) {
        if (v == getCallText) {
            String tel =TradeGlobalConfigManager.getInstance().TEL_NUM;
            String message = String.format(LocaleResources.getString(""), tel);
            SpannableString span = new SpannableString(message);
            try {
                // Colors the phone number inside the formatted message, starting at offset 13 and
                // spanning the number's length. If the message is too short, setSpan throws and
                // the dialog shows plain text.
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_blue_kaihu)), 13, 13 + tel.length()
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) { // the message is a hidden (blank) string: no number to mark
                e.printStackTrace();
            }
            // Starts the voice-code countdown: the tip shows the full count, the call text hides
            // until the countdown ends, and the voice-code request goes out alongside the dialog.
            countdownSeconds = countdownTotal;
            tipText.setText(String.format(LocaleResources.getString(""), countdownSeconds));
            tipText.setVisibility(View.VISIBLE);
            getCallText.setVisibility(View.GONE);
            uiHandler.post(countdownRunnable);
            mKaihuApi.requestVoiceCode(mBaseUrl, phoneNumEdit.getText());
            KaihuCommonUtils.showAlertDialog(getContext(), "", null, null, span, true, new KaihuCommonUtils.OnDialogActionListener() {
                public void onAction(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        } else if (v == mNextButton) {
            // With reverify, it logs in with the typed phone and code plus device info, the
            // session SMS code, the referee text and the extra parameters. Otherwise it sends the
            // hash extracted from the stored cookie with the stored dynamic code. In both cases it
            // shows loading and blocks resubmission until a 10005 or 10041 reply.
            if (!canSubmit) {
                return;
            }

            if (needReverify) {
                mKaihuApi.login(mBaseUrl, phoneNumEdit.getText(), verificationCodeEdit.getText(), "Android",
                        KaihuCommonUtils.buildDeviceInfoJson(mContext), "", KaihuUserSession.getInstance().getSmsCode(),
                        refereeNumEdit.getText(), KaihuUserSession.getInstance().getExtraParams());
            } else {
                String interfaceCookie = KaihuCommonUtils.extractHashCode(KaihuSpCache.getInterfaceCookie(mContext));
                String dc = KaihuSpCache.getDynamicCode(mContext);
                mKaihuApi.loginByCookie(mBaseUrl, interfaceCookie, dc, KaihuCommonUtils.buildDeviceInfoJson(mContext), "",
                        KaihuUserSession.getInstance().getSmsCode(), refereeNumEdit.getText(), KaihuUserSession.getInstance().getExtraParams());
            }
            showLoadingDialog();
            canSubmit = false;
        } else if (v == idCardLayout) {
            // Shows the ID-card example dialog, which closes from its own close image.
            BankPickerDialog.showCustom(mContext, R.layout.dialog_id_card_example, true, new BankPickerDialog.ContentViewListener() {
                @Override
                public void onContentView(View contentView, final BankPickerDialog dialog) {
                    ImageView imageView = (ImageView) contentView.findViewById(R.id.image_kaihu_dialog_close);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else if (v == bankCardLayout) {
            // 获取银行列表
            voiceCodeRequested = true;
            // Sends the cached version so the server can answer with fresh data or null; the 13001
            // branch falls back to the cache for null.
            mKaihuApi.queryBankList(mBaseUrl, KaihuSpCache.getBankListVersion(mContext), true);
            showLoadingDialog();
        }
    }

    /**
     * Each run shows the current count and then decrements it. Starting at 60, runs at 0 to 59
     * seconds show 60 down to 1, the run at 60 s finds 0 and schedules a cleanup for 61 s. The
     * cleanup clears the tip and brings back the call-me text if the phone is still valid,
     * otherwise it hides the tip layout.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the chain once the fragment is detached, since the handler would otherwise
            // keep reposting.
            if (HomeFragment.this.getActivity() == null) {
                return;
            }

            if (HomeFragment.this.countdownSeconds > 0) {
                HomeFragment.this.tipText.setText(String.format(LocaleResources.getString(""), HomeFragment.this.countdownSeconds--));
                uiHandler.postDelayed(this, 1000L);
            } else {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment.this.tipText.setText("");
                        if (isPhoneValid()) {
                            HomeFragment.this.getCallText.setVisibility(View.VISIBLE);
                            String str = LocaleResources.getString("");
                            SpannableString span = new SpannableString(str);
                            // the prompt is a hidden (blank) string: its last five characters are marked where it has them
                            if (str.length() >= 5) {
                                span.setSpan(new ForegroundColorSpan(Color.RED), str.length() - 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                span.setSpan(new UnderlineSpan(), str.length() - 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            getCallText.setText(span);
                        } else {
                            tipLayout.setVisibility(View.GONE);
                        }
                    }
                }, 1000L);
            }
        }
    };

    private void showExitDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(LocaleResources.getString(""))
                .setCancelable(false)
                .setMessage(LocaleResources.getString(""))
                .setNegativeButton(LocaleResources.getString("")
                        , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }).setPositiveButton(LocaleResources.getString(""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // What 0 shows the message object as a tip, what 1 reveals the voice-code tip for a
            // valid phone, and CALLBACK_SMS_GET_VALCODE writes a code read from SMS into the code
            // field.
            switch (msg.what) {
                case 0:
                    KaihuCommonUtils.showTipDialog(mContext, (String) msg.obj);
                    break;
                case 1:
                    if (HomeFragment.this.isPhoneValid()) {
                        HomeFragment.this.tipLayout.setVisibility(View.VISIBLE);
                        HomeFragment.this.getCallText.setVisibility(View.VISIBLE);
                    }
                    break;
                case CALLBACK_SMS_GET_VALCODE:
                    // 短信监听
                    HomeFragment.this.getVerificationCode(msg);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    // 图片验证码随机key
    private String buildRandKey() {
        // Joins "Android", the OS release, the device id and the current milliseconds with
        // underscores, so keys built in different milliseconds differ.
        String os = Build.VERSION.RELEASE;
        String phoneInfo = DeviceInfo.getDeviceId(mContext);
        String timeMills = System.currentTimeMillis() + "";
        String temp = "Android_" + os + "_" + phoneInfo + "_" + timeMills;
        Log.d(mLogTag, "yzmRandKey:" + temp);
        return temp;
    }

    // 构建请求图片验证码的地址
    private String buildImageCodeUrl() {
        // Has the side effect of replacing randKey, so whichever image was loaded last decides the
        // key sent with the SMS request.
        randKey = buildRandKey();
        String url = mBaseUrl + "api/Addin/YZM?" + "yzmRandKey=" + randKey + "&mixcode=1";
        Log.d(mLogTag, "" + url);
        return url;
    }

    // 对手机号与当日日期拼接后的字符串做摘要，输出十六进制
    private String digestHex(final String source) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.DATE is the day of the month, 1 to 31, so the digest input for day 7 is the
        // phone text followed by "7", and the result changes daily.
        int day = calendar.get(Calendar.DATE);
        String dateNum = day + "";
        String sourceStr = source + "" + dateNum;
        Log.d(mLogTag, "sourceStr=" + sourceStr);
        byte[] digesta = null;
        // If the algorithm or UTF-8 is unavailable, the method returns null and that null is sent
        // as the digest argument.
        try {
            MessageDigest md = MessageDigest.getInstance("");
            digesta = md.digest(sourceStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder destHex = new StringBuilder(digesta.length * 2);
        for (byte b : digesta) {
            // Masking turns the signed byte into 0 to 255, and values under 0x10 get a leading
            // zero. Byte 0x0A gives "0a" and byte -1 gives "ff", so the output is always twice the
            // digest length.
            int i = b & 0xFF;

            if (i < 0x10) {
                destHex.append("0");
            }
            destHex.append(Integer.toHexString(i));
        }
        return destHex.toString();
    }

    private void shareToWeChat() {
        // Without complete content, sharing uses localized title and text with empty link and
        // picture fields.
        if (!isShareContentValid(shareContent)) {
            shareContent = new KaihuShareContent(
                    LocaleResources.getString(""),
                    LocaleResources.getString(""),
                    "", "");
        }

        final Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
                LocaleResources.getResourceId(com.elveza.android.base.R.drawable.wx_default_image));

        // The loaded share bitmap, or the bundled default while none has arrived, is passed for
        // both bitmap arguments.
        ShareHelper.showShareDialog(new int[]{},
                getActivity(), shareContent.getLink(), shareContent.getTitle(), shareContent.getContent(),
                (shareBitmap == null) ? defaultBitmap : shareBitmap,
                (shareBitmap == null) ? defaultBitmap : shareBitmap,
                shareContent.getPicLink(), null);
    }

    /**
     * All four of content, title, link and picture link must be non-empty; only then does the
     * 10048 branch add the share action.
     */
    private boolean isShareContentValid(KaihuShareContent shareContent) {
        return shareContent != null && !TextUtils.isEmpty(shareContent.getContent())
                && !TextUtils.isEmpty(shareContent.getTitle()) && !TextUtils.isEmpty(shareContent.getLink())
                && !TextUtils.isEmpty(shareContent.getPicLink());

    }

    /**
     * A successful read is passed to uiHandler as a message, so the code field is written on the
     * handler's thread rather than inside the helper's callback; failed reads are ignored.
     */
    private void initSmsListener() {
        KaihuSmsHelper.getInstance().initialize(mContext, new KaihuSmsHelper.AuthCodeListener() {
            @Override
            public void onAuthCode(boolean success, String code) {
                if (success) {
                    // obtain auth code
                    Bundle bundle = new Bundle();
                    bundle.putString("write_code", code);
                    Message msg = Message.obtain();
                    msg.what = CALLBACK_SMS_GET_VALCODE;
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }
            }
        });
    }

    private void unregisterSms() {
        KaihuSmsHelper.getInstance().unRegist();
    }

    /**
     * A missing code clears the field rather than leaving an earlier value.
     */
    private void getVerificationCode(Message message) {
        Bundle b = message.getData();
        if (b == null) {
            return;
        }
        String code = b.getString("write_code");
        verificationCodeEdit.setEdittext(code == null ? "" : code);
    }

    private void requestSmsPermission() {
        // Does nothing until the privacy agreement is accepted or while the activity is gone or
        // finishing, so no SMS listener is set up then.
        boolean isAgree = PrivacyManager.getInstance().isAgreed();
        if (getActivity() == null || getActivity().isFinishing() || !isAgree) {
            return;
        }

        // Request code 1 is the one onRequestPermissionsResult checks; an already granted
        // permission registers the listener immediately.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_SMS},
                    1);
        } else {
            initSmsListener();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission is checked. A denial registers nothing, and the code then has
        // to be typed by hand.
        if (requestCode == 1) {
            if (permissions.length > 0 && Manifest.permission.READ_SMS.equals(permissions[0])) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initSmsListener();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
