/*
 * Keeps the signed-in user as one static, synchronized value. init initializes the ORM on
 * UserStorage's database and then loads the saved user. setUser and updateUser write the user back
 * through UserStorage, and clearCache empties both memory and storage. Each change made through
 * init, setUser or updateUser also pushes the current nickname, or null without a user, to
 * LogUtil. A null user is logged but never rejected, so callers of getUser must handle null.
 */
package com.elveza.emlive.sdk.user;

import android.os.Environment;

import com.elveza.emlive.sdk.user.storage.UserStorage;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.orm.EmOrm;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.haitunutil.LogUtil;

import java.io.File;

public class UserManager {

    private static User currentUser;

    /**
     * Both paths are fixed when the class loads, from the external storage directory at that
     * moment.
     */
    private final static String cacheDir = Environment.getExternalStorageDirectory() + "/emlive/cache";

    private final static String albumDir = Environment.getExternalStorageDirectory() + "/emlive/album";

    public synchronized static void init() {
        LogUtil.trace("init");
        EmOrm.initialize(AppContext.getContext(), UserStorage.DATABASE);
        currentUser = UserStorage.loadUser();
        if (currentUser == null) {
            LogUtil.warn("UserManager init user null");
        }
        refreshNickname();
    }

    public synchronized static User getUser2() {
        LogUtil.trace("getUser");
        if (currentUser == null) {
            LogUtil.error("UserManager getUser() user is null");
        }
        return currentUser;
    }

    public static User getUser() {
        return getUser2();
    }

    public synchronized static void setUser(User user) {
        LogUtil.trace("setUser");
        if (user == null) {
            LogUtil.logError("set user null", new NullPointerException());
        }
        UserManager.currentUser = user;
        updateUser();
    }

    public synchronized static String getUserId() {
        // Returns the empty string, not null, when no user is set.
        return currentUser != null ? currentUser.getId() : "";
    }

    public static String getUid() {
        return getUserId();
    }

    public synchronized static void updateUser() {
        LogUtil.trace("updateUser");
        if (currentUser == null) {
            LogUtil.logError("UserManager updateUser", new NullPointerException());
        }
        UserStorage.saveUser(currentUser);
        refreshNickname();
    }

    private static void refreshNickname() {
        String nickName = null;
        if (currentUser != null) {
            nickName = currentUser.getNickname();
        }
        LogUtil.setUserName(nickName);
    }

    public static String getAvatarPath() {
        return cacheDir + "/avatar.jpg";
    }

    /**
     * Removes only the cached avatar file and the in-memory user; the stored copy survives, so
     * init would load it again.
     */
    public synchronized static void clearUser() {
        File f = new File(getAvatarPath());
        if (f.exists()) {
            f.delete();
        }
        currentUser = null;
    }

    /**
     * On logout: clears the user in memory and the stored one, so the next start has no user.
     */
    public synchronized static void clearCache() {
        clearUser();
        UserStorage.saveUser(null);
    }
}
