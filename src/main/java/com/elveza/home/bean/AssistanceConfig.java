package com.elveza.home.bean;

import com.elveza.android.util.JsonUtil;
import com.elveza.config.AccountConfig;

import org.json.JSONObject;

/**
 * The one-key (carrier assisted) login config: whether it is switched on and the carriers'
 * privacy agreement pages. Kept in {@link AccountConfig#assistanceConfig}.
 */
public class AssistanceConfig implements java.io.Serializable {
    private boolean mainSwitch;
    public String cmPrivacyUrl = "";
    public String cuPrivacyUrl = "";

    public boolean isMainSwitch() {
        return mainSwitch;
    }

    /** Switched off until the server's config turns it on. */
    public static AssistanceConfig getDefaultConfig() {
        return new AssistanceConfig();
    }

    /**
     * Stores the "APPOneLoginConfig" section of the common config; an absent section keeps the
     * current config.
     */
    public static void parseData(JSONObject json) {
        if (json == null) {
            return;
        }
        AssistanceConfig config = JsonUtil.fromJson(json.toString(), AssistanceConfig.class);
        if (config != null) {
            AccountConfig.assistanceConfig.update(config);
        }
    }
}
