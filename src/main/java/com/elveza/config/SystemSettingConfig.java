package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("系统设置中相关配置")
public class SystemSettingConfig {

    /**
     * 关于我们底部版权信息
     */
    public static ConfigurableItem<String> copyright = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "关于我们底部版权信息";
            // This is a plain display string for the bottom of the about page. Its content is not
            // checked here.
            defaultConfig = "示例集团版权所有";
        }
    };

    /**
     * 官方微信公众号
     */
    public static ConfigurableItem<String> emWeChatOfficialAccount = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "微信公众号";
            defaultConfig = "example_official";
        }
    };

    /**
     * 系统设置主页
     */
    public static ConfigurableItem<String> emHomepageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "主页";
            // The homepage default ends with a slash, so anything appending a path should not add
            // another one.
            defaultConfig = "http://www.homepage.example/";
        }
    };

    /**
     * 系统设置公司名字
     */
    public static ConfigurableItem<String> emCompanyName = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "公司名字";
            defaultConfig = "样例集团";
        }
    };

    /**
     * 点赞震动开关
     */
    public static ConfigurableItem<Boolean> dzSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "点赞震动开关";
            // Vibration on liking is enabled by default.
            defaultConfig = true;
        }
    };
}
