/*
 * Outside code: a stand-in for Tencent Mars (com.tencent.mars), which no registry serves, written
 * from its callers in this project.
 */
package com.tencent.mars.app;

/**
 * Stand-in for Tencent Mars' AppLogic: where the engine asks the app for its account, device,
 * version and file path.
 */
public class AppLogic {

    private static ICallBack callBack;

    public static void setCallBack(ICallBack callback) {
        callBack = callback;
    }

    /**
     * The logged-in account the engine works for.
     */
    public static class AccountInfo {
        public long uin = 0;
        public String userName = "";

        public AccountInfo() {
        }
    }

    /**
     * The device name and type the engine reports.
     */
    public static class DeviceInfo {
        public String devicename = "";
        public String devicetype = "";

        public DeviceInfo(String devicename, String devicetype) {
            this.devicename = devicename;
            this.devicetype = devicetype;
        }
    }

    /**
     * Answers the engine's questions about the app.
     */
    public interface ICallBack {
        String getAppFilePath();

        AccountInfo getAccountInfo();

        int getClientVersion();

        DeviceInfo getDeviceType();
    }
}
