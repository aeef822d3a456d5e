/*
 * Base for config managers that each keep a private SharedPreferences file named after the
 * concrete subclass. init() replays the last stored config through initData without saving, and
 * skips an empty or null string. saveAndUpdateCurrentConfig passes new config with isNeedSave
 * true, then logs.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger;

public abstract class BaseConfigManager {
    public static final String KEY_SP_CONFIG_MD5 = "config_md5";

    private final String mAppCofigSPName;
    protected SharedPreferences mCofigSP;

    public BaseConfigManager() {
        // getClass() resolves to the subclass, so HkTradeConfigManager gets a file named
        // "HkTradeConfigManager".
        this.mAppCofigSPName = getClass().getSimpleName();
        this.mCofigSP = AppContextHolder.getContext().getSharedPreferences(mAppCofigSPName, Context.MODE_PRIVATE);
    }

    protected void init() {
        String lastConfig = getLastConfigStr();
        if (!TextUtils.isEmpty(lastConfig)) {
            initData(lastConfig, false);
        }
    }

    public void saveAndUpdateCurrentConfig(String currentConfig) {
        initData(currentConfig, true);
        Logger.log("AppConfigManager", mAppCofigSPName + "---->saveCurrentConfig");
    }

    public SharedPreferences getCofigSP() {
        return mCofigSP;
    }

    protected String getLastLocaleConfigStr() {
        return "";
    }

    abstract protected void initData(String currentConfig, boolean isNeedSave);

    abstract public void destroy();

    abstract protected String getLastConfigStr();
}
