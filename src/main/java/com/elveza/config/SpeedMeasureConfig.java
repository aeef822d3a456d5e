/*
 * Declares speed-measurement settings as static ConfigurableItem fields. Each field is an
 * anonymous subclass whose define() assigns a display name, a default value and, for some items, a
 * separate test value. The items cover a feature switch, a global mode/value pair, control-message
 * upload (interval, packed file name, URL), sampling (switch, push interval, per-upload cap,
 * upload URL), NTP servers and their interval, a log directory and a version string. The nested
 * SpeedMeasureGlobalConfig is a Serializable pair of ints that serves as the value type of the
 * global item.
 */
package com.elveza.config;

import com.elveza.android.util.log.LogPaths;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

@ConfigDomain("行情测速配置")
public class SpeedMeasureConfig {

    // 测速开关
    public static ConfigurableItem<Boolean> speedMeasureSwitcher = new ConfigurableItem<Boolean>(){
        @Override
        protected void define() {
            name = "测速功能是否启用";
            // The feature is off by default, while the test value turns it on.
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<SpeedMeasureGlobalConfig> speedMeasureGlobalConfig = new ConfigurableItem<SpeedMeasureGlobalConfig>(){
        @Override
        protected void define() {
            name = "行情测速全局配置";
            // The constructor takes the mode first and the value second, so the default is mode 2
            // with value 10 and the test value is mode 1 with value 1.
            defaultConfig = new SpeedMeasureGlobalConfig(2, 10);
            testConfig = new SpeedMeasureGlobalConfig(1, 1);
        }
    };

    // 获取控制消息开关
    public static ConfigurableItem<Boolean> isGetControlMsg = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否获取控制消息";
            defaultConfig = false;
            testConfig = true;
        }
    };

    // 控制消息发送间隔
    public static ConfigurableItem<Integer> ctrlInterval= new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "控制消息发送时间间隔(分钟)";
            // The display name gives the unit as minutes. No test value is set, so only the
            // default of 5 is defined.
            defaultConfig = 5;
        }
    };

    public static ConfigurableItem<String> ctrlFileName = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "控制文件打包后的名字";
            // This is the name given to the control file once it is packed.
            defaultConfig = "ctrl";
        }
    };

    // 控制消息上传URL
    public static ConfigurableItem<String> ctrlUrl= new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "控制消息上传的URL";
            defaultConfig = "http://203.0.113.1/ctrl";
        }
    };

    // 日志文件存放目录
    public static ConfigurableItem<String> logFilePath= new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "日志文件存放目录";
            // The path is built by plain concatenation with no separator, so LogPaths.logDir must
            // already end with a path separator for this to name a subdirectory rather than a
            // sibling name.
            defaultConfig = LogPaths.logDir +"speedmeasure";
        }
    };

    // 是否打开采样功能
    public static ConfigurableItem<Integer> isOpenSampling = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            // This is an Integer flag rather than a Boolean: per the display name, 0 disables
            // sampling and 1 enables it, and no other values are defined here.
            name = "是否开启采样功能(0禁用 1启用)";
            defaultConfig = 0;
        }
    };

    // Ntp服务器请求时间间隔
    public static ConfigurableItem<Integer> ntpInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "NTP服务器同步时间间隔(分钟)";
            // The unit is minutes, the same as ctrlInterval.
            defaultConfig = 5;
        }
    };

    public static ConfigurableItem<Integer> postInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            // The unit is seconds, unlike ctrlInterval and ntpInterval, which are in minutes, so
            // the same default of 5 means 5 seconds here.
            name = "采样数据推送时间间隔(秒)";
            defaultConfig = 5;
        }
    };

    public static ConfigurableItem<String> version = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "测速版本号";
            // The version is kept as a String rather than a number, so any comparison of versions
            // has to handle text.
            defaultConfig = "1000";
        }
    };

    public static ConfigurableItem<String[]> ntps = new ConfigurableItem<String[]>() {
        @Override
        protected void define() {
            name = "Ntp服务器地址";
            // The default is a fixed array of server address strings, with no test value. The
            // array is created once inside define().
            defaultConfig = new String[]{
                    "202.108.6.95",
                    "202.112.29.82",
                    "110.75.190.198",
                    "115.28.122.198",
                    "182.92.12.11",
                    "120.25.108.11",
                    "110.75.186.249",
                    "110.75.186.248",
                    "110.75.186.247"
            };
        }
    };

    // 单次上传大小上限
    public static ConfigurableItem<Integer> uploadMaxSize = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "单次上传封顶大小(K)";
            // Per the display name the unit is kilobytes, so the default of 500 caps a single
            // upload at 500 K.
            defaultConfig = 500;
        }
    };

    public static ConfigurableItem<String> uploadLogFileUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "采样消息上传的URL";
            defaultConfig = "http://203.0.113.1/sampling";
        }
    };

    /**
     * Holds the mode and value of the global item. It is Serializable, so both int fields take
     * part in Java serialization.
     */
    public static class SpeedMeasureGlobalConfig implements Serializable {

        private int enable_mode;

        private int enable_value;

        /**
         * The arguments are mode first, then value, while the body assigns them in the reverse
         * order; since the assignments are independent, the result is the same either way.
         */
        public SpeedMeasureGlobalConfig(int enable_mode, int enable_value) {
            this.enable_value = enable_value;
            this.enable_mode = enable_mode;
        }

        public void setEnable_value(int enable_value) {
            this.enable_value = enable_value;
        }

        public void setEnable_mode(int enable_mode) {
            this.enable_mode = enable_mode;
        }

        public int getEnable_value() {
            return enable_value;
        }

        public int getEnable_mode() {
            return enable_mode;
        }
    }



}
