/*
 * Drives a bank-card binding form: the user types a card number, which is regrouped with spaces as
 * typed, picks or is matched to a bank, may enter a six-digit password, agrees to protocols and
 * submits. Server replies arrive in complete and error, keyed by numeric response codes. A
 * bank-list reply fills the grid and the cache, then triggers a user-info query whose reply
 * prefills the card and bank. Submitting binds or rebinds depending on a flag read from fragment
 * parameters. After a successful 10029 reply, a sixty-second countdown runs on the shared handler
 * while bind status is polled every five seconds, and the result opens the home or result
 * fragment.
 */
package com.elveza.android.kaihu.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.ui.BankPickerDialog;
import com.elveza.android.kaihu.ui.GeneralTextView;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.android.kaihu.util.KaihuSpCache;
import com.elveza.android.kaihu.util.KaihuUserSession;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.log.Logger;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.TradeMiddleAdConfigManager;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.bean.DynamicInfo;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.response.KaihuResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 说明：第三方开通账户
 * com.elveza.android.kaihu.fragment.ThirdPartyDepositoryFragment
 */
public class ThirdPartyDepositoryFragment extends KaihuBaseFragment {
    private MyEditTextView accountView;
    private MyEditTextView passwordView;
    private GeneralTextView bankNameView;

    private TextView paperOneView;
    private TextView paperTwoView;
    private TextView tipView;

    private GridView bankGrid;
    private View paperLayout;

    private LinearLayout extraPaperContainer;

    private CheckBox agreeCheckBox;

    /**
     * Code of the bank currently chosen or matched. It is sent with bind and rebind requests and
     * also keys the protocol lookup. It is reset to empty when a picked name matches no bank in
     * the list.
     */
    private String bankcode = "";

    private ArrayList<Bank> bankList;
    /**
     * One handler created in initView carries both countdownTask and queryTask, so removeCallbacks
     * on it can stop either.
     */
    private Handler handler;

    private final int countdownSeconds = 60;
    /**
     * Seconds left on the countdown. It is reset to countdownSeconds before each countdown starts
     * and again when one ends.
     */
    private int remainingSeconds;

    //是否是重新绑定
    private boolean rebindMode;
    private BankListAdapter bankAdapter;

    private KaihuAdView adView;

    /**
     * Inclusive bounds on the length of the card number after cleanCardNumber, checked in
     * isInputValid.
     */
    private final int minCardNumberLength = 7;

    private final int maxCardNumberLength = 25;

    /**
     * Set once a 10029 reply succeeds and cleared each time the fragment is shown. In rebind mode
     * it keeps the next button disabled.
     */
    private boolean smsSent;
    /**
     * Raised when a 11002 reply writes the card number into the field, so that change neither
     * triggers a bank lookup nor is reformatted. afterTextChanged lowers it on the next text
     * change.
     */
    private boolean suppressNextTextChange;
    /**
     * Whether the last bank search found a match. It is shared between selectBank and the 11002
     * handler.
     */
    private boolean bankMatched;

    /**
     * Each run shows remainingSeconds and then decrements it. Starting at 60, runs at 0 to 59
     * seconds show 60 down to 1, and the run that leaves 0 schedules the finishing step one second
     * later.
     */
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            tipView.setText(String.format(LocaleResources.getString(""), remainingSeconds--));

            if (remainingSeconds > 0) {
                handler.postDelayed(this, 1000);
            } else {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The countdown has expired with no final status. Stopping the polling
                        // here means no late status reply can navigate a second time.
                        tipView.setVisibility(View.GONE);
                        remainingSeconds = countdownSeconds;
                        handler.removeCallbacks(queryTask);

                        getActivity().getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        openFragment(ResultFragment.class);
                    }
                }, 1000);
            }
        }
    };

    /**
     * Asks the server for bind status. The 10031 reply re-posts this task after five seconds while
     * the status is 2.
     */
    private Runnable queryTask = new Runnable() {

        @Override
        public void run() {
            mKaihuApi.queryBindStatus(mBaseUrl);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == bankNameView) {
                // Falls back to the cached bank list when no bank-list reply has filled it yet, so
                // the picker still has entries.
                if (bankList == null || bankList.size() == 0) {
                    bankList = (ArrayList<Bank>) KaihuSpCache.loadBankList(mContext);
                }

                BankPickerDialog.showBankPicker(mContext, bankList,
                        bankNameView.getContentValue(), new BankPickerDialog.BankSelectListener() {

                            @Override
                            public void onBankSelected(String bankName) {
                                bankNameView.setContentValue(bankName);
                                selectBank(bankName);
                                updateNextButton();
                            }
                        });
            } else if (v == mNextButton) {
                hideSoftInput();

                // The request is built 500 ms after the soft keyboard is hidden, reading the field
                // values at that moment rather than at the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String selectBankName = bankNameView.getContentValue();
                        String accountNo = cleanCardNumber(accountView.getText());
                        // A hidden password field is sent as an empty password, matching
                        // isInputValid, which skips the password check while it is hidden.
                        String bankPwd = passwordView.getVisibility() == View.GONE ? ""
                                : passwordView.getText();

                        if (rebindMode) {
                            mKaihuApi.rebindBankCard(mBaseUrl, bankcode, selectBankName, accountNo,
                                    bankPwd);
                            showLoadingDialog();
                        } else {
                            String daigou = "";
                            if ("".equals(KaihuUserSession.getInstance().getTradeToken())) {
                                daigou = "";
                            }

                            mKaihuApi.bindBankCard(mBaseUrl, bankcode, selectBankName, accountNo, bankPwd,
                                    daigou);
                            showLoadingDialog();
                        }
                    }
                }, 500);
            } else if (v == paperOneView) {
                // Tapping the first protocol text toggles agreement, the same as tapping the
                // checkbox.
                agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                updateNextButton();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_third_party_depository;
    }

    @Override
    protected void initView() {
        // Sets up every view once. It reads the rebind flag before anything depends on it, and it
        // starts the bank-list request whose reply chain fills the grid and prefills the form.
        setTitleBarText(LocaleResources.getString(""));
        setLeftAsBack(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });

        loadRebindFlag();

        handler = new Handler();

        View v = mParentView;

        paperLayout = v.findViewById(R.id.layout_bank_paper);
        extraPaperContainer = (LinearLayout) v
                .findViewById(R.id.layout_extra_bank_paper_container);
        paperOneView = (TextView) v.findViewById(R.id.text_bank_paper1);
        paperTwoView = (TextView) v.findViewById(R.id.text_bank_paper2);
        tipView = (TextView) v.findViewById(R.id.text_bank_tip);
        agreeCheckBox = (CheckBox) v.findViewById(R.id.checkBox);

        accountView = (MyEditTextView) v.findViewById(R.id.view_bank_account);
        bankNameView = (GeneralTextView) v.findViewById(R.id.view_bank_name);
        passwordView = (MyEditTextView) v.findViewById(R.id.view_set_pwd);

        adView = (KaihuAdView) v.findViewById(R.id.view_bank_ad);

        // The password field starts hidden and appears only when a matched bank reports getIsPwd()
        // == 1.
        passwordView.setVisibility(View.GONE);

        // The second protocol link stays disabled until showProtocolLinks finds at least one
        // protocol for the chosen bank.
        paperTwoView.setEnabled(false);

        accountView
                .setLeftTextView(mContext, 80, LocaleResources.getString(""))
                .setEditTextHint(LocaleResources.getString(""))
                .setInputTypeAsPhone()
                .setMaxLength(31)
                .setmLeftTextSize(17)
                .setEditTextSize(17)
                .setRightTextView(R.drawable.camera, "",
                        new MyEditTextView.RightIconClickListener() {

                            @Override
                            public void onRightIconClick() {
                                // On API 23 and above the camera permission is checked at run
                                // time. Request code 0 is the code onRequestPermissionsResult
                                // looks for.
                                if (isPermissionRequired()) {
                                    if (mContext.checkSelfPermission(
                                            Manifest.permission.CAMERA)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(
                                                new String[]{Manifest.permission.CAMERA}, 0);
                                    } else {
                                        openCardScanner();
                                    }
                                } else {
                                    openCardScanner();
                                }
                            }
                        }).getmEditText().addTextChangedListener(new TextWatcher() {

            /**
             * 记录空格的数量
             */
            private int spaceCount = 0;

            // 删除后置位，下次输入时在末字符前补回空格
            private boolean skipSpace;
            // Text as of the end of the previous call. Comparing lengths with it tells growth from
            // deletion.
            private String lastText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = cleanCardNumber(s.toString());
                if (text.length() >= 16) {
                    if (!suppressNextTextChange) {
                        mKaihuApi.queryBankByCardNo(mBaseUrl, text);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A programmatic fill skips formatting once and clears the flag, so the next user
                // edit is handled normally.
                if (suppressNextTextChange) {
                    suppressNextTextChange = false;
                    return;
                }

                int length = s.length();

                // An emptied field resets the space bookkeeping, so counting restarts from zero.
                if (length == 0) {
                    spaceCount = 0;
                    lastText = "";

                    return;
                }

                int lastLength = lastText == null ? 0 : lastText.length();

                if (length > 0 && length >= lastLength) {

                    // After a deletion that removed a space, the next growth puts that space back
                    // in front of the newly typed last character rather than at the end.
                    if (skipSpace) {
                        skipSpace = false;

                        s.insert(s.length() - 1, " ");
                        spaceCount++;
                    } else {
                        // A space is appended whenever the characters other than counted spaces
                        // form a multiple of four. For example, typing the fourth digit gives
                        // length 4 with spaceCount 0, so a space is appended.
                        if ((length - spaceCount) % 4 == 0) {
                            s.append(" ");
                            spaceCount++;
                        }
                    }

                } else if (length > 0 && length < lastLength) {
                    // If the previous text ended with a space, that space was the character
                    // deleted, so only the count drops, and skipSpace re-inserts it on the next
                    // growth.
                    if (lastText != null && lastText.endsWith(" ")) {
                        spaceCount--;

                        skipSpace = true;
                    } else {
                        // Otherwise, if the remaining digits form a multiple of four, the
                        // character just before the old end is deleted. The space count drops, and
                        // skipSpace marks that a space must be re-inserted.
                        if ((length - spaceCount) % 4 == 0) {
                            s.delete(lastLength - 2, lastLength - 1);
                            spaceCount--;

                            skipSpace = true;
                        } else {
                            skipSpace = false;
                        }
                    }
                }

                // Recorded after any insertion or deletion above, so the next call compares
                // against the formatted text.
                lastText = s.toString();

                updateNextButton();
            }
        });
        // The password accepts at most six characters, which matches the exact length of six that
        // isInputValid requires while the field is visible.
        passwordView.setMaxLength(6).setInputTypeAsPassword(true).setmLeftTextSize(17)
                .setLeftTextView(mContext, 80, LocaleResources.getString("")).

                setEditTextHint(LocaleResources.getString("")).setEditTextSize(17)
                .getmEditText()
                .addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        updateNextButton();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        bankNameView.setContentHint(LocaleResources.getString(""));
        // The bank name cannot be typed. Tapping it opens the picker through clickListener
        // instead.
        bankNameView.setFocusable(false);
        agreeCheckBox.setChecked(true);

        accountView.setOnClickListener(clickListener);
        bankNameView.setOnClickListener(clickListener);
        mNextButton.setOnClickListener(clickListener);
        paperOneView.setOnClickListener(clickListener);

        agreeCheckBox = (CheckBox) v.findViewById(R.id.checkBox);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateNextButton();
            }
        });

        bankGrid = (GridView) v.findViewById(R.id.list_bank);
        // A transparent selector so grid items show no highlight when pressed.
        bankGrid.setSelector(new ColorDrawable(0));
        // The cached list version is sent along with the request. A 13002 reply with no data makes
        // complete fall back to the cached list.
        mKaihuApi
                .queryBankList(mBaseUrl, KaihuSpCache.getBankListVersion(mContext), false);

        TradeMiddleAdConfigManager.TradeAdUI kaihuAd = TradeMiddleAdConfigManager.getInstance().getKaihuAd();
        adView.setData(kaihuAd);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.e("ThirdParty", ">>>>>>>>onDestroy>>>>>>>>>>");
    }

    @Override
    public boolean onBackPressed() {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (!rebindMode) {
            backToFragment(ReturnVisitQuestionnaireFragment.class);
        } else {
            backToFragment(ResultFragment.class);
            handler.removeCallbacks(countdownTask);
            handler.removeCallbacks(queryTask);
            tipView.setVisibility(View.GONE);
        }

        return true;
    }

    private void loadRebindFlag() {

        // With no parameter bundle, the screen behaves as a first-time bind.
        Bundle bundle = (Bundle) getParameter("");

        if (bundle != null) {
            rebindMode = bundle.getBoolean("rebind_bank");
        } else {
            rebindMode = false;
        }

        Log.d(mLogTag, "是否是重绑：" + rebindMode);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment is shown, the rebind flag is read again, because parameters can
        // change between shows. A first-time bind asks for saved card data to prefill, while a
        // rebind starts from an empty form.
        if (!hidden) {
            loadRebindFlag();

            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            if (!rebindMode) {
                requestBankList();
            } else {
                clearAllFields();
            }

            smsSent = false;
        } else {

            // Leaving a rebind clears the form, so card data does not linger for the next show.
            if (rebindMode) {
                clearAllFields();
            }
        }
    }

    /**
     * Despite the name, this queries user info for the saved card number, bank code and bank name.
     * Its reply is the 11002 branch of complete, which reads those same keys.
     */
    private void requestBankList() {
        List<String> requerySaving = new ArrayList<String>();
        requerySaving.add("bank_card_no");
        requerySaving.add("bank_code");
        requerySaving.add("bank_name");
        mKaihuApi.queryUserInfo(mBaseUrl, requerySaving, 4);
    }

    @Override
    protected void complete(KaihuResponse response) {
        if (response.code == 10017) {
            printEvent(response);

            if (response.data != null) {
                // A 10017 reply carries a bank name string. Selecting it also sets bankcode, the
                // tip, the protocols and the password visibility before the name is shown.
                String bankName = (String) response.data;
                if (bankName != null) {
                    selectBank(bankName);
                    bankNameView.setContentValue(bankName);
                }

                updateNextButton();
            }
        } else if (response.code == 13002) {
            if (response.data != null) {
                bankList = (ArrayList<Bank>) response.data;
                Map<String, String> infoMap = (Map<String, String>) response.extra;
                KaihuSpCache.saveBankList(mContext, bankList);

                // The version from the reply's extra map is stored, so the next queryBankList call
                // can send it.
                KaihuSpCache.saveBankListVersion(mContext,
                        infoMap.get(""));
            } else {
                bankList = (ArrayList<Bank>) KaihuSpCache.loadBankList(mContext);
            }
            // The saved card data is requested only when some bank list is available, because the
            // 11002 handler matches the saved bank code against this list.
            if (!bankList.isEmpty()) {
                requestBankList();
            }

            // Sorted in place, so the grid and later lookups through bankList see the same order.
            Collections.sort(bankList);

            bankAdapter = new BankListAdapter(mContext, bankList);
            bankGrid.setAdapter(bankAdapter);
        } else if (response.code == 10028) {
            printEvent(response);

            hideLoadingDialog();

            if (response.data != null) {
                // A true value means the flow continues to video capture, and false shows a tip
                // dialog.
                boolean need = (Boolean) response.data;
                if (need) {

                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    openFragment(TakeVideoFragment.class);
                } else {
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                }
            } else {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            }
        } else if (response.code == 10029) {
            printEvent(response);

            hideLoadingDialog();

            if (response.data != null) {
                boolean sucess = (Boolean) response.data;
                if (sucess) {
                    // The SMS step succeeded. This locks the next button, shows the first
                    // countdown value, starts the countdown and makes the first status query at
                    // once. Further queries come from 10031 replies.
                    remainingSeconds = countdownSeconds;
                    mNextButton.setEnabled(false);

                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(String.format(
                            LocaleResources.getString(""),
                            remainingSeconds));
                    handler.post(countdownTask);
                    mKaihuApi.queryBindStatus(mBaseUrl);
                    smsSent = true;
                } else {
                    KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
                }
            } else {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            }
        } else if (response.code == 11002) {
            printEvent(response);

            // Set before any early return, so the setEdittext below, or the next text change, does
            // not start a lookup or get reformatted.
            suppressNextTextChange = true;

            if (response.data == null) {
                return;
            }

            Map<String, String> bankInfoMap = (Map<String, String>) response.data;
            // The saved number is formatted before it is written into the field. An empty result
            // leaves the field unchanged.
            String bankAccountNo = KaihuCommonUtils.formatCardNumber(bankInfoMap.get("bank_card_no"));

            if (!TextUtils.isEmpty(bankAccountNo)) {
                accountView.setEdittext(bankAccountNo);
            }

            bankcode = bankInfoMap.get("bank_code");

            // Finds the first bank whose code equals the saved bank code and shows its name, tip,
            // protocols and password field. With no match, the fields are reset and the bank is
            // looked up from the card number instead.
            if (bankList != null && !bankList.isEmpty()) {
                bankMatched = false;
                for (Bank bank : bankList) {
                    String code = bank.getBankCode();
                    if (code != null && code.equals(bankcode)) {
                        bankNameView.setContentValue(bank.getBankName());
                        bankMatched = true;

                        if (!rebindMode) {

                            if (!TextUtils.isEmpty(bank.getBref())) {
                                tipView.setVisibility(View.VISIBLE);
                                tipView.setText(bank.getBref());
                            } else {
                                tipView.setVisibility(View.GONE);
                            }
                        }

                        paperLayout.setVisibility(View.VISIBLE);
                        showProtocolLinks(bank.getBankName());

                        if (bank.getIsPwd() == 1) {
                            passwordView.setVisibility(View.VISIBLE);
                        } else {
                            passwordView.setVisibility(View.GONE);
                        }

                        break;
                    }
                }
                if (!bankMatched) {
                    resetBankFields();
                    mKaihuApi.queryBankByCardNo(mBaseUrl, cleanCardNumber(bankAccountNo));
                }
            } else {
                // No list to match against yet. The cache is loaded so later lookups have data,
                // but nothing is prefilled from the bank code.
                bankList = (ArrayList<Bank>) KaihuSpCache.loadBankList(mContext);
            }
            updateNextButton();
        } else if (response.code == 10031) {

            printEvent(response);

            if (response.data != null) {
                // Status 2 means keep polling after five seconds, status 1 ends the countdown and
                // opens the dynamic-code page and then the home fragment, and any other value ends
                // at the result fragment.
                int status = (Integer) response.data;
                if (status == 2) {
                    handler.postDelayed(queryTask, 5000);
                } else if (status == 1) {
                    handler.removeCallbacks(countdownTask);
                    tipView.setVisibility(View.GONE);

                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    DynamicInfo dynamicInfo = KaihuUserSession.getInstance().getDynamicInfo();
                    // When the session holds no DynamicInfo, an empty code is passed.
                    KaihuCommonUtils
                            .openDynamicCodePage(mContext,
                                    dynamicInfo == null ? "" : dynamicInfo.getVaildAppDynamicCode());

                    openFragment(HomeFragment.class);
                } else {
                    handler.removeCallbacks(countdownTask);
                    tipView.setVisibility(View.GONE);

                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    openFragment(ResultFragment.class);
                }
            }
        }
    }

    @Override
    protected void error(KaihuResponse response) {
        super.error(response);
        if (response.code == 10031) {
            printEvent(response);

            handler.removeCallbacks(countdownTask);
            tipView.setVisibility(View.GONE);

            if (checkNetError(response, false)) {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));

                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                openFragment(ResultFragment.class);
            }
        } else if (response.code == 10029) {
            printEvent(response);

            checkNetError(response);
        } else if (response.code == 10017) {
            printEvent(response);

            checkNetError(response, false);
        } else if (response.code == 10028) {
            printEvent(response);

            checkNetError(response);
        } else if (response.code == 11002) {
            printEvent(response);

            checkNetError(response);
        }

    }

    /**
     * Searches the whole list without breaking, so when names repeat the last match sets bankcode
     * and the UI. When nothing matches, it shows one of two dialogs and clears bankcode.
     */
    private void selectBank(String bankName) {
        if (bankList == null || bankList.isEmpty()) {
            bankList = (ArrayList<Bank>) KaihuSpCache.loadBankList(mContext);
        }

        bankMatched = false;

        for (Bank bank : bankList) {
            // getBankName() is dereferenced here, so every bank in the list needs a non-null name.
            if (bank.getBankName().equals(bankName)) {
                bankcode = bank.getBankCode();
                bankMatched = true;

                if (!rebindMode) {
                    if (!TextUtils.isEmpty(bank.getBref())) {
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText(bank.getBref());
                    } else {
                        tipView.setVisibility(View.GONE);
                    }
                }

                paperLayout.setVisibility(View.VISIBLE);
                showProtocolLinks(bank.getBankName());

                if (bank.getIsPwd() == 1) {
                    passwordView.setVisibility(View.VISIBLE);
                } else {
                    passwordView.setVisibility(View.GONE);
                }
            }
        }

        if (!bankMatched) {
            // An empty list shows a message ending in the configured phone number, which can be
            // tapped to dial. The dialog action retries the bank-list request with the cached
            // version.
            if (bankList.isEmpty()) {
                String message = LocaleResources.getString("") + TradeGlobalConfigManager.getInstance().TEL_NUM;
                SpannableString content = KaihuCommonUtils.buildClickableHighlightSpan(mContext,
                        message, R.color.color_blue_kaihu, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                KaihuCommonUtils.dialPhone(mContext, TradeGlobalConfigManager.getInstance().TEL_NUM);
                            }
                        });

                KaihuCommonUtils.showAlertDialog(mContext,
                        "", "", LocaleResources.getString(""), content, false,
                        new KaihuCommonUtils.OnDialogActionListener() {

                            @Override
                            public void onAction(DialogInterface dialog) {
                                mKaihuApi.queryBankList(mBaseUrl,
                                        KaihuSpCache.getBankListVersion(mContext), false);
                                dialog.dismiss();
                            }
                        });
            } else {
                // The list has banks but none matches. The dialog action clears both the card
                // number and the bank name and then re-checks the next button.
                KaihuCommonUtils.showAlertDialog(mContext, "",
                        LocaleResources.getString(""), LocaleResources.getString(""),
                        null, false,
                        new KaihuCommonUtils.OnDialogActionListener() {

                            @Override
                            public void onAction(DialogInterface dialog) {
                                accountView.setEdittext("");
                                bankNameView.setContentValue("");
                                dialog.dismiss();

                                updateNextButton();
                            }
                        });
            }

            bankcode = "";
        }
    }

    /**
     * Hides everything that depends on a chosen bank and empties the password, so a stale password
     * cannot pass validation.
     */
    private void resetBankFields() {
        tipView.setVisibility(View.GONE);
        passwordView.setEdittext("");
        passwordView.setVisibility(View.GONE);
        paperLayout.setVisibility(View.GONE);
    }

    private void clearAllFields() {
        resetBankFields();
        accountView.setEdittext("");
        bankNameView.setContentValue("");
        updateNextButton();
    }

    /**
     * Collects the indices of every cached protocol whose name equals a title built from bankcode.
     * It must run after bankcode is set. For example, matches at indices 3 and 7 make paperTwoView
     * open position 3 and add one extra link that opens position 7.
     */
    private void showProtocolLinks(String bankName) {
        // Extra links from a previously chosen bank are removed before new ones are added.
        extraPaperContainer.removeAllViews();
        List<ProtocolInfo> allProtocols = KaihuSpCache.loadProtocols(mContext);
        String title = "" + bankcode;
        List<Integer> protocolPossition = new ArrayList<Integer>();
        for (int i = 0; i < allProtocols.size(); i++) {
            if (title.equals(allProtocols.get(i).getProtocolName())) {
                protocolPossition.add(i);
            }
        }

        // No protocol for this bank hides the whole protocol area, overriding the VISIBLE set by
        // the caller just before.
        if (protocolPossition.size() == 0) {
            paperLayout.setVisibility(View.GONE);
        } else {
            paperTwoView.setText(String.format(LocaleResources.getString(""), bankName));

            paperTwoView.setEnabled(true);

            paperTwoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProtocolPage(protocolPossition.get(0));
                }
            });

            if (protocolPossition.size() >= 2) {
                // Index 0 is already bound to paperTwoView, so the extra links start at 1.
                for (int i = 1; i < protocolPossition.size(); i++) {
                    // Copied into a final local, so each listener keeps its own index rather than
                    // the loop variable.
                    final int p = protocolPossition.get(i);
                    TextView tv = new TextView(mContext);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv.setTextColor(getResources().getColor(R.color.color_blue_kaihu));
                    tv.setText(String.format(LocaleResources.getString(""), bankName));
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openProtocolPage(p);
                        }
                    });
                    extraPaperContainer.addView(tv);
                }
            }

            paperLayout.invalidate();
        }
    }

    private void openProtocolPage(int position) {
        Intent intent = new Intent(getActivity(), KaihuPaperActivity.class);
        // The position is an index into the cached protocol list loaded in showProtocolLinks.
        intent.putExtra("protocol_position", position);
        intent.putExtra("protocol_name", LocaleResources.getString(""));
        startActivity(intent);
    }

    /**
     * 内部类
     */
    private static class BankListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<Bank> banks;

        public BankListAdapter(Context mContext, ArrayList<Bank> mBanks) {
            context = mContext;
            banks = mBanks;
        }

        @Override
        public int getCount() {
            return banks.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder = null;
            // A new cell is inflated and its views are looked up once. Recycled cells reuse the
            // holder from the tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.adapter_dialog_tips_bank_list, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.bankName = (TextView) view.findViewById(R.id.bank_name);
                holder.extraIcon = (ImageView) view.findViewById(R.id.extra_icon);
                holder.recommendIcon = (ImageView) view.findViewById(R.id.recommend_icon);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Loads the bank logo from its URL, with a drawable as the fallback.
            ImageLoader.load(banks.get(position).getImgUrl(), holder.icon, R.drawable.bank_gd);
            holder.bankName.setText(banks.get(position).getBankName());
            int extraIconRes = getExtraIconRes(banks.get(position).getCONDITIONFLAG());
            if (extraIconRes != -1) {
                // 复用的视图可能已被隐藏
                holder.extraIcon.setVisibility(View.VISIBLE);
                holder.extraIcon.setImageResource(extraIconRes);
            } else {
                holder.extraIcon.setVisibility(View.GONE);
            }

            // Both visibility branches are set, so a recycled cell never keeps a recommendation
            // badge from another bank.
            if (banks.get(position).isRecommended()) {
                holder.recommendIcon.setVisibility(View.VISIBLE);
                holder.recommendIcon.setImageResource(R.mipmap.ic_kaihu_bank_recommend);
            } else {
                holder.recommendIcon.setVisibility(View.GONE);
            }
            return view;
        }

        private int getExtraIconRes(int flag) {
            // Flags 1 to 3 map to icons, and any other value returns -1, which hides the extra
            // icon.
            switch (flag) {
                case 1:
                    return R.mipmap.ic_kaihu_bank_need_transmit;

                case 2:
                    return R.mipmap.ic_kaihu_bank_need_pwd;

                case 3:
                    return R.mipmap.ic_kaihu_bank_need_activate;
            }

            return -1;
        }

        class ViewHolder {
            ImageView icon;
            TextView bankName;
            ImageView extraIcon;
            ImageView recommendIcon;
        }
    }

    private String cleanCardNumber(String text) {
        // A regex replacement applied to every card number before its length is checked or it is
        // sent to the server.
        return Pattern
                .compile("")
                .matcher(text)
                .replaceAll("");
    }

    private void updateNextButton() {
        mNextButton.setEnabled(isInputValid());
    }

    /**
     * Enables the next button only when the cleaned card number is 7 to 25 characters, a bank name
     * is present, the password is exactly six characters when shown, the agreement is checked, and
     * a rebind has not yet sent its SMS. For example, a 6-character number fails, as does a shown
     * password of five characters.
     */
    private boolean isInputValid() {
        String account = cleanCardNumber(accountView.getText());
        String bankName = bankNameView.getContentValue();
        String password = passwordView.getText();

        return !TextUtils.isEmpty(account)
                && account.length() >= minCardNumberLength
                && account.length() <= maxCardNumberLength
                && !TextUtils.isEmpty(bankName)
                && (passwordView.getVisibility() == View.GONE
                || (!TextUtils.isEmpty(password) && password.length() == 6))
                && agreeCheckBox.isChecked()
                && !(rebindMode && smsSent);
    }

    private static boolean isPermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Only request code 0, the camera request, is handled. A grant opens the scanner, and a
        // denial or empty result shows a tip.
        if (requestCode == 0) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCardScanner();
            } else {
                KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString(""));
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openCardScanner() {

    }
}
