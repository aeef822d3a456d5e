/*
 * Defines where the server list and fileSum data are fetched from, and supplies the default server
 * list content, with a gray-release switch choosing between the normal and gray variants. The
 * switch's default depends on the app's package name. The two IniData items build their defaults
 * from bundled asset files. getRealServerListURL and getRealFileSumURL consult the switch to pick
 * the matching URL item.
 */
package com.elveza.config;

import com.elveza.android.data.IniData;
import com.elveza.android.data.TextConverter;
import com.elveza.android.util.IOUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("行情服务器地址配置")
public class ServerListConfig {

    /** 是否是灰度发布*/
    public static ConfigurableItem<Boolean> isGraySwitcher = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否使用灰度服务器发布";
            // getDefaultConfig4Gray is called once for each value, so for a given package the test
            // value is always the inverse of the default.
            defaultConfig = getDefaultConfig4Gray();
            testConfig = !getDefaultConfig4Gray();
        }
    };



    /** 正式服务器配置URL */
    public static ConfigurableItem<String> serverListURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "服务器配置URL";
            defaultConfig = "http://cdn.example/sj/android/serverlist6.dat";
            testConfig = "http://cdn.example/sj/android/mobile_test/serverlist6_test.dat";
        }
    };

    /** 灰度服务器配置URL */
    public static ConfigurableItem<String> serverListGrayURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "灰度服务器配置URL";
            defaultConfig = "http://cdn.example/sj/android/serverlist6_gray.dat";
            testConfig = "http://configtest.example/WebFiles/0/mobileserverconfigtest/serverlist6_gray.dat";
        }
    };

    /** 正式fileSum地址 */
    public static ConfigurableItem<String> fileSumURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "fileSum正式地址";
            defaultConfig = "http://cdn.example/sj/android/FileSum.dat";
            testConfig = "http://cdn.example/sj/android/mobile_test/FileSumtest.dat";
        }
    };

    /** fileSum灰度地址 */
    public static ConfigurableItem<String> fileSumGrayURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "fileSum灰度地址";
            defaultConfig = "http://cdn.example/sj/android/FileSumGray.dat";
            testConfig = "http://configtest.example/WebFiles/0/mobileserverconfigtest/FileSumGray.dat";
        }
    };

    /** 盘口备注文字获取地址 */
    public static ConfigurableItem<String> phoneQuoteRemarkURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "盘口备注文字获取地址";
            defaultConfig = "http://cdn.example/sj/android/PhoneQuoteRemarkUrlEdition.dat";
            testConfig = "http://configtest.example/WebFiles/0/mobileserverconfigtest/PhoneQuoteRemarkUrlEdition.dat";
        }
    };

    /** 灰度服务器版本时间戳 */
    public static ConfigurableItem<Long> grayServerVersionTimeStamp = new ConfigurableItem<Long>() {
        @Override
        protected void define() {
            name = "灰度服务器版本时间戳";
            defaultConfig = 1509071500l;
            testConfig = 0l;
        }
    };

    /** 灰度服务器配置内容*/
    public static ConfigurableItem<IniData> serverListIniData_gray = new ConfigurableItem<IniData>() {
        @Override
        protected void define() {

            name = "灰度服务器配置内容";
            // Reads the bundled asset serverlist6_gray.dat, converts its bytes to text and parses
            // the result into IniData. No test value is set.
            defaultConfig = IniData.fromString(TextConverter.toText(IOUtil.readAssetBytes("serverlist6_gray.dat")));
        }
    };

    /** 服务器配置内容*/
    public static ConfigurableItem<IniData> serverListIniData = new ConfigurableItem<IniData>() {

        @Override
        protected void define() {

            name = "服务器配置内容";
            // This initializer depends on isGraySwitcher and serverListIniData_gray, which are
            // declared above it, so both fields are already assigned when it runs; keep that
            // order. When the switch is on, the gray content is reused instead of reading
            // serverlist6.dat.
            defaultConfig = isGraySwitcher.get() ? serverListIniData_gray.get() : IniData.fromString(TextConverter.toText(IOUtil.readAssetBytes("serverlist6.dat")));
        }
    };



    private static boolean getDefaultConfig4Gray() {
        // Any exception while reading the package name is swallowed, and the method falls through
        // to the false return below.
        try {
            String pn = AppContextHolder.getContext().getPackageName();
            // Two of the listed package names turn gray release on and the first turns it off. Any
            // name not listed also gives false.
            if (pn.equals("com.elveza.android.berlin")) {
                return false;
            } else if (pn.equals("com.elveza.android.gubaproj")) {
                return true;
            } else if (pn.equals("com.elveza.android.tokyo")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**服务器配置的真正地址*/
    public static String getRealServerListURL(){
        // The switch is consulted on every call rather than cached here, and the same choice is
        // made in getRealFileSumURL below.
        return isGraySwitcher.get() ? serverListGrayURL.get() : serverListURL.get();
    }

    /**fileSum 真正地址*/
    public static String getRealFileSumURL(){
        return isGraySwitcher.get() ? fileSumGrayURL.get() : fileSumURL.get();
    }
}
