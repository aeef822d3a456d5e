/*
 * Holds the stock forum settings: API base addresses, H5 pages for topics, reporting, appeals and
 * board-secretary Q&A, share text, an OCR upload address and switch, and switches for phone
 * binding, real-name questions and stock-page posting. The only logic is createShareUrl, which
 * reads shareUrl through get() and joins it to a code with one slash between them. Android's
 * TextUtils treats null and empty alike there.
 */
package com.elveza.config;

import android.text.TextUtils;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("股吧配置")
public class GubaConfig {

    private static final String TOPIC_H5_BASE_URL = "https://topics.example";

    /**
     * Both values carry no scheme, only a host and a /v3 path, unlike baseUrlNew.
     */
    public static ConfigurableItem<String> baseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股吧配置基地址";
            defaultConfig = "forum-api.example/v3";
            testConfig = "forum-test-api.example/v3";
        }
    };

    public static ConfigurableItem<String> baseUrlNew = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股吧配置基地址(新核心)";
            defaultConfig = "https://forum-core.example";
            testConfig = "http://forum-core-test.example";
        }
    };

    public static ConfigurableItem<String> dynamicUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答首页动态页面接口地址";
            defaultConfig = "https://news-service.example/infoService";
            testConfig = "http://203.0.113.10:8029/infoService";
        }
    };

    /**
     * Base for article share links; createShareUrl adds a slash when missing, then the code.
     */
    public static ConfigurableItem<String> shareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股吧正文分享地址";
            defaultConfig = "http://m.forum.example/article/";
            testConfig = "http://m-test.forum.example/article/";
        }
    };

    /**
     * Promotional text with an embedded link, not an address; no test value is set.
     */
    public static ConfigurableItem<String> gubaInfoShareText = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股吧app宣传链接";
            defaultConfig = "我加入了股吧，中国人气最旺的股票主题社区，一起交流炒股技巧，成为投资高手，立即加入我们~请戳 http://promo.example/pub/app_app_wbfxy_gbfx_01_01_01_1";
        }
    };

    public static ConfigurableItem<String> ocrUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "ocr上传图片地址";
            defaultConfig = "https://ocr-service.example/api/Stock/StockPick/";
            testConfig = "http://10.10.81.176:8000/api/Stock/StockPick/";
        }
    };

    //ocr识别开关
    public static ConfigurableItem<Boolean> isOcrOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "ocr识别是否启用";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * Ends with a hash route segment, so the value is a prefix completed by appending to it.
     */
    public static ConfigurableItem<String> topicDetailsUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "话题详情页H5地址";
            defaultConfig = "https://topics.example/#/topic/";
            testConfig = "http://forum-web-test.example/topic/dist/#/topic/";
        }
    };

    public static ConfigurableItem<String> relativeTopicListsUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "相关话题列表页H5地址";
            defaultConfig = "https://topics.example/#/topic_related/";
            testConfig = "http://forum-web-test.example/topic/dist/#/topic_related/";
        }
    };

    public static ConfigurableItem<String> reportH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "举报页H5地址";
            defaultConfig = "http://support.example/report/report_h5/page/report.html";
            testConfig = "http://report-test.example/report/h5/report_h5/page/report.html";
        }
    };

    public static ConfigurableItem<String> postGoneUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            // Complete page address in both configs; nothing is appended.
            name = "申诉(帖子不见了URL地址)";
            defaultConfig = "http://support.example/report/find_mypost_h5/findpost.html";
            testConfig = "http://forum-internal-test.example/page/app_h5/find_mypost_h5/findpost.html";
        }
    };

    /**
     * 问董秘列表接口H5
     */
    public static ConfigurableItem<String> askDMH5Url = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问董秘列表H5地址";
            // The default stops at the Secretary root while the test value goes down to
            // home/index.
            defaultConfig = "https://mobile-wap.example/Secretary";
            testConfig = "http://203.0.113.30:9013/Secretary/home/index";
        }
    };
    /**
     * 发帖绑定手机提示
     */
    public static ConfigurableItem<Integer> isBindPhoneTipType = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            // Integer mode rather than boolean, using the 0 to 3 codes in the label; default 1,
            // the skip variant.
            name = "发帖绑定手机提示(0为关, 1为跳过版本, 2为取消版本, 3为后置版本)";
            defaultConfig = 1;
        }
    };
    /**
     * 爱问非实名用户提问的提示
     */
    public static ConfigurableItem<Integer> QARealNameOptType = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            // Same 0 to 3 encoding as isBindPhoneTipType, but defaulting to 0, off.
            name = "非实名用户问答开关，0为关，1为跳过版本，2为取消版本，3为后置版本";
            defaultConfig = 0;
        }
    };

    /**
     * 是否启用个股下发博客功能
     */
    public static ConfigurableItem<Boolean> isStockPostBlogOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            // On by default, off in test, the same pattern as isStockPostOn.
            name = "是否启用个股下发博客功能";
            defaultConfig = true;
            testConfig = false;
        }
    };


    /**
     * 是否启用个股下发帖总开关，true为新，false为老
     */
    public static ConfigurableItem<Boolean> isStockPostOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用个股下发帖总开关，true为新，false为老";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * Returns the share base with code appended, adding a slash only when the base lacks one.
     * Example: a base ending in /article with code 123 gives /article/123, and a base ending in
     * /article/ gives the same. A null or empty base is returned unchanged without the code. A
     * null code is concatenated as the text null.
     */
    public static String createShareUrl(String code) {
        String shareUrl = GubaConfig.shareUrl.get();
        if (!TextUtils.isEmpty(shareUrl)) {
            // Reading the last character needs a non-empty string, which the isEmpty test above
            // guarantees.
            if (shareUrl.length() > 0 && shareUrl.charAt(shareUrl.length() - 1) != '/') {
                shareUrl = shareUrl + "/";
            }
            shareUrl = shareUrl + code;
        }
        return shareUrl;
    }
}
