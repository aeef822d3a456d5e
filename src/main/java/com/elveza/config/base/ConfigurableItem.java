/*
 * Holds one named configuration value of a Serializable type as an original default, a possibly
 * updated default and a current value, with the default and current values saved as JSON in two
 * SharedPreferences files whose names carry the app version code. The constructor runs the
 * subclass's define(), registers the item by name, and can copy the saved default from an older
 * version's file. Reads go through get() to getCurrentConfig(), which falls back from memory to
 * the saved current value and then to getDefaultConfig(). update() stores a new default and also
 * applies it as current while no current value is saved.
 */
package com.elveza.config.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.log.Logger;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Subclasses must set name and defaultConfig inside define(); it runs from this constructor,
 * before the subclass's own field initializers, so values assigned only by initializers are not
 * yet set when check() runs.
 */
public abstract class ConfigurableItem<T extends Serializable> {

    private static final String TAG = "ConfigurableItem";

    /**
     * Both file names include the running version code, so a new app version starts with empty
     * files until tryUpgrade() copies an older default.
     */
    private static final String SP_DEFAULT = "eastmoney_default_" + AppInfo.getVersionCode();

    private static final String SP_CURRENT = "eastmoney_current_" + AppInfo.getVersionCode();

    public static final int INVALID_VERSION_CODE = 0;

    protected String name;

    protected T defaultConfig;

    protected T testConfig;

    protected T greyConfig;

    private T currentConfig;

    //构造完成时的默认配置，之后的配置更新不会改变它（访问构造时的默认配置需调用getOriginalDefaultConfig()，不要调用getDefaultConfig()）
    private T originalDefaultConfig;

    protected ConfigChangeListener<T> onConfigChangedListener;

    //用于一些测试场景使用，会在配置更新后无论是否持久化都会第一时间触发
    protected ConfigChangeListener<T> onConfigChangedListenerForTest;

    /**
     * Set once a default has been loaded from or written to storage; after that getDefaultConfig()
     * stops reading the file.
     */
    private volatile boolean isDefaultConfigUpToDateInMemory = false;

    protected boolean needUpgrade = false;

    protected boolean supportLocale = false;

    /**
     * Registry of every constructed item by name, in creation order; duplicate names are rejected
     * in check().
     */
    public static final Map<String, ConfigurableItem> sItemMap =
            Collections.synchronizedMap(new LinkedHashMap<String, ConfigurableItem>());

    protected abstract void define();

    /**
     * Order matters: check() needs the fields set by define(), tryUpgrade() needs name, and
     * originalDefaultConfig is captured after any upgrade has replaced defaultConfig.
     */
    public ConfigurableItem() {
        define();
        check();
        if (needUpgrade) {
            tryUpgrade();
        }
        originalDefaultConfig = defaultConfig;
    }

    private void check() {
        if (name == null || name.equals("")) {
            throw new RuntimeException("config name not defined!");
        }
        if (defaultConfig == null) {
            throw new RuntimeException("defaultConfig not defined!");
        }
        // The lookup and insert share one lock, so two items with the same name created on
        // different threads cannot both register.
        synchronized (sItemMap) {
            if (sItemMap.containsKey(name)) {
                throw new RuntimeException("config name already exists: '" + name + "'");
            }
            sItemMap.put(name, this);
        }
    }

    /**
     * Copies the saved default from the newest older-version file only when this version has none
     * yet; any failure is logged and leaves the item on its defined default.
     */
    private void tryUpgrade() {
        try {
            if (hasDefaultCache()) {
                return;
            }
            File lastSharedPreferences = getLastSharedPreferences();
            if (lastSharedPreferences == null)  {
                return;
            }

            String name = lastSharedPreferences.getName();
            // Example: a file ending in _120.xml gives a preferences name without .xml, and the
            // parse below reads 120 as the previous version code.
            String spName = name.substring(0, name.lastIndexOf(".xml"));
            SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
            String string = sp.getString(this.name, "{}");
            if ("{}".equals(string)) {
                return;
            }
            T result = onUpgrade(Integer.parseInt(name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf("."))), string);
            if (result != null) {
                update(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("ConfigurableItem", "exception tryUpgrade configurableItem:" + e.getMessage());
        }
    }

    private File getLastSharedPreferences() {
        int lastVersionCode = getLastVersionCode();
        if (lastVersionCode != INVALID_VERSION_CODE) {
            File prefsDir = new File(AppContextHolder.getContext().getApplicationInfo().dataDir, "shared_prefs");
            File prefsFile = new File(prefsDir, "eastmoney_default_" + lastVersionCode + ".xml");
            if (prefsFile.exists()) {
                return prefsFile;
            }
        }
        return null;
    }

    /**
     * Scans the preferences directory for default files and returns the highest version code other
     * than the running one; with files for 118, 120 and a running 121 it returns 120, and 0 when
     * none match. An exception ends the scan and returns the highest value found before it.
     */
    public int getLastVersionCode() {
        int ret = 0;
        try {
            File prefsDir = new File(AppContextHolder.getContext().getApplicationInfo().dataDir, "shared_prefs");
            if (prefsDir.exists() && prefsDir.isDirectory()) {
                File[] files = prefsDir.listFiles();
                for (File f : files) {
                    String name = f.getName();
                    if (name.contains("eastmoney_default")) {
                        int i = Integer.parseInt(name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf(".xml")));
                        if (i > ret && i != AppInfo.getVersionCode()) {
                            ret = i;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The default parses the old JSON as the type argument of the direct superclass, so the
     * subclass must extend ConfigurableItem with a concrete type; otherwise the cast to
     * ParameterizedType throws.
     */
    protected T onUpgrade(int lastVersionCode, String lastConfigString) {
        return JsonUtil.fromJson(lastConfigString, ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    /**
     * A saved current value of "{}" counts as present but parses to null, so the code then falls
     * through to the default.
     */
    public T getCurrentConfig() {
        if (currentConfig == null) {
            if (hasCurrentCache()) {
                currentConfig = recoveryFromCache(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0], SP_CURRENT);
            }
        }
        if (currentConfig == null) {
            currentConfig = getDefaultConfig();
        }
        if (currentConfig == null) {
            throw new RuntimeException("currentConfig is null");
        }
        return currentConfig;
    }

    public synchronized T get() {
        return getCurrentConfig();
    }

    /**
     * Loading the current value first means a listener fired from updateDefaultConfig() receives
     * the previous current value rather than null as the old value.
     */
    public synchronized void update(T newConfig) {
        if (currentConfig == null) {
            get();
        }
        updateDefaultConfig(newConfig);
    }

    /**
     * While nothing valid is saved, each call checks storage again and returns the in-memory
     * defaultConfig.
     */
    public T getDefaultConfig() {
        if (!isDefaultConfigUpToDateInMemory) {
            if (hasDefaultCache()) {
                T cachedDefaultResult = recoveryFromCache(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0], SP_DEFAULT);
                if (cachedDefaultResult != null) {
                    defaultConfig = cachedDefaultResult;
                    isDefaultConfigUpToDateInMemory = true;
                }
            }
        }

        return defaultConfig;
    }

    public T getOriginalDefaultConfig() {
        return originalDefaultConfig;
    }

    public T getTestConfig() {
        return testConfig;
    }

    public T getGreyConfig() {
        return greyConfig;
    }

    /**
     * Returns null for a missing key (read as the "undefined" placeholder) or an empty JSON
     * object.
     */
    private T recoveryFromCache(Type type, String spName) {
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        String oldConf = sp.getString(name, "undefined");
        if (oldConf.equals("undefined") || oldConf.equals("{}")) {
            return null;
        }
        return JsonUtil.fromJson(oldConf, type);
    }

    private boolean hasCurrentCache() {
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        String oldConf = sp.getString(name, null);
        return oldConf != null;
    }

    private boolean hasDefaultCache() {
        SharedPreferences prefernece = AppContextHolder.getContext().getSharedPreferences(SP_DEFAULT, Context.MODE_PRIVATE);
        String string = prefernece.getString(name, null);
        return string != null;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background;
     * disabling HTML escaping keeps characters such as < and & unescaped in the stored JSON.
     */
    public void persistCurrentConfig() {
        SharedPreferences prefernece = AppContextHolder.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefernece.edit();
        String confStr = JsonUtil.toJson(currentConfig, null, new GsonBuilder().disableHtmlEscaping());
        editor.putString(name, confStr).apply();
    }

    public boolean isCurrentConfigPersisted() {
        SharedPreferences prefernece = AppContextHolder.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);
        String string = prefernece.getString(name, null);
        return string != null;

    }

    public void persistDefaultConfig() {
        if (defaultConfig != null) {
            SharedPreferences prefernece = AppContextHolder.getContext().getSharedPreferences(SP_DEFAULT, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefernece.edit();
            String confStr = JsonUtil.toJson(defaultConfig, null, new GsonBuilder().disableHtmlEscaping());
            editor.putString(name, confStr).apply();
        }
    }

    public void clearCurrentConfig() {
        SharedPreferences.Editor edit = AppContextHolder.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE).edit();
        edit.remove(name).apply();
    }

    public void updateCurrentConfig(T newConfig) {
        updateCurrentConfig(newConfig, false);
    }

    public void updateCurrentConfig(T newConfig, boolean persist) {
        updateCurrentConfig(newConfig, persist, false);
    }

    /**
     * The listener receives the old and new current values; the test listener fires only when
     * notifyForTest is true.
     */
    public void updateCurrentConfig(T newConfig, boolean persist, boolean notifyForTest) {
        T originalCurrentConfig = currentConfig;
        currentConfig = newConfig;
        if (persist) {
            persistCurrentConfig();
        }
        if (onConfigChangedListener != null) {
            onConfigChangedListener.onConfigChanged(originalCurrentConfig, currentConfig);
        }
        if (onConfigChangedListenerForTest != null && notifyForTest) {
            onConfigChangedListenerForTest.onConfigChanged(originalCurrentConfig, currentConfig);
        }
    }

    /**
     * A null argument is ignored. The new default becomes current only when no current value is
     * saved, and current is not persisted here, so later default updates keep reaching it until
     * persistCurrentConfig() is called.
     */
    public void updateDefaultConfig(T newDefaultConfig) {
        if (newDefaultConfig == null) {
            return;
        }
        defaultConfig = newDefaultConfig;
        isDefaultConfigUpToDateInMemory = true;
        boolean isNeedApply = false;
        SharedPreferences prefernece = AppContextHolder.getContext().getSharedPreferences(SP_CURRENT, Context.MODE_PRIVATE);

        if (prefernece.getString(name, null) == null) {
            isNeedApply = true;
        }

        if (isNeedApply) {
            updateCurrentConfig(newDefaultConfig, false);
        }
        persistDefaultConfig();
    }

    public void setOnConfigChangedListener(ConfigChangeListener<T> configChangedListener) {
        onConfigChangedListener = configChangedListener;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Throws so that string concatenation of an item fails instead of silently printing the
        // object rather than its value.
        throw new RuntimeException("Don't call toString() for ConfigurableItem" + "you probably want get() instead");
    }
}
