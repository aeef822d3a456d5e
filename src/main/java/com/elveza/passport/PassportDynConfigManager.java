/*
 * Keeps a table of passport service endpoints and turns endpoint keys or full URLs into request
 * URLs. Each entry has a key, a default host and path, and optional alternative zones. The
 * singleton starts from the table saved in shared preferences, or from a built-in list, and
 * schedules a task that fetches a remote config, merges its paths and zones into a copy of the
 * list and saves it back. Lookups pick the available, unflagged zone with the highest priority,
 * flag the zone that matches the URL just used so later picks avoid it, and otherwise fall back to
 * the default host. One static read-write lock guards the list, and the domain setters rewrite
 * default hosts and persist the table.
 */
package com.elveza.passport;

import android.content.Context;

import com.elveza.android.device.DeviceInfo;
import com.elveza.android.network.connect.okhttp.client.HttpClientProvider;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.config.AccountConfig;
import com.elveza.passport.domain.ServerAddress;
import com.elveza.passport.domain.ServerGroup;
import com.elveza.passport.domain.ServerInfo;
import com.elveza.startup.PeriodicTask;
import com.elveza.startup.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通行证动态配置管理器.
 *
 */
public class PassportDynConfigManager {
    /**
     * Read once at class load and sent as the cv parameter of every config request.
     */
    private static final String appVersion = AppInfo.getVersionName();
    /**
     * Static, so the single instance and every static helper share one lock. Writers also take the
     * read lock inside (handleResponse calls getUrlItemConfigList), which ReentrantReadWriteLock
     * permits for the thread that holds the write lock.
     */
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();
    private static volatile PassportDynConfigManager instance;
    /**
     * Current endpoint table; the zone lookups read it under the read lock and replace or mutate
     * it under the write lock.
     */
    private ServerGroup config;
    /**
     * Config endpoint that buildPassportUrl starts from; fetchConfigResponse may switch it to the
     * second configured address after a failed call.
     */
    private String baseUrl;
    private String deviceId;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static PassportDynConfigManager getInstance() {
        if (instance == null) {
            synchronized (PassportDynConfigManager.class) {
                if (instance == null) {
                    instance = new PassportDynConfigManager();
                }
            }
        }
        return instance;
    }

    private PassportDynConfigManager() {
        // The device id is read once and reused as the d parameter of every config request.
        deviceId = DeviceInfo.getDeviceId(AppContextHolder.getContext());
        this.config = loadConfigFromPrefs();
        // A missing or empty saved table falls back to the built-in list with a timeout value of
        // 20000.
        if (this.config == null) {
            this.config = new ServerGroup("0.1", 20000L, buildDefaultUrlItems());
        }
        this.baseUrl = AccountConfig.isPCAddressTest.getCurrentConfig() ? AccountConfig.passportConfig1.getTestConfig() : AccountConfig.passportConfig1.get();
        // Schedules the first remote fetch as soon as the instance exists, so building the
        // singleton always starts network work.
        refreshConfig(false);
    }

    /**
     * Synchronized so that concurrent calls (from saveConfig after a TTL change, or from
     * reloadConfig) schedule their tasks one at a time. The task takes its name and its timing
     * value from the current config, and each run fetches once and applies the result.
     */
    public synchronized void refreshConfig(boolean cancel) {
        PeriodicTask task = new PeriodicTask("getPassportConfig", this.config.getTimeoutMs()) {
            @Override
            public void run() {
                Response response = fetchConfigResponse();
                handleResponse(response);
            }
        };
        // reloadConfig passes true here, while the constructor and the TTL path pass false.
        task.setCancelled(cancel);
        TaskScheduler.schedule(task);
    }

    /**
     * Built-in endpoint table used at first start, after reloadConfig and when copying the live
     * list fails. Hosts come from AccountConfig at call time, so a host that changes there is
     * picked up the next time the table is rebuilt.
     */
    private ArrayList<ServerInfo> buildDefaultUrlItems() {
        ArrayList<ServerInfo> items = new ArrayList<>(32);
        items.add(new ServerInfo("GetUserCredentialForMobile", AccountConfig.appPassport.get(), "api/MPassport/MobileGetUserCredentialForMobile"));
        items.add(new ServerInfo("LoginMobileV2", AccountConfig.appPassport.get(), "core/api/MPassport/LoginMobileV2"));
        items.add(new ServerInfo("MobileLoginByVCode", AccountConfig.appPassport.get(), "core/api/MPassport/MobileLoginByVCode"));
        items.add(new ServerInfo("AppThirdpartyLogin", AccountConfig.appPassport.get(), "core/api/ThirdParty/AppThirdpartyAccountLogin"));
        items.add(new ServerInfo("AutoLoginByCToken", AccountConfig.appPassport.get(), "core/api/MPassport/AutoLoginMobileByCToken"));
        items.add(new ServerInfo("AutoLoginByMPI", AccountConfig.appPassport.get(), "core/api/MPassport/AutoLoginMobileByMPI"));
        items.add(new ServerInfo("AutoLoginByC1C2", AccountConfig.appPassport.get(), "core/api/MPassport/AutoLoginMobileByC1C2"));
        items.add(new ServerInfo("AutoLoginMobile", AccountConfig.appPassport.get(), "api/MPassport/AutoLoginMobile"));
        items.add(new ServerInfo("UpdatePassword", AccountConfig.appPassport.get(), "api/MPassport/UpdatePasswordForMobile"));
        items.add(new ServerInfo("UpdateAlias", AccountConfig.appPassport.get(), "api/MPassport/UpdateAliasForMobile"));
        items.add(new ServerInfo("UpdateIntro", AccountConfig.appPassport.get(), "api/MPassport/UpdateUserIntroductionForMobile"));
        items.add(new ServerInfo("GetOpenIdStatus", AccountConfig.appPassport.get(), "api/MPassport/GetOpenIdStatus"));
        items.add(new ServerInfo("CheckUserStatus", AccountConfig.appPassport.get(), "api/MPassport/CheckUserStatus"));
        items.add(new ServerInfo("GetUserInfoForH5Password", AccountConfig.appPassport.get(), "api/MPassport/H5UpdatePasswordStep2"));
        items.add(new ServerInfo("GetUserVType", AccountConfig.appPassport.get(), "api/MPassport/GetUserVType"));
        items.add(new ServerInfo("GetUserSimpleInfo", AccountConfig.appPassport.get(), "api/MPassport/GetUserSimpleInfo"));
        items.add(new ServerInfo("SendActiveCodeForLogin", AccountConfig.appPassport.get(), "core/api/MPassport/SendActiveCodeForLogin"));
        items.add(new ServerInfo("LoginByActiveCode", AccountConfig.appPassport.get(), "core/api/MPassport/LoginByActiveCode"));
        items.add(new ServerInfo("UpdateAliasAndPassword", AccountConfig.appPassport.get(), "api/MPassport/UpdateAliasAndPassword"));
        items.add(new ServerInfo("VCode", AccountConfig.verifyCode.get(), "V2/verifycode2.ashx"));
        items.add(new ServerInfo("UploadAvatar", AccountConfig.avatarUpdate.get(), "api/Upload2.ashx"));
        items.add(new ServerInfo("Register", AccountConfig.mAccount.get(), "mobile/xregister"));
        items.add(new ServerInfo("FindPwd", AccountConfig.mAccount.get(), "mobile/xfindpass"));
        items.add(new ServerInfo("UpdatePwd", AccountConfig.mAccount.get(), "mobile/updpass"));
        items.add(new ServerInfo("BindMobile", AccountConfig.mAccount.get(), "mobile/bind/bindmobile"));
        items.add(new ServerInfo("AddV", AccountConfig.addV.get(), "h5"));
        items.add(new ServerInfo("AvatarImg", AccountConfig.avatarGet.get(), "qface"));
        items.add(new ServerInfo("LoginWithCTAssistance", AccountConfig.appPassport.get(), "core/api/MPassport/LoginWithCTAssistance"));
        items.add(new ServerInfo("LoginWithCMAssistance", AccountConfig.appPassport.get(), "core/api/MPassport/LoginWithCMAssistance"));
        items.add(new ServerInfo("LoginWithCUAssistance", AccountConfig.appPassport.get(), "core/api/MPassport/LoginWithCUAssistance"));
        return items;
    }

    /**
     * Returns a copy that callers may add to or reorder without touching the live table.
     * handleResponse edits such a copy and then stores it with saveConfig.
     */
    public ArrayList<ServerInfo> getUrlItemConfigList() {
        lock.readLock().lock();
        ArrayList<ServerInfo> newList = null;
        try {
            // ArrayList.clone is shallow: the list is new, but its ServerInfo elements are the
            // same objects as in config, so changing an element shows through at once.
            newList = (ArrayList<ServerInfo>) ((ArrayList<ServerInfo>) config.getServers()).clone();
        } catch (Exception e) {
            Logger.error("PassportDynConfigManager", "login: getUrlItemConfigList error:", e);
        } finally {
            lock.readLock().unlock();
        }
        // If copying failed (null servers, or a list that is not an ArrayList, which makes the
        // cast throw), callers still get the full default list and never null.
        if (newList == null) {
            newList = buildDefaultUrlItems();
        }
        return newList;
    }

    /**
     * Stores a new list, name and timeout, and persists the whole group as JSON. A ttl of 0 or
     * less keeps the old timeout and never reschedules. Example: TTL 60 from the server arrives as
     * 60000; if the current timeout is 20000, it is replaced and refreshConfig schedules a new
     * task.
     */
    private void saveConfig(ArrayList<ServerInfo> newList, String version, long ttl) {
        if (newList == null) {
            return;
        }
        lock.writeLock().lock();
        try {
            this.config.setName(version);
            this.config.setServers(newList);
            boolean restTask = false;
            if (ttl > 0) {
                restTask = this.config.getTimeoutMs() != ttl;
                this.config.setTimeoutMs(ttl);
            }
            // Persisting happens before rescheduling, so a failure in refreshConfig cannot lose
            // the saved table.
            saveConfigString(JsonUtil.toJson(this.config));
            if (restTask) {
                refreshConfig(false);
            }
        } catch (Exception e) {
            Logger.error("PassportDynConfigManager", "login: setUrlItemConfigList error:", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Replaces only the in-memory list; unlike saveConfig it writes nothing to preferences, so
     * cleared zone flags last only until the next load.
     */
    private void saveUrlItems(ArrayList<ServerInfo> newList) {
        if (newList == null) {
            return;
        }
        lock.writeLock().lock();
        try {
            this.config.setServers(newList);
        } catch (Exception e) {
            Logger.error("PassportDynConfigManager", "login: setUrlItemConfigList error:", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * apply() writes asynchronously. An empty string, as written by reloadConfig, makes
     * loadConfigFromPrefs return null on the next start.
     */
    public void saveConfigString(String config) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney_passport_config", Context.MODE_PRIVATE)
                .edit().putString("PassportConfig", config).apply();
    }

    private ServerGroup loadConfigFromPrefs() {
        String json = AppContextHolder.getContext().getSharedPreferences("eastmoney_passport_config", Context.MODE_PRIVATE)
                .getString("PassportConfig", "");
        // Both an empty value and an empty JSON object count as no saved table, which makes the
        // constructor use the defaults.
        if (StringUtils.isEmpty(json) || json.equals("{}")) {
            return null;
        }
        return JsonUtil.fromJson(json, ServerGroup.class);
    }

    /**
     * Clears the used flag on every available zone and returns the one with the highest priority.
     * Strict greater-than keeps the first of equal priorities (2, 5, 5 picks the second entry),
     * and the null check lets the first available zone win even when its priority is zero or
     * negative. Returns null when none is available.
     */
    public ServerAddress pickBestZone(ServerAddress[] serverAddresses) {
        lock.writeLock().lock();
        if (serverAddresses == null) {
            lock.writeLock().unlock();
            return null;
        }
        ServerAddress bestZone = null;
        try {
            double maxUV = 0;
            for (ServerAddress address : serverAddresses) {
                if (address != null && address.isAvailable()) {
                    address.setLocalUsed(false);
                    double currentUV = address.getPriority();
                    if (bestZone == null || currentUV > maxUV) {
                        maxUV = currentUV;
                        bestZone = address;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("PassportDynConfigManager", "login: resetLocalUseValueForAZs error", e);
        } finally {
            lock.writeLock().unlock();
        }
        return bestZone;
    }

    /**
     * Marks one zone as used so that the next resolution for that key skips it until pickBestZone
     * or clearFlaggedZones resets the flag.
     */
    public void resetZone(ServerAddress serverAddresses) {
        lock.writeLock().lock();
        if (serverAddresses == null) {
            lock.writeLock().unlock();
            return;
        }
        try {
            serverAddresses.setLocalUsed(true);
        } catch (Exception e) {
            Logger.error("PassportDynConfigManager", "login: resetLocalUseValueForAZ error", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Example: AvatarImg resolves to h/qface, uid u1, size 120. A timestamp of 99 gives
     * h/qface/u1/120?99; a timestamp of 0 with ip x?k=v gives h/qface/u1/120?k=v. An empty uid or
     * an unresolved key returns null.
     */
    public String buildAvatarUrl(String uid, int size, long timestamp, String ip) {
        if (StringUtils.isEmpty(uid)) {
            return null;
        }
        // The ip argument also works as the used URL here, so a zone whose address it matches is
        // flagged and skipped.
        String baseUrl = getUrl("AvatarImg", ip);
        if (StringUtils.isEmpty(baseUrl)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("/").append(uid).append("/").append(size);
        String result;
        if (timestamp > 0) {
            result = sb.append("?").append(timestamp).toString();
        } else {
            result = sb.toString();
            if (StringUtils.isNotEmpty(ip)) {
                // Guarded by the non-empty check because appendQuery returns null for an empty
                // query, which would drop the whole URL.
                result = appendQuery(result, ip);
            }
        }
        return result;
    }

    public String getUrl(String name, String ip) {
        ServerInfo item = findItemByKey(name);
        return resolveUrlFromItem(item, null, ip);
    }

    /**
     * Picks the best zone of the domain entry and then requires the zone of the named entry whose
     * Name equals that zone's VCodeName. With no such match the result is null rather than a
     * fallback.
     */
    public String getUrlWithZone(String name, String domain, String ip) {
        ServerInfo item = findItemByKey(name);
        String preferredIp = getBestDomain(domain);
        return resolveUrlFromItem(item, preferredIp, ip);
    }

    /**
     * Same choice as pickBestZone but read-only: flagged zones are skipped and no flag is cleared.
     * It returns the winner's VCodeName, or null when the key, its zones or any eligible zone is
     * missing.
     */
    private String getBestDomain(String domain) {
        ServerInfo item = findItemByKey(domain);
        if (item == null)
            return null;
        ServerAddress[] addresses = item.getZones();
        if (addresses == null)
            return null;
        ServerAddress bestZone = null;
        double maxUV = 0.0;
        for (ServerAddress address : addresses) {
            if (address == null || !address.isAvailable() || address.isLocalUsed()) {
                continue;
            }
            double currentUV = address.getPriority();
            if (bestZone == null || currentUV > maxUV) {
                maxUV = currentUV;
                bestZone = address;
            }
        }
        if (bestZone == null) {
            return null;
        }
        return bestZone.getVCodeName();
    }

    /**
     * Rewrites a full URL onto the best host for the entry it belongs to, keeping everything from
     * the entry's path onwards. Example: default path api/X, url old/api/X?q=1 and best zone host
     * h give h/api/X?q=1; if the url does not contain the path, only h/api/X is returned.
     */
    public String resolveUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        ServerInfo item = findItemByUrl(url);
        if (item == null) {
            return null;
        }
        // Forced-default entries ignore zones and keep the caller's tail after the default path.
        if (item.isForceDefault()) {
            String protocol = item.getDefaultHost();
            String domain = item.getDefaultPath();
            String path = StringUtils.isNotEmpty(domain) && url.contains(domain)
                    ? url.substring(url.lastIndexOf(domain))
                    : domain;
            return joinPath(protocol, path);
        }
        boolean hasError = false;
        ServerAddress bestZone = null;
        double maxUV = 0.0;
        ServerAddress[] addresses = item.getZones();
        int len = 0;
        if (addresses != null) {
            len = addresses.length;
            ServerAddress overZone = null;
            for (ServerAddress address : addresses) {
                if (address == null || !address.isAvailable()) {
                    continue;
                }
                // The zone the caller's URL already points at is not chosen again; it is flagged
                // below so later lookups avoid it as well.
                if (address.matchesUrl(url)) {
                    overZone = address;
                } else if (!address.isLocalUsed()) {
                    double currentUV = address.getPriority();
                    if (bestZone == null || currentUV > maxUV) {
                        maxUV = currentUV;
                        bestZone = address;
                    }
                }
            }
            if (overZone != null) {
                resetZone(overZone);
            }
            if (StringUtils.isEmpty(url) && bestZone == null && len > 0) {
                bestZone = pickBestZone(addresses);
            }
            // When no zone is usable and the path was never overridden, the default host is
            // refused if it is itself one of the zones, because that host is the one being
            // avoided.
            if (bestZone == null && item.getPath().equals(item.getDefaultPath())) {
                String protocol = item.getDefaultHost();
                for (int i = 0; i < len; i++) {
                    ServerAddress zone = addresses[i];
                    if (zone == null) {
                        continue;
                    }
                    if (zone.matchesUrl(protocol)) {
                        hasError = true;
                        break;
                    }
                }
            }
        }
        if (bestZone == null && hasError) {
            return null;
        }
        // With a zone the remotely supplied path is used; without one the default host and default
        // path are paired.
        String protocol = bestZone != null ? bestZone.getHostUrl() : item.getDefaultHost();
        String domain = bestZone != null ? item.getPath() : item.getDefaultPath();
        String path = StringUtils.isNotEmpty(domain) && url.contains(domain)
                ? url.substring(url.lastIndexOf(domain))
                : domain;
        return joinPath(protocol, path);
    }

    /**
     * Resolves the entry for the URL, builds host and path from it, then carries over the query
     * string of the original URL. Example: h/api/X from the table and url old/api/X?a=1 give
     * h/api/X?a=1. It returns null if the URL matches no entry.
     */
    public String resolveApiUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        ServerInfo item = findItemByUrl(url);
        String result = resolveUrlFromItem(item, null, url);
        result = appendQuery(result, url);
        return result;
    }

    /**
     * Shared resolver for key lookups and resolveApiUrl; url is the address to avoid and
     * preferredIp optionally names one exact zone. Unlike resolveUrl, it returns only host and
     * path, never the caller's tail.
     */
    private String resolveUrlFromItem(ServerInfo item, String preferredIp, String url) {
        if (item == null) {
            return null;
        }
        if (item.isForceDefault()) {
            return joinPath(item.getDefaultHost(), item.getDefaultPath());
        }
        boolean hasError = false;
        ServerAddress bestZone = null;
        ServerAddress ipZone = null;
        double maxUV = 0.0;
        ServerAddress[] addresses = item.getZones();
        int len = 0;
        if (addresses != null) {
            len = addresses.length;
            ServerAddress overZone = null;
            for (ServerAddress address : addresses) {
                if (address == null || !address.isAvailable()) {
                    continue;
                }
                if (address.matchesUrl(url)) {
                    overZone = address;
                } else if (!address.isLocalUsed()) {
                    // A zone whose Name equals preferredIp ends the scan at once, ignoring
                    // priority.
                    if (StringUtils.isNotEmpty(preferredIp) && StringUtils.isNotEmpty(address.getName()) && preferredIp.equals(address.getName())) {
                        ipZone = address;
                        break;
                    }
                    double currentUV = address.getPriority();
                    if (bestZone == null || currentUV > maxUV) {
                        maxUV = currentUV;
                        bestZone = address;
                    }
                }
            }
            if (overZone != null) {
                resetZone(overZone);
            }
            // a requested zone must match exactly, no fallback to other zones
            if (StringUtils.isNotEmpty(preferredIp)) {
                return ipZone != null ? joinPath(ipZone.getHostUrl(), item.getPath()) : null;
            }
            // With nothing to avoid and every zone flagged, the flags are reset and the best zone
            // is picked again, so repeated lookups cycle through zones instead of staying on the
            // default.
            if (StringUtils.isEmpty(url) && bestZone == null && len > 0) {
                bestZone = pickBestZone(addresses);
            }
            // Same guard as in resolveUrl: null is returned instead of falling back to a default
            // host that appears among the zones.
            if (bestZone == null && item.getPath().equals(item.getDefaultPath())) {
                String domain = item.getDefaultHost();
                for (int i = 0; i < len; i++) {
                    ServerAddress zone = addresses[i];
                    if (zone == null) {
                        continue;
                    }
                    if (zone.matchesUrl(domain)) {
                        hasError = true;
                        break;
                    }
                }
            }
        }
        if (bestZone == null && hasError) {
            return null;
        }
        String protocol = bestZone != null ? bestZone.getHostUrl() : item.getDefaultHost();
        String domain = bestZone != null ? item.getPath() : item.getDefaultPath();
        return joinPath(protocol, domain);
    }

    /**
     * Finds the entry a full URL belongs to: first by the prefix default host plus default path,
     * otherwise by a zone that matches the URL when the URL also contains the entry's current
     * path. The first match in list order wins; the outer loop condition stops the scan once the
     * inner loop has found one.
     */
    private ServerInfo findItemByUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        ServerInfo info = null;
        lock.readLock().lock();
        try {
            List<ServerInfo> serverInfos = config.getServers();
            ServerInfo item = null;
            for (int k = 0, size = serverInfos.size(); k < size && info == null; k++) {
                item = serverInfos.get(k);
                if (item == null) continue;
                String ip = url;
                String protocol = joinPath(item.getDefaultHost(), item.getDefaultPath());
                if (ip.startsWith(protocol)) {
                    info = item;
                    break;
                }
                ServerAddress[] addresses = item.getZones();
                if (addresses != null) {
                    for (ServerAddress zv : addresses) {
                        if (zv == null) continue;
                        if (zv.matchesUrl(ip) && ip.contains(item.getPath())) {
                            info = item;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("PassportDynConfigManager", "login: getUrlItemConfig error, url:" + url, e);
        } finally {
            lock.readLock().unlock();
        }
        return info;
    }

    /**
     * Linear scan by exact key; with duplicate keys the first entry wins. A null element makes
     * item.getKey() throw, which is logged, and the method then returns null.
     */
    private ServerInfo findItemByKey(String name) {
        if (StringUtils.isEmpty(name))
            return null;
        lock.readLock().lock();
        try {
            List<ServerInfo> serverInfos = config.getServers();
            if (serverInfos != null) {
                ServerInfo item;
                for (int i = 0, size = serverInfos.size(); i < size; i++) {
                    item = serverInfos.get(i);
                    if (name.equals(item.getKey())) {
                        return item;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("PassportDynConfigManager", "login: getUrlItemConfig error, key:" + name, e);
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    /**
     * Drops all remote data: switches between the test and production config endpoints, rebuilds
     * the defaults with a timeout value of 10000, and blanks the saved table so the next start
     * also begins from defaults.
     */
    public void reloadConfig(boolean test) {
        this.baseUrl = test ? AccountConfig.passportConfig1.getTestConfig() : AccountConfig.passportConfig1.get();
        lock.writeLock().lock();
        try {
            this.config = new ServerGroup("0.1", 10000L, buildDefaultUrlItems());
            saveConfigString("");
            refreshConfig(true);
        } catch (Exception e) {
            Logger.error("PassportDynConfigManager", "login: setUrlItemConfigList error", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Points every appPassport-hosted key at a new default host. With http true those entries are
     * forced to the default and their zones are ignored by all resolvers. The change is persisted
     * at once.
     */
    public void setAppPassportDomain(String domain, boolean http) {
        if (StringUtils.isEmpty(domain))
            return;
        lock.writeLock().lock();
        try {
            String[] names = {"GetUserCredentialForMobile", "LoginMobileV2", "MobileLoginByVCode",
                    "AppThirdpartyLogin", "AutoLoginByCToken", "AutoLoginByMPI", "AutoLoginByC1C2",
                    "AutoLoginMobile", "UpdatePassword", "UpdateAlias", "UpdateIntro",
                    "GetOpenIdStatus", "CheckUserStatus", "GetUserInfoForH5Password",
                    "GetUserVType", "GetUserSimpleInfo", "SendActiveCodeForLogin",
                    "LoginByActiveCode", "UpdateAliasAndPassword",
                    "LoginWithCTAssistance", "LoginWithCMAssistance", "LoginWithCUAssistance"};
            List<ServerInfo> items = config.getServers();
            for (int i = 0, size = items.size(); i < size; i++) {
                ServerInfo item = items.get(i);
                if (item == null) continue;
                String itemName = item.getKey();
                if (!containsName(itemName, names)) continue;
                item.setDefaultHost(domain);
                item.setForceDefault(http);
            }
            saveConfigString(JsonUtil.toJson(config));
        } catch (Exception e) {
            Logger.error("PassportDynConfigManager", "login: setAppPassportDomain error", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Same as setAppPassportDomain for the four keys that buildDefaultUrlItems hosts on
     * AccountConfig.mAccount.
     */
    public void setMAccountDomain(String domain, boolean http) {
        if (StringUtils.isEmpty(domain))
            return;
        lock.writeLock().lock();
        try {
            String[] names = {"Register", "FindPwd", "UpdatePwd", "BindMobile"};
            List<ServerInfo> items = config.getServers();
            for (int i = 0, size = items.size(); i < size; i++) {
                ServerInfo item = items.get(i);
                if (item == null) continue;
                String itemName = item.getKey();
                if (!containsName(itemName, names)) continue;
                item.setDefaultHost(domain);
                item.setForceDefault(http);
            }
            saveConfigString(JsonUtil.toJson(config));
        } catch (Exception e) {
            Logger.error("PassportDynConfigManager", "login: setMAccountDomain error", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Applies to every entry whose key equals name, so duplicates are all updated; an empty or
     * null name matches nothing, but the table is still saved.
     */
    public void setDefaultDomain(String name, String domain, boolean http) {
        if (StringUtils.isEmpty(domain))
            return;
        lock.writeLock().lock();
        try {
            List<ServerInfo> items = config.getServers();
            for (int i = 0, size = items.size(); i < size; i++) {
                ServerInfo item = items.get(i);
                if (item == null) continue;
                String itemName = item.getKey();
                if (!StringUtils.isNotEmpty(itemName)) continue;
                if (!itemName.equals(name)) continue;
                item.setDefaultHost(domain);
                item.setForceDefault(http);
            }
            saveConfigString(JsonUtil.toJson(config));
        } catch (Exception e) {
            Logger.error("PassportDynConfigManager", "login: setDefaultDomain error", e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Example: base b, device d1, app version 2 and config version 0.1 give b?d=d1&cv=2&v=0.1. The
     * d parameter is always added, and cv or v are left out when empty.
     */
    private String buildPassportUrl(String d, String cv, String v) {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("?").append("d=").append(d);
        if (StringUtils.isNotEmpty(cv))
            sb.append("&").append("cv=").append(cv);
        if (StringUtils.isNotEmpty(v))
            sb.append("&").append("v=").append(v);
        return sb.toString();
    }

    private Call newConfigCall() {
        String url = buildPassportUrl(deviceId, appVersion, config.getVersion());
        Request request = new Request.Builder().url(url).build();
        return HttpClientProvider.getClient().newCall(request);
    }

    /**
     * Tries the current endpoint once. On an exception, and only while the network is up, it moves
     * baseUrl from the first configured address to the second, or back to the first, and retries
     * once. The switch stays in place for later runs, and a second failure yields null.
     */
    private Response fetchConfigResponse() {
        Response response = null;
        Call call = null;
        try {
            call = newConfigCall();
            response = call.execute();
        } catch (Exception e) {
            if (NetworkUtil.isNetworkAvailable()) {
                try {
                    if (StringUtils.isNotEmpty(baseUrl)) {
                        if (AccountConfig.isPCAddressTest.getCurrentConfig()) {
                            String config = AccountConfig.passportConfig1.getTestConfig();
                            baseUrl = StringUtils.isNotEmpty(config) && baseUrl.equals(config) ? AccountConfig.passportConfig2.getTestConfig() : config;
                        } else {
                            String config = AccountConfig.passportConfig1.get();
                            baseUrl = StringUtils.isNotEmpty(config) && baseUrl.equals(config) ? AccountConfig.passportConfig2.get() : config;
                        }
                    }
                    call = newConfigCall();
                    response = call.execute();
                } catch (Exception ex) {
                }
            }
        }
        return response;
    }

    /**
     * Parses Version, TTL and Config with its URLs.API, URLs.Pages and Domains; a missing field
     * throws, and the exception is logged with nothing changed. Status 200 merges the data;
     * statuses 201 to 399 clear every zone flag. Other bodies are closed unread.
     */
    private void handleResponse(Response response) {
        boolean hasError = false;
        String content;
        try {
            if (response != null) {
                int code = response.code();
                hasError = code > 200 && code < 400;
                if (code != 200) {
                    response.close();
                }
                if (code == 200) {
                    content = response.body().string();
                    Logger.debug("PassportDynConfigManager", "login passportConfig content:" + content);
                    JSONObject root = new JSONObject(content);
                    String version = root.getString("Version");
                    long ttl = root.getLong("TTL");
                    JSONObject config = root.getJSONObject("Config");
                    JSONObject urls = config.getJSONObject("URLs");
                    JSONObject urls_api = urls.getJSONObject("API");
                    JSONObject urls_pages = urls.getJSONObject("Pages");
                    JSONObject domains = config.getJSONObject("Domains");
                    // The write lock is held across copy, merge and save, so no lookup sees a
                    // half-merged table; the inner lock calls of getUrlItemConfigList and
                    // saveConfig re-enter it.
                    lock.writeLock().lock();
                    try {
                        ArrayList<ServerInfo> items = getUrlItemConfigList();
                        applyApiUrls(items, urls_api);
                        applyApiUrls(items, urls_pages);
                        applyDomains(items, domains);

                        // TTL is multiplied by 1000 because saveConfig compares it with the
                        // millisecond timeout.
                        saveConfig(items, version, ttl * 1000L);
                    } finally {
                        lock.writeLock().unlock();
                    }
                }
            }
            if (hasError) {
                ArrayList<ServerInfo> items = getUrlItemConfigList();
                if (clearFlaggedZones(items)) {
                    saveUrlItems(items);
                }
            }
        } catch (Exception e) {
            Logger.error("PassportDynConfigManager", "login passportConfig dealResponse error", e);
        }
    }

    /**
     * Resets the used flag on every zone of every entry and reports whether any flag was set, so
     * callers write back only when something changed. An exception ends the pass silently and
     * returns what was cleared so far.
     */
    public static boolean clearFlaggedZones(List<ServerInfo> items) {
        if (items == null) return false;
        ServerAddress[] zones;
        ServerInfo item;
        boolean hasSet = false;
        try {
            for (int i = 0, size = items.size(); i < size; i++) {
                item = items.get(i);
                if (item == null) continue;
                zones = item.getZones();
                if (zones == null) continue;
                for (ServerAddress zone : zones) {
                    if (zone == null || !zone.isLocalUsed()) continue;
                    zone.setLocalUsed(false);
                    hasSet = true;
                }
            }
        } catch (Exception e) {
        }
        return hasSet;
    }

    /**
     * Copies URL into the path and Domain into the domain key of each entry whose key is present
     * in urls. A malformed entry or a null element throws and ends the loop with no log, leaving
     * later entries unchanged.
     */
    public static void applyApiUrls(List<ServerInfo> items, JSONObject urls) {
        try {
            for (int i = 0, size = items.size(); i < size; i++) {
                ServerInfo item = items.get(i);
                String name = item.getKey();
                if (!urls.has(name)) continue;
                JSONObject config = urls.getJSONObject(name);
                String url = config.getString("URL");
                String domain = config.getString("Domain");
                item.setPath(url);
                item.setDomainKey(domain);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the zone array for each domain key once and caches it, so entries sharing a key share
     * the same array and the same ServerAddress objects: flagging a zone through one entry flags
     * it for all of them. Errors end the loop silently.
     */
    public static void applyDomains(List<ServerInfo> items, JSONObject domains) {
        try {
            HashMap<String, ServerAddress[]> cache = new HashMap<>(7);
            for (int i = 0, size = items.size(); i < size; i++) {
                ServerInfo item = items.get(i);
                String name = item.getDomainKey();
                if (!domains.has(name)) continue;
                ServerAddress[] addresses;
                if (cache.containsKey(name)) {
                    addresses = cache.get(name);
                } else {
                    JSONObject config = domains.getJSONObject(name);
                    JSONArray config_zones = config.getJSONArray("AvailableZone");
                    int len = config_zones.length();
                    addresses = new ServerAddress[len];
                    for (int k = 0; k < len; k++) {
                        JSONObject config_zone = config_zones.getJSONObject(k);
                        String domain = config_zone.getString("DomainName");
                        int protocol = config_zone.getInt("Protocol");
                        double uv = config_zone.getDouble("Priority");
                        int plus = config_zone.getInt("Status");
                        // DomainName, Protocol, Priority and Status are passed to the constructor
                        // in that order; Name and VCodeName are optional and used by the
                        // zone-matching lookups.
                        ServerAddress addr = new ServerAddress(name, domain, protocol, uv, plus);
                        if (config_zone.has("Name")) addr.setName(config_zone.getString("Name"));
                        if (config_zone.has("VCodeName")) addr.setVCodeName(config_zone.getString("VCodeName"));
                        addresses[k] = addr;
                    }
                    cache.put(name, addresses);
                }
                item.setZones(addresses);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Example: h and api/X give h/api/X. An empty path returns the host alone, and an empty host
     * returns the host unchanged, even when it is null.
     */
    public static String joinPath(String protocol, String domain) {
        if (StringUtils.isEmpty(protocol) || StringUtils.isEmpty(domain)) {
            return protocol;
        }
        return new StringBuilder(protocol).append("/").append(domain).toString();
    }

    /**
     * Returns url plus the part of query after its single question mark. Example: h/p and x?a=1
     * give h/p?a=1. With no question mark, or with more than one (the split gives 3 parts), url is
     * returned unchanged. An empty url or query returns null.
     */
    public static String appendQuery(String url, String query) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(query)) {
            return null;
        }
        String args = null;
        if (query.contains("?")) {
            String[] arr = query.split("\\?");
            if (arr != null && arr.length == 2) {
                args = arr[1];
            }
        }
        if (StringUtils.isEmpty(args)) {
            return url;
        }
        return new StringBuilder(url).append("?").append(args).toString();
    }

    /**
     * Exact, case-sensitive match. An empty name or a null array is never found, and empty entries
     * in the array are skipped.
     */
    public static boolean containsName(String name, String[] names) {
        if (StringUtils.isEmpty(name) || names == null) return false;
        boolean has = false;
        for (String tmp : names) {
            if (StringUtils.isNotEmpty(tmp) && name.equals(tmp)) {
                has = true;
                break;
            }
        }
        return has;
    }
}
