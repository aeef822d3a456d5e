/*
 * Keeps fingerprint-login and gesture-pattern state in one private SharedPreferences file, and
 * checks whether fingerprint authentication can be used on the device. Hardware checks go first
 * through the AndroidX compat manager, which is created once and kept in a static field. When the
 * compat manager reports no hardware, the platform FingerprintManager is asked instead. A positive
 * answer from it is remembered in a static flag, and that flag makes hasEnrolledFingerprints query
 * the platform API as well. Gesture patterns are stored as text built from cell indexes and
 * verified by comparing encodings, and saving one resets the allowed failure count to 5.
 */
package com.elveza.android.tradefp.fingerprint2;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.util.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FingerprintGestureUtil {

    /**
     * Created lazily by initManager from the application context and shared by every caller for
     * the life of the process.
     */
    private static FingerprintManagerCompat fingerprintManager;
    /**
     * Once true it stays true for the process, because the only write that can store false runs
     * while it is still false.
     */
    private static boolean systemFingerprintDetected;

    /**
     * An absent key reads as the empty default, so only a stored non-empty encoding counts as a
     * saved gesture.
     */
    public static boolean hasSavedGesture(Context context) {
        return !TextUtils.isEmpty(getSavedPattern(context));
    }

    /**
     * The stored switch counts only while hardware and an enrolled fingerprint exist, so removing
     * all fingerprints makes this report false without changing the stored value.
     */
    public static boolean isFingerprintLoginEnabled(Context context) {
        if (isFingerprintUsable(context)) {
            SharedPreferences sp = context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE);
            return sp.getBoolean("sp_key_trade_fingerprint", false);
        } else {
            return false;
        }
    }

    public static void setFingerprintLoginEnabled(Context context, boolean enabled) {
        SharedPreferences sp = context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE);
        sp.edit().putBoolean("sp_key_trade_fingerprint", enabled).commit();
    }


    /**
     * Saves the fingerprint login data of the trade accounts; null clears it and switches
     * fingerprint login off.
     */
    public static void saveFingerprintData(Context context, String data) {
        SharedPreferences sp = context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE);
        if (data == null) {
            // Removing the data and clearing the login switch happen in one edit, so both land in
            // the same commit.
            sp.edit().remove("sp_key_fingerprint_data").putBoolean("sp_key_trade_fingerprint", false).commit();
        } else {
            sp.edit().putString("sp_key_fingerprint_data", data).commit();
        }
    }

    // 检测指纹硬件是否可用且已录入指纹
    public static boolean isFingerprintUsable(Context context) {
        // Fingerprint API only available on from Android 6.0 (M)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        } else {
            // hasEnrolledFingerprints repeats the hardware check itself, so on this path hardware
            // is queried twice.
            return isHardwareDetected(context) && hasEnrolledFingerprints(context);
        }
    }

    /**
     * check if fingerprint hardware is available.
     */
    public static boolean isHardwareDetected(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        boolean isHardwareDetected;
        try {
            // Must run before the manager is used, since the static field stays null until the
            // first init.
            initManager(context);
            isHardwareDetected = fingerprintManager.isHardwareDetected();
            // When the compat library sees no hardware, the platform check is tried; a hit there
            // also sets systemFingerprintDetected for hasEnrolledFingerprints.
            if (!isHardwareDetected) {
                if (isFingerprintHardwareAvailable(context)) {
                    systemFingerprintDetected = true;
                    return true;
                }
            }
        } catch (Exception throwable) {
            // Any exception from either manager is reported as no hardware instead of being
            // propagated.
            isHardwareDetected = false;
        }
        return isHardwareDetected;
    }

    /**
     * 兼容库未检测到硬件时，再通过系统的FingerprintManager检测指纹硬件
     *
     * @param context 传入的上下文
     * @return 返回指纹的硬件检测情况
     */
    public static boolean isFingerprintHardwareAvailable(Context context) {
        // Fingerprint API only available on from Android 6.0 (M)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // A detection made on an earlier call is reused without querying the system again.
        if (systemFingerprintDetected) {
            return true;
        }
        initManager(context);
        // This method answers only for the fallback: if the compat manager already sees hardware
        // it returns false, and isHardwareDetected calls it only after the compat check found
        // nothing.
        if (!fingerprintManager.isHardwareDetected()) {
            // Without the USE_FINGERPRINT permission the platform service is never queried and the
            // result is false.
            if (ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.USE_FINGERPRINT)
                    == PackageManager.PERMISSION_GRANTED) {
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                boolean detected = fingerprintManager != null && fingerprintManager.isHardwareDetected();
                systemFingerprintDetected = detected;
                return detected;
            }
            return false;
        }
        return false;
    }

    /**
     * check if hardware available and fingerprints enrolled.
     */
    public static boolean hasEnrolledFingerprints(Context context) {
        // Fingerprint API only available on from Android 6.0 (M)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // Enrollment is checked only after hardware is confirmed, which may also set
        // systemFingerprintDetected through the fallback.
        if (!isHardwareDetected(context)) {
            return false;
        }

        boolean result;
        try {
            initManager(context);
            // Hardware found only by the platform manager is asked about enrollment through that
            // same manager, again behind the permission check.
            if (systemFingerprintDetected) {
                if (ActivityCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.USE_FINGERPRINT)
                        == PackageManager.PERMISSION_GRANTED) {
                    FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                    result = fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
                    return result;
                }
                return false;
            } else {
                result = fingerprintManager.hasEnrolledFingerprints();
            }
        } catch (Exception exception) {
            // Any exception counts as nothing enrolled.
            result = false;
        }
        return result;
    }

    private static void initManager(Context context) {
        if (fingerprintManager == null) {
            // Uses the application context so the cached static manager does not hold on to an
            // Activity.
            fingerprintManager = FingerprintManagerCompat.from(context.getApplicationContext());
        }
    }

    /**
     * Each byte of the string's default-charset encoding becomes one cell on a 3-column grid, row
     * b / 3 and column b % 3, so byte 5 gives row 1, column 2. An exception stops parsing, and the
     * cells added so far are returned; a null input gives an empty list.
     */
    public static List<LockPatternView.Cell> parsePattern(String patternEncoded) {
        List<LockPatternView.Cell> cellList = new ArrayList<>();
        try {
            byte[] pattern = patternEncoded.getBytes();
            for (int i = 0; i < pattern.length; i++) {
                byte b = pattern[i];
                LockPatternView.Cell cell = LockPatternView.Cell.of(b / 3, b % 3);
                cellList.add(cell);
            }
        } catch (Exception e) {
            // nothing to do
        }
        return cellList;
    }

    /**
     * Each cell becomes row * 3 + column, so a diagonal of (0,0), (1,1), (2,2) becomes bytes 0, 4,
     * 8. Arrays.toString then renders these as "[0, 4, 8]". A null list gives an empty string,
     * while an empty list gives "[]".
     */
    public static String encodePattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        int size = pattern.size();
        byte[] res = new byte[size];
        for (int i = 0; i < size; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return Arrays.toString(res);
    }

    public static void saveGesturePattern(Context context, List<LockPatternView.Cell> pattern) {
        SharedPreferences sp = context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE);
        // The encoding is stored as text, and verifyGesture compares it against a fresh encoding
        // with equals.
        sp.edit().putString("gesture_save_pattern", encodePattern(pattern)).commit();
        setGestureFailTime(context, 5); //重新填入默认的5次错误机会
    }

    public static void setGestureFailTime(Context context, int myTime) {
        SharedPreferences sp = context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE);
        sp.edit().putInt("gesture_fail_time", myTime).commit();
    }

    public static int getGestureFailTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE);
        // A missing count reads as 5, the same value saveGesturePattern writes.
        return sp.getInt("gesture_fail_time", 5);
    }

    /**
     * Returns -1 when no pattern is stored, 1 when the encoding of the given cells matches the
     * stored text exactly, and 0 otherwise.
     */
    public static int verifyGesture(Context context, List<LockPatternView.Cell> pattern) {
        String savedPattern = getSavedPattern(context);
        if (TextUtils.isEmpty(savedPattern)) {
            return -1; //未保存手势
        }
        return savedPattern.equals(encodePattern(pattern)) ? 1 : 0;
    }

    public static String getSavedPattern(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_finerprint_gesture", Context.MODE_PRIVATE);
        return sp.getString("gesture_save_pattern", "");
    }
}
