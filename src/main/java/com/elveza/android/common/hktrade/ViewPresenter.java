/*
 * Attaches or detaches a LoginPresenter subtype, and shows errors by request type.
 */
package com.elveza.android.common.hktrade;

import com.elveza.android.common.view.LoginPresenter;

public interface ViewPresenter<T extends LoginPresenter> {

    void attach(T presenter);

    void detach();

    void showError(String requestType, String errParam);
}
