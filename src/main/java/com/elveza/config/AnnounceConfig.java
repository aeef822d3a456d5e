/*
 * Supplies the H5 page addresses for the disclaimer, the service agreement and the privacy policy
 * shown under "about us". Each address is a ConfigurableItem<String> with a default and a test
 * value. Three static getters read the current value of the matching item, so callers need not
 * touch the items directly.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

/**
 * 程序版本声明相关
 */
@ConfigDomain("示例版本声明相关H5地址")
public class AnnounceConfig {

    /**
     * Each getter calls get() at call time, so it reflects whatever value the item currently
     * holds. The getters can sit above the fields they read because a method body only runs after
     * static initialization has finished.
     */
    public static String getDisclaimerUrl() {
        return userAgreementDisclaimerUrl.get();
    }

    public static String getServiceAgreementUrl() {
        return userAgreementServiceUrl.get();
    }

    public static String getPrivacyPolicyUrl() {
        return userAgreementPrivacyUrl.get();
    }

    /**
     * 关于我们-免责声明
     */
    public static ConfigurableItem<String> userAgreementDisclaimerUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "关于我们-免责声明";
            defaultConfig = "https://userh5.finance.example/useragreement/mzsm";
            testConfig = "http://203.0.113.30:9012/UserAgreement/mzsm";
        }
    };

    /**
     * 关于我们-服务协议
     */
    public static ConfigurableItem<String> userAgreementServiceUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "关于我们-服务协议";
            defaultConfig = "https://agreements.finance.example/yunying/fwxy/index.html";
            testConfig = "https://agreements.finance.example/yunying/fwxy/index.html";
        }
    };

    /**
     * 关于我们-隐私协议
     */
    public static ConfigurableItem<String> userAgreementPrivacyUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "关于我们-隐私协议";
            defaultConfig = "https://agreements.finance.example/yunying/ysxy/index.html";
            // For the service and privacy agreements, testConfig equals defaultConfig; only the
            // disclaimer points at a different host under test.
            testConfig = "https://agreements.finance.example/yunying/ysxy/index.html";
        }
    };
}
