/*
 * Declares the trade calls as factory methods. Each abstract lettered method takes one or two
 * strings plus a BaseRequest, and returns a ConnectRequest that an implementation builds. The
 * default methods below add readable names and contain no logic of their own. Each one forwards
 * its arguments, unchanged and in order, to exactly one lettered method and returns that method's
 * result. An implementation therefore supplies only the lettered methods, and every named alias
 * behaves exactly as its target does.
 */
package com.elveza.service.hk.trade.api2;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.hk.trade.request.BaseRequest;

/**
 * Web API接口定义
 */

public interface TradeApi {
    /**
     * The only lettered call whose string parameter is named myJsonData; queryNeDeviceList fills
     * it with its protocolHost argument.
     */
    ConnectRequest requestA(String myJsonData, BaseRequest request);

    /**
     * requestPublicKey reaches this method with userId in the enMd5Key slot and protocolHost in
     * the enData slot. Swapping the arguments in the alias would swap what the implementation
     * receives.
     */
    ConnectRequest requestAWithKey(String enMd5Key, String enData,
            BaseRequest r);

    /**
     * Single-key form; the WithKey variant below takes the same key plus an enData string.
     */
    ConnectRequest requestB(String enMd5Key, BaseRequest r);

    /**
     * login targets this method with the same argument order as requestPublicKey, so the two
     * aliases differ only in which implementation method runs.
     */
    ConnectRequest requestBWithKey(String enMd5Key, String enData,
            BaseRequest r);

    /**
     * The only lettered call taking a parameter named lsh.
     */
    ConnectRequest requestC(String lsh, BaseRequest r);

    /**
     * requestLogin targets this method rather than requestBWithKey, so it is not a second name for
     * login even though the parameters match.
     */
    ConnectRequest requestCWithKey(String enMd5Key, String enData,
            BaseRequest r);

    /**
     * queryCustomerInfo passes its protocolHost string in as enMd5Key.
     */
    ConnectRequest requestD(String enMd5Key, BaseRequest r);

    /**
     * sendSmsCode passes its protocolHost string in as keyword.
     */
    ConnectRequest requestE(String keyword, BaseRequest r);

    ConnectRequest requestF(String enData, BaseRequest r);

    ConnectRequest requestG(String enData, BaseRequest r);

    /**
     * sendVoiceCode passes its protocolHost string in as stockList.
     */
    ConnectRequest requestH(String stockList, BaseRequest r);

    /**
     * queryDailyEntrust passes its protocolHost string in as stockList.
     */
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

    // The calls under the names the trade screens use. Each one is one of the calls above; the
    // function code its events carry (the type) is the one the screen checks.

    default ConnectRequest requestPublicKey(String userId, String protocolHost, BaseRequest r) {
        // Nothing is checked or converted before the call, so null or empty values reach
        // requestAWithKey exactly as given.
        return requestAWithKey(userId, protocolHost, r);
    }

    default ConnectRequest login(String userId, String protocolHost, BaseRequest r) {
        return requestBWithKey(userId, protocolHost, r);
    }

    default ConnectRequest requestLogin(String userId, String protocolHost, BaseRequest r) {
        return requestCWithKey(userId, protocolHost, r);
    }

    default ConnectRequest queryNeDeviceList(String protocolHost, BaseRequest r) {
        // protocolHost lands in requestA's myJsonData parameter; how that string is used is
        // decided entirely by the implementation of requestA.
        return requestA(protocolHost, r);
    }

    default ConnectRequest queryCustomerInfo(String protocolHost, BaseRequest r) {
        // Unlike most single-string aliases, this one fills an enMd5Key parameter rather than
        // enData.
        return requestD(protocolHost, r);
    }

    default ConnectRequest sendSmsCode(String protocolHost, BaseRequest r) {
        return requestE(protocolHost, r);
    }

    default ConnectRequest verifyCode(String protocolHost, BaseRequest r) {
        return requestF(protocolHost, r);
    }

    default ConnectRequest voiceLogin(String protocolHost, BaseRequest r) {
        return requestG(protocolHost, r);
    }

    default ConnectRequest sendVoiceCode(String protocolHost, BaseRequest r) {
        return requestH(protocolHost, r);
    }

    default ConnectRequest queryDailyEntrust(String protocolHost, BaseRequest r) {
        return requestI(protocolHost, r);
    }

    default ConnectRequest queryPosition(String protocolHost, BaseRequest r) {
        // Aliases do not follow the letters one by one: queryPosition maps to requestM, the next
        // alias target after queryDailyEntrust's requestI.
        return requestM(protocolHost, r);
    }

    default ConnectRequest querySubscribePosition(String protocolHost, BaseRequest r) {
        return requestN(protocolHost, r);
    }

    default ConnectRequest queryDailyDeal(String protocolHost, BaseRequest r) {
        return requestO(protocolHost, r);
    }

    default ConnectRequest entrust(String protocolHost, BaseRequest r) {
        return requestP(protocolHost, r);
    }

    default ConnectRequest sgdEntrust(String protocolHost, BaseRequest r) {
        return requestQ(protocolHost, r);
    }

    default ConnectRequest revokeOrChangeOrder(String protocolHost, BaseRequest r) {
        return requestR(protocolHost, r);
    }

    default ConnectRequest batchRevoke(String protocolHost, BaseRequest r) {
        return requestS(protocolHost, r);
    }

    default ConnectRequest queryStockInfo(String protocolHost, BaseRequest r) {
        return requestT(protocolHost, r);
    }

    default ConnectRequest queryBuySellCount(String protocolHost, BaseRequest r) {
        return requestU(protocolHost, r);
    }

    default ConnectRequest queryRevocableEntrusts(String protocolHost, BaseRequest r) {
        return requestV(protocolHost, r);
    }

    default ConnectRequest requestTotalFund(String protocolHost, BaseRequest r) {
        return requestW(protocolHost, r);
    }

    default ConnectRequest queryIpoCount(String protocolHost, BaseRequest r) {
        return requestY(protocolHost, r);
    }

    default ConnectRequest queryBrokenEntrust(String protocolHost, BaseRequest r) {
        return requestZ(protocolHost, r);
    }

    default ConnectRequest queryTabCount(String protocolHost, BaseRequest r) {
        // From here on, aliases map to the send methods; queryTabCount uses sendB, not sendA.
        return sendB(protocolHost, r);
    }

    default ConnectRequest queryCompactTabCount(String protocolHost, BaseRequest r) {
        return sendC(protocolHost, r);
    }

    default ConnectRequest openQuickLogin(String protocolHost, BaseRequest r) {
        return sendD(protocolHost, r);
    }

    default ConnectRequest unlockQuickLogin(String protocolHost, BaseRequest r) {
        return sendE(protocolHost, r);
    }

    default ConnectRequest requestAccountInfo(String protocolHost, BaseRequest r) {
        return sendF(protocolHost, r);
    }

    default ConnectRequest requestRzWhiteList(String protocolHost, BaseRequest r) {
        return sendG(protocolHost, r);
    }

    default ConnectRequest queryCAStatus(String protocolHost, BaseRequest r) {
        return sendH(protocolHost, r);
    }

    default ConnectRequest queryProtocol(String protocolHost, BaseRequest r) {
        return sendI(protocolHost, r);
    }

    default ConnectRequest queryProtocolSigned(String protocolHost, BaseRequest r) {
        return sendJ(protocolHost, r);
    }

    default ConnectRequest submitProtocol(String protocolHost, BaseRequest r) {
        return sendK(protocolHost, r);
    }

    default ConnectRequest requestAccountStatus(String protocolHost, BaseRequest r) {
        return sendL(protocolHost, r);
    }

    default ConnectRequest queryConnectPosition(String protocolHost, BaseRequest r) {
        return sendM(protocolHost, r);
    }

    default ConnectRequest queryAgtRevocableEntrusts(String protocolHost, BaseRequest r) {
        // This query runs through sendP, whereas queryRevocableEntrusts runs through requestV, so
        // the two revocable-entrust queries reach different implementation methods.
        return sendP(protocolHost, r);
    }

    default ConnectRequest queryW8Status(String protocolHost, BaseRequest r) {
        // The last alias; it maps to sendS.
        return sendS(protocolHost, r);
    }
}
