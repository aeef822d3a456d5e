package com.elveza.cache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, per service key, the ordered list of domains that serve it, and walks callers through them:
 * {@code get(key, null)} gives the preferred domain, {@code get(key, current)} the one to try after
 * current. When current is the last one it is returned again, which tells the caller that every
 * domain has been tried.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, List<String>> domainsByKey = new HashMap<>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the domains of a key, in order of preference; empty entries are dropped.
     */
    public synchronized void putDomains(String key, List<String> domains) {
        List<String> list = new ArrayList<>();
        if (domains != null) {
            for (String domain : domains) {
                if (!TextUtils.isEmpty(domain) && !list.contains(domain)) {
                    list.add(domain);
                }
            }
        }
        domainsByKey.put(key, list);
    }

    /**
     * The domain to use after current (the first one for null or an unknown domain), current itself
     * when no other is left or the key has no domains.
     */
    public synchronized String get(String key, String current) {
        List<String> domains = domainsByKey.get(key);
        if (domains == null || domains.isEmpty()) {
            return current;
        }
        int index = current == null ? -1 : domains.indexOf(current);
        if (index < 0) {
            return domains.get(0);
        }
        return index + 1 < domains.size() ? domains.get(index + 1) : current;
    }
}
