/*
 * Login view that can also report a success that needs phone authentication, with content to
 * display.
 */
package com.elveza.android.common.view;

public interface PhoneAuthLoginView extends LoginView{

    void loginSuccessAndNeedPhoneAuth(String authPhoneContent);

}
