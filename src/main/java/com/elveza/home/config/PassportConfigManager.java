/*
 * Copies the passport section of the localized common config into AccountConfig entries: the
 * bind-account URL, the privacy-policy hint texts and links, and the show-privacy flag.
 * updateData(true) reads the current common config, while updateData(false) reads its default
 * config and returns early if the text equals the cached copy. The finally block clears the
 * singleton on every exit, so each updateData call leaves the next getInstance to build a fresh
 * instance with no cached string.
 */
package com.elveza.home.config;

import com.elveza.config.AccountConfig;
import com.elveza.config.AllAppConfig;
import com.elveza.intl.config.LocaleItemHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportConfigManager {
    private String originJsonString;
    private final static String TAG = "PassportConfigManager";
    private static PassportConfigManager self;

    public synchronized static PassportConfigManager getInstance() {
        if (null == self) {
            self = new PassportConfigManager();
        }
        return self;
    }

    /**
     * 获取绑定账号URL
     */
    public static String getBindAccountUrl() {
        // Reads the stored value, which updateData keeps in step with the server's bindaccounturl.
        return AccountConfig.bindAccount.get();
    }

    /**
     * Synchronized together with getInstance on separate monitors. The finally block runs on the
     * early return and on JSON failure too, so the singleton is always dropped after the call.
     */
    public synchronized void updateData(boolean forceUpdate) {
        JSONObject allConfig;
        JSONObject passportConfig;
        boolean isShowPrivacyPolicy = false;
        try {
            if (forceUpdate) {
                originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.commonConfig.get());
                allConfig = new JSONObject(originJsonString);
            } else {
                // The non-forced path compares against getDefaultConfig, not the get value used by
                // the forced path.
                String localConfig = LocaleItemHelper.getLocaleString(AllAppConfig.commonConfig.getDefaultConfig());
                // originJsonString is null on a fresh instance, and since destroy runs after every
                // call, a new instance's non-forced call always parses.
                if (originJsonString == null || !originJsonString.equals(localConfig)) {
                    allConfig = new JSONObject(localConfig);
                    originJsonString = localConfig;
                } else {
                    return;
                }
            }
            if (null != allConfig) {
                passportConfig = allConfig.optJSONObject("passportconfig");
                if (null != passportConfig) {
                    // Each optString below falls back to the entry's default when the key is
                    // absent, so a missing key resets that entry to its default rather than
                    // keeping the old value.
                    String bindAccountUrl = passportConfig.optString("bindaccounturl", AccountConfig.bindAccount.getDefaultConfig());
                    AccountConfig.bindAccount.update(bindAccountUrl);

                    JSONObject privacyPolicyHintCfg = passportConfig.optJSONObject("PrivacyPolicyHintCfg");
                    if (null != privacyPolicyHintCfg) {
                        // Only the exact string "1" turns the hint on. A missing key falls back to
                        // "0", which gives false.
                        boolean show = ("1").equals(privacyPolicyHintCfg.optString("ishint2", "0")) ? true : false;
                        isShowPrivacyPolicy = show;
                        String privacyVersion = privacyPolicyHintCfg.optString("questionversion", AccountConfig.privacyVersion.getDefaultConfig());
                        AccountConfig.privacyVersion.update(privacyVersion);

                        String reconfirmSwitch = privacyPolicyHintCfg.optString("isolduseresign", AccountConfig.reconfirmSwitch.getDefaultConfig());
                        AccountConfig.reconfirmSwitch.update(reconfirmSwitch);

                        String reconfirmTitle = privacyPolicyHintCfg.optString("resigntitle", AccountConfig.reconfirmTitle.getDefaultConfig());
                        AccountConfig.reconfirmTitle.update(reconfirmTitle);

                        String reconfirmContent = privacyPolicyHintCfg.optString("resigncontent", AccountConfig.reconfirmContent.getDefaultConfig());
                        AccountConfig.reconfirmContent.update(reconfirmContent);

                        String title = privacyPolicyHintCfg.optString("title", AccountConfig.privacyPolicyTitle.getDefaultConfig());
                        AccountConfig.privacyPolicyTitle.update(title);

                        String content = privacyPolicyHintCfg.optString("content", AccountConfig.privacyPolicyContent.getDefaultConfig());
                        AccountConfig.privacyPolicyContent.update(content);

                        String jumptext1 = privacyPolicyHintCfg.optString("jumptext1", AccountConfig.privacyPolicyJumpText1.getDefaultConfig());
                        AccountConfig.privacyPolicyJumpText1.update(jumptext1);

                        String jumpurl1 = privacyPolicyHintCfg.optString("jumpurl1", AccountConfig.privacyPolicyJumpUrl1.getDefaultConfig());
                        AccountConfig.privacyPolicyJumpUrl1.update(jumpurl1);

                        String jumptext2 = privacyPolicyHintCfg.optString("jumptext2", AccountConfig.privacyPolicyJumpText2.getDefaultConfig());
                        AccountConfig.privacyPolicyJumpText2.update(jumptext2);

                        String jumpurl2 = privacyPolicyHintCfg.optString("jumpurl2", AccountConfig.privacyPolicyJumpUrl2.getDefaultConfig());
                        AccountConfig.privacyPolicyJumpUrl2.update(jumpurl2);

                        String updatetime = privacyPolicyHintCfg.optString("updatetime", AccountConfig.privacyPolicyUpdateTime.getDefaultConfig());
                        AccountConfig.privacyPolicyUpdateTime.update(updatetime);

                        String popuptext = privacyPolicyHintCfg.optString("popuptext", AccountConfig.privacyPolicyPopupText.getDefaultConfig());
                        AccountConfig.privacyPolicyPopupText.update(popuptext);
                    }

                    // Written whenever passportconfig exists. If PrivacyPolicyHintCfg is missing,
                    // the flag is set to false while the other privacy entries keep their earlier
                    // values.
                    AccountConfig.isShowPrivacyPolicy.update(isShowPrivacyPolicy);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The return still goes through finally, so a malformed config also clears the
            // singleton.
            return;
        } finally {
            destroy();
        }

    }

    private void destroy() {
        self = null;
    }

}
