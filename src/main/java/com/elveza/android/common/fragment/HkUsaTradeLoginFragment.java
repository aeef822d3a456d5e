/*
 * Runs a trade login screen whose market and title come from a subclass. It reads launch flags and
 * prefills the account from a timed-out session, a forced login or the saved account list. It
 * binds the account, password and validation-code fields to a custom keyboard and checks input
 * before calling the base class's doLogin. The click handler writes the trimmed account, the
 * password and the chosen online-timeout position into inherited fields before that call. On
 * success the screen either finishes with a result, or opens phone authentication with request
 * code 2 and finishes when that result returns.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.elveza.android.common.keyboard.KeyboardManager;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.hk.trade.activity.HKLoginPhoneAuthActivity;
import com.elveza.android.hk.trade.widget.MoreAccountPopup;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.privacy.PermissionRequester;
import com.elveza.android.privacy.PrivacyLevel;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.BottomPopDialog;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.HkCustomerHelpView;
import com.elveza.android.trade.widget.TradeAdView;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.emis.lib.ui.titlebar.EMTitleBar;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeHkUsaConfigManager;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.home.config.TradeMiddleAdConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.service.hk.trade.model.TradeRequest;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

import java.util.Arrays;
import java.util.List;

/**
 * The fragment is its own text watcher for the account field and its own focus listener for all
 * three inputs. Its editor-action hook returns false, which leaves editor actions to their default
 * handling.
 */
public abstract class HkUsaTradeLoginFragment extends HkTradeLoginBaseFragment implements TextWatcher, View.OnFocusChangeListener,
        TextView.OnEditorActionListener {
    private EditTextWithDel accountEdit, passwordEdit;
    private Button loginButton;
    /**
     * Holds the saved account list only after fillAccountFromFuncs found entries and no
     * preLoginUser was passed. onResume checks it to decide whether the password field should take
     * focus.
     */
    private List<String> funcNumbers;
    private TextView onlineTimeoutText;
    /**
     * Keeps the one error dialog so a new message can dismiss the old one first. onPause dismisses
     * it and onDestroy drops the reference.
     */
    private AlertDialog dialog;
    private ScrollView contentScrollView;
    private LayoutInflater inflater;
    //登录超时
    private boolean isLoginTimeout = false;
    /**
     * Set from the "isForced" argument. Like a timeout, it locks the account field in
     * fillTimeoutAccount and makes finishWithResult return the launch arguments.
     */
    private boolean isForced = false;
    private boolean isFromTradeAccount = false;
    /**
     * preLoginUser comes from the "login_funcid" argument and is never reassigned here.
     * tempAccount tracks the account last put in the field, whether from that argument, the first
     * saved account or the popup, and is cleared on the first focus clearing.
     */
    private String tempAccount, preLoginUser;
    /**
     * Guards the one-time clearing of a prefilled account when the account field first gains focus
     * with no preLoginUser. Once set to true it stays true for the fragment's life.
     */
    private boolean clearBackLoadAccount = false;
    private LinearLayout bottomLayout;
    /**
     * Each setupKeyboardViewContainer call receives the value held at that moment. A setter call
     * made after bindViews therefore reaches no field that was already set up.
     */
    private LinearLayout keyboardContainer;
    private TradeAdView adView;
    private View topLayout;
    private ImageView triangleImage;
    private View triangleLayout;
    private MoreAccountPopup accountPopup;
    /**
     * Flipped on every tap of the triangle area. The popup's dismiss listener also resets it to
     * false unless a selection is pending, so the next tap reopens the popup instead of dismissing
     * it.
     */
    private boolean popupShowing = false;
    private String title = "";
    /**
     * Set from the "NOT_FILL_ACCOUNT" argument. When true, onResume skips fillAccountFromFuncs and
     * leaves the account field as it is.
     */
    private boolean notFillAccount = false;

    public void setKeyboardContainer(LinearLayout keyboardContainer) {
        this.keyboardContainer = keyboardContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            isLoginTimeout = b.getBoolean("istimeout");
            preLoginUser = b.getString("login_funcid");
            tempAccount = preLoginUser;
            isForced = b.getBoolean("isForced");
            isFromTradeAccount = b.getBoolean("isFromTradeAccount");
            notFillAccount = b.getBoolean("NOT_FILL_ACCOUNT");
            Logger.info(TAG, "isLoginTimeout=" + isLoginTimeout + ">>>tempAccount=" + tempAccount);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_trade_login;
    }

    @Override
    protected void initFragmentView() {
        inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        topLayout = rootView.findViewById(R.id.topll);
        bindViews();
        fillTimeoutAccount();
    }

    /**
     * Looks up every view and routes most taps through the shared clickListener. It registers this
     * fragment for focus and text events, then appends the ad banner last.
     */
    private void bindViews() {
        title = getTitleText();

        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setTitleText(title);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();
        // The title bar's left button closes the whole host activity, not just this fragment.
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        accountEdit = (EditTextWithDel) rootView.findViewById(R.id.account_tv);
        // Custom-keyboard keys from both fields arrive at mHandler, which moves focus on a next
        // key and triggers login on a submit key.
        accountEdit.setLeftKeyHandler(mHandler);
        accountEdit.setmKeyboardType(10);
        accountEdit.setOnClickListener(clickListener);
        accountEdit.setupKeyboardViewContainer(keyboardContainer);
        accountEdit.setOnFocusChangeListener(this);
        // Only the account field is watched. Each edit refreshes the inherited account value and,
        // past a length, the timeout label.
        accountEdit.addTextChangedListener(this);

        passwordEdit = (EditTextWithDel) rootView.findViewById(R.id.password_tv);
        passwordEdit.setLeftKeyHandler(mHandler);
        passwordEdit.setmKeyboardType(13);
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.setupKeyboardViewContainer(keyboardContainer);
        TextView tvForgetPassword = (TextView) rootView.findViewById(R.id.forget_password);
        TextView tvForgetTxPassword = (TextView) rootView.findViewById(R.id.forget_txpassword);
        TextView tvForgetFunc = (TextView) rootView.findViewById(R.id.forget_func);
        TextView tvOtherQuestion = (TextView) rootView.findViewById(R.id.other_question);

        if (showWebRuKou() || HkTradeConfigManager.getInstance().showTradeWebRuKou) {
            tvForgetTxPassword.setVisibility(View.VISIBLE);
        } else {
            tvForgetTxPassword.setVisibility(View.GONE);
        }

        if (HkTradeConfigManager.getInstance().showTradeTdxRuKou) {
            tvOtherQuestion.setVisibility(View.VISIBLE);
        } else {
            tvOtherQuestion.setVisibility(View.GONE);
        }
        tvForgetPassword.setText(LocaleResources.getString("", ""));
        tvForgetFunc.setText(LocaleResources.getString("", ""));
        tvForgetPassword.setOnClickListener(clickListener);
        tvForgetTxPassword.setOnClickListener(clickListener);
        tvForgetFunc.setOnClickListener(clickListener);
        tvOtherQuestion.setOnClickListener(clickListener);

        HkCustomerHelpView vHkCustomerHelpView = (HkCustomerHelpView) rootView.findViewById(R.id.customer_help_view);
        // The help view is configured from the market the subclass reports.
        vHkCustomerHelpView.setMarketType(getMarketType());

        // Tapping the timeout label opens a chooser. Its tag holds the chosen index, and this
        // fragment reads that index when saving and when logging in.
        onlineTimeoutText = (TextView) rootView.findViewById(R.id.online_timeout_tv);
        onlineTimeoutText.setOnClickListener(clickListener);
        triangleImage = (ImageView) rootView.findViewById(R.id.imageview_triangle);
        triangleLayout = rootView.findViewById(R.id.imageview_triangle_layout);
        // The triangle area toggles the popup listing saved accounts. fillTimeoutAccount and
        // fillAccountFromFuncs hide it when there is nothing to choose.
        triangleLayout.setOnClickListener(clickListener);

        loginButton = (Button) rootView.findViewById(R.id.trade_login_btn);
        loginButton.setOnClickListener(clickListener);

        // The inherited initValidateCodeView creates validateCodeEdit and validateCodeLayout.
        // setupKeyboard, the click handler and mHandler all read these views afterwards.
        initValidateCodeView(rootView);
        setupKeyboard(validateCodeEdit, 2);
        validateCodeEdit.setOnFocusChangeListener(this);

        contentScrollView = (ScrollView) rootView.findViewById(R.id.content_scrollview);
        contentScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v != keyboardContainer) {
                    if (v != accountEdit || v != passwordEdit) {
                        dismissKeyboards();
                        hideSoftKeyboard();
                    }
                }

                // Returning false lets the scroll view keep handling the gesture, so scrolling
                // still works.
                return false;
            }
        });
        TextView mOpenAccountTv = (TextView) rootView.findViewById(R.id.open_account);
        // The open-account label is replaced only when the config has an item with non-empty text;
        // otherwise the layout's own text stays.
        TradeEntryCommonItem mOpenAccountItem = TradeHkUsaConfigManager
                .getInstance().lookUpItem(
                        "login_openAccount");
        if (mOpenAccountItem != null
                && !TextUtils.isEmpty(mOpenAccountItem.getmText())) {
            mOpenAccountTv.setText(mOpenAccountItem.getmText());
        }
        mOpenAccountTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link is looked up from config at click time, not when the view is bound.
                TradeEntryCommonItem hkStockOneMinuteKaihu = TradeHkUsaConfigManager
                        .getInstance().getHkStockOneMinuteKaihu();
                openUrl(hkStockOneMinuteKaihu.getmLinkUrl());
            }
        });

        initAdView();
    }

    @Override
    protected void initKeyboard() {
        super.initKeyboard();
        setupKeyboard(passwordEdit, 1);
    }

    /**
     * type 1: 键盘类型 10，type 2: 键盘类型 13
     */
    private void setupKeyboard(EditTextWithDel editText, int type) {
        editText.setLeftKeyHandler(mHandler);
        editText.setupKeyboardViewContainer(keyboardContainer);
        if (type == 1) {
            editText.setmKeyboardType(10);
        } else if (type == 2) {
            editText.setmKeyboardType(13);
        }

    }

    private void initAdView() {
        // Builds the banner in code with a 55dp pager height and no top margin, using the ad data
        // the config returns for arguments 1 and 9. The banner is then added to the end of the
        // bottom layout.
        adView = new TradeAdView(activity);
        adView.setmHeightForViewPager(DensityUtil.dpToPx(55f));
        adView.setmTopMarginForViewPager(0);
        adView.setData(TradeMiddleAdConfigManager
                .getInstance().getSpecifiedTradeAdUiInfo(1, 9));
        bottomLayout.addView(adView);
    }

    /**
     * The help view uses this value, and its enum name is passed to phone authentication as the
     * market.
     */
    protected abstract HkCustomerHelpView.MarketType getMarketType();

    /**
     * Whitespace-only text counts as no input.
     */
    private boolean hasAccountInput() {
        return !TextUtils.isEmpty(accountEdit.getText().toString()
                .trim());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!notFillAccount) {
            fillAccountFromFuncs();
        }
        if (funcNumbers != null && !funcNumbers.isEmpty()) {
            passwordEdit.requestFocusFromTouch();
            passwordEdit.requestFocus();
            // fillAccountFromFuncs made the account field non-focusable while filling it.
            // Focusability is restored only after focus has already moved to the password field.
            accountEdit.setFocusable(true);
            accountEdit.setFocusableInTouchMode(true);
        } else if (isForced || isLoginTimeout) {
            if (hasAccountInput()) {
                passwordEdit.requestFocusFromTouch();
                passwordEdit.requestFocus();
            }
        } else {
            if (!TextUtils.isEmpty(accountEdit.getText().toString())
                    && TextUtils.isEmpty(passwordEdit.getText().toString())) {
                passwordEdit.requestFocusFromTouch();
                passwordEdit.requestFocus();
            }
        }
        if (!isHidden()) {
            // Notices with id 103 are shown only while the fragment is visible. The login button
            // consults the same id before it logs in.
            NoticeUtils.getInstance().show(this, 103, true, NoticeUtils.MarketType.HK);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        // This must run before accountPopup is set to null, because dismissPopup reads that field.
        dismissPopup();
        dialog = null;
        accountPopup = null;
        hideSoftKeyboard();
        dismissKeyboards();
        NoticeUtils.getInstance().dismiss(this);
    }

    private void hideSoftKeyboard() {
        // Uses the account field's window token to hide the input method. It does nothing before
        // the views are bound.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (accountEdit != null) {
            imm.hideSoftInputFromWindow(accountEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing the error dialog here keeps it from staying attached while the screen is
        // paused.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void dismissKeyboards() {
        // The null checks let this run from onDestroy or the touch listener at any point in the
        // lifecycle.
        if (passwordEdit != null) {
            passwordEdit.dismissKeyboardView();
        }
        if (accountEdit != null) {
            accountEdit.dismissKeyboardView();
        }
    }

    /**
     * Fill timeout login userid
     */
    private void fillTimeoutAccount() {
        // On a timeout, the current fund account's user id fills the field, and a forced login
        // then overwrites it with preLoginUser. If the field ends up blank it stays editable.
        // Otherwise it is locked, focus moves to the password and the saved-account triangle is
        // hidden.
        if (isLoginTimeout || isForced) {
            if (isLoginTimeout) {
                HkUser user = HkTradeAccountManager.getInstance()
                        .getCurrentUser(
                                HkTradeAccountManager.getInstance()
                                        .getCurrentFundId());
                if (user != null) {
                    accountEdit.setText(user.getUserId());
                    // The tag keeps the raw account id. The timeout chooser reads the tag before
                    // the typed text.
                    accountEdit.setTag(user.getUserId());
                }
            }
            if (isForced) {
                tempAccount = preLoginUser;
                accountEdit.setText(preLoginUser);
                accountEdit.setTag(preLoginUser);
            }
            if (TextUtils.isEmpty(accountEdit.getText().toString().trim()))
                return;
            accountEdit.setCursorVisible(true);
            accountEdit.setEnabled(false);
            accountEdit.setClickable(false);
            accountEdit.showDeleteImg(false);
            passwordEdit.requestFocusFromTouch();
            passwordEdit.requestFocus();
            triangleLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTradeEvent(TradeRequest request) {
        super.onTradeEvent(request);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.account_tv) {
            if (hasFocus) {
                if (passwordEdit != null) {
                    passwordEdit.showDeleteImg(false);
                }
                if (!TextUtils.isEmpty(accountEdit.getText().toString()))
                    accountEdit.showDeleteImg(true);
                Logger.info(TAG, "mClearBackLoadAccount=" + clearBackLoadAccount + ">>>>preLoginUser=" + preLoginUser);
                // On the first focus of the account field with no preLoginUser, this clears
                // whatever fillAccountFromFuncs put there, together with its tag and tempAccount,
                // so the user starts typing from empty. clearBackLoadAccount stops this from
                // repeating.
                if (TextUtils.isEmpty(preLoginUser) && !clearBackLoadAccount) {
                    clearBackLoadAccount = true;
                    accountEdit.setText("");
                    accountEdit.setTag(null);
                    tempAccount = null;
                }

            }
        } else if (id == R.id.password_tv) {
            Logger.info(TAG, "password_tv hasFocus:" + hasFocus);
            if (hasFocus) {
                accountEdit.showDeleteImg(false);
                if (!TextUtils.isEmpty(passwordEdit.getText().toString()))
                    passwordEdit.showDeleteImg(true);
            }
        } else if (id == R.id.validate_code_tv) {
            if (hasFocus) {
                accountEdit.showDeleteImg(false);
                passwordEdit.showDeleteImg(false);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        account = accountEdit.getText().toString()
                .trim();
        boolean result = account.length() >= 8;
        Logger.info(TAG, result + ">>>>>>>>tempAccount>>>>>>>>>"
                + tempAccount + ">>>userId=" + account);
        if (accountEdit.getText().length() >= 8) {
            resetDisplayTimeout(account);
        }
    }

    /**
     * Maps the position stored for this account onto the five labels. Positions 0 to 4 set both
     * the text and the tag, while a larger stored position leaves the previous label and tag in
     * place.
     */
    private void resetDisplayTimeout(String userId) {
        String[] onlineTimes = new String[]{
                LocaleResources.getString("", ""),
                LocaleResources.getString("", ""),
                LocaleResources.getString("", ""),
                LocaleResources.getString("", ""),
                LocaleResources.getString("", "")};

        int pos = HkTradeLocalManager.getTradeOnlineTimePosition(activity, userId);
        Logger.info(TAG, "resetDisplayTimeout=" + userId + ">>>>pos=" + pos);
        if (onlineTimes.length > pos) {
            onlineTimeoutText.setText(onlineTimes[pos]);
            // The login click and saveTimeoutPosition read this index back as the chosen timeout
            // position.
            onlineTimeoutText.setTag(pos);
        }
    }

    /**
     * One listener serves every clickable view here and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.trade_login_btn) {

                // Unless allNonClosable(103) returns true, the notice is shown again and the click
                // ends without any login attempt.
                boolean isNotClosable = NoticeUtils.getInstance().allNonClosable(103);
                if (!isNotClosable) {
                    NoticeUtils.getInstance().show(HkUsaTradeLoginFragment.this, 103, true,
                            NoticeUtils.MarketType.HK);
                    return;
                }

                // The checks run in order and stop at the first failure. They cover an empty
                // account, the refused-account test, an empty password, a missing validation code
                // when its row is visible, then an account that is already logged in.
                if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                    showErrorDialog(LocaleResources.getString("", ""));
                    return;
                }
                // A blank hidden string is in every account, so it marks none as refused.
                if (account != null && !"".isEmpty() && account.contains("")) {
                    showErrorDialog(String.format(String.format(LocaleResources.getString("", "")), account));
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit
                        .getText().toString().trim())) {
                    showErrorDialog(LocaleResources
                            .getString(
                                    "",
                                    ""));
                    return;
                }
                if (validateCodeLayout.getVisibility() == View.VISIBLE
                        && TextUtils.isEmpty(validateCodeEdit.getText().toString().trim())) {
                    showErrorDialog(LocaleResources.getString("", ""));
                    return;
                }
                // Refuses an account that is already logged in, unless it is the current
                // only-login user or this is a re-login after a timeout.
                if (HkTradeAccountManager.getInstance().isLogin(account) && !HkTradeAccountManager.getInstance().isCurrentOnlyNeLoginUser(account) && isLoginTimeout == false) {
                    showErrorDialog(LocaleResources.getString("", ""));
                    return;
                }
                // password and timeoutPosition are inherited fields, set here just before doLogin
                // is called.
                password = passwordEdit.getText()
                        .toString().trim();
                // A tag from the chooser wins. Without one, the position stored for this account
                // is used.
                timeoutPosition = onlineTimeoutText.getTag() == null ?
                        HkTradeLocalManager.getTradeOnlineTimePosition(activity, account) : (Integer) onlineTimeoutText.getTag();
                doLogin();
            } else if (v.getId() == R.id.online_timeout_tv) {
                final String[] onlineTimes = new String[]{
                        LocaleResources.getString("", ""),
                        LocaleResources.getString("", ""),
                        LocaleResources.getString("", ""),
                        LocaleResources.getString("", ""),
                        LocaleResources.getString("", "")};
                // The tag set by prefill or the popup takes priority over the typed text as the
                // account for the lookup.
                account = accountEdit.getTag() != null ? accountEdit
                        .getTag().toString() : accountEdit
                        .getText().toString().trim();
                // Preselects the same position the login click would use, so the chooser opens on
                // the current choice.
                final int pos = onlineTimeoutText.getTag() == null ?
                        HkTradeLocalManager.getTradeOnlineTimePosition(activity, account) : (Integer) onlineTimeoutText.getTag();
                BottomPopDialog mPopDialog = new BottomPopDialog(activity, onlineTimes, pos);
                mPopDialog.setItemClickListener(new BottomPopDialog.ItemClickListener() {
                    @Override
                    public void onViewClick(View view) {

                    }

                    @Override
                    public void onItemClick2(String title) {
                        // One title is ignored. For any other, the index of the matching label
                        // becomes the tag, or -1 when no label matches.
                        if (!title.equals(LocaleResources.getString("", ""))) {
                            onlineTimeoutText.setText(title);
                            int pos = -1;
                            for (int i = 0; i < onlineTimes.length; i++) {
                                if (onlineTimes[i].equals(title)) {
                                    pos = i;
                                    break;
                                }
                            }
                            onlineTimeoutText.setTag(pos);
                        }
                    }
                });
                mPopDialog.show();
            } else if (v.getId() == R.id.forget_password) {
                openUrl(TradeHkUsaGlobalConfigManager.getInstance().TR_HK_WJMM);
            } else if (v.getId() == R.id.forget_func) {
                openUrl(TradeHkUsaGlobalConfigManager.getInstance().TR_HK_WJZHHM);
            } else if (v.getId() == R.id.other_question) {
                openUrl(TradeGlobalConfigManager.getInstance().TR_TDX_RUKOU);
            } else if (v.getId() == R.id.forget_txpassword) {
                String url;
                url = TradeHkUsaGlobalConfigManager.TR_HK_USA_WEB_ENTRY;
                openUrl(url);
            } else if (v.getId() == R.id.imageview_triangle_layout) {
                // popupShowing flips after either branch, so consecutive taps alternate between
                // showing and dismissing the popup.
                if (popupShowing) {
                    dismissPopup();
                } else {
                    showAccountPopup(accountEdit);
                }
                popupShowing = !popupShowing;
            }
        }
    };

    private boolean showWebRuKou() {
        return true;
    }

    /**
     * Opens the link in the in-app web activity, after TradeUtils appends device parameters to the
     * URL.
     */
    private void openUrl(String url) {
        Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent(activity);
        intent.putExtra("url", TradeUtils.appendDeviceParam(url));
        startActivity(intent);
    }

    protected abstract String getTitleText();

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    public void showErrorDialog(String messsage) {
        if (dialog != null) {
            dialog.dismiss();
        }
        String title = LocaleResources.getString("", "");
        dialog = DialogUtil.createDialog(activity, title,
                messsage, LocaleResources.getString("",
                        ""), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * Runs on the main looper, so key codes sent by the custom keyboards can touch views directly.
     * It acts on whichever field KeyboardManager reports as current.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int keycode = msg.what;
            EditText editText = KeyboardManager.getInstance().getEditText();
            Logger.info(HkUsaTradeLoginFragment.TAG, keycode + ">>>>>>>handlerKeyboard>>>>>>>>");
            switch (keycode) {
                // -24: 下一项
                case -24:
                    if (editText == accountEdit) {
                        accountEdit.dismissKeyboardView();
                        passwordEdit.requestFocus();
                    } else if (editText == passwordEdit) {
                        passwordEdit.dismissKeyboardView();

                        // Focus moves to the code field only when the code row is shown; otherwise
                        // the keyboard just closes.
                        if (validateCodeLayout.getVisibility() == View.VISIBLE) {
                            validateCodeEdit.requestFocus();
                        }
                    }
                    break;
                // -8: 提交登录
                case -8:
                    accountEdit.dismissKeyboardView();
                    passwordEdit.dismissKeyboardView();
                    // performClick runs the same notice and input checks as a tap on the login
                    // button.
                    loginButton.performClick();
                    break;
            }
        }
    };

    /**
     * The popup is built once per fragment and reused. Its dismiss listener turns the arrow back
     * down and, unless a selection is pending, clears popupShowing and copies the account field's
     * tag into its text with the cursor at the end.
     */
    private void showAccountPopup(final View v) {
        if (accountPopup == null) {
            accountPopup = new MoreAccountPopup(getActivity(), v, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rotateArrow(false);
                    if (!accountPopup.isSelectionPending()) {
                        popupShowing = false;
                        Logger.info(TAG, "===========showPopup==========" + popupShowing);
                    }
                    if (v.getTag() != null && !accountPopup.isSelectionPending()) {
                        tempAccount = (String) v.getTag();
                        ((EditText) v).setText(tempAccount);
                        ((EditText) v).setSelection(((EditText) v).getText().length());
                    }
                }
            });
        }
        // The arrow turns up right after the popup is asked to show.
        accountPopup.showDelayed();
        rotateArrow(true);
    }

    private void dismissPopup() {
        if (accountPopup != null && accountPopup.isShowing()) {
            accountPopup.dismiss();
        }
    }


    /**
     * Turns the arrow through 180 degrees over 300 ms. setFillAfter keeps the rotated frame until
     * the end listener clears the animation and swaps in the up or down icon, so the new icon is
     * not drawn rotated again.
     */
    private void rotateArrow(final boolean up) {
        RotateAnimation animation = new RotateAnimation(0.0F, up ? 180.0F : -180.0F, Animation.RELATIVE_TO_SELF, 0.52F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                triangleImage.clearAnimation();
                triangleImage.setImageResource(up ? R.drawable.login_icon_account_up : R.drawable.login_icon_account_down);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        animation.setFillAfter(true);
        triangleImage.startAnimation(animation);
    }

    /**
     * 自动从资金账户列表中填入第一个账号
     */
    private void fillAccountFromFuncs() {
        String[] tradeFuncNumberArray = HkTradeLocalManager.getTradeFuncNumberArray(activity);
        if (tradeFuncNumberArray != null && tradeFuncNumberArray.length > 0 && TextUtils.isEmpty(preLoginUser)) {
            funcNumbers = Arrays.asList(tradeFuncNumberArray);
            tempAccount = tradeFuncNumberArray[0];
            if (accountEdit.getText().length() == 0) {
                // Made non-focusable so the prefilled account cannot be edited. onResume makes it
                // focusable again right after moving focus to the password.
                accountEdit.setFocusable(false);
                accountEdit.setFocusableInTouchMode(false);
                accountEdit.setText(tradeFuncNumberArray[0]);
                accountEdit.setSelection(accountEdit.getText().length());
                accountEdit.setTag(tradeFuncNumberArray[0]);
                accountEdit.showDeleteImg(false);
            }
        } else if (!TextUtils.isEmpty(preLoginUser)) {
            tempAccount = preLoginUser;
            accountEdit.setText(preLoginUser);
            accountEdit.setSelection(accountEdit.getText().length());
            accountEdit.setTag(preLoginUser);
            accountEdit.showDeleteImg(false);
        } else {
            triangleLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void loginSuccessAndNeedPhoneAuth(String phoneNumber) {
        saveTimeoutPosition();
        startPhoneAuth(HkTradeAccountManager.getInstance().getUser().getUserId(), phoneNumber);
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
        int timeoutPos = saveTimeoutPosition();

        Logger.error(TAG, "loginSuccess >>>>>>>##>>>>>>>isLoginTimeout=" + isLoginTimeout + ",mIsForced="
                + isForced + ",mIsBackFromTradeAccount=" + isFromTradeAccount
                + ",timeout=" + timeoutPos);
        finishWithResult();
    }

    /**
     * 保存超时限制的配置
     */
    private int saveTimeoutPosition() {
        int position;
        if (onlineTimeoutText.getTag() == null) {
            position = 3;
        } else {
            position = (Integer) onlineTimeoutText.getTag();
        }

        HkTradeLocalManager.saveTradeOnlineTimePosition(
                getActivity(), account, position);
        return position;

    }

    /**
     * Timeout, forced and trade-account launches get their launch arguments back plus "loginflag"
     * set to true. Any other launch gets RESULT_OK with no data. In every case the host activity
     * then finishes.
     */
    private void finishWithResult() {
        if (isLoginTimeout || isForced || isFromTradeAccount) {
            Intent data = new Intent();
            data.putExtras(getArguments());
            data.putExtra("loginflag", true);
            getActivity().setResult(Activity.RESULT_OK, data);
        } else {
            getActivity().setResult(Activity.RESULT_OK, null);
        }
        getActivity().finish();
    }

    /**
     * The market name lets the phone-auth screen tell markets apart. Request code 2 is matched in
     * onActivityResult, and the same bundle is also passed as start options.
     */
    private void startPhoneAuth(String account, String phoneNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("", account);
        bundle.putString("hk_user_phone", phoneNumber);
        bundle.putString("hk_user_market", getMarketType().name());
        Intent intent = new Intent(getContext(), HKLoginPhoneAuthActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                super.loginSuccess();
                if (resultCode != Activity.RESULT_OK) {
                    loginHelper.saveUser(HkTradeAccountManager.getInstance().getUser());
                    activity.finish();
                } else {
                    finishWithResult();
                }
                break;
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (accountEdit.isKeyboardShow() || passwordEdit.isKeyboardShow()) {
            accountEdit.dismissKeyboardView();
            passwordEdit.dismissKeyboardView();
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppInfo.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionRequester.request(activity, PrivacyLevel.PARTIAL_NORMAL_READ_PHONE_STATE,
                        false, new PermissionRequester.PermissionResultCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (!granted) {
                                    activity.finish();
                                }
                            }
                        });
            }
        }, 100L);
    }

}
