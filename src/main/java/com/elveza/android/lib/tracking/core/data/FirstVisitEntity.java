/*
 * Carries the device and app attributes reported on a first visit, plus a free-form appSetInfo
 * map, as public fields that callers fill directly, and makes them Parcelable. writeToParcel
 * writes 29 strings and one map in a fixed order, and the Parcel constructor reads them back in
 * that order. The layout differs from CrashEntity's: language, xPosed and abi come before
 * productId, and the map sits between channel and timezone. Any change to the order in one method
 * must be mirrored in the other.
 */
package com.elveza.android.lib.tracking.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class FirstVisitEntity extends BaseEntity implements Parcelable{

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

    /**
     * Written with writeMap, so keys and values must be types a Parcel can write by itself, such
     * as strings, boxed numbers, lists or nested maps. Any other value type makes writeToParcel
     * throw.
     */
    public HashMap<String,Object> appSetInfo;

    /**
     * Leaves every field null, including appSetInfo, for callers that assign the public fields
     * themselves.
     */
    public FirstVisitEntity() {
    }

    protected FirstVisitEntity(Parcel in) {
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
        language = in.readString();
        xPosed = in.readString();
        abi = in.readString();
        productId = in.readString();
        appVersion = in.readString();
        sdkVersion = in.readString();
        channel = in.readString();
        // The class loader passed here is HashMap's, which is the boot loader. Built-in value
        // types read back fine, but a value whose class comes from the app, such as an app-defined
        // Parcelable, cannot be loaded. The read sits between channel and timezone because that is
        // where the map is written.
        appSetInfo = in.readHashMap(HashMap.class.getClassLoader());
        timezone = in.readString();
        carrier = in.readString();
        network = in.readString();
        logId = in.readString();
    }

    /**
     * The framework finds this through the public static field named CREATOR; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<FirstVisitEntity> CREATOR = new Creator<FirstVisitEntity>() {
        @Override
        public FirstVisitEntity createFromParcel(Parcel in) {
            return new FirstVisitEntity(in);
        }

        @Override
        public FirstVisitEntity[] newArray(int size) {
            return new FirstVisitEntity[size];
        }
    };

    /**
     * Zero, because neither the strings nor the map are written as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null appSetInfo is written as a null map, and readHashMap then returns null, so an unset
     * map round-trips as null just like the string fields.
     */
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
        dest.writeString(language);
        dest.writeString(xPosed);
        dest.writeString(abi);
        dest.writeString(productId);
        dest.writeString(appVersion);
        dest.writeString(sdkVersion);
        dest.writeString(channel);
        dest.writeMap(appSetInfo);
        dest.writeString(timezone);
        dest.writeString(carrier);
        dest.writeString(network);
        dest.writeString(logId);
    }
}
