/*
 * Declares the native entry points that the trade web page's JavaScript can call, with the
 * interface and every method marked @H5JsMethod. Every method returns void and takes only String
 * or int arguments, or none, so nothing reaches the page through a return value. Several methods
 * share one parameter shape: the trade-info and Hk trade-info calls take a key with a type and
 * value, or a key with a callback string.
 */
package com.elveza.android.trade.h5;

import com.elveza.android.lib.h5.H5JsMethod;

/**
 * 本地方法接口，用于接收H5内部发起的js invoke native
 */
@H5JsMethod
public interface IWebTradeH5Methods {

    @H5JsMethod
    void getLocalQuoteData(String fcode, String msg);
    /**
     * H5 WebTrade 初始化TitleBar标题
     */
    @H5JsMethod
    @Deprecated
    void initTitleBarText(String msg);

    /**
     * H5 Native 请求登录入口
     */
    @H5JsMethod
    void openNativeLoginV2();

    @H5JsMethod
    void refereshQuoteData();

    /**
     * 根据key值，获取某一笔操作数据
     */
    @H5JsMethod
    void getTradeInfoWithKey(String key, String callback);

    @H5JsMethod
    void getTradeInfo();

    /**
     * saveTradeInfoWithKey and delteTradeInfoWithKey take the same (key, type, value) parameters,
     * while getTradeInfoWithKey above takes a key plus a callback string instead.
     */
    @H5JsMethod
    void saveTradeInfoWithKey(String key, String type, String value);

    @H5JsMethod
    void delteTradeInfoWithKey(String key, String type, String value);

    @H5JsMethod
    void getMinuteDataReq(String fcode, String msg, int kLineType);

    @H5JsMethod
    void setMobileToCache(String mobile);
    @H5JsMethod
    void opennativejumpurllogin(String msg);
    @H5JsMethod
    void verifysdk(String msg);

    @H5JsMethod
    void userheadcompress(String msg);
    @H5JsMethod
    void identitycardcompress(String msg);

    @H5JsMethod
    void createp10withsuject(String msg);

    @H5JsMethod
    void emTradeShareScreenShotImage(String msg);
    @H5JsMethod
    void goback(String msg);

    @H5JsMethod
    void initH5Funcids(String msg);

    @H5JsMethod
    void openZSTradeClient();

    @H5JsMethod
    void openNativeTradeClientV2(int type, String mobile, String verifyCode);

    @H5JsMethod
    void openNativeDialogV2(String msg);

    @H5JsMethod
    void currentAccountFinished(String msg, String secuid);
    @H5JsMethod
    void openNativeWebFragmentV2(String msg, String mobile, int type);

    @H5JsMethod
    void noValidateCA(String msg);

    @H5JsMethod
    void updateQuestionStatus(String msg);

    @H5JsMethod
    void openNativeLoginV3();

    @H5JsMethod
    void getLocalCurrentFuncidV2();

    /**
     * These Hk methods repeat, one for one, the parameter lists of the three trade-info methods
     * above.
     */
    @H5JsMethod
    void saveHkTradeInfoWithKey(String key, String type, String value);

    @H5JsMethod
    void getHkTradeInfoWithKey(String key, String callback);

    @H5JsMethod
    void deleteHkTradeInfoWithKey(String key, String type, String value);

    @H5JsMethod
    void caresult(String msg);

    @H5JsMethod
    void p1signdata(String msg);

}
