/*
 * Carries one crash report as public fields, covering device and app attributes plus the crash
 * details, and makes it Parcelable so it can be passed through Android Parcels. writeToParcel
 * writes 37 strings in a fixed order, and the Parcel constructor reads them back in that same
 * order. A Parcel keeps no field names, so the two lists must stay aligned. Adding, removing or
 * reordering a field in one without the other shifts every later value into the wrong field.
 * CREATOR is what the framework uses to rebuild instances from a Parcel.
 */
package com.elveza.android.lib.tracking.core.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CrashEntity extends BaseEntity implements Parcelable {

    // 设备Id
    public String deviceId;
    // 硬件密钥
    public String androidId;
    // 原始密钥
    public String srcAndroidId;
    public String euid;
    // OAId
    public String oaid;
    // 这个id，标识同一设备+Applicantion安装实例id
    public String emInstanceId;
    // 设备名称
    public String deviceName;
    // 设备型号
    public String deviceModel;
    // 设备品牌
    public String deviceBrand;
    // 系统Android版本
    public String osVersion;
    //keyChainDeviceid
    public String keyChainId;
    public String gToken;
    //deviceType
    public String deviceType;

    // 硬件序列号
    public String serialNo;
    // IMEI1
    public String imei;
    // IMEI2
    public String imei2;
    // 手机分辨率
    public String resolution;
    public String deviceScreen;
    // 应用Id
    public String productId;
    // 应用版本
    public String appVersion;
    // SDK版本
    public String sdkVersion;
    // Channel
    public String channel;
    // 运营商名称
    public String carrier;
    public String network;
    // 时区
    public String timezone;
    // 语言
    public String language;
    // 是否安装了Xposed框架
    public String xPosed;
    // CPU ABI
    public String abi;

    public String logId;
    //日志时间戳
    public String crashLogTime;
    //应用发生crash的title
    public String crashTitle;
    //应用发生crash的log原文
    public String crashContent;
    //发生crash前一个操作
    public String beforeCrashOper;
    //sessionId
    public String sessionId;
    //进程名称
    public String processName;
    //线程名称
    public String threadName;
    //额外信息
    public String extraInfo;

    /**
     * Builds an empty report for callers that assign the public fields directly; nothing is
     * prefilled, so any field left unset is null.
     */
    public CrashEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. That is 28 device and app strings from
     * deviceId to network, then 9 crash strings from logId to extraInfo. deviceBrand is read
     * seventh, right after emInstanceId, not beside deviceModel as in the declarations. The
     * declaration order does not matter; only the write order does.
     */
    protected CrashEntity(Parcel in) {
        deviceId = in.readString();
        androidId = in.readString();
        srcAndroidId = in.readString();
        euid = in.readString();
        oaid = in.readString();
        emInstanceId = in.readString();
        deviceBrand = in.readString();
        gToken = in.readString();
        keyChainId = in.readString();
        deviceType = in.readString();
        deviceName = in.readString();
        deviceModel = in.readString();
        osVersion = in.readString();
        imei = in.readString();
        imei2 = in.readString();
        serialNo = in.readString();
        resolution = in.readString();
        deviceScreen = in.readString();
        productId = in.readString();
        appVersion = in.readString();
        sdkVersion = in.readString();
        channel = in.readString();
        timezone = in.readString();
        language = in.readString();
        xPosed = in.readString();
        abi = in.readString();
        carrier = in.readString();
        network = in.readString();

        // The crash block starts here. It must follow network because that is where writeToParcel
        // starts writing it.
        logId = in.readString();
        crashLogTime = in.readString();
        crashTitle = in.readString();
        crashContent = in.readString();
        beforeCrashOper = in.readString();
        sessionId = in.readString();
        processName = in.readString();
        threadName = in.readString();
        extraInfo = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(androidId);
        dest.writeString(srcAndroidId);
        dest.writeString(euid);
        dest.writeString(oaid);
        dest.writeString(emInstanceId);
        dest.writeString(deviceBrand);
        dest.writeString(gToken);
        dest.writeString(keyChainId);
        dest.writeString(deviceType);
        dest.writeString(deviceName);
        dest.writeString(deviceModel);
        dest.writeString(osVersion);
        dest.writeString(imei);
        dest.writeString(imei2);
        dest.writeString(serialNo);
        dest.writeString(resolution);
        dest.writeString(deviceScreen);
        dest.writeString(productId);
        dest.writeString(appVersion);
        dest.writeString(sdkVersion);
        dest.writeString(channel);
        dest.writeString(timezone);
        dest.writeString(language);
        dest.writeString(xPosed);
        dest.writeString(abi);
        dest.writeString(carrier);
        dest.writeString(network);

        dest.writeString(logId);
        dest.writeString(crashLogTime);
        dest.writeString(crashTitle);
        dest.writeString(crashContent);
        dest.writeString(beforeCrashOper);
        dest.writeString(sessionId);
        dest.writeString(processName);
        dest.writeString(threadName);
        dest.writeString(extraInfo);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework finds this through the public static field named CREATOR. createFromParcel
     * delegates to the protected constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<CrashEntity> CREATOR = new Creator<CrashEntity>() {

        @Override
        public CrashEntity createFromParcel(Parcel source) {

            return new CrashEntity(source);
        }

        @Override
        public CrashEntity[] newArray(int size) {

            return new CrashEntity[size];
        }
    };
}
