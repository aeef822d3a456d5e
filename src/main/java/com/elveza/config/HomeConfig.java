/*
 * Holds home-page settings as static ConfigurableItem fields: service base addresses, display
 * switches, refresh and banner timing, cache limits and list tuning values. The URL builders
 * append fixed paths either to flowEndpoint or to HKIPOConfig.emisDataServer. They call get() each
 * time they run, so the endpoints they return follow the current value rather than one fixed at
 * class load. Two cache items take their defaults from public int constants and define no test
 * value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("首页配置")
public class HomeConfig {

    /**
     * 推荐/动态/自选热门股票接口基地址
     */
    public static ConfigurableItem<String> flowEndpoint = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "推荐/动态/自选热门股票 接口基地址";
            defaultConfig = "https://advisegmb.example";
            testConfig = "http://203.0.113.10:8111";
        }
    };

    /**
     * Appends the service path without a separator check: a base 'B' gives
     * 'B/infoAdviseGmbService'.
     */
    public static String getFlowPathUrl() {
        return flowEndpoint.get() + "/infoAdviseGmbService";
    }

    /**
     * 首页是否显示“猜你喜欢”列表
     */
    public static ConfigurableItem<Boolean> isShowFlowEndpoint = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "首页是否显示'猜你喜欢'列表";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * 首页卡片弹框Url
     */
    public static String getPopupCardUrl() {
        // This builder and the two after it read their base from HKIPOConfig, not from this class.
        // Changing emisDataServer there also redirects the pop-up card, card topic and user
        // portrait endpoints.
        return HKIPOConfig.emisDataServer.get() + "/popup/getCardDetails";
    }

    /**
     * 卡片专题接口
     */
    public static String getSpecialUrl() {
        return HKIPOConfig.emisDataServer.get() + "/api/homeCard/getCardAggregateDetails2";
    }

    /**
     * Only builds the address of the user portrait endpoint on the shared HKIPOConfig base; no
     * status is computed here.
     */
    public static String getHKOpenWithoutGoldenStatus() {
        return HKIPOConfig.emisDataServer.get() + "/api/homeCard/getUserPortrait";
    }

    /**
     * 首页Banner的切换时间设置
     */
    public static ConfigurableItem<Integer> bannerSwitchTime = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "banner切换时间控制,单位s";
            // The item name gives the unit as seconds. The test value of 30 is twice the default
            // of 15.
            defaultConfig = 15;
            testConfig = 30;
        }
    };

    /**
     * 首页浏览内容后刷新长间隔,单位分钟.
     */
    public static ConfigurableItem<Integer> refreshIntervalLong = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "首页浏览内容后刷新长间隔,单位分钟";
            defaultConfig = 60;
            testConfig = 60;
        }
    };

    /**
     * 首页浏览内容后刷新短间隔,单位分钟.
     */
    public static ConfigurableItem<Integer> refreshIntervalShort = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "首页浏览内容后刷新短间隔,单位分钟";
            // The short and long intervals share the same default of 60 minutes. They differ only
            // in test, where the short one drops to 10.
            defaultConfig = 60;
            testConfig = 10;
        }
    };

    // 接口缓存相关配置
    /**
     * 推荐流接口数据缓存过期时间（分钟）
     */
    public static final int DEFAULT_Flow_Endpoint_Cache_Timeout = 60;
    /**
     * 推荐流接口数据缓存条数
     */
    public static final int DEFAULT_Flow_Endpoint_Cache_Count = 100;

    /**
     * Neither this item nor flowEndpointCacheCount sets a testConfig, and both take their defaults
     * from the constants above. Editing DEFAULT_Flow_Endpoint_Cache_Timeout or
     * DEFAULT_Flow_Endpoint_Cache_Count therefore changes these items' defaults.
     */
    public static ConfigurableItem<Integer> flowEndpointCacheTimeout = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "推荐流接口数据缓存过期时间（分钟）";
            defaultConfig = DEFAULT_Flow_Endpoint_Cache_Timeout;
        }
    };

    public static ConfigurableItem<Integer> flowEndpointCacheCount = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "推荐流接口数据缓存条数";
            defaultConfig = DEFAULT_Flow_Endpoint_Cache_Count;
        }
    };

    /**
     * 首页cdn地址
     */
    public static ConfigurableItem<String> cdnEndPoint = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "首页cdn地址";
            // The default is a host name with no scheme, while the test value carries a scheme and
            // a port.
            defaultConfig = "newsapp-securities.example";
            testConfig = "http://203.0.113.10:8029";
        }
    };

    /**
     * 九宫格首页显示添加样式
     */
    public static ConfigurableItem<Boolean> showIndexPlus = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "九宫格是否显示添加";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * 限制开机广告显示次数
     */
    public static ConfigurableItem<Boolean> limitAdShowCount = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "限制开机广告显示次数";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * 测试推荐画像设置
     */
    public static ConfigurableItem<Boolean> testRecommendConfig = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "测试推荐画像设置";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * 测试修改用户九宫格偏好
     */
    public static ConfigurableItem<Boolean> testModifyUserIndex = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "测试修改用户九宫格";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * 展示 推荐资讯 删除按钮
     */
    public static ConfigurableItem<Boolean> showRecommendClose = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "显示推荐项的删除按钮";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * 展示推荐Tag
     */
    public static ConfigurableItem<Boolean> showRecommendTag = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "显示TAG";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * 推荐资讯 字体大小
     */
    public static ConfigurableItem<Integer> recommendTextSize = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "推荐字体大小dp";
            // The default is -1 and the test value is 14; the item name gives the unit as dp.
            defaultConfig = -1;
            testConfig = 14;
        }
    };

    /**
     * 是否启用回弹效果
     */
    public static ConfigurableItem<Boolean> isSpringbackOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "首页标签切换是否需要回弹效果";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<Integer> customPadding = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "推荐条目上下padding值调整";
            defaultConfig = 12;
            testConfig = 12;
        }
    };

    public static ConfigurableItem<Float> recyclerViewFriction = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            name = "滚动摩擦系数调整,与阻力成正比";
            defaultConfig = 1f;
            // The test value raises the coefficient by 20% over the default of 1.
            testConfig = 1.2f;
        }
    };

    public static ConfigurableItem<Float> switchRefreshTimeoutScale = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            name = "切换刷新时间缩放比";
            defaultConfig = 1f;
            // The test value 1f/60 is about 0.0167, a sixtieth of the default scale of 1.
            testConfig = 1f / 60;
        }
    };
}
