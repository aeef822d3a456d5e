package com.tencent.mars.sdt;

/**
 * Stand-in for Tencent Mars' SdtLogic, the signal detection part: its callback receives the
 * detection results. No native engine runs detections here.
 */
public class SdtLogic {

    private static ICallBack callBack;

    public static void setCallBack(ICallBack callback) {
        callBack = callback;
    }

    /**
     * Receives signal detection results.
     */
    public interface ICallBack {
        void reportSignalDetectResults(String resultsJson);
    }
}
