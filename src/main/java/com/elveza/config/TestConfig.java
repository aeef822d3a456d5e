/*
 * Groups miscellaneous debugging and behaviour switches as Boolean ConfigurableItems. Each item
 * sets both a default and a test value. Most switches are off by default and on for testing, but
 * addMCC_MNC_To5065 and isTableViewScrollingAlignToColumn are true in both, and
 * isTimeManagerEnabled is reversed.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("#[杂项]测试配置")
public class TestConfig {
    public static ConfigurableItem<Boolean> enableLogEventHint = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "打开埋点自检提示";
            defaultConfig = false;
            // The analytics self-check hint is shown only under the test value.
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> logEventHintOnce = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "埋点不打印历史记录";
            defaultConfig = false;
            // Under the test value, history is not printed when the hint is shown.
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> forceSend5084ForFreeServer = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "连接免费服务器时，是否强制发送一个5084做测试";
            // testConfig is assigned before defaultConfig here. The order inside define() has no
            // effect, because each is an independent field assignment.
            testConfig = true;
            defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> addMCC_MNC_To5065 = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "5065接口$passportData加入MCC+MNC";
            testConfig = true;
            // Both values are true, so this addition is on whether the default or the test value
            // is used.
            defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> onlyUseLegacyABHInAPK = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "只启用包内ABH股对应表";
            testConfig = true;
            // When true, only the ABH table packed inside the APK is used.
            defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> isTimeManagerEnabled = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用TimeManager控制行情的刷新时间，如果为false，则无论是否是交易时间始终刷新";
            testConfig = false;
            // This is reversed from the other switches: the default enables TimeManager, and the
            // test value turns it off so quotes refresh at all times.
            defaultConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> isLocalTimeEnabled = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用手机设备时间控制行情的刷新时间，如果为false，则使用服务端时间控制";
            testConfig = true;
            // Per its name, false means server time controls refreshing. The default therefore
            // uses the server, and the test value uses the device clock.
            defaultConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> isTableViewScrollingAlignToColumn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "[自动吸附到整列效果]行情列表横向滚动";
            defaultConfig = true;
            // Both values are true, so column snapping is active in either case.
            testConfig = true;
        }
    };

    public static ConfigurableItem<Boolean> showSanfangLogo = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "[启动页]开机图是否展示三方logo";
            defaultConfig = false;
            // The third-party logo on the splash image is shown only under the test value.
            testConfig = true;
        }
    };
}
