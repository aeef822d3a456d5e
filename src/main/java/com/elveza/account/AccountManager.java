package com.elveza.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elribex.android.util.ConfigPreference;
import com.elveza.account.bean.User;
import com.elveza.android.observer.ObserverList;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.log.Logger;

/**
 * Holds the passport account of this device: the one {@link User} object (reachable under the
 * several static names that callers use), whether the login has completed, and the local store
 * that keeps both across starts. Observers get onStart2 when the login state changes and onEnd
 * when the user's data changes.
 */
public class AccountManager extends ObserverList<User> {
    private static final String TAG = "AccountManager";
    private static final String PREFS = "em_passport_account";
    private static final String KEY_USER = "user";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    private static final String KEY_APP_BOUND = "app_bound_";
    /** The preference that other modules read for the signed-in user's id. */
    private static final String KEY_EM_UID = "EMUId";

    /** The signed-in user; empty fields when nobody is signed in. */
    public static final User currentUser = new User();

    private static final AccountManager observers = new AccountManager();
    private static volatile boolean loginState;
    private static boolean loaded;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return observers;
    }

    /**
     * Reads the stored user and login state; later calls do nothing.
     */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        SharedPreferences prefs = prefs();
        String json = prefs.getString(KEY_USER, "");
        if (!TextUtils.isEmpty(json)) {
            currentUser.copyFrom(JsonUtil.fromJson(json, User.class));
        }
        loginState = prefs.getBoolean(KEY_LOGIN, false) && hasAccount();
        Logger.info(TAG, "login: load uid=" + currentUser.getUID() + " login=" + loginState);
    }

    /**
     * Takes the user that the passport server returned for a login and keeps it; the user counts
     * as logged in from here (the login's own self-stock sync saves under it), and
     * {@link #setLoginState(boolean)} then completes the login (true) or signs out (false).
     */
    public static void signIn(User signedIn) {
        currentUser.copyFrom(signedIn);
        loginState = hasAccount();
        save();
        observers.notifyEnd(currentUser);
    }

    /**
     * Replaces the profile fields of the signed-in user with those of a fresh server reply, keeping
     * the tokens and the login type of the current session.
     */
    public static void updateUser(User fresh) {
        if (fresh == null || !TextUtils.equals(fresh.getUID(), currentUser.getUID())) {
            return;
        }
        String loginType = currentUser.getLoginType();
        String password = currentUser.getUserPswd();
        fresh.setTokensFrom(currentUser);
        currentUser.copyFrom(fresh);
        currentUser.setLoginType(loginType);
        if (TextUtils.isEmpty(currentUser.getUserPswd())) {
            currentUser.setUserPswd(password);
        }
        save();
        observers.notifyEnd(currentUser);
    }

    public static void save() {
        prefs().edit().putString(KEY_USER, JsonUtil.toJson(currentUser)).apply();
    }

    public static boolean isLoggedIn() {
        load();
        return loginState && hasAccount();
    }


    /**
     * True while a user is held, from the server's login reply on, whether or not the login has
     * completed.
     */
    public static boolean hasAccount() {
        load();
        return !TextUtils.isEmpty(currentUser.getUID());
    }

    /**
     * Marks the login as complete (true) or not; on completion the user id is published under
     * "EMUId" and the login type remembered, otherwise "EMUId" is removed.
     */
    public static void setLoginState(boolean login) {
        load();
        loginState = login && hasAccount();
        SharedPreferences.Editor editor = prefs().edit().putBoolean(KEY_LOGIN, loginState);
        if (loginState) {
            ConfigPreference.putString(KEY_EM_UID, currentUser.getUID());
            editor.putString(KEY_LAST_LOGIN_TYPE, currentUser.getLoginType());
        } else {
            ConfigPreference.remove(KEY_EM_UID);
        }
        editor.apply();
        Logger.info(TAG, "login: setLoginState " + loginState + " uid=" + currentUser.getUID());
        observers.notifyStart(currentUser);
    }

    /**
     * true completes the login like {@link #setLoginState(boolean)}; false signs out and forgets
     * the user.
     */
    public static void setLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            setLoginState(true);
            return;
        }
        currentUser.copyFrom(null);
        prefs().edit().remove(KEY_USER).apply();
        setLoginState(false);
    }

    /**
     * Signs out: the login state and the stored tokens go; the user id stays readable until
     * {@link #setLoggedIn(boolean)} false clears the user.
     */
    public static void logout() {
        load();
        Logger.info(TAG, "login: logout uid=" + currentUser.getUID());
        setLoginState(false);
        prefs().edit().remove(KEY_USER).apply();
    }

    public static String getLastLoginType() {
        return prefs().getString(KEY_LAST_LOGIN_TYPE, "");
    }

    /**
     * Records how the completed login was made ("eastmoney", "phone", "weixin", ...; the login
     * screen keeps it as its pending uid), for this session and as the last login type.
     */
    public static void setPendingUid(String loginType) {
        currentUser.setLoginType(loginType);
        save();
        prefs().edit().putString(KEY_LAST_LOGIN_TYPE, currentUser.getLoginType()).apply();
    }

    public static void setAddV(boolean addV) {
        currentUser.setvFlag(addV);
        save();
        observers.notifyEnd(currentUser);
    }

    public static void bindPhone(String phone, String countryCode) {
        currentUser.bindPhone(phone);
        save();
        observers.notifyEnd(currentUser);
    }

    /**
     * Records whether this app is bound to the signed-in account.
     */
    public static void setAppBound(boolean bound) {
        prefs().edit().putBoolean(KEY_APP_BOUND + currentUser.getUID(), bound).apply();
    }

    public static boolean isAppBound() {
        return prefs().getBoolean(KEY_APP_BOUND + currentUser.getUID(), false);
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Static shortcuts to the tokens of the signed-in user.
     */
    public static class AccountSession {
        public static String getUID() {
            return currentUser.getUID();
        }

        public static String getCToken() {
            return currentUser.getCToken();
        }

        public static String getUToken() {
            return currentUser.getUToken();
        }

        public static String getPI() {
            return currentUser.getPI();
        }

        public static String getNickName() {
            return currentUser.getNickName();
        }

        public static boolean isNonRealNameUser() {
            return currentUser.isNonRealNameUser();
        }
    }
}
