package com.elveza.android.common.hktrade;

import com.elveza.android.common.view.InputFocusListener;

/**
 * HkQuickLoginOpenPresenter registers with EventBus when it is built, so unregister() must follow
 * once the view is done.
 */
public interface QuickLoginOpenContract {

    /**
     * @param view 设置view对应的对象
     */
    void setView(InputFocusListener view);

    /**
     * @param accountId 登陆账号
     * @param timeout   session超时时间
     */
    void login(String accountId, String key, String timeout);

    /**
     *注销EventBus
     */
    void unregister();
}
