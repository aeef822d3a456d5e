package com.elveza.android.account.login.helper;

import com.elveza.account.event.AccountEvent;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.util.AccountEventHandler;
import com.elveza.account.util.PasswordCrypto;
import com.elveza.android.account.callback.AccountCallback;
import com.elveza.android.account.model.PhoneNumber;

import org.json.JSONObject;

/**
 * The active-code (SMS) login: asks the passport to send a code to the phone, with the picture
 * verify code when the server wants one, then logs in with the code typed. Replies to the
 * sending go to the {@link AccountCallback}; the login reply is a login event like the others.
 */
public class LoginRequester {
    private static final int CODE_SEND_ACTIVE_CODE = 1021;
    private AccountCallback callback;
    private PhoneNumber phone;
    private int sendRequestId = -1;
    private String activeCodeContext = "";

    public void attachView(PhoneNumber phone) {
        this.phone = phone;
    }

    public void setAccountCallback(AccountCallback callback) {
        this.callback = callback;
    }

    public void sendActiveCode(PhoneNumber phone) {
        submitCredentials(phone, "", "");
    }

    /**
     * Sends the active code again, with the picture verify code and its context.
     */
    public void submitCredentials(PhoneNumber phone, String vCode, String vCodeContext) {
        this.phone = phone;
        sendRequestId = AccountLoginApi.getInstance().sendActiveCodeForLogin(vCode, mobileOf(phone), vCodeContext).requestId;
    }

    /**
     * Logs in with the active code that the user typed.
     */
    public void submitName(PhoneNumber phone, String activeCode) {
        this.phone = phone;
        AccountLoginApi.getInstance().loginByActiveCode(mobileOf(phone), activeCode, activeCodeContext, "", "");
    }

    /**
     * Takes the reply to its own send request and reports it; false for any other event.
     */
    public boolean handleEvent(AccountEvent event) {
        if (event.getCode() != CODE_SEND_ACTIVE_CODE || event.getRequestId() != sendRequestId) {
            return false;
        }
        sendRequestId = -1;
        if (callback == null) {
            return true;
        }
        if (event.isFailed()) {
            callback.onLogout(phone);
            return true;
        }
        JSONObject reply = AccountEventHandler.parse(event.getData() instanceof String ? (String) event.getData() : null);
        String code = AccountEventHandler.getCode(reply);
        if (AccountEventHandler.isSuccessCode(code)) {
            JSONObject data = AccountEventHandler.getData(reply);
            activeCodeContext = data == null ? "" : data.optString("ActiveCodeContext", "");
            callback.onLogin(phone);
        } else {
            callback.onLoginWithToken(phone, code, AccountEventHandler.getMessage(reply));
        }
        return true;
    }

    public void release() {
        callback = null;
        phone = null;
        sendRequestId = -1;
        activeCodeContext = "";
    }

    /**
     * The number as the passport takes it: bare for mainland China, else "00" + code + number.
     */
    private static String mobileOf(PhoneNumber phone) {
        if (phone == null) {
            return "";
        }
        String number = PasswordCrypto.stripPhoneNumber(phone.getPhoneNumber());
        return PasswordCrypto.isEncrypted(phone.getLocationNumber()) ? number : phone.getLocationNumber() + number;
    }
}
