/*
 * Outside code: a stand-in for Tencent Mars (com.tencent.mars), which no registry serves, written
 * from its callers in this project.
 */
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
