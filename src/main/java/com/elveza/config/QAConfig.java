/*
 * Collects question-and-answer settings: service base addresses, full request and page addresses,
 * feature switches and a placeholder text. The static getters build page addresses by appending a
 * fixed path to qaHomeH5BaseUrl.get() on every call, so they follow whatever value that item
 * returns at the time. Fully written addresses such as addQuestionUrl carry their own host and do
 * not follow it. Every switch is false by default and true in test, except isContainReward, which
 * is true in both.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

@ConfigDomain("问答相关配置")
public class QAConfig {

    public static ConfigurableItem<String> qaBaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答数据接口相关基地址";
            defaultConfig = "https://emdcqa.stockapp.example/QAListApi";
            testConfig = "http://203.0.113.3:8018/QAListApi";
        }
    };

    /**
     * Base for the getters below. The paths they add start with "/", so a trailing slash here
     * would produce a double slash, as in base + "/qajul/html/fine.html".
     */
    public static ConfigurableItem<String> qaHomeH5BaseUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答首页H5跳转基地址";
            defaultConfig = "https://emqah5.stockapp.example";
            testConfig = "http://203.0.113.3:8016";
        }
    };



    //发起问答－问题网址
    public static ConfigurableItem<String> addQuestionUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答提问地址";
            defaultConfig = "https://emqah5.stockapp.example/api/QA/AddQuestion";
            // The request items' test host uses port 8015, the page items use 8016 and qaBaseUrl
            // uses 8018, all on one test address.
            testConfig = "http://203.0.113.3:8015/api/QA/AddQuestion";
        }
    };

    //发起一对一问答－问题网址
    public static ConfigurableItem<String> addPrivateQuestionUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "一对一问答提问地址";
            defaultConfig = "https://emqah5.stockapp.example/api/QA/AddQuestionV2";
            testConfig = "http://203.0.113.3:8015/api/QA/AddQuestionV2";
        }
    };

    //问答他的回答数量地址
    public static ConfigurableItem<String> getMyAnswerTotalUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答他的回答数量地址";
            defaultConfig = "https://emqah5.stockapp.example/api/QA/GetMyAnswerTotal";
            testConfig = "http://203.0.113.3:8015/api/QA/GetMyAnswerTotal";
        }
    };
    // 问答回调地址
    public static ConfigurableItem<String> returnUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答配置中ReturnUrl,悬赏提问发布后跳转到支付页面的地址";
            // Per name, the page opened for payment after a rewarded question is published. The
            // test and default values differ only in host.
            defaultConfig = "https://emqah5.stockapp.example/qajul/html/publishing.html";
            testConfig = "http://203.0.113.3:8016/qajul/html/publishing.html";
        }
    };

    // 问答消息页地址
    public static ConfigurableItem<String> QAMessagePageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答配置中QAMessagePageUrl";
            // Both values already contain the noNav=1 query, so any further parameter must be
            // joined with "&".
            defaultConfig = "https://emqah5.stockapp.example/qajul/html/notice.html?noNav=1";
            testConfig = "http://203.0.113.3:8016/qajul/html/notice.html?noNav=1";
        }
    };

    public static ConfigurableItem<String> QAListPageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答配置中QAListPageUrl";
            defaultConfig = "https://emqah5.stockapp.example/qajul/html/his.html";
            testConfig = "http://203.0.113.3:8016/qajul/html/his.html";
        }
    };
    /**
     * Returns the same address as getQaHomeHotQuestionMoreUrl().
     */
    public static String getQaHomeQuestionCenterUrl(){
        return qaHomeH5BaseUrl.get() + "/qajul/html/question-center.html";
    }

    public static ConfigurableItem<Boolean> isContainReward = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "问答是否打开提问界面的悬赏按钮";
            defaultConfig = true;
            testConfig = true;
        }
    };

    /**
     * A separate base address with no testConfig, which none of the getters in this class use.
     */
    public static ConfigurableItem<String> qaURL = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "问答H5地址";
            defaultConfig = "http://qares.stockapp.example";
        }
    };

    public static ConfigurableItem<Boolean> isQAOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用分答功能";
            defaultConfig = false;
            testConfig = true;
        }
    };

    // 是否支持个股分答tab打开
    public static ConfigurableItem<Boolean> isQAStockOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用个股下分答功能";
            defaultConfig = false;
            testConfig = true;
        }
    };
    // 是否支持个股发帖提问打开
    public static ConfigurableItem<Boolean> isStockPostQAOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否启用个股发帖提问功能";
            defaultConfig = false;
            testConfig = true;
        }
    };

    // 问答推荐答主icon点亮
    public static ConfigurableItem<Boolean> isRecommendIconOn = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            // A Boolean item, even though its name speaks of 0 and 1.
            name = "推荐答主icon是否显示 0关闭  1 打开";
            defaultConfig = false;
            testConfig = true;
        }
    };


    public static String getQaRecommendUrl() {
        return qaHomeH5BaseUrl.get() + "/qajul/html/recommend.html";
    }
    public static String getQaHomeMyAnswerUrl() {
        return qaHomeH5BaseUrl.get() + "/qajul/html/my-index.html";
    }
    public static String getQaHomeHotQuestionMoreUrl() {
        return qaHomeH5BaseUrl.get() + "/qajul/html/question-center.html";
    }
    public static String getQaHomeBestAnswerMoreUrl() {
        return qaHomeH5BaseUrl.get() + "/qajul/html/fine.html";
    }
    /**
     * This getter and the next two end with an open query parameter (tagid=, qid=, aid=) for the
     * caller to complete. For example, getQaQuestionDetailUrl() + "123" ends in
     * question-detail.html?qid=123.
     */
    public static String getQaHomeZhuanTiUrl() {
        return qaHomeH5BaseUrl.get() + "/qajul/html/zhuanti.html?tagid=";
    }
    public static String getQaQuestionDetailUrl() {
        return qaHomeH5BaseUrl.get() + "/qajul/html/question-detail.html?qid=";
    }
    public static String getQaAnswerDetailUrl() {
        return qaHomeH5BaseUrl.get() + "/qajul/html/answer-detail.html?aid=";
    }


    /**
     * Hint text for one-to-one questions, with no testConfig.
     */
    public static ConfigurableItem<String> privateAskPlaceholderText = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "一对一提问提示文案";
            defaultConfig = "为了保护提问者利益，问题发布后72小时以内，回答内容仅提问者和答主可见，问题内部不少于10字";
        }
    };
}
