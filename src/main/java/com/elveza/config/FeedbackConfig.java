/*
 * Two string items giving the host of the feedback page and of the hundred-user beta feedback
 * page, each with its own test host. Both defaults are host roots, while the beta test value
 * carries an extra /uat path.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("反馈相关地址配置")
public class FeedbackConfig {

    public static ConfigurableItem<String> feedbackURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "意见反馈页面域名";
            defaultConfig = "https://feedback-api.example";
            testConfig = "http://203.0.113.20:8002";
        }
    };

    public static ConfigurableItem<String> EAInnerFeedbackURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "百人测试反馈页面域名";
            defaultConfig = "http://beta-feedback.example";
            testConfig = "http://beta-feedback-uat.example/uat";
        }
    };

}
