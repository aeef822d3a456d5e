/*
 * View operations a login screen exposes: progress and outcome display, verification code display
 * and input, moving to a workflow page or the login page, and a notice that account state changed.
 */
package com.elveza.android.common.view;

public interface LoginView {

    /**
     * 登陆成功
     */
    void loginSuccess();

    /**
     * 显示验证码
     */
    void showVerCode();

    /**
     * 登录中
     */
    void loginStart();

    /**
     * 输入验证码的内容
     */
    String getVerCodeText();

    /**
     * 网络异常
     */
    void networkException();

    /**
     * 登陆失败
     */
    void loginFail(String msg);

    /**
     * 跳转流程化页面
     */
    void jumpToLoginStreamlinePage(String workflow);

    /**
     * 跳转登陆页
     */

    void jumpToLoginPage();

    /**
     * 通知账户状态发生了变更
     */
    void notifyAccountStateChanged();
}
