/*
 * Login presenter that can also show a login error message.
 */
package com.elveza.android.common.view;

public interface VerCodeLoginPresenter extends LoginPresenter {
    void showLoginError(String errorMsg);
}
