/*
 * Adds only constructors to VerificationCodeView; the context-only constructor calls
 * resetVerification once more after construction, and the layout constructor does not.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图片验证码控件，即{@link VerificationCodeView}在登录页布局中所用的名字。
 */
public class AuthCodeView extends VerificationCodeView {

    public AuthCodeView(Context context) {
        super(context);
        resetVerification();
    }

    public AuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
