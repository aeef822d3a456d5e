package com.elveza.service.hk.trade.api2;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.hk.trade.request.BaseRequest;

/**
 * Web API接口定义
 */

public interface TradeApi {
    /**
     * Every method has one shape: string arguments plus the BaseRequest, returning a
     * ConnectRequest. Only the method chosen tells calls with identical signatures apart.
     */
    ConnectRequest requestA(String myJsonData, BaseRequest request);

    /**
     * The WithKey variants take both enMd5Key and enData, so the key goes along with the payload
     * rather than replacing it.
     */
    ConnectRequest requestAWithKey(String enMd5Key, String enData,
            BaseRequest r);

    ConnectRequest requestB(String enMd5Key, BaseRequest r);

    ConnectRequest requestBWithKey(String enMd5Key, String enData,
            BaseRequest r);

    /**
     * requestC takes lsh instead of a key or enData. Callers must pass that value as it stands.
     */
    ConnectRequest requestC(String lsh, BaseRequest r);

    ConnectRequest requestCWithKey(String enMd5Key, String enData,
            BaseRequest r);

    ConnectRequest requestD(String enMd5Key, BaseRequest r);

    ConnectRequest requestE(String keyword, BaseRequest r);

    ConnectRequest requestF(String enData, BaseRequest r);

    ConnectRequest requestG(String enData, BaseRequest r);

    /**
     * The stock list is passed as a single string, so any joining of several codes happens before
     * this call.
     */
    ConnectRequest requestH(String stockList, BaseRequest r);

    ConnectRequest requestI(String stockList, BaseRequest r);

    ConnectRequest requestJ(String stockList, BaseRequest r);

    ConnectRequest requestK(String enData, BaseRequest r);

    ConnectRequest requestL(String enData, BaseRequest r);

    ConnectRequest requestM(String enData, BaseRequest r);

    ConnectRequest requestN(String enData, BaseRequest r);

    ConnectRequest requestO(String enData, BaseRequest r);

    ConnectRequest requestP(String enData, BaseRequest r);

    ConnectRequest requestQ(String enData, BaseRequest r);

    ConnectRequest requestR(String enData, BaseRequest r);

    ConnectRequest requestS(String enData, BaseRequest r);

    ConnectRequest requestT(String enData, BaseRequest r);

    ConnectRequest requestU(String enData, BaseRequest r);

    ConnectRequest requestV(String enData, BaseRequest r);

    ConnectRequest requestW(String enData, BaseRequest r);

    ConnectRequest requestX(String enData, BaseRequest r);

    ConnectRequest requestY(String enData, BaseRequest r);

    ConnectRequest requestZ(String enData, BaseRequest r);

    /**
     * The send methods have the same signature as requestF to requestZ. Swapping one name for
     * another still compiles but targets a different call.
     */
    ConnectRequest sendA(String enData, BaseRequest r);

    ConnectRequest sendB(String enData, BaseRequest r);

    ConnectRequest sendC(String enData, BaseRequest r);

    ConnectRequest sendD(String enData, BaseRequest r);

    ConnectRequest sendE(String enData, BaseRequest r);

    ConnectRequest sendF(String enData, BaseRequest r);

    ConnectRequest sendG(String enData, BaseRequest r);

    ConnectRequest sendH(String enData, BaseRequest r);

    ConnectRequest sendI(String enData, BaseRequest r);

    ConnectRequest sendJ(String enData, BaseRequest r);

    ConnectRequest sendK(String enData, BaseRequest r);

    ConnectRequest sendL(String enData, BaseRequest r);

    ConnectRequest sendM(String enData, BaseRequest r);

    ConnectRequest sendN(String enData, BaseRequest r);

    ConnectRequest sendO(String enData, BaseRequest r);

    ConnectRequest sendP(String enData, BaseRequest r);

    ConnectRequest sendQ(String enData, BaseRequest r);

    ConnectRequest sendR(String enData, BaseRequest r);

    ConnectRequest sendS(String enData, BaseRequest r);
}
