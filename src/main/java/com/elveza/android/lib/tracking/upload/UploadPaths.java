/*
 * Builds fixed directory paths for tracking data, each under StringUtils.getRootPath() followed by
 * .tracking/ and ending in a slash so callers can append a file name or a subdirectory.
 */
package com.elveza.android.lib.tracking.upload;

import com.elveza.android.lib.tracking.core.utils.StringUtils;

public class UploadPaths {

    /**
     * 返回事件数据存储路径
     */
    public static String getLogDir() {
        return StringUtils.getRootPath() + ".tracking/log/";
    }

    /**
     * 返回应用崩溃数据存储路径
     */
    public static String getCrashDir() {
        return StringUtils.getRootPath() + ".tracking/crash/";
    }

    /**
     * 返回"首次启动"数据存储路径
     */
    public static String getFirstVisitDir() {
        return StringUtils.getRootPath() + ".tracking/firstVisit/";
    }

    /**
     * 返回被动埋点数据存储路径
     */
    public static String getPassiveDir() {
        return StringUtils.getRootPath() + ".tracking/passive/";
    }

    /**
     * 返回服务埋点数据存储路径
     */
    public static String getServiceRecordsDir() {
        // The addService directories hold subdirectories, not data files: FileUploader adds the
        // server's list index and a slash, as in records/0/, so each server has its own copies.
        return StringUtils.getRootPath() + ".tracking/addService/records/";
    }

    /**
     * 返回服务崩溃数据存储路径
     */
    public static String getServiceCrashDir() {
        return StringUtils.getRootPath() + ".tracking/addService/crash/";
    }

    /**
     * 返回服务新增用户事件数据存储路径
     */
    public static String getServiceNewUserDir() {
        return StringUtils.getRootPath() + ".tracking/addService/newUser/";
    }

    /**
     * 返回服务被动埋点数据存储路径
     */
    public static String getServicePassiveDir() {
        return StringUtils.getRootPath() + ".tracking/addService/passive/";
    }
}
