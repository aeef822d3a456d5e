/*
 * Two password fields share one TextWatcher, which enables the next button only when both hold six
 * characters. A click runs submit, which checks format and equality locally before calling
 * submitTradePassword and showing a loading dialog. The answer comes back through complete or
 * error, which handle only business code 10025. Data of true moves on; any other data shows the
 * server's msg in a tip dialog.
 */
package com.elveza.android.kaihu.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.kaihu.util.KaihuCommonUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.response.KaihuResponse;

/**
 * 设置密码：输入两次 6 位数字密码，一致后提交为交易密码和资金密码，成功后进入风险评估。
 */
public class SetPwdFragment extends KaihuBaseFragment {

    /**
     * Used for the input limit, the enable check and the digit pattern, so changing it changes all
     * three together.
     */
    private static final int PASSWORD_LENGTH = 6;

    private MyEditTextView passwordView;
    private MyEditTextView confirmView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_set_pwd;
    }

    @Override
    protected void initView() {
        setTitleBarText(LocaleResources.getString("kaihu_set_pwd_title", "设置密码"));
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        passwordView = (MyEditTextView) mParentView.findViewById(R.id.view_set_pwd);
        confirmView = (MyEditTextView) mParentView.findViewById(R.id.view_confirm_pwd);
        // One watcher on both fields, so editing either one rechecks both lengths.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks length only; six non-digit characters still enable the button, and
                // submit's pattern then rejects them.
                mNextButton.setEnabled(passwordView.getText().length() == PASSWORD_LENGTH
                        && confirmView.getText().length() == PASSWORD_LENGTH);
            }
        };
        passwordView.setLeftTextView(mContext, 80, LocaleResources.getString("kaihu_pwd", "密码"))
                .setEditTextHint(LocaleResources.getString("kaihu_pwd_hint", "6位数字"))
                .setInputTypeAsPassword(true).setMaxLength(PASSWORD_LENGTH)
                .getmEditText().addTextChangedListener(watcher);
        confirmView.setLeftTextView(mContext, 80, LocaleResources.getString("kaihu_pwd_confirm", "确认密码"))
                .setEditTextHint(LocaleResources.getString("kaihu_pwd_confirm_hint", "再次输入密码"))
                .setInputTypeAsPassword(true).setMaxLength(PASSWORD_LENGTH)
                .getmEditText().addTextChangedListener(watcher);
        mNextButton.setText(LocaleResources.getString("kaihu_next", "下一步"));
        // Starts disabled because both fields start empty and the watcher runs only after an edit.
        mNextButton.setEnabled(false);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The keyboard is hidden first so it does not stay over the tip dialog or the loading
        // dialog.
        hideSoftInput();
        String password = passwordView.getText();
        // The pattern becomes \d{6} and matches needs the whole text to fit it: "123456" passes,
        // while "12345a" and "1234567" fail.
        if (!password.matches("\\d{" + PASSWORD_LENGTH + "}")) {
            KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString("kaihu_pwd_format", "密码须为6位数字"));
        } else if (!password.equals(confirmView.getText())) {
            KaihuCommonUtils.showTipDialog(mContext, LocaleResources.getString("kaihu_pwd_mismatch", "两次输入的密码不一致"));
        } else {
            // The result arrives later through complete or error. The loading dialog is shown
            // right after sending and hidden in complete.
            mKaihuApi.submitTradePassword(mBaseUrl, password);
            showLoadingDialog();
        }
    }

    @Override
    protected void complete(KaihuResponse response) {
        // Responses of other business codes are ignored here.
        if (response.code == 10025) {
            printEvent(response);
            hideLoadingDialog();
            // Boolean.TRUE.equals turns null or non-Boolean data into the failure branch instead
            // of throwing.
            if (Boolean.TRUE.equals(response.data)) {
                openFragment(RiskAssessmentFragment.class);
            } else {
                KaihuCommonUtils.showTipDialog(mContext, response.msg);
            }
        }
    }

    @Override
    protected void error(KaihuResponse response) {
        // Only errors of this request are passed to checkNetError.
        if (response.code == 10025) {
            printEvent(response);
            checkNetError(response);
        }
    }

    /**
     * Back from this step always goes to ModifyIdInfoFragment, and the method returns true.
     */
    @Override
    public boolean onBackPressed() {
        backToFragment(ModifyIdInfoFragment.class);
        return true;
    }
}
