/*
 * Holds process-wide session state in static fields and runs the two teardown paths. exitClient
 * shuts down client-level resources: it resets the stock database helper, clears the log path flag
 * and unregisters the two broadcast receivers. exitLoginStatus logs the user out: it disconnects
 * the socket, resets and clears several preference files, deletes the changed avatar file, resets
 * account and login state, clears and reloads the self-stock data, and clears the message registry
 * caches. The loggedIn flag here is separate from AccountManager's and is not changed by either
 * teardown.
 */
package com.elveza.android.berlin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.account.AccountSync;
import com.elveza.account.LoginHelper;
import com.elveza.account.util.PasswordCrypto;
import com.elveza.android.broadcast.ConnectReceiver;
import com.elveza.android.broadcast.UnLockedScreenReceiver;
import com.elveza.android.sdk.net.socket.PermissionManager2;
import com.elveza.android.message.MessageRegistry;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.LogPaths;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AccountConfig;
import com.elveza.stock.selfstock.SelfStockConfig;
import com.elveza.stock.selfstock.display.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.io.File;

public class SessionManager {
    public static int useCount = 0;

    public static ConnectReceiver connectReceiver;
    public static UnLockedScreenReceiver unlockedScreenReceiver;

    public static int messageCount = 0;

    private static boolean loggedIn = false;

    public static boolean getLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean b) {
        loggedIn = b;
    }

    public static void exitClient() {
        String uid = PasswordCrypto.getUid();
        Logger.log("MyApp", "login exitClient mUser uid=" + uid);
        StockDataBaseHelper.reset();

        LogPaths.active = false;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. If the first call throws, the second unregister is skipped.
        try {
            AppContextHolder.getContext().unregisterReceiver(connectReceiver);
            AppContextHolder.getContext().unregisterReceiver(unlockedScreenReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    public static void exitLoginStatus() {
        try {
            // A failure to disconnect is ignored so the rest of the logout still runs.
            PermissionManager2.disconnect();
        } catch (Exception e) {
        }

        // commit() writes the preferences synchronously before logout goes on. It resets the use
        // count and the call-center position.
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Activity.MODE_PRIVATE).edit()
            .putInt("UseCount", 0)
            .putString("callcenter_curpos", "")
            .putString("", "").commit();

        // The stored avatar path is cleared whether or not the file existed, and the trigger time
        // is set to now.
        if (!TextUtils.isEmpty(AccountConfig.modifiedAvatarPath.get())) {
            File file = new File(AccountConfig.modifiedAvatarPath.get());
            if (file.exists()) {
                file.delete();
            }
        }
        AccountConfig.modifiedAvatarPath.update("");
        AccountConfig.modifiedAvatarTiggerTime.update(System.currentTimeMillis());

        // The UID is read from currentUser before AccountSync.reset and setLoggedIn(false) run.
        // clearData below receives that value.
        String uid = AccountManager.currentUser.getUID();
        Logger.log("MyApp", "login: exitLoginStatus uid=" + uid);

        AccountSync.reset();
        AccountManager.setLoggedIn(false);

        SelfStockManager.getInstance().clearData(uid);

        // After the departing user's self-stock data is cleared, the groups are reloaded
        // asynchronously for the logged-out state.
        SelfStockManager.getInstance().loadGroupsAsync();

        com.vellebex.android.socialsdk.SocialEntry.deleteSsoAccount(AppContextHolder.getContext());

        AppContextHolder.getContext().getSharedPreferences("usermsgcount", Context.MODE_PRIVATE).edit().clear().commit();
        AppContextHolder.getContext().getSharedPreferences("usermessage", Context.MODE_PRIVATE).edit().putString("key_user_message", "").commit();
        // The news user ID is set to the literal "out" rather than being removed.
        AppContextHolder.getContext().getSharedPreferences("news_user_id", Context.MODE_PRIVATE).edit().putString("user_id", "out").commit();


        LoginHelper.reset();
        MessageRegistry.clearUserCache();
        MessageRegistry.clearUserState();
        MessageRegistry.clearUserData();
        // Turns the self-stock feature back on once the user-specific caches and state are
        // cleared.
        SelfStockConfig.enabled = true;
    }
}
