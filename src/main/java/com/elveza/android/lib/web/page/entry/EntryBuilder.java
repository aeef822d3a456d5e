package com.elveza.android.lib.web.page.entry;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.util.BrowserUtil;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;

/**
 * Builds the entry to a page of the HK/US trade web site from its path. The primary option picks
 * the US site instead of the HK one; the secondary option asks the page for the trade session
 * login (requestSessionLogin=1) when the path does not say. prepare resolves the address; build
 * gives null when there is none.
 */
public class EntryBuilder {
    private boolean primaryOption;
    private boolean secondaryOption;
    private String path;
    private String url;

    public EntryBuilder() {
    }

    public EntryBuilder setPrimaryOption(boolean primaryOption) {
        this.primaryOption = primaryOption;
        return this;
    }

    public EntryBuilder setSecondaryOption(boolean secondaryOption) {
        this.secondaryOption = secondaryOption;
        return this;
    }

    public EntryBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public EntryBuilder prepare() {
        if (TextUtils.isEmpty(path)) {
            url = null;
            return this;
        }
        String address = path;
        if (secondaryOption && !address.contains("requestSessionLogin=")) {
            address += (address.contains("?") ? "&" : "?") + "requestSessionLogin=1";
        }
        if (address.startsWith("http://") || address.startsWith("https://")) {
            url = address;
        } else if (primaryOption) {
            url = TradeHkUsaGlobalConfigManager.TR_USA + address;
        } else {
            url = TradeHkUsaGlobalConfigManager.getInstance().formatHkUrl(address);
        }
        return this;
    }

    public Entry build() {
        return TextUtils.isEmpty(url) ? null : new Entry(url);
    }

    /**
     * A resolved page address that opens in the app's H5 page.
     */
    public static class Entry {
        private final String url;

        Entry(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void start(Context context) {
            BrowserUtil.openUrl(context, url);
        }
    }
}
