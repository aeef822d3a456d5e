/*
 * Keeps a persisted, insertion-ordered map from portfolio id to status for users who are not
 * logged in, stored through ZipUtils under the key "portfolioId_local2". saveLocal adds, moves or
 * removes one id, isLocal tests one id, and getLocalIds joins the stored ids into a
 * comma-separated string. Each call reads the map fresh from storage, and saveLocal writes it
 * back, all while holding the singleton's monitor so that read-modify-write sequences from
 * different threads cannot interleave. Only entries whose status is "1" count as local.
 */
package com.elveza.android.porfolio.helper;

import android.content.Context;

import com.elveza.account.AccountManager;
import com.elveza.android.util.log.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 本地组合id列表
 */

public final class LocalPortfolioStore {
    private LocalPortfolioStore() {
    }

    /**
     * Lazy holder idiom: Holder is initialised on the first call here, and JVM class
     * initialisation makes that single creation thread-safe.
     */
    public static LocalPortfolioStore getInstance() {
        return Holder.instance;
    }

    /**
     * Logged-in users return before storage is touched. Removing and then re-putting moves an id
     * to the end of the order, and any status other than "1" just deletes it; for example, on
     * {A:1,B:1}, ("A","1") gives {B:1,A:1} and ("A","0") gives {B:1}.
     */
    public synchronized void saveLocal(Context context, String pfId, String zt) {
        if (AccountManager.isLoggedIn()) return;

        LinkedHashMap<String, String> portfolioId_local = ZipUtils.getInstance(context).getObject("portfolioId_local2", LinkedHashMap.class);
        if (portfolioId_local == null) {
            portfolioId_local = new LinkedHashMap<>();
        }
        if (portfolioId_local.containsKey(pfId)) {
            portfolioId_local.remove(pfId);
        }
        if ("1".equals(zt)) {
            portfolioId_local.put(pfId, zt);
        }
        ZipUtils.getInstance(context).putObject("portfolioId_local2", portfolioId_local);
    }

    /**
     * Unlike the other two methods, this does not check login state, so it answers from stored
     * data even when a user is logged in. id must be non-null because id.equals is called on it.
     */
    public boolean isLocal(Context context, String id) {
        synchronized (this) {
            LinkedHashMap<String, String> portfolioId_local = ZipUtils.getInstance(context).getObject("portfolioId_local2", LinkedHashMap.class);
            if (portfolioId_local == null) return false;
            for (String key : portfolioId_local.keySet()) {
                String value = portfolioId_local.get(key);
                if (id.equals(key) && "1".equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns "" when logged in or when nothing is stored. Entries whose value is not "1" are
     * removed through the iterator from the map just read; nothing is written back here. For
     * example, {A:1,B:0,C:1} yields "A,C".
     */
    public String getLocalIds(Context context) {
        synchronized (this) {
            if (!AccountManager.isLoggedIn()) {

                LinkedHashMap<String, String> portfolioId_local = ZipUtils.getInstance(context).getObject("portfolioId_local2", LinkedHashMap.class);

                if (portfolioId_local == null) return "";
                Iterator<String> it = portfolioId_local.keySet().iterator();
                StringBuilder ids = new StringBuilder();

                while (it.hasNext()) {
                    String key = it.next();
                    String value = portfolioId_local.get(key);
                    if ("1".equals(value)) {
                        // The comma goes only between ids, so there is no leading or trailing
                        // separator.
                        if (ids.length() > 0) {
                            ids.append(",");
                        }
                        ids.append(key);
                    } else {
                        it.remove();
                    }
                }
                Logger.e("TAG", ids.toString());
                return ids.toString();
            }
        }
        return "";
    }


    private static class Holder {
        private static LocalPortfolioStore instance = new LocalPortfolioStore();
    }
}
