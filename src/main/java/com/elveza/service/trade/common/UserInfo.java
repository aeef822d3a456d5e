/*
 * Holds the in-memory set of at most five trading accounts as a lazily created singleton, keyed by
 * each User's getKey() in insertion order, and tracks which key is current. The constructor fills
 * the map from the accounts TradeLocalManager has cached, and addUser writes new accounts back
 * there; login, timeout and logout calls only flip flags on the cached User objects. Quick-login
 * queries read the full stored list from TradeLocalManager rather than the map. keyFunc names the
 * current account and is cleared on full logout, while lastLoginFunc keeps the last key set so a
 * fallback user can still be found.
 */
package com.elveza.service.trade.common;

import android.text.TextUtils;

import com.elveza.android.util.log.Logger;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserInfo {

    private static final String TAG = UserInfo.class.getSimpleName();
    /**
     * 普通账户
     */
    public static final short NORMAL_ACCOUNT = 1;

    /**
     * 融资融券账户
     */
    public static final short CREDIT_ACCOUNT = 2;

    /**
     * Key of the current account; while null, getUser and getCustomID return empty defaults.
     */
    private String keyFunc;
    /**
     * Last key passed to setKeyFunc; unlike keyFunc it survives loginOutAllFunc.
     */
    private String lastLoginFunc;
    /**
     * Insertion order makes the first entry the oldest, which is the one evicted when a sixth
     * account is added.
     */
    private LinkedHashMap<String, User> userHashMap = new LinkedHashMap<>(5);

    private static UserInfo sInstance;

    /**
     * Passes false to addUser so restoring cached accounts neither writes them back nor reloads
     * their rapid keys.
     */
    private UserInfo() {
        //获取缓存里的5个账户
        User[] userArray = TradeLocalManager.getLatestFiveTradeFuncNumberArray(AppContextHolder.getContext());
        if (userArray != null) {
            for (int i = 0; i < userArray.length; i++) {
                addUser(userArray[i], false);
            }
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance; the other methods are not
     * synchronized.
     */
    public static synchronized UserInfo getInstance() {
        if (null == sInstance) {
            sInstance = new UserInfo();
        }
        return sInstance;
    }

    /**
     * Never returns null: with no current key, or a key missing from the map, a fresh empty User
     * is returned.
     */
    public User getUser() {
        if (null == keyFunc) {
            return new User();
        }

        return userHashMap.containsKey(keyFunc) ? userHashMap.get(keyFunc) : new User();
    }

    /**
     * Tries the current key, then the last-login key, then the first non-null value in map order,
     * and falls back to a new empty User when all give nothing.
     */
    public User getCurrentOrLastLoginUser() {
        User user = null;
        if (keyFunc != null) {
            user = userHashMap.get(keyFunc);
        } else if (lastLoginFunc != null) {
            user = userHashMap.get(lastLoginFunc);
        }
        if (user == null && userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, User> e : userHashMap.entrySet()) {
                user = e.getValue();
                if (user != null) {
                    break;
                }
            }
        }
        return user == null ? new User() : user;
    }

    /**
     * Unlike getUser, returns null for a null or unknown key.
     */
    public User getCurrentUser(String key) {
        User user = null;
        if (key != null) {
            user = userHashMap.containsKey(key) ? userHashMap.get(key) : user;
        }
        return user;
    }

    public String getCustomID() {
        if (null == keyFunc) {
            return "";
        }

        return userHashMap.containsKey(keyFunc) ? userHashMap.get(keyFunc).getCustomID() : "";
    }

    public String getKeyFunc() {
        return keyFunc;
    }

    public LinkedHashMap<String, User> getUserHashMap() {
        return userHashMap;
    }

    /**
     * True if any cached account is logged in or timed out, so timed-out accounts still count as
     * available.
     */
    public boolean isUserAvailable() {
        if (userHashMap == null || userHashMap.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, User> e : userHashMap.entrySet()) {
            User user = e.getValue();
            if (user.getLoginTimeoutStatus() || user.getLoginStatus()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Matches on getUserId() rather than the map key, and needs the timeout flag set on the
     * matching account.
     */
    public boolean isLoginTimeout(String key) {
        LinkedHashMap<String, User> userHashMap = getInstance().getUserHashMap();
        if (userHashMap == null || userHashMap.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, User> e : userHashMap.entrySet()) {
            User user = e.getValue();
            if (user.getUserId().equals(key) && user.getLoginTimeoutStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isLoginTimeout, but checks the login flag.
     */
    public boolean isLogin(String key) {
        LinkedHashMap<String, User> userHashMap = getInstance().getUserHashMap();
        if (userHashMap == null || userHashMap.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, User> e : userHashMap.entrySet()) {
            User user = e.getValue();
            if (user.getUserId().equals(key) && user.getLoginStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否开启了快速登陆功能
     */
    public boolean hasOpenQuickLoginAccount() {
        boolean hasOpenQuickLogin = false;
        List<User> localUserList = TradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        for (User user : localUserList) {
            if (user.isQuickLoginOpen()) {
                hasOpenQuickLogin = true;
                break;
            }
        }
        return hasOpenQuickLogin;
    }

    /**
     * 是否存在未开通快速登录的账号
     */
    public boolean hasUnOpenQuickLoginAccount() {
        boolean unOpenQuickLogin = false;
        List<User> localUserList = TradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        for (User user : localUserList) {
            if (!user.isQuickLoginOpen()) {
                unOpenQuickLogin = true;
                break;
            }
        }
        return unOpenQuickLogin;
    }

    /**
     * 拿到唯一开通快速登录的账号
     */
    public User getUniqueQuickLoginAccount() {
        // Returns an account only when exactly one stored account has quick login open: a second
        // open account resets the result to null and stops the scan, so open A, closed B, open C
        // gives null, and no open account also gives null.
        User uniqueLoginAccount = null;
        User temp = null;
        List<User> localUserList = TradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        for (User user : localUserList) {
            if (!user.isQuickLoginOpen()) {
                continue;
            }
            if (temp != null) {
                uniqueLoginAccount = null;
                break;
            }
            temp = uniqueLoginAccount = user;
        }
        return uniqueLoginAccount;

    }

    /**
     * @return true 表示函接入口已对该funcNumber默认打开了快速登陆
     * false 表示已对该funcNumberz默认关闭了快速登陆
     * 默认funcNumber为空的时候也关闭
     */
    public boolean isQuickLoginOpen(String userId) {
        // An empty id gives false without reading storage.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        boolean result = false;
        List<User> localUserList = TradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        for (User user : localUserList) {
            if (user.getUserId().equals(userId) && user.isQuickLoginOpen()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 关闭所有保存过的用户的快速登录
     */
    public void closeAllUserQuickLogin() {
        // Clears the rapid key on each cached User before clearing the stored quick-login state,
        // so memory and storage agree.
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, User> e : userHashMap.entrySet()) {
                User user = e.getValue();
                user.setmRapidKey("");
            }
        }
        TradeLocalManager.closeAllUserQuickLogin(AppContextHolder.getContext());
    }

    public void closeQuickLogin(User user) {
        if (user != null) {
            // The rapid key is cleared on the cached entry found under the user id, on the passed
            // object and in storage.
            User normalUser = userHashMap.get(user.getUserId());
            if (normalUser != null) {
                normalUser.setmRapidKey("");
            }
            user.setmRapidKey("");
            TradeLocalManager.closeQuickLogin(AppContextHolder.getContext(), user.getUserId());
        }
    }


    public boolean isLoginCurrentUser(String key) {
        // False unless a current key exists in the map and that account is logged in or timed out;
        // only then is key compared with it.
        if (null == keyFunc ||
                null == key ||
                !userHashMap.containsKey(keyFunc) ||
                (!userHashMap.get(keyFunc).getLoginTimeoutStatus()
                        && !userHashMap.get(keyFunc).getLoginStatus())) {
            return false;
        }
        return keyFunc.equals(key);
    }

    public boolean isCurrentUserOpenCredit() {
        return false;
    }

    public void loginTimeoutCurrrentFunc() {
        Logger.debug(TAG, "loginTimeoutCurrentFunc " + keyFunc);
        // Puts the current account in the timed-out state and turns quick login off but keeps it
        // current, so isUserAvailable and fiterMapForViewPager still include it.
        if (null != keyFunc && userHashMap.containsKey(keyFunc)) {
            userHashMap.get(keyFunc).setLoginStatus(false);
            userHashMap.get(keyFunc).setLoginTimeoutStatus(true);
            userHashMap.get(keyFunc).setmQuickLogin(false);
        }
    }

    public void setKeyFunc(String key) {
        Logger.debug(TAG, "setKeyFunc " + key);
        // Both keys are set, so lastLoginFunc always holds the most recent selection.
        keyFunc = key;
        lastLoginFunc = key;
    }

    public void addUser(User user) {
        addUser(user, true);
    }

    public void addUser(User user, boolean needRapidKey) {
        Logger.debug(TAG, "addUser111>>>>" + userHashMap);
        // An existing key is removed first, so re-adding moves it to the end as newest; a new key
        // while five are held evicts the oldest, keeping the size at five or less.
        if (userHashMap.containsKey(user.getKey())) {
            userHashMap.remove(user.getKey());
        } else if (userHashMap.size() == 5) {
            removeFirstFunc();
        }

        if (needRapidKey) {
            // Saves the account with its current rapid key, then reads the key back so the
            // in-memory User holds what storage kept.
            TradeLocalManager.saveTradeFuncNumber(AppContextHolder.getContext(), user.getUserId(), user.getKhmc(), "", user.getmRapidKey());
            user.setmRapidKey(TradeLocalManager.getTradeRapidKey(AppContextHolder.getContext(), user.getUserId()));
        }
        userHashMap.put(user.getKey(), user);
    }


    public void removeFirstFunc() {
        Logger.debug(TAG, "removeFirstFunc ");
        if (null != userHashMap) {
            User user = null;
            Iterator<Map.Entry<String, User>> iterator = userHashMap.entrySet().iterator();
            // Removes the eldest entry by that user's getKey(); an empty map is left as is.
            if (iterator.hasNext()) {
                user = iterator.next().getValue();
                userHashMap.remove(user.getKey());
            }
        }
    }

    public void removeFunc(String key) {
        Logger.debug(TAG, "removeFunc " + key);
        if (null != key && userHashMap.containsKey(key)) {
            userHashMap.remove(key);
        }
    }

    public void loginOutFunc(String key) {
        Logger.debug(TAG, "loginOutFunc " + key);
        if (null != key && userHashMap.containsKey(key)) {
            // Clears both login and timeout flags, so the account drops out of isUserAvailable and
            // the ViewPager map but stays cached.
            userHashMap.get(key).setLoginStatus(false);
            userHashMap.get(key).setLoginTimeoutStatus(false);
            userHashMap.get(key).setmQuickLogin(false);
        }
    }

    public void loginOutAllFunc() {
        Logger.debug(TAG, "loginOutAllFunc");
        for (Map.Entry<String, User> entry : userHashMap.entrySet()) {
            entry.getValue().setLoginStatus(false);
            entry.getValue().setLoginTimeoutStatus(false);
            entry.getValue().setmQuickLogin(false);
        }
        // Only keyFunc is cleared; lastLoginFunc still lets getCurrentOrLastLoginUser return the
        // previous account.
        keyFunc = null;
    }

    /**
     * 获取缓存中的数据，以供PopWin使用
     *
     * @return 缓存中的所有帐户
     */
    public ArrayList<User> fetchCacheDataForPopWin() {
        // A new list, oldest first, whose User objects are the same ones held in the map.
        ArrayList<User> list = new ArrayList<User>();

        for (Map.Entry<String, User> entry : userHashMap.entrySet()) {
            User userBean = entry.getValue();
            list.add(userBean);
            Logger.debug(TAG, "fetchCacheDataForPopWin " + userBean.getKey());
        }

        Logger.debug(TAG, "fetchCacheDataForPopWin " + list);
        return list;
    }


    /**
     * 只包含登录的账户，以供ViewPager适配
     *
     * @return 所有已经登录的账户HashMap集合
     */
    public LinkedHashMap<String, User> fiterMapForViewPager() {
        // Copies only logged-in or timed-out accounts into a new map, keeping the original order.
        LinkedHashMap<String, User> map = new LinkedHashMap<>();
        if (userHashMap != null) {
            for (Map.Entry<String, User> entry : userHashMap.entrySet()) {
                User userBean = entry.getValue();

                if (userBean.getLoginTimeoutStatus() || userBean.getLoginStatus()) {
                    map.put(userBean.getKey(), userBean);
                    Logger.debug(TAG, "filterMapForViewPager " + userBean.getKey());
                }
            }
        }
        Logger.debug(TAG, "filterMapForViewPager " + map);
        return map;

    }
}
