/*
 * Gathers screen, app, locale, carrier and device-identity facts for tracking records, each read
 * on demand through the library's application context. Many getters catch their own failures and
 * fall back to "", 1, null or "unknown" instead of throwing. Three values are remembered across
 * calls. The device id is saved in the library preferences under "deviceIdSave". The CPU ABI is
 * kept in a static field. A successful OAID is pushed into the shared BasicInfoEntity from its
 * callback.
 */
package com.elveza.android.lib.tracking.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.RestrictTo;
import androidx.core.app.ActivityCompat;

import com.elveza.android.device.DeviceIdHelper;
import com.elveza.android.device.DeviceInfoHelper;
import com.elveza.android.lib.oaid.OaidHelper;
import com.elveza.android.lib.oaid.callback.OaidCallback;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The device information the tracking library reports.
 */
public class TrackingDeviceInfo
{
    public static String getPackageName2()
    {
        return AppContextHolder.getContext().getPackageName();
    }

    public static String getScreenResolution()
    {
       // Built from DisplayMetrics sizes, e.g. "1080*2340". A failure on either side shows as 1,
       // as in "1*2340".
       return getWidthPixels() + "*" + getHeightPixels();
    }

    public static int getScreenWidth()
    {
        try
        {
            int sdkVersion = Build.VERSION.SDK_INT;
            WindowManager wm = (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);

            if (null != wm)
            {
                // Display.getSize does not exist before HONEYCOMB_MR2, so the older getWidth is
                // used there. When no WindowManager is available, or on any exception, the method
                // returns 1.
                if (sdkVersion < Build.VERSION_CODES.HONEYCOMB_MR2)
                {
                    return wm.getDefaultDisplay().getWidth();
                }
                else
                {
                    Display display = wm.getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    return point.x;
                }
            }
            return 1;
        }
        catch (Exception e)
        {
            Log.e("eastmoneyTrack", "Exception:"+e.getMessage());
            return 1;
        }
    }

    public static int getWidthPixels()
    {
        try
        {
            // Reads the resources' DisplayMetrics rather than the WindowManager, unlike
            // getScreenWidth. Any Throwable gives 1.
            DisplayMetrics displayMetrics = AppContextHolder.getContext().getResources().getDisplayMetrics();
            return displayMetrics.widthPixels;
        }
        catch (Throwable t)
        {
            //ignore
        }
        return 1;
    }

    public static int getScreenWidthDp()
    {
        // Converts getScreenWidth, not getWidthPixels. For example, 1080 px at density 2.75 is
        // 392.73, plus 0.5 is 393.23, which truncates to 393 dp.
        return pxToDp(getScreenWidth());
    }

    public static int getScreenHeightDp()
    {
        return pxToDp(getScreenHeight());
    }

    public static String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = AppContextHolder.getContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName2(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        // The label of the app's own package, as the PackageManager resolves it from the manifest.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public static int getScreenHeight()
    {
        try
        {
            int sdkVersion = Build.VERSION.SDK_INT;
            WindowManager wm = (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);

            if (null != wm)
            {
                // Same path as getScreenWidth, taking the y side of the display size.
                if (sdkVersion < Build.VERSION_CODES.HONEYCOMB_MR2)
                {
                    return wm.getDefaultDisplay().getHeight();
                }
                else
                {
                    Display display = wm.getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    return point.y;
                }

            }
            return 1;
        }
        catch (Exception e)
        {
            Log.e("eastmoneyTrack", "Exception:"+e.getMessage());
            return 1;
        }
    }

    public static int getHeightPixels()
    {
        try
        {
            DisplayMetrics displayMetrics = AppContextHolder.getContext().getResources().getDisplayMetrics();
            return displayMetrics.heightPixels;
        }
        catch (Throwable t)
        {
            //ignore
        }
        return 1;
    }

    public static int pxToDp(float pxValue)
    {
        final float scale = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number. For
        // example, 50 px at density 3 is 16.67, plus 0.5 is 17.17, which truncates to 17 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dpToPx(float dpValue)
    {
        final float scale = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        // For example, 24 dp at density 2.75 is 66.0, plus 0.5 is 66.5, which truncates to 66 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getAppVersionName() {
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(AppContextHolder.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // String.valueOf turns a missing versionName into the text "null". An unknown package
            // returns "".
            return String.valueOf(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getImei() {
        String value = null;
        Context context = AppContextHolder.getContext();
        // Without READ_PHONE_STATE the helper is never called and the method returns null. A
        // helper exception is logged and also leaves null.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                value = DeviceInfoHelper.getImei(context);
            } catch (Exception e) {
                Log.e("eastmoneyTrack", "Exception:"+e.getMessage());
            }
        }
        return value;
    }

    public static String getDeviceSerial()
    {
        try
        {
            // Any Throwable from the helper gives "".
            return DeviceInfoHelper.getDeviceSerial(AppContextHolder.getContext());
        }
        catch (Throwable t)
        {
            return "";
        }
    }

    /**
     * Both fields are public and mutable. unknownValue is what getCpuAbi stores when the property
     * is empty. cachedAbi holds the first result for the rest of the process.
     */
    public static String unknownValue = "unknown";
    public static String cachedAbi = null;

    public static String getCpuAbi() {
        // The property is read only while cachedAbi is null, so after the first call the cached
        // value is returned unchanged.
        if (cachedAbi == null) {
            try {
                cachedAbi = SystemProperties.get("ro.product.cpu.abi");
                // SystemProperties.get already turns its own failures into "". This empty check,
                // not the catch, is therefore what normally produces "unknown".
                if (TextUtils.isEmpty(cachedAbi)) {
                    cachedAbi = unknownValue;
                }
            } catch (Exception e) {
                cachedAbi = unknownValue;
            }
        }
        return cachedAbi;
    }


    /**
     * 获取deviceId，优先使用已保存的值，否则依次尝试设备ID和Android ID，结果会被保存
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static String getDeviceId() {
        try
        {
            // Once a value is saved, later calls return it unchanged, even if the permission or
            // the Android ID changes afterwards.
            String deviceValue  = PreferenceUtils.getString("deviceIdSave",null);
            if (StringUtils.isEmpty(deviceValue)) {
                try {
                    if (ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        deviceValue = DeviceIdHelper.getDeviceId(AppContextHolder.getContext());
                        // An empty helper result is saved as well. The next check then falls
                        // through to the Android ID branch, which overwrites it.
                        PreferenceUtils.putString("deviceIdSave", deviceValue);
                    }
                } catch (Exception e) {
                    Log.e("eastmoneyTrack", "Exception:"+e.getMessage());
                }
            }
            if (StringUtils.isEmpty(deviceValue)) {
                deviceValue = DeviceInfoHelper.getAndroidId(AppContextHolder.getContext());
                try {
                    // A readable Android ID is hashed into a name-based UUID, so the same Android
                    // ID always gives the same id. The single listed value gets a random UUID
                    // instead, which stays stable across calls only because it is saved below.
                    if (!"9774d56d682e549c".equals(deviceValue)) {
                        deviceValue = UUID.nameUUIDFromBytes(deviceValue.getBytes("utf8")).toString();
                    } else {
                        deviceValue = UUID.randomUUID().toString();
                    }
                } catch (UnsupportedEncodingException e) {
                    // This RuntimeException, like any other failure here (for example a null
                    // Android ID reaching getBytes), is caught by the outer catch, and the caller
                    // gets null.
                    throw new RuntimeException(e);
                }
                PreferenceUtils.putString("deviceIdSave", deviceValue);
            }
            return deviceValue;
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    /**
     * The result is null in every case; callers get only the helper's caching of device data.
     */
    public static String cacheDeviceInfo()
    {
        try
        {
            DeviceInfoHelper.cacheDeviceInfo(AppContextHolder.getContext());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getOrientation(){
        Configuration mConfiguration = AppContextHolder.getContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向

        // Landscape maps to "0". Portrait and any other value, such as an undefined orientation,
        // map to "1".
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return "0";// 横屏
        }else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return "1";// 竖屏
        }else {
            // 未知
            return "1";
        }
    }

    public static String getTimeZoneInfo() {
        TimeZone timeZone = TimeZone.getDefault();
        // The result is the short display name, the literal " TimeZon id :: " and the zone id,
        // e.g. "UTC TimeZon id :: UTC".
        return timeZone.getDisplayName(false, TimeZone.SHORT) + " TimeZon id :: " + timeZone.getID();
    }

    public static String getTimeZoneOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        // Only the raw offset is used, so daylight saving is not included. A zone at UTC-5 gives
        // "-05:00" in summer as well.
        return formatTimeZoneOffset(timeZone.getRawOffset());
    }

    public static String getCarrierName()
    {
        String carrierName = null;
        try
        {
            Context context = AppContextHolder.getContext();
            // The prefix of the SIM operator code picks one of three carrier names. Any other
            // code, a null code, a missing READ_PHONE_STATE permission or an exception leaves
            // null.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String carrierOperator = DeviceInfoHelper.getSimOperator(context);
                if (null != carrierOperator)
                {
                    if (carrierOperator.startsWith("46000") || carrierOperator.startsWith("46002") || carrierOperator.startsWith("46004") || carrierOperator.startsWith("46007") || carrierOperator.startsWith("46008"))//中国移动
                    {
                        carrierName = "中国移动";
                    }
                    else if (carrierOperator.startsWith("46001") || carrierOperator.startsWith("46006") || carrierOperator.startsWith("46009"))//中国联通
                    {
                        carrierName = "中国联通";
                    }
                    else if (carrierOperator.startsWith("46003") || carrierOperator.startsWith("46005") || carrierOperator.startsWith("46011"))//中国电信
                    {
                        carrierName = "中国电信";
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("eastmoneyTrack", "Exception:"+e.getMessage());
        }
        return carrierName;
    }

    public static String getAndroidId()
    {
        String androidId = "";
        try
        {
            androidId = DeviceInfoHelper.getAndroidId(AppContextHolder.getContext());
        }
        catch (Exception e) {
            //ignore
        }
        // Never returns null: a null result or an exception from the helper becomes "".
        return null == androidId ? "" : androidId;
    }

    public static String getBrand()
    {
        return android.os.Build.BRAND;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static String getSerialNumber()
    {
        return DeviceIdHelper.getSerialNumber(AppContextHolder.getContext());
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static String getHardwareId() {
        return DeviceIdHelper.getHardwareId(AppContextHolder.getContext());
    }

    /**
     * 获取oaid，获取成功时同时写入BasicInfoEntity
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static String getOaid() {
        // The return value is whatever OaidHelper gives back directly. Separately, the callback
        // stores a successful OAID in the shared BasicInfoEntity, while a failure changes nothing
        // there.
        return OaidHelper.getOaid(AppContextHolder.getContext(), new OaidCallback() {
            @Override
            public void onOaidResult(boolean success, String oaid) {
                if(success){
                    BasicInfoEntity.get().setOAID(oaid);
                }
            }
        });
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static String getMacAddress()
    {
        return DeviceIdHelper.getMacAddress(AppContextHolder.getContext());
    }

    public static boolean isXposedInstalled() {
        try {
            // Either of two independent checks makes the result true: the XposedBridge class loads
            // through the system class loader, or /system/xposed.prop exists. A failed class
            // lookup is swallowed so that the file check still runs.
            boolean hideMy = false;
            try {
                if (ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge") != null) {
                    hideMy = true;
                }
            } catch (Exception e) {
            }
            File file = new File("/system/xposed.prop");
            boolean hide = file.exists();
            if (hide) {
                hideMy = true;
            }
            return hideMy;
        } catch (Throwable t) {
            return false;
        }
    }

    public static String formatTimeZoneOffset(int offset) {
        // The offset is truncated to whole minutes, then the absolute value is split into hours
        // and minutes, with the sign taken from the minutes. For example, 19800000 ms is 330
        // minutes, giving "+05:30". -12600000 ms is -210 minutes, giving "-03:30". Zero gives
        // "+00:00".
        final int minutes = offset / 60000;
        char sign = '+';
        if (minutes < 0) {
            sign = '-';
        }
        int hour = Math.abs(minutes) / 60;
        int min = Math.abs(minutes) % 60;
        StringBuilder builder = new StringBuilder(6);
        builder.append(sign);
        //宽度为2位
        appendPadded(builder, 2, hour);
        builder.append(':');
        appendPadded(builder, 2, min);
        return builder.toString();
    }

    private static void appendPadded(StringBuilder builder, int length, int i)
    {
        String string = Integer.toString(i);
        // Zeros are added only when the number is shorter than length. For example, 5 with length
        // 2 becomes "05", while 123 stays "123" because len is negative and the loop does not run.
        final int len = length - string.length();
        for (int j = 0; j < len; j++)
        {
            builder.append('0');
        }
        builder.append(string);
    }

}
