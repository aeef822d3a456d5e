package com.elveza.android.account.login.validate;

/**
 * Checks the SMS active code typed at login: six digits.
 */
public class VerifyCodeValidator {
    public static boolean isValidVerifyCode(String code) {
        return code != null && code.matches("\\d{6}");
    }
}
