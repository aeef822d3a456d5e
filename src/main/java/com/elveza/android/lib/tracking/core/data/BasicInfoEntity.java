/*
 * Holds one process-wide snapshot of device and app attributes for tracking, reached through
 * get(), which builds the instance on its first call. The constructor reads most values once from
 * TrackingDeviceInfo, Build and the default Locale, and the plain getters return those stored
 * values. getEuid, getOAID and getImei instead query TrackingDeviceInfo again on every call and
 * store what they get. Values the constructor does not fill, such as channel, serviceList, the
 * wifi-only and location flags and the two update entities, keep their defaults until their
 * setters run. Every caller of get() shares this one mutable instance.
 */
package com.elveza.android.lib.tracking.core.data;

import android.os.Build;
import android.util.Log;

import com.elveza.android.lib.tracking.core.UpdateInfoEntity;
import com.elveza.android.lib.tracking.core.utils.TrackingDeviceInfo;

import java.util.List;
import java.util.Locale;

/**
 * 基础设备属性
 */
public class BasicInfoEntity extends BaseEntity {

    private static final String TAG = "eastmoneyTrack";
    //单例静态方法实现
    private static volatile BasicInfoEntity entity = null;

    // 设备Id
    private String deviceId;
    // 硬件密钥
    private String androidId;
    // 原始密钥
    private String srcAndroidId;
    // 蓝牙地址
    private String bMac;
    /**
     * Assigned only as a side effect of getEuid, from TrackingDeviceInfo.getSerialNumber.
     */
    private String euid;
    // OAId
    private String oaid;
    // 这个id，标识同一设备+Applicantion安装实例id
    private String instanceID;
    // 设备名称
    private String deviceName;
    // 设备型号
    private String deviceModel;
    // 设备品牌
    private String deviceBrand;
    // 系统Android版本
    private String osVersion;
    // 硬件序列号
    private String serialNo;
    // IMEI1
    private String imei;
    // IMEI2
    private String imei2;
    // 手机分辨率
    private String resolution;
    /**
     * Filled from TrackingDeviceInfo.getOrientation in the constructor.
     */
    private String deviceScreen;
    // 应用Id
    private String productId;
    // 应用名称
    private String appName;
    // 应用版本
    private String appVersion;
    // SDK版本
    private String sdkVersion;
    // Channel
    private String channel;
    // 运营商名称
    private String carrier;
    private String network;
    /**
     * False until setWifiOnly is called; the constructor does not touch it.
     */
    private boolean isWifiOnly;
    // 时区
    private String timezone;
    // 语言
    private String language;
    // 是否安装了Xposed框架
    private String xPosed;
    // CPU ABI
    private String abi;
    // 定位服务
    private boolean isOpenLocation;

    /**
     * Stored by reference as passed to setServiceList, and getServiceList hands back that same
     * list, so a change made through either side is seen by the other.
     */
    private List<String> serviceList;

    // 启动更新信息
    private PageEntity updateInfoEntity;
    // 会话更新信息
    private EventEntity updateSessionInfoEntity;

    /**
     * All lookups run inside one try block. If one throws, the fields assigned before it keep
     * their values, every later field stays null, and the exception is only logged at debug level.
     * For example, if getImei throws, everything from imei2 through abi stays null.
     */
    public BasicInfoEntity() {
        try {
            appVersion = TrackingDeviceInfo.getAppVersionName();
            // A fixed literal, which setSdkVersion can replace later.
            sdkVersion = "1.1.18.6";
            appName = TrackingDeviceInfo.getAppName();
            // Copied from the static UpdateInfoEntity.productId once, at construction; later
            // changes to that static are not seen here unless setProductId is called.
            productId = UpdateInfoEntity.productId;
            deviceId = TrackingDeviceInfo.getDeviceId();
            androidId = TrackingDeviceInfo.getHardwareId();
            srcAndroidId = TrackingDeviceInfo.getAndroidId();
            // instanceID is filled from TrackingDeviceInfo.getMacAddress.
            instanceID = TrackingDeviceInfo.getMacAddress();
            deviceName = Build.DEVICE;
            deviceModel = Build.MODEL; // adb shell getprop ro.product.model
            // Prefixes the release string, so a release of "13" is stored as "Android 13".
            osVersion = "Android " + Build.VERSION.RELEASE; // adb shell getprop ro.build.version.release
            imei = TrackingDeviceInfo.getImei();
            // imei2 is filled from TrackingDeviceInfo.getDeviceSerial, and unlike imei it is not
            // refreshed by its getter.
            imei2 = TrackingDeviceInfo.getDeviceSerial();
            resolution = TrackingDeviceInfo.getScreenResolution();
            // serialNo is filled from TrackingDeviceInfo.cacheDeviceInfo.
            serialNo = TrackingDeviceInfo.cacheDeviceInfo();
            deviceScreen = TrackingDeviceInfo.getOrientation();
            deviceBrand = TrackingDeviceInfo.getBrand(); // adb shell getprop ro.product.brand
            carrier = TrackingDeviceInfo.getCarrierName();
            timezone = TrackingDeviceInfo.getTimeZoneInfo();
            // Stores only the language code, so a default locale of zh_CN gives "zh". It is read
            // once, so a later locale change is only seen after setLanguage.
            language = Locale.getDefault().getLanguage();
            // Stored as the string "1" or "0" rather than as a boolean.
            xPosed = TrackingDeviceInfo.isXposedInstalled() ? "1" : "0";
            abi = TrackingDeviceInfo.getCpuAbi();
        } catch (Exception e) {
            Log.d(TAG, "Exception:" + e.getMessage());
        }
    }

    /**
     * Double-checked locking on a volatile field. The first, unlocked check avoids taking the lock
     * once the instance exists. The second check, inside the lock, keeps two threads that race on
     * the first call from both constructing. Whichever thread calls first runs all the device
     * lookups itself.
     */
    public static BasicInfoEntity get() {
        if (null == entity) {
            synchronized (BasicInfoEntity.class) {
                if (null == entity) {
                    entity = new BasicInfoEntity();
                }
            }
        }
        return entity;
    }

    /**
     * product Id 重新初始化
     */
    public void setProductId(String productId) {
        // Overwrites the value copied from UpdateInfoEntity.productId in the constructor, for
        // every holder of the shared instance.
        this.productId = productId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getSrcAndroidId() {
        return srcAndroidId;
    }

    /**
     * Queries getSerialNumber on every call and stores the result in euid. If the query throws,
     * euid keeps its old value and this returns null.
     */
    public String getEuid() {
        String id = null;
        try {
            id = euid = TrackingDeviceInfo.getSerialNumber();
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Queries TrackingDeviceInfo.getOaid on every call and never reads the oaid field, so a value
     * given to setOAID is not what this returns. A successful query overwrites that value. If the
     * query throws, the method returns null.
     */
    public String getOAID() {
        String id = null;
        try {
            id = oaid = TrackingDeviceInfo.getOaid();
        } catch (Exception e) {
        }
        return id;
    }

    public void setOAID(String oaid) {
        this.oaid = oaid;
    }

    public String getInstanceID() {
        return instanceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Re-fetches the IMEI on each call and updates the field. It returns null if the lookup
     * throws, even when a value was stored earlier.
     */
    public String getImei() {
        String id = null;
        try {
            id = imei = TrackingDeviceInfo.getImei();
        } catch (Exception e) {
        }
        return id;
    }

    public String getImei2() {
        return imei2;
    }

    public String getbMac() {
        return bMac;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDeviceScreen() {
        return deviceScreen;
    }

    public String getProductId() {
        return productId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getNetwork() {
        return network;
    }

    public String getAppName() {
        return appName;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returns the "1" or "0" flag set in the constructor.
     */
    public String xPosed() {
        return xPosed;
    }

    public String getAbi() {
        return abi;
    }

    /**
     * False until setOpenLocation is called.
     */
    public boolean isOpenLocation() {
        return isOpenLocation;
    }

    public void setOpenLocation(boolean openLocation) {
        isOpenLocation = openLocation;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setWifiOnly(boolean wifiOnly) {
        isWifiOnly = wifiOnly;
    }

    public boolean isWifiOnly() {
        return isWifiOnly;
    }

    public List<String> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<String> serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * Null until setUpdateInfoEntity is called; the constructor never sets it.
     */
    public PageEntity getUpdateInfoEntity() {
        return updateInfoEntity;
    }

    public void setUpdateInfoEntity(PageEntity updateInfoEntity) {
        this.updateInfoEntity = updateInfoEntity;
    }

    public EventEntity getUpdateSessionInfoEntity() {
        return updateSessionInfoEntity;
    }

    public void setUpdateSessionInfoEntity(EventEntity updateSessionInfoEntity) {
        this.updateSessionInfoEntity = updateSessionInfoEntity;
    }
}
