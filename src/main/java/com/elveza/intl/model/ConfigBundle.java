/*
 * Parses a config manifest JSON: top-level strings app_version, locale, domain and bakdomain, plus
 * a "data" field that is re-parsed as an object whose keys name modules. Only names listed in
 * AppLabelConfig.S_APP_MODULES become ModuleFile entries, and others are ignored.
 */
package com.elveza.intl.model;

import com.elveza.config.AppLabelConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigBundle {
    private String appVersion;
    private String locale;
    private String domain;
    private String backupDomain;
    private List<ModuleFile> modules;

    public ConfigBundle(String configJson) {
        // A JSONException stops parsing where it occurs, so fields after that point stay null, and
        // modules stays null if the failure comes before it is created.
        try {
            JSONObject root = new JSONObject(configJson);
            appVersion = root.getString("app_version");
            locale = root.getString("locale");
            domain = root.getString("domain");
            backupDomain = root.getString("bakdomain");
            String data = root.getString("data");
            JSONObject data1 = new JSONObject(data);
            modules = new ArrayList<>();
            Iterator<String> keys = data1.keys();
            while (keys.hasNext()) {
                String moduleName = keys.next();
                if (AppLabelConfig.S_APP_MODULES.contains(moduleName)) {
                    // Each module's value is passed on as text, and ModuleFile parses its date,
                    // url and md5.
                    modules.add(new ModuleFile(moduleName, data1.getString(moduleName)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLocale() {
        return locale;
    }

    public String getDomain() {
        return domain;
    }

    public List<ModuleFile> getModules() {
        return modules;
    }
}
