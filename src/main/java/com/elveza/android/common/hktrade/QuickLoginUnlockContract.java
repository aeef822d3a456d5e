package com.elveza.android.common.hktrade;

import com.elveza.android.common.view.OrderResultListener;

/**
 * The implementation registers with EventBus when it is built. queryCaStatus can run independently
 * of login.
 */
public interface QuickLoginUnlockContract {

    /**
     * @param view 设置view对应的对象
     */
    void setView(OrderResultListener view);

    /**
     * @param accountId 登陆账号
     */
    void login(String accountId);

    /**
     *注销EventBus
     */
    void unregister();

    /**
     * 查询CA状态
     */
    void queryCaStatus();
}
