/*
 * Keeps an in-memory cache of at most five trade accounts (HkUser), keyed by HkUser.getKey(), and
 * tracks which fund id is current and which was last logged in. The cache is filled from
 * HkTradeLocalManager when the singleton is first built. Login, timeout and logout methods change
 * flags on the cached HkUser objects, and some of them mirror the change to local storage. The
 * quick-login and Ne-session queries read every stored account through HkTradeLocalManager rather
 * than the cache. Only construction is guarded by a lock; the other methods read and change the
 * map without one.
 */
package com.elveza.service.hk.trade.manager;

import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取交易账号
 * ***/
public class HkTradeAccountManager {

    private static final String TAG = "HkTradeAccountManager";

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed manager, not a partly initialised one.
     */
    private static volatile HkTradeAccountManager sInstance;

    /**
     * <ul>
     * 交易账号标识
     * </ul>
     */
    public static final String REALTIME_QUOTE_ACCOUNT = "1";

    /** 普通资金账号 */
    public static final short NORMAL_ACCOUNT = 1;

    /** 两融帐号 */
    public static final short CREDIT_ACCOUNT = 2;

    /**
     * <ul>
     * 当前已登录的用户
     * </ul>
     */
    private String currentFundId;

    /**
     * <ul>
     * 不管当前是否有用户登录成功,永远保存一下前一个用户
     * </ul>
     */
    private String lastLoginFundId;

    /**
     * 缓存的资金账号,最多5个
     */
    private LinkedHashMap<String, HkUser> userHashMap = new LinkedHashMap<>(5);

    /**
     * Loads stored accounts with bLocalSave false, so startup does not write them back. If storage
     * returns more than five, addUser's eviction keeps only the last five in list order. After
     * that, recoveryActiveUser picks the current account.
     */
    private HkTradeAccountManager() {
        // 初始化用户信息
        List<HkUser> list = HkTradeLocalManager
                .getLatestFiveTradeFuncNumberArray(AppContextHolder.getContext());
        // A null list leaves the cache empty and currentFundId null, so getUser returns an empty
        // HkUser.
        if(list!=null){
            for (int i = 0; i < list.size(); i++) {
                this.addUser(list.get(i), false);
            }
            // 恢复当前登录用户
            recoveryActiveUser(list);
        }
    }

    /**
     * Double-checked locking: the first check avoids locking once the instance exists, and the
     * second stops two threads that both saw null from each building a manager.
     */
    public static HkTradeAccountManager getInstance() {
        if (sInstance == null) {
            synchronized (HkTradeAccountManager.class) {
                if (sInstance == null) {
                    sInstance = new HkTradeAccountManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * <ul>
     * 恢复当前登录用户
     * </ul>
     *
     * 同时修改当前用户服务配置信息
     */
    private void recoveryActiveUser(List<HkUser> users) {
        // With no stored accounts nothing is restored and currentFundId stays null.
        if (users == null || users.size() == 0) {
            return;
        }
        // Scans from the end, so the last logged-in account in list order wins. For example, with
        // [A logged in, B logged in] the current account becomes B. The id is saved to storage,
        // and the global server info is switched to that account before returning.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i) != null && users.get(i).getLoginStatus()) {
                setCurrentFundId(users.get(i).getUserId(), true);
                TradeHkUsaGlobalConfigManager.getInstance().setServerInfo(
                        users.get(i).getUserId());
                return;
            }
        }
    }

    /**
     * 判断是否打开快速登录
     */
    public boolean isQuickLoginOpen(String mUserId) {
        // An empty id returns false without reading storage.
        if (TextUtils.isEmpty(mUserId)) {
            return false;
        }
        // Matches by user id against every stored account, not just the five cached ones, so an
        // account evicted from the cache can still report quick login.
        List<HkUser> user=  HkTradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        for(User userInfo:user){
            if(userInfo.getUserId().equals(mUserId) && userInfo.isQuickLoginOpen()){
                return true;
            }
        }
        return false;
    }
    
    /**
     * 是否有打开快速登录的账号
     */
    public boolean hasOpenQuickLoginAccount() {
        // Returns true on the first stored account with quick login open, or false when storage
        // holds none.
        List<HkUser> user=  HkTradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        for(User userInfo:user){
            if(userInfo.isQuickLoginOpen()){
                return true;
            }
        }
        return false;
    }
    
    /**
     * 获取唯一打开快速登录的账号,不止一个时返回null
     */
    public HkUser getUniqueQuickLoginAccount() {
    	// Remembers only the first open account and keeps counting. With two open accounts the
    	// count is 2 and the method returns null; with none it also returns null.
    	HkUser uniqueUser=null;
    	int openCount=0;
        List<HkUser> userList=  HkTradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        for(HkUser userInfo:userList){
            if(userInfo.isQuickLoginOpen()){
            	if(openCount==0){
            		uniqueUser=userInfo;
            	}
            	openCount=openCount+1;
            }
        }
        if(openCount==1){
        	return uniqueUser;
        }else{
        	return null;
        }
    }

    /**
     * 是否有未打开快速登录的账号
     */
    public boolean hasUnOpenQuickLoginAccount() {
        // True as soon as one stored account has quick login closed; an empty list gives false.
        List<HkUser> user=  HkTradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        for(User userInfo:user){
            if(!userInfo.isQuickLoginOpen()){
                return true;
            }
        }
        return false;
    }

    /**
     * <ul>
     * 返回当前选中的资金账号
     * </ul>
     * 
     * @return 当前选中的资金账号
     */
    public HkUser getUser() {
        // Never returns null. When there is no current id, or the current id is no longer cached
        // (for example after eviction), a fresh empty HkUser is returned, so its getters yield
        // default values.
        if (currentFundId != null) {
            if (userHashMap.containsKey(currentFundId)) {
                return userHashMap.get(currentFundId);
            } else {
                return new HkUser();
            }
        }
        return new HkUser();
    }

    /**
     * 当前没有选中资金账号，取上次登录成功的资金账号
     */
    public HkUser getCurrentOrLastLoginUser() {
        // Fallback order: the current account; otherwise, only when currentFundId is null, the
        // last logged-in account; then the first non-null entry in cache order; finally an empty
        // HkUser. If currentFundId is set but not cached, lastLoginFundId is skipped and the first
        // cached entry is used.
        HkUser user = null;
        if (currentFundId != null) {
            user = userHashMap.get(currentFundId);
        } else if (lastLoginFundId != null) {
            user = userHashMap.get(lastLoginFundId);
        }

        if (user == null && userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                user = entry.getValue();
                if (user != null) {
                    break;
                }
            }
        }
        if (user == null) {
            user = new HkUser();
        }
        return user;
    }

    /**
     * <ul>
     * 按资金账号获取用户
     * </ul>
     */
    public HkUser getCurrentUser(String fundId) {
        // Unlike getUser, this returns null for a null or uncached id. getQuKey and
        // setCurrentFundId rely on that to detect a missing account.
        if (fundId != null) {
            if (userHashMap.containsKey(fundId)) {
                return userHashMap.get(fundId);
            }
        }
        return null;
    }

    /**
     * <ul>
     * 增加用户并保存到本地
     * </ul>
     */
    public void addUser(HkUser user) {
        this.addUser(user, true);
    }

    /**
     * <ul>
     * 增加用户信息
     * </ul>
     */
    private void addUser(HkUser user, boolean bLocalSave) {
        // Removing before putting moves a re-added key to the end of the insertion order, which
        // eviction depends on; a plain put would keep its old position.
        Logger.log(TAG, "addUser " + (user != null ? user.getKey() : null));
        if (userHashMap.containsKey(user.getKey())) {
            userHashMap.remove(user.getKey());
        }
        // The size check comes after the removal, so re-adding a cached account never evicts. With
        // A..E cached, adding C gives A,B,D,E,C, while adding F evicts A to give B,C,D,E,F.
        if (userHashMap.size() == 5) {
            removeFirstFunc();
        }
        userHashMap.put(user.getKey(), user);
        // The extra fields are stored as a map under fixed string keys, together with the name and
        // user id, through saveFundNumber.
        if (bLocalSave) {
            Map<String, Object> accountMap = new HashMap<String, Object>();
            accountMap.put("quKey", user.getmQuKey());
            accountMap.put("neSession", user.getmNeSession());
            accountMap.put("HsUserid", user.getHsUserId());
            accountMap.put("JSON_KEY_KEEP_NE_SESSION_WHEN_TRADE_SESSION_TIMEOUT", user.ismNeSessionKeepWhenTradeSessionTimeout());
            accountMap.put("hardwareInfo", user.getHardwareinfo());
            accountMap.put("agktzt", user.getAgktzt());
            accountMap.put("agkrz", user.getAgkrz());
            accountMap.put("ggkrz", user.getGgkrz());
            accountMap.put("mgkrz", user.getMgkrz());
            accountMap.put("rzbmd", user.getSfzbmdn());
            accountMap.put("entrustseat", user.getEntrustSeat());
            accountMap.put("usPrePostPtotocol", user.getUsPrePostProtocolStatus());
            HkTradeLocalManager.saveFundNumber(AppContextHolder.getContext(),
                    user.getKhmc(), user.getUserId(), accountMap);
        }
    }

    /**
     * <ul>
     * 关闭全部快速登录
     * </ul>
     */
    public void closeAllUserQuickLogin() {
        // Clears the quick key on every cached account first, then in storage, so memory and
        // storage agree.
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                entry.getValue().setmQuKey("");
            }
        }
        HkTradeLocalManager.closeAllUserQuickLogin(AppContextHolder.getContext());
    }
    
    /**
     * <ul>
     * 关闭单个快速登录
     * </ul>
     */
    public void closeQuickLogin(HkUser user){
    	if(user!=null){		
            HkUser userInfo=userHashMap.get(user.getUserId());
            if(userInfo!=null){
            	userInfo.setmQuKey("");
            }
            // The caller's own object is cleared too, in case it is not the same instance held in
            // the cache.
            user.setmQuKey("");
    		HkTradeLocalManager.closeQuickLogin(AppContextHolder.getContext(), user.getUserId());
    	}
    }

    /**
     * Cached accounts answer from memory; an account that is not cached falls back to the key
     * saved in storage.
     */
    public String getQuKey(String userId) {
        HkUser user = this.getCurrentUser(userId);
        if (user != null) {
            return user.getmQuKey();
        }
        return HkTradeLocalManager.getTradeQuickLoginQuKey(
                AppContextHolder.getContext(), userId);
    }

    /**
     * <ul>
     * 删除第一个资金账号
     * </ul>
     *
     * 移除map中第一个key
     */
    public void removeFirstFunc() {
        Logger.log(TAG, "removeFirstFunc ");
        if (this.userHashMap != null) {
            // In a LinkedHashMap the first entry is the oldest insertion, so this drops the least
            // recently added account. It is only called by addUser when five are held.
            Iterator<java.util.Map.Entry<String, HkUser>> iterator = this.userHashMap
                    .entrySet().iterator();
            if (iterator.hasNext()) {
                HkUser user = iterator.next().getValue();
                userHashMap.remove(user.getKey());
            }
        }
    }

    /**
     * <ul>
     * 删除指定的资金账号
     * </ul>
     */
    public void removeFunc(String fundNumber) {
        // Removes from the cache, then deletes the stored account and its position order parameter
        // even when the account was not cached.
        Logger.log(TAG, "removeFunc " + fundNumber);
        if (fundNumber != null) {
            if (userHashMap.containsKey(fundNumber)) {
                userHashMap.remove(fundNumber);
            }
        }
        HkTradeLocalManager.deleteFundNumber(AppContextHolder.getContext(), fundNumber);
        TradeLocalManager.removePositionOrderParam(AppContextHolder.getContext(), fundNumber);
    }

    /**
     * <ul>
     * get methods
     * </ul>
     */
    public String getCurrentFundId() {
        return currentFundId;
    }

    /**
     * <ul>
     * 获取缓存的资金账号
     * </ul>
     */
    public LinkedHashMap<String, HkUser> getUserHashMap() {
        // Returns the live map, not a copy, so callers' changes alter the cache and eviction
        // order.
        return userHashMap;
    }

    /**
     * <ul>
     * 判断是否有已登录或登录超时的资金账号
     * </ul>
     */
    public boolean isUserAvailable() {
        // Timed-out accounts count as available, unlike isCurrentHasLoginUser, which only accepts
        // logged-in ones.
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                if (user.getLoginTimeoutStatus() || user.getLoginStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <ul>
     * 获取登录成功的交易账号
     * </ul>
     */
    public List<HkUser> getLoginUserList() {
        // Keeps cache insertion order, oldest first.
        List<HkUser> result = new ArrayList<HkUser>();
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                if (user.getLoginStatus()) {
                    result.add(user);
                }
            }
        }
        return result;
    }

    /**
     * 获取所有有Ne会话的账号 无论是否超时
     */
    public List<HkUser> getNeSessionUserList() {
        // Reads storage, not the cache, and keeps any account with a non-empty Ne session whatever
        // its login or timeout flags.
        List<HkUser> result = new ArrayList<HkUser>();
        List<HkUser> users=  HkTradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        if (users != null && !users.isEmpty()) {
            for(HkUser user:users){
            	if(!TextUtils.isEmpty(user.getmNeSession())){
            		result.add(user);
            	}
            }
        }
        return result;
    }
    /**
     * 当前是否有已登录的用户
     */
    public boolean isCurrentHasLoginUser() {
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                if (user.getLoginStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLoginTimeout(String fundId) {
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                // Matches on user id, not the map key, and needs both the id and the timeout flag.
                if (user.getUserId().equals(fundId) && user.getLoginTimeoutStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLogin(String fundId) {
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                // Null-checks the id before comparing, so cached accounts without an id are
                // skipped.
                if (user.getUserId() != null
                        && user.getUserId().equals(fundId)
                        && user.getLoginStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Makes the oldest logged-in cached account current and saves it. If none is logged in, the
     * current id is cleared without saving, while lastLoginFundId keeps its value. An empty cache
     * leaves everything unchanged.
     */
    public void switchToNewUser() {
        if (userHashMap != null && !userHashMap.isEmpty()) {
            boolean isLogin = false;
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                if (user.getLoginStatus()) {
                    isLogin = true;
                    setCurrentFundId(user.getUserId(), true);
                    break;
                }
            }
            if (!isLogin) {
                setCurrentFundId(null);
            }
        }
    }

    public boolean isLoginCurrentUser(String fundNumber) {
        // True only when fundNumber equals the current id and that cached account is logged in or
        // timed out.
        if(currentFundId != null && fundNumber != null){
            if(userHashMap.containsKey(currentFundId)){
                if(userHashMap.get(currentFundId).getLoginTimeoutStatus()||userHashMap.get(currentFundId).getLoginStatus()){
                    return currentFundId.equals(fundNumber);
                }
            }
        }
        return false;
    }

    /**
     * 目前是否只有Ne登录状态
     */
    public boolean isCurrentOnlyNeLoginUser() {
        if(currentFundId != null){
            if (userHashMap.containsKey(currentFundId) && userHashMap.get(currentFundId) != null) {
                return userHashMap.get(currentFundId).isOnlyNeLoginStatus();
            }
        }
        return false;
    }

    /**
     * 指定账号是否只有Ne登陆状态
     */
    public boolean isCurrentOnlyNeLoginUser(String currentFundId) {
        // The parameter shadows the field, so this checks the given id, not the current one.
        if(currentFundId != null){
            if (userHashMap.containsKey(currentFundId) && userHashMap.get(currentFundId) != null) {
                return userHashMap.get(currentFundId).isOnlyNeLoginStatus();
            }
        }
        return false;
    }

    /**
     * <ul>
     * 当前资金账号超时注销标记
     * </ul>
     */
    public void loginTimeoutCurrentFunc() {
        Logger.log(TAG, "loginTimeoutCurrentFunc " + currentFundId);
        // Only changes the in-memory flags of the current account; storage is not touched and
        // currentFundId stays set, so isUserAvailable still counts it.
        if (currentFundId != null) {
            if (userHashMap.containsKey(currentFundId)) {
                    userHashMap.get(currentFundId).setLoginStatus(false);
                    userHashMap.get(currentFundId).setLoginTimeoutStatus(true);
                    userHashMap.get(currentFundId).setmQuickLogin(false);
            }
        }
    }

    /**
     * <ul>
     * 记录当前登录的资金账号
     * </ul>
     */
    public void setCurrentFundId(String currentFundId) {
        // Records the id without writing to storage.
        this.setCurrentFundId(currentFundId, false);
    }

    /**
     * <ul>
     * 记录当前登录的资金账号 同时选择是否保存到本地
     * </ul>
     */
    public void setCurrentFundId(String currentFundId, boolean bSave) {
        Logger.log(TAG, "setcurrentFundId " + currentFundId + "," + bSave);
        this.currentFundId = currentFundId;
        // lastLoginFundId follows currentFundId but is never cleared with null, so it keeps the
        // previous account.
        if (currentFundId != null) {
            this.lastLoginFundId = currentFundId;
        }
        // Writes to storage only when the account is cached; the null extra map means only the
        // current-account marker is stored.
        if (bSave) {
                HkUser user = this.getCurrentUser(currentFundId);
            if (user != null) {
             // 只是修改当前的交易帐号,无需重新设置一些数据
                HkTradeLocalManager.saveFundNumber(AppContextHolder.getContext(),
                        user.getKhmc(), user.getUserId(), null);
            }
        }
    }

    public void updateNeSessionKeepWhenTradeSessionTimeout(String fundId, boolean bKeepWhenTradeSessionTimeout) {
        // Uncached ids are ignored in both memory and storage.
        if (fundId != null && userHashMap.containsKey(fundId)) {
            userHashMap.get(fundId).setmNeSessionKeepWhenTradeSessionTimeout(bKeepWhenTradeSessionTimeout);
                HkTradeLocalManager.saveNeSessionCloseWhenTradeSessionTimeout(
                        AppContextHolder.getContext(), fundId, bKeepWhenTradeSessionTimeout);
        }
    }

    /**
     * <ul>
     * 退出当前登陆帐号
     * </ul>
     */
    public void loginOutFunc(String fundId) {
        this.loginOutFunc(fundId, false, false);
    }

    /**
     * <ul>
     * 退出当前登陆帐号
     * </ul>
     */
    public void loginOutFunc(String fundId, boolean bTimeout, boolean bNeTimeout) {
        Logger.log(TAG, "loginOutFunc key=" + fundId + ",bTimeout=" + bTimeout + ",bNeTimeout=" + bNeTimeout);
        if (fundId != null && userHashMap.containsKey(fundId)) {
            // A trade-session timeout while the Ne session is still valid, for an account set to
            // keep it, only clears the token; the account stays logged in. Every other case fully
            // logs out, clearing the flags and the Ne session in memory and storage. currentFundId
            // is never changed here.
            if (bTimeout && !bNeTimeout) {
                if (userHashMap.get(fundId).ismNeSessionKeepWhenTradeSessionTimeout()) {
                    userHashMap.get(fundId).setmToken("");
                    return;
                }
            }
            userHashMap.get(fundId).setLoginStatus(false);
            userHashMap.get(fundId).setLoginTimeoutStatus(false);
            userHashMap.get(fundId).setmQuickLogin(false);
            userHashMap.get(fundId).setmNeSession("");
            HkTradeLocalManager.closeNeSession(AppContextHolder.getContext(), fundId);
        }
    }

    /**
     * <ul>
     * 清除所有账号的登陆信息
     * </ul>
     */
    public void loginOutAllFunc() {
        Logger.log(TAG, "loginOutAllFunc");
        // Resets every cached account, then clears currentFundId directly. lastLoginFundId is left
        // as it was, so getCurrentOrLastLoginUser can still find the previous account.
        for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
            HkUser user = entry.getValue();
            user.setLoginStatus(false);
            user.setLoginTimeoutStatus(false);
            user.setmQuickLogin(false);
            user.setmNeSession("");
        }
        currentFundId = null;
        HkTradeLocalManager.closeAllNeSession(AppContextHolder.getContext());
    }

    /**
     * <ul>
     * 过滤出ViewPager需要的数据
     * 保留已登录或登录超时的账号
     * </ul>
     */
    public LinkedHashMap<String, HkUser> filterMapForViewPager() {
        // The returned map is new but holds the same HkUser objects, so changes to them reach the
        // cache.
        LinkedHashMap<String, HkUser> orignalData = this.userHashMap;
        LinkedHashMap<String, HkUser> viewPagerDataCache = new LinkedHashMap<String, HkUser>();
        if (orignalData != null) {
            for (Map.Entry<String, HkUser> entry : orignalData.entrySet()) {
                HkUser user = entry.getValue();
                if (user.getLoginTimeoutStatus() || user.getLoginStatus()) {
                    viewPagerDataCache.put(user.getKey(), user);
                    Logger.log(TAG, "filterMapForViewPager " + user.getKey());
                }
            }
        }
        Logger.log(TAG, "filterMapForViewPager " + viewPagerDataCache);
        return viewPagerDataCache;
    }

    /**
     * <ul>
     * fetchDataFromUserHashMapForPopWin
     * </ul>
     */
    public ArrayList<HkUser> fetchCacheDataForPopWin() {
        // Copies every cached account in insertion order, whatever its login state; the list is
        // new, the objects are shared.
        ArrayList<HkUser> cache = new ArrayList<HkUser>();
        for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
            HkUser user = entry.getValue();
            cache.add(user);
            Logger.log(TAG, "fetchCacheDataForPopWin " + user.getKey());
        }
        Logger.log(TAG, "fetchCacheDataForPopWin " + cache);
        return cache;
    }

    /**
     * 是否港股融资融券账户
     */
    public boolean isHkRzrqAccount() {
        // getUser never returns null, so with no current account the flag is null and all four
        // checks return false.
        return "1".equals(this.getUser().getGgkrz());
    }

    /**
     * 是否美股融资融券账户
     */
    public boolean isUSARzrqAccount() {
        return "1".equals(this.getUser().getMgkrz());
    }

    /**
     * 是否A港通融资融券账户
     */
    public boolean isAGTRzrqAccount() {
        return "1".equals(this.getUser().getAgkrz());
    }

    /**
     * 是否A港通账户
     */
    public boolean isAGTAccount() {
        return "1".equals(this.getUser().getAgktzt());
    }
}
