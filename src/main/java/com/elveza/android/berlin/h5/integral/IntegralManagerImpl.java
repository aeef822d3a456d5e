/*
 * Counts how many times the logged-in user did each TYPE of action today, in a private
 * SharedPreferences file. Every add and read first calls resetIfNewDay, which wipes the whole file
 * when the stored timestamp falls on another calendar day. Count keys join the TYPE name and the
 * user UID. addIntegralCode also keeps a bracketed list of codes, so each code counts once per
 * day. Share events from the EventBus add to SHARE once register has been called.
 */
package com.elveza.android.berlin.h5.integral;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntegralManagerImpl implements IH5IntegralManager {

    private SharedPreferences preferences;
    /**
     * Holds the millis of the last reset. clear() in resetIfNewDay removes it too, which is why it
     * is written back right after.
     */
    private final String timeKey = "key_Time";
    private static volatile IntegralManagerImpl instance;
            /**
             * Double-checked lazy singleton; the volatile field lets other threads see a fully
             * built instance. The constructor is public, so other instances sharing the same
             * preferences file can also exist.
             */
            public static IntegralManagerImpl getInstance() {
        if (instance == null) {
            synchronized (IntegralManagerImpl.class) {
                if (instance == null) {
                    instance = new IntegralManagerImpl();
                }
            }
        }
        return instance;
    }

    public IntegralManagerImpl() {
        preferences = AppContextHolder.getContext()
                .getSharedPreferences("H5IntegralManager", Context.MODE_PRIVATE);
    }

    /**
     * With TYPE SHARE and UID 123 the key is SHARE_123; a stored 2 plus an integralNum of 3
     * commits 5. Does nothing when no one is logged in.
     */
    public void addIntegral(TYPE key, int integralNum) {
        if (AccountManager.isLoggedIn()) {
            resetIfNewDay();
            String keyStr = key.toString() + "_" + AccountManager.currentUser.getUID();
            int integral = preferences.getInt(keyStr, 0);
            integral = integral + integralNum;
            preferences.edit().putInt(keyStr, integral).commit();
        }
    }

    @Override
    public void addIntegral(TYPE key) {
        addIntegral(key, 1);
    }

    @Override
    public void addIntegralCode(TYPE key, String code) {
        if (AccountManager.isLoggedIn()) {
            resetIfNewDay();
            // Codes are stored as one string such as [a][b]. The brackets stop code b from
            // matching inside code ab.
            String codesKey = key.toString() + "_CODES_" + AccountManager.currentUser.getUID();
            String codes = preferences.getString(codesKey, "");
            // Only an unseen code raises the count by one and appends itself, both in the same
            // commit.
            if(TextUtils.isEmpty(codes) || !codes.contains("["+code+"]")){
                String keyStr = key.toString() + "_" + AccountManager.currentUser.getUID();
                int integral = preferences.getInt(keyStr, 0);
                integral = integral + 1;
                preferences.edit().putInt(keyStr, integral).putString(codesKey, codes+"["+code+"]").commit();
            }
        }
    }

    public void resetIfNewDay() {
        // A missing timestamp defaults to 0, the epoch, which is never today, so the very first
        // call clears the file and writes a timestamp.
        long oldTime = preferences.getLong(timeKey, 0);
        Calendar current = Calendar.getInstance();
        Calendar old = Calendar.getInstance();
        old.setTime(new Date(oldTime));
        // Year and day-of-year are compared in the default time zone, and both must match for the
        // same day.
        if (old.get(Calendar.YEAR) != current.get(Calendar.YEAR)
                || old.get(Calendar.DAY_OF_YEAR) != current.get(Calendar.DAY_OF_YEAR)) {
            // 跨天了
            Logger.log("H5IntegralManager", "clear H5IntegralManager time");
            // Clearing drops every user's counts and code lists, not only the current user's.
            preferences.edit().clear().commit();
            preferences.edit().putLong(timeKey, System.currentTimeMillis()).commit();
        }
    }

    @Override
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public int getIntegral(TYPE key) {
        if (AccountManager.isLoggedIn()) {
            resetIfNewDay();
            String keyStr = key.toString() + "_" + AccountManager.currentUser.getUID();
            return preferences.getInt(keyStr, 0);
        }
        // -1 means no user is logged in, which keeps it apart from a real count of 0.
        return -1;
    }

    /**
     * POSTING runs this handler on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ShareBusEvent shareBusEvent) {
        if (shareBusEvent == null) {
            return;
        }
        // Only type 0 with platform 2 or 3 adds to SHARE; every other combination is ignored.
        switch (shareBusEvent.getType()) {
            case 0://分享
                switch (shareBusEvent.getPlatform()) {
                    case 2:
                        addIntegral(TYPE.SHARE);
                        break;
                    case 3:
                        addIntegral(TYPE.SHARE);
                        break;
                }
                break;
        }
    }
}
