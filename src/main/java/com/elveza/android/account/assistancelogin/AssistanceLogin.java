package com.elveza.android.account.assistancelogin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.elveza.account.AccountManager;
import com.elveza.android.account.assistancelogin.impl.AssistanceLoginImpl;
import com.elveza.android.account.login.LoginManager;
import com.elveza.android.util.AppContextHolder;
import com.vellebex.android.socialsdk.SocialConfig;

/**
 * One-tap login with the phone's own number through the carrier (China Unicom's SDK). The login
 * screen starts it; when it cannot finish it falls back to that screen (the pending intent).
 */
public interface AssistanceLogin {
    void start();

    /**
     * The carrier's SDK reads the phone state; true while that permission is missing.
     */
    static boolean needPhonePermission() {
        return ContextCompat.checkSelfPermission(AppContextHolder.getContext(),
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the login screen should go straight to one-tap login: the last login was one.
     */
    static boolean shouldStartDirectly() {
        return "assistance".equals(AccountManager.getLastLoginType()) && !TextUtils.isEmpty(SocialConfig.fifthAppId);
    }

    /**
     * Starts one-tap login, keeping intent as the screen to fall back to; false when the
     * carrier's keys are missing.
     */
    static boolean startLogin(Intent intent) {
        if (TextUtils.isEmpty(SocialConfig.fifthAppId)) {
            return false;
        }
        LoginManager.getInstance().setLaunchIntent(new Intent(intent));
        new AssistanceLoginImpl().start();
        return true;
    }
}
