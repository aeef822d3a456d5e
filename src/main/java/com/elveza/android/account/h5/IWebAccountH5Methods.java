package com.elveza.android.account.h5;

/**
 * The calls that the account H5 pages (registration, password change) make into the app.
 */
public interface IWebAccountH5Methods {
    /**
     * Registration finished; apiContext identifies the new account.
     */
    void xregsuccess(String apiContext);

    /**
     * The password was changed; apiContext identifies the account.
     */
    void modifyPWDsuccess(String apiContext);
}
