/*
 * Nests a handler contract inside the view interface. It takes phone number, name and credential
 * input, registers void, status and account callbacks, and drives title, subtitle, loading state
 * and messages. It also binds to activities to launch for a result, finish and dismiss.
 */
package com.elveza.android.account.callback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.elveza.android.account.model.PhoneNumber;
import com.elveza.android.logevent.bean.EmAppLoginEventInfo;

public interface LoginView {
    interface LoginViewHandler {
        void handleIntent(Intent intent);

        void setAccount(PhoneNumber phoneNumber);

        void setAccountName(PhoneNumber phoneNumber, String name);

        void sendActiveCode(PhoneNumber phoneNumber);

        void setAccountCredentials(PhoneNumber phoneNumber, String accountName, String accountCredentials);

        /**
         * Three kinds of callback can be added, but only the void kind has a matching remove
         * method here.
         */
        void addCallback(VoidCallback callback);

        void addStatusCallback(StatusCallback callback);

        void addAccountCallback(AccountCallback callback);

        void showMessage(String message);

        void setTitle(String title);

        void setSubtitle(String subTitle);

        void setLoading(boolean loading);

        String getToken();

        void attachActivity(Activity activity);

        void finishActivity(Activity activity);

        void removeCallback(VoidCallback callback);

        /**
         * The request code passed in and the one returned by getRequestCode are separate members,
         * and this contract does not link them.
         */
        void launchActivityForResult(Activity activity, int requestCode);

        boolean isLoggedIn();

        void setKeyListener(DialogInterface.OnKeyListener keyListener);

        void bindActivity(Activity activity);

        void dismiss();

        int getRequestCode();

        EmAppLoginEventInfo getEventInfo();

        void refresh();
    }
}
