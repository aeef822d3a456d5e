/*
 * Collects share-link URL prefixes and the QR share base as ConfigurableItem fields, plus integer
 * link type and share type codes for QR share links. getQrShareUrlWithType joins the QR base, a
 * fixed path and the two codes into a query string. getQrShareUrlWithParams starts from that
 * string and appends URL-encoded extra parameters. None of the items here set a test value.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigDomain;
import com.elveza.config.base.ConfigurableItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.Map;

@ConfigDomain("分享链接")
public class ShareConfig {

    /** 二维码密度（1，2，3，4） 1最高 */
    public static ConfigurableItem<Integer> qrcodeLevel = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "二维码密度（1，2，3，4） 1最高";
            // The label lists levels 1 to 4, with 1 as the densest, and the default picks 1.
            defaultConfig = 1;
        }
    };

    /** 首页-动态-资讯类型分享链接*/
    public static ConfigurableItem<String> newsDetailShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "首页-动态-资讯类型分享链接";
            defaultConfig = "https://wap1.example/info/detail/";
        }
    };

    /** 首页-动态-财富号类型分享链接*/
    public static ConfigurableItem<String> cfhDetailShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "首页-动态-财富号类型分享链接";
            defaultConfig = "https://creative.example/Fortune/V/Share_ArticleDetail/";
        }
    };

    /** 首页-动态-股吧类型分享链接*/
    public static ConfigurableItem<String> gubaDetailShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "首页-动态-股吧类型分享链接";
            defaultConfig = "https://forum.example/mguba/article/";
        }
    };

    /** 资讯分享到微信*/
    public static ConfigurableItem<String> news2WechatUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "资讯分享到微信";
            // Like digestShareUrl and the two zjzh links, this prefix ends in an empty query
            // parameter, so it is only complete once a value is appended.
            defaultConfig = "http://shareapi.example/sharetoweixin/cut?url=";
        }
    };

    /** 摘要正文分享*/
    public static ConfigurableItem<String> digestShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "摘要正文分享";
            defaultConfig = "http://wap.example/3g/24hours/article.shtml?newsid=";
        }
    };

    /** 股民学校正文分享链接*/
    public static ConfigurableItem<String> gmxxShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股民学校正文分享链接";
            defaultConfig = "http://cp.example/Monitor/MobileGmxx/";
        }
    };

    /** 股票分享到微信*/
    public static ConfigurableItem<String> stock2WechatUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "股票分享到微信";
            defaultConfig = "http://wap.example/app/getwapurl.aspx";
        }
    };

    /** 组合分享的链接*/
    public static ConfigurableItem<String> zhuHeShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "组合分享的链接";
            defaultConfig = "http://groupwap.example/groupList.html?zjzh=";
        }
    };

    /** 实盘组合分享*/
    public static ConfigurableItem<String> shiPanZhuHeShareUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "实盘组合分享";
            defaultConfig = "http://groupwap.example/real/groupList.html?zjzh=";
        }
    };

    /**大赛组合分享图片Url*/
    public static ConfigurableItem<String> contestPfSharePicUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "大赛组合分享图片Url";
            defaultConfig = "https://contest.example/v2app/static/images/share/weixin.png";
        }
    };

    /** 分享生成二维码URL*/
    public static ConfigurableItem<String> qrSharePreUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "分享生成二维码URL";
            defaultConfig = "https://h5wap.example/";
        }
    };

    private static String getQrSharePreUrl() {
        return qrSharePreUrl.get() + "h52n/CommScheme?";
    }

    /**
     * A source-only marker for link type parameters. It has no members, so it documents intent
     * without limiting which ints are accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LinkType {

    }
    /**
     * These link type codes are passed as linkType to the QR URL builders and written into the
     * linktype parameter. All the values are distinct, so a new code needs an unused number.
     */
    public static final int LINK_TYPE_HOME = 821;
    public static final int LINK_TYPE_JXC = 841;
    public static final int LINK_TYPE_CXC = 842;
    public static final int LINK_TYPE_JCC = 843;
    public static final int LINK_TYPE_LXJJJY = 844;
    public static final int LINK_TYPE_JHJJJY  = 846;
    public static final int LINK_TYPE_SBZS  = 850;
    public static final int LINK_TYPE_LWJTS = 849;
    public static final int LINK_TYPE_YXG = 848;
    public static final int LINK_TYPE_ZSJY  = 847;
    public static final int LINK_TYPE_GUBA_HOME = 800;
    public static final int LINK_TYPE_EVENT_SUMMARY_DETAIL = 851;
    public static final int LINK_TYPE_CFH_HOME = 801;

    public static final int LINK_TYPE_MARKET_HS = 802;
    public static final int LINK_TYPE_MARKET_QQ = 803;
    public static final int LINK_TYPE_MARKET_GG = 804;
    public static final int LINK_TYPE_MARKET_MG = 805;
    public static final int LINK_TYPE_MARKET_YG = 806;
    public static final int LINK_TYPE_MARKET_BK = 809;
    public static final int LINK_TYPE_MARKET_KC = 808;
    public static final int LINK_TYPE_MARKET_FL = 807;
    public static final int LINK_TYPE_MARKET_QQ_OMZS = 811;
    public static final int LINK_TYPE_MARKET_QH = 810;
    public static final int LINK_TYPE_ZTTZ = 812;
    public static final int LINK_TYPE_ZTTZ_DC = 823;
    public static final int LINK_TYPE_MARKET_HS_DPYD = 813;
    public static final int LINK_TYPE_GGHQ = 818;

    public static final int LINK_TYPE_XGSG = 820;

    public static final int LINK_TYPE_ZHFX_QC_OR_FX = 819;

    public static final int LINK_TYPE_XGQ = 817;

    public static final int LINK_TYPE_ZNZG = 815;

    public static final int LINK_TYPE_ZNZG_XQ = 816;

    public static final int LINK_TYPE_ZX = 814;

    public static final int LINK_TYPE_XSB = 840;

    public static final int LINK_TYPE_ZX_FUND = 856;

    public static final int LINK_TYPE_DETAIL_NEWS = 837;

    /**
     * These are the query parameter names used when building QR share URLs.
     */
    private static final String SHARE_KEY = "sharetype";
    private static final String LINK_TYPE_KEY = "linktype";
    /**
     * Share type codes written into the sharetype parameter.
     */
    public static final int SHARE_TYPE_CT = 1;
    public static final int SHARE_TYPE_JP = 2;

    /**
     * Like LinkType, this is a source-only marker without members, used for the share type
     * parameter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {

    }

    public static String getQrShareUrlWithType(@LinkType int linkType, @ShareType int shareType) {
        return getQrSharePreUrl()+ LINK_TYPE_KEY + "=" + linkType + "&" + SHARE_KEY + "=" + shareType;
    }

    /**
     * 在二维码分享链接后追加经URL编码的参数
     * @param linkType
     * @param shareType
     * @param params
     * @return
     */
    public static String getQrShareUrlWithParams(@LinkType int linkType, @ShareType int shareType,
            Map<String, String> params) {
        // The builder starts from the typed URL, which already carries a query string, so every
        // extra pair is joined with '&'.
        StringBuilder stringBuilder = new StringBuilder(getQrShareUrlWithType(linkType, shareType));
        // A null map or an empty one returns the typed URL unchanged.
        if(params != null) {
            try {
                if(params.size() > 0) {
                    for(Map.Entry<String, String> entry : params.entrySet()) {
                        stringBuilder.append("&");
                        // Only values are URL-encoded, and keys are appended as given, so keys
                        // must already be valid in a query. For example, params {title: "a b&c"}
                        // adds &title=a+b%26c. Pairs follow the map's own iteration order.
                        stringBuilder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString()));
                    }
                }
            } catch(Exception e) {
                // Any exception from an entry, such as a null value, stops the loop and returns
                // whatever has been appended so far.
                e.printStackTrace();
                return stringBuilder.toString();
            }
        }
        return stringBuilder.toString();
    }


}
