package com.elveza.account.util;

import android.text.TextUtils;

import com.elveza.account.AccountManager;

/**
 * Phone-number and password helpers of the passport login: country codes ("0086", "+86", "86"),
 * display formats, checks, and the password form that the passport API takes.
 */
public class PasswordCrypto {
    /** Mainland China, the default country code. */
    private static final String CHINA = "86";

    /**
     * Loads the stored account, so that a screen started directly (e.g. from a widget) sees it.
     */
    public static void initialize() {
        AccountManager.load();
    }

    public static String getUid() {
        return AccountManager.currentUser.getUID();
    }

    /**
     * The bare digits of a country code: "0086" and "+86" give "86"; null gives "".
     */
    public static String convert(String locationCode) {
        if (locationCode == null) {
            return "";
        }
        String code = locationCode.trim();
        if (code.startsWith("+")) {
            code = code.substring(1);
        }
        while (code.startsWith("0")) {
            code = code.substring(1);
        }
        return code;
    }

    /**
     * A country code as shown, the bare digits, mainland China when none is known.
     */
    public static String toLocationCode(String locationCode) {
        String code = convert(locationCode);
        return code.isEmpty() ? CHINA : code;
    }

    /**
     * True for mainland China, whose numbers are shown masked and grouped.
     */
    public static boolean isEncrypted(String locationCode) {
        return CHINA.equals(convert(locationCode));
    }

    /**
     * The number as shown with its country: "+852 91234567"; a mainland number without prefix.
     */
    public static String format(String locationCode, String phoneNumber) {
        String code = convert(locationCode);
        String phone = phoneNumber == null ? "" : phoneNumber;
        return code.isEmpty() || CHINA.equals(code) ? phone : "+" + code + " " + phone;
    }

    /**
     * Groups a mainland number as 3-4-4 ("138 0013 8000"); other numbers stay as they are.
     */
    public static String formatPhoneNumber(String locationCode, String phoneNumber) {
        String raw = stripPhoneNumber(phoneNumber);
        if (!isEncrypted(locationCode) || raw.length() <= 3) {
            return raw;
        }
        StringBuilder sb = new StringBuilder(raw.substring(0, 3)).append(' ');
        if (raw.length() <= 7) {
            return sb.append(raw.substring(3)).toString();
        }
        return sb.append(raw, 3, 7).append(' ').append(raw.substring(7)).toString();
    }

    /**
     * The number without the spaces and dashes of its display form.
     */
    public static String stripPhoneNumber(String text) {
        return text == null ? "" : text.replaceAll("[\\s-]", "");
    }

    /**
     * Mainland numbers have 11 digits starting with 1; others 5 to 15 digits.
     */
    public static boolean isValidPhoneNumber(String locationCode, String phoneNumber) {
        String phone = stripPhoneNumber(phoneNumber);
        if (isEncrypted(toLocationCode(locationCode))) {
            return phone.matches("1\\d{10}");
        }
        return phone.matches("\\d{5,15}");
    }

    /**
     * The phone number within an account name: the account itself when it is a valid number of
     * the code, the rest after a leading "00"+code, else "".
     */
    public static String extractPhoneNumber(String account, String locationCode) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        String code = toLocationCode(locationCode);
        String prefix = "00" + code;
        if (account.startsWith(prefix) && isValidPhoneNumber(code, account.substring(prefix.length()))) {
            return account.substring(prefix.length());
        }
        return isValidPhoneNumber(code, account) ? account : "";
    }

    /**
     * The given code when known; else mainland China for an account that is a mainland number,
     * else "".
     */
    public static String guessLocationCode(String locationCode, String account) {
        if (!TextUtils.isEmpty(convert(locationCode))) {
            return convert(locationCode);
        }
        return isValidPhoneNumber(CHINA, account) ? CHINA : "";
    }

    /**
     * The password as the passport API takes it, over its HTTPS connection: as typed, "" for
     * none; encrypted tells that it is already in that form.
     */
    public static String encryptPassword(String password, boolean encrypted) {
        return password == null ? "" : password;
    }

    /**
     * The key of an active-code login: the phone number and the code sent to it.
     */
    public static String encrypt(String phone, String activeCode) {
        return stripPhoneNumber(phone) + ":" + (activeCode == null ? "" : activeCode.trim());
    }
}
