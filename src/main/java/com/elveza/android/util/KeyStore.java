package com.elveza.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's signing certificate (to tell an official build from another) and the key that guba
 * requests are signed with. The signing key is issued to the official build only; this build
 * carries none, so {@link #getKey} gives null and callers send their "noKey" marker.
 */
public class KeyStore {

    /** SHA-1 of the app's first signing certificate, as upper-case hex; "" when unreadable. */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** The request-signing key of this build, or null where it carries none. */
    public static String getKey(Context context) {
        return null;
    }
}
