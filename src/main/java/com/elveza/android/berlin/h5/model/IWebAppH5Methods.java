/*
 * Declares the native methods a web page can call through the H5 bridge, each marked with
 * @H5Bridge. Most take one JSON string from the page, and a few take no argument. The nested
 * ConfigCallbacks interface is bridged too, but its methods receive parsed JSONObject values for
 * app configuration and privacy policy actions.
 */
package com.elveza.android.berlin.h5.model;

import com.elveza.android.lib.h5.H5Bridge;

import org.json.JSONObject;

@H5Bridge
public interface IWebAppH5Methods {

    /**
     * Takes no argument, unlike the JSON-string methods that follow.
     */
    @H5Bridge
    void getUserPermissions();

    @H5Bridge
    void emToast(String jsonStr);

    /**
     * 定义点击按钮的位置 1 左  2 右 3.注释图标
     */
    @H5Bridge
    void emSetTitleRightBtn(String jsonStr);

    /**
     * 用来接收H5的分享消息
     */
    @H5Bridge
    void emShareScreenShotImage(String jsonStr);

    /**
     * 登录回调
     */
    @H5Bridge
    void emH5doLogin(String jsonStr);

    /**
     * 加载错误,点击之后回调
     */
    @H5Bridge
    void emH5ReloadData(String jsonStr);

    /**
     * 到原生页面
     */
    @H5Bridge
    void emH5ToNativePage(String jsonStr);

    /**
     * 查看大图
     */
    @H5Bridge
    void emOpenImages(String jsonStr);

    /**
     * 获取当前网络状态
     */
    @H5Bridge
    void emGetNetStatus(String jsonStr);

    /**
     * 首页右上角特权 绑定账号
     */
    @H5Bridge
    void emH5bind(String jsonStr);

    @H5Bridge
    void emH5addV(String jsonStr);

    @H5Bridge
    void emh5menu(String jsonStr);

    @H5Bridge
    void emH5DisplayRemindBar(String jsonStr);

    /**
     * 获取设备安全加密信息
     */
    @H5Bridge
    void emGetSecurityEnvContent(String jsonStr);

    /**
     * 点击绑定通知
     */
    @H5Bridge
    void tellAppBindResult(String param);

    /**
     * 点击解绑通知
     */
    @H5Bridge
    void tellAppUnBindResult(String param);

    /**
     * H5展示自制错误页面
     */
    @H5Bridge
    void ShowH5ErrorView(String param);

    @H5Bridge
    void updateinfoSuccess(String param);

    @H5Bridge
    void stockSearch(String param);

    @H5Bridge
    void logEvent(String param);

    @H5Bridge
    void onChangeL2Status(String jsonStr);

    @H5Bridge
    void emh5integral(String jsonStr);

    /**
     * 开户成功。
     */
    @H5Bridge
    void emactivation();

    /**
     * 绑定手机完成事件。初次绑定或修改掩码手机
     */
    @H5Bridge
    void bindPhoneSuccess(String jsonStr);

    /**
     * Its methods take a JSONObject, unlike the raw string parameters of the outer interface, and
     * an implementer can provide them apart from the outer method set.
     */
    interface ConfigCallbacks {
        @H5Bridge
        void getAppConfigInfo(JSONObject jsonObject);
        @H5Bridge
        void optPrivacyPolicy(JSONObject jsonObject);
    }
}
