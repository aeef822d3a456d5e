/*
 * Maps app-internal deep-link strings, mostly with the dfcft scheme plus tel: and empower:, to
 * screens and actions. Each enum constant pairs one or more URL patterns with a UrlHandler.
 * handle() trims the URL and asks getMatchedCustomURL to score it against every constant's
 * patterns. It picks the best-scoring constant, lets an optional UrlHandleListener intercept, and
 * then calls that constant's handle2. Handlers either open a module through ModuleRouter with a
 * Bundle, start an Intent limited to this package, or redirect by feeding another URL back into
 * the matcher. Because ties go to the earlier constant, the declaration order of the constants
 * affects which one handles a URL.
 */
package com.elveza.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.constants.UrlBuilder;
import com.elveza.android.h5.api.H5Activity2;
import com.elveza.android.h5.util.UrlUtils;
import com.elveza.android.lib.empower.EmpowerHelper;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.core.utils.ContextUtil;
import com.elveza.android.lib.tracking.core.utils.TextUtil;
import com.elveza.android.trade.callback.TradeHelper;
import com.elveza.android.util.log.Logger;
import com.elveza.config.FoundTradeConfig;
import com.elveza.config.IpoConfig;
import com.elveza.config.PrivilegeConfig;
import com.elveza.config.TTJJConfig;
import com.elveza.config.WebpagePayConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.AppConfigManager;
import com.elveza.third.pay.wechat.util.WeChatPayUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

/**
 * Constant declaration order matters twice. getMatchedCustomURL keeps the first constant among
 * equal scores, and later constants may read earlier ones during class initialization, as
 * TradeTabOpenOutSide does with Trade.getUrlPattern().
 */
public enum CustomURL {
    HomePageQuote("dfcft://homepage/hq", new HomeHandler()),
    QuoteHS(new String[]{"dfcft://ggph", "dfcft://homepage/hq/ggph", "dfcft://homepage/hq?hqcode=10100"}, new UrlRedirectHandler("dfcft://homepage/hq/hq/hs")),
    QuoteBK("dfcft://homepage/hq/bk", new UrlRedirectHandler("dfcft://homepage/hq/hq/bk")),
    QuoteGlobal(new String[]{"dfcft://globalindex", "dfcft://homepage/hq/quanqiu", "dfcft://homepage/hq?hqcode=1200", "dfcft://homepage/hq?hqcode=10200"}, new UrlRedirectHandler("dfcft://homepage/hq/hq/global")),
    QuoteHK(new String[]{"dfcft://hklist", "dfcft://homepage/hq/ganggu", "dfcft://homepage/hq?hqcode=1300", "dfcft://homepage/hq?hqcode=10300"}, new UrlRedirectHandler("dfcft://homepage/hq/hq/hk")),
    QuoteUS(new String[]{"dfcft://usstocklist", "dfcft://homepage/hq/meigu", "dfcft://homepage/hq?hqcode=1400", "dfcft://homepage/hq?hqcode=10400"}, new UrlRedirectHandler("dfcft://homepage/hq/hq/us")),
    /**
     * The empty pattern array means this constant never matches an incoming URL, because
     * getMatchedLevel returns NOT_MATCHED for an empty array. Its redirect handler is reachable
     * only by code that calls getHandler() directly.
     */
    QuoteCommodity(new String[0], new UrlRedirectHandler("dfcft://homepage/hq/hq/sp")),
    QuoteCategory(new String[]{"dfcft://homepage/hq/fl", "dfcft://homepage/hq?hqcode=20000"}, new UrlRedirectHandler("dfcft://homepage/hq/hq/category")),
    QuoteDecision(new String[]{"dfcft://homepage/hq/xg"}, new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            // The stock-pick screen opens only for a non-empty URL. Either way the base handle2
            // reports the URL as handled.
            if (StringUtils.isNotEmpty(url)) {
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.stockModule, "StockPickSpecial");
            }
            return super.handle2(url, params);
        }
    }),
    QuoteList("dfcft://quotelist", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            if (!TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                // The whole invoking URL travels under CONTEXT_KEY_INVOKE_URL, so paths such as
                // "/hsindex" from the redirect constants below reach the quote list screen
                // unparsed.
                bundle.putString("CONTEXT_KEY_INVOKE_URL", url);
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.stockModule, "quoteList", bundle);
            }
            return super.handle2(url, params);
        }
    }),
    QuoteListHSIndex(new String[]{"dfcft://hsindex", "dfcft://homepage/hq/dapanzhishu", "dfcft://homepage/hq?hqcode=10101"}, new UrlRedirectHandler("dfcft://quotelist/hsindex")),
    QuoteListGuZhiQH(new String[]{"dfcft://homepage/hq/guzhiqihuo", "dfcft://homepage/hq?hqcode=2200", "dfcft://homepage/hq?hqcode=20200"}, new UrlRedirectHandler("dfcft://quotelist/guzhiqihuo")),
    QuoteListGuoZhaiQH(new String[]{"dfcft://homepage/hq/guozhaiqihuo", "dfcft://homepage/hq?hqcode=20201"}, new UrlRedirectHandler("dfcft://quotelist/guozhaiqihuo")),
    QuoteListQiQuan(new String[]{"dfcft://homepage/hq/qiquan", "dfcft://homepage/hq?hqcode=20202"}, new UrlRedirectHandler("dfcft://quotelist/qiquan")),
    QuoteListAH(new String[]{"dfcft://homepage/hq/ganggu/AHgu", "dfcft://homepage/hq/AHgu", "dfcft://homepage/hq/fl/ganggu/AHgu", "dfcft://homepage/hq?hqcode=20301", "dfcft://homepage/hq?hqcode=10301"}, new UrlRedirectHandler("dfcft://quotelist/hkah")),
    QuoteListHKZhiMing(new String[]{"dfcft://homepage/hq/ganggu/zhiming", "dfcft://homepage/hq?hqcode=10302", "dfcft://homepage/hq/fl/ganggu/zhiming", "dfcft://homepage/hq?hqcode=20302"}, new UrlRedirectHandler("dfcft://quotelist/hkzhiming")),
    QuoteListHKZhuBan(new String[]{"dfcft://homepage/hq/fl/ganggu/zhuban", "dfcft://homepage/hq/ganggu/zhuban", "dfcft://homepage/hq?hqcode=10303", "dfcft://homepage/hq?hqcode=20303"}, new UrlRedirectHandler("dfcft://quotelist/hkzhuban")),
    QuoteListHKChuangYeBan(new String[]{"dfcft://homepage/hq/fl/ganggu/chuangyeban", "dfcft://homepage/hq/ganggu/chuangyeban", "dfcft://homepage/hq?hqcode=10304", "dfcft://homepage/hq?hqcode=20304"}, new UrlRedirectHandler("dfcft://quotelist/hkchaungyeban")),
    QuoteListUSZhongGai(new String[]{"dfcft://homepage/hq/meigu/zhonggai", "dfcft://homepage/hq?hqcode=10401"}, new UrlRedirectHandler("dfcft://quotelist/uszhonggai")),
    QuoteListUSZhiMing(new String[]{"dfcft://homepage/hq/meigu/zhiming", "dfcft://homepage/hq?hqcode=10402"}, new UrlRedirectHandler("dfcft://quotelist/uszhiming")),
    QuoteListUSAll(new String[]{"dfcft://homepage/hq/meigu/all", "dfcft://homepage/hq?hqcode=10403"}, new UrlRedirectHandler("dfcft://quotelist/usall")),
    QuoteListHGTZhuanTi(new String[]{"dfcft://homepage/hq/hgt", "dfcft://homepage/hq?hqcode=20500"}, new UrlRedirectHandler("dfcft://quotelist/hgtzhuanti")),
    QuoteListHGTAHYiJia(new String[]{"dfcft://homepage/hq/hgt/ahyijia", "dfcft://homepage/hq?hqcode=20501"}, new UrlRedirectHandler("dfcft://quotelist/hgtahyijia")),
    QuoteListHGTAShouYi(new String[]{"dfcft://homepage/hq/hgt/shouyia", "dfcft://homepage/hq?hqcode=20502"}, new UrlRedirectHandler("dfcft://quotelist/hgtashouyi")),
    QuoteListHGTHShouYi(new String[]{"dfcft://homepage/hq/hgt/shouyih", "dfcft://homepage/hq?hqcode=20503"}, new UrlRedirectHandler("dfcft://quotelist/hgthshouyi")),
    QuoteListHGTHu(new String[]{"dfcft://homepage/hq/hgt/hugutong", "dfcft://homepage/hq?hqcode=20504"}, new UrlRedirectHandler("dfcft://quotelist/hugutong")),
    QuoteListGGTHK(new String[]{"dfcft://homepage/hq/hgt/ganggutong", "dfcft://homepage/hq?hqcode=20505"}, new UrlRedirectHandler("dfcft://quotelist/ganggutong")),
    QuoteListGJHL(new String[]{"dfcft://homepage/hq/waihui/guojihuilv", "dfcft://homepage/hq?hqcode=20600"}, new UrlRedirectHandler("dfcft://quotelist/guojihuilv")),
    QuoteListRMBZJJ(new String[]{"dfcft://homepage/hq/waihui/rmbzhongjianjia", "dfcft://homepage/hq?hqcode=20601"}, new UrlRedirectHandler("dfcft://quotelist/rmbzhongjianjia")),
    QuoteListRMBXJ(new String[]{"dfcft://homepage/hq/waihui/rmbxunjia", "dfcft://homepage/hq?hqcode=20602"}, new UrlRedirectHandler("dfcft://quotelist/rmbxunjia")),
    QuoteListRMBLA(new String[]{"dfcft://homepage/hq/waihui/lianrmb", "dfcft://homepage/hq?hqcode=20603"}, new UrlRedirectHandler("dfcft://quotelist/rmblian")),
    QuoteListSJS(new String[]{"dfcft://homepage/hq/xianhuo/shangjinsuo", "dfcft://homepage/hq?hqcode=21000"}, new UrlRedirectHandler("dfcft://quotelist/shangjinsuo")),
    QuoteListGJXH(new String[]{"dfcft://homepage/hq/xianhuo/guojixianhuo", "dfcft://homepage/hq?hqcode=21001"}, new UrlRedirectHandler("dfcft://quotelist/guojixianhuo")),
    QuoteListHKGJS(new String[]{"dfcft://homepage/hq/xianhuo/xianggangguijinshu", "dfcft://homepage/hq?hqcode=21002"}, new UrlRedirectHandler("dfcft://quotelist/hkguijinshu")),
    QuoteListSQS(new String[]{"dfcft://homepage/hq/guoneishangpin/shangqisuo", "dfcft://homepage/hq?hqcode=20800"}, new UrlRedirectHandler("dfcft://quotelist/shangqisuo")),
    QuoteListDSS(new String[]{"dfcft://homepage/hq/guoneishangpin/dashangsuo", "dfcft://homepage/hq?hqcode=20801"}, new UrlRedirectHandler("dfcft://quotelist/dashangsuo")),
    QuoteListZSS(new String[]{"dfcft://homepage/hq/guoneishangpin/zhengshangsuo", "dfcft://homepage/hq?hqcode=20802"}, new UrlRedirectHandler("dfcft://quotelist/zhengshangsuo")),
    QuoteListCOMEX(new String[]{"dfcft://homepage/hq/guojishangpin/comex", "dfcft://homepage/hq?hqcode=20900"}, new UrlRedirectHandler("dfcft://quotelist/nycomex")),
    QuoteListNYMEX(new String[]{"dfcft://homepage/hq/guojishangpin/nymex", "dfcft://homepage/hq?hqcode=20901"}, new UrlRedirectHandler("dfcft://quotelist/nynymex")),
    QuoteListCBOT(new String[]{"dfcft://homepage/hq/guojishangpin/cbot", "dfcft://homepage/hq?hqcode=20902"}, new UrlRedirectHandler("dfcft://quotelist/cbot")),
    QuoteListSGX(new String[]{"dfcft://homepage/hq/guojishangpin/sgx", "dfcft://homepage/hq?hqcode=20903"}, new UrlRedirectHandler("dfcft://quotelist/sgx")),
    QuoteListNYBOT(new String[]{"dfcft://homepage/hq/guojishangpin/nybot", "dfcft://homepage/hq?hqcode=20904"}, new UrlRedirectHandler("dfcft://quotelist/nybot")),
    QuoteListLME(new String[]{"dfcft://homepage/hq/guojishangpin/lme", "dfcft://homepage/hq?hqcode=20905"}, new UrlRedirectHandler("dfcft://quotelist/lme")),
    QuoteListBMD(new String[]{"dfcft://homepage/hq/guojishangpin/bmd", "dfcft://homepage/hq?hqcode=20906"}, new UrlRedirectHandler("dfcft://quotelist/bmd")),
    QuoteListTOCOM(new String[]{"dfcft://homepage/hq/guojishangpin/tocom", "dfcft://homepage/hq?hqcode=20907"}, new UrlRedirectHandler("dfcft://quotelist/tocom")),
    QuoteListICE(new String[]{"dfcft://homepage/hq/guojishangpin/ice", "dfcft://homepage/hq?hqcode=20908"}, new UrlRedirectHandler("dfcft://quotelist/ice")),
    QuoteListRecently("dfcft://selfstock/recently", new UrlRedirectHandler("dfcft://quotelist/recently")),
    BkRankingAll(new String[]{"dfcft://homepage/hq/bk/ranking?bktype=0", "dfcft://bkph"}, new UrlRedirectHandler("dfcft://quotelist/bkall")),
    BkRankingIndustry("dfcft://homepage/hq/bk/ranking?bktype=1", new UrlRedirectHandler("dfcft://quotelist/bkindustry")),
    BkRankingConcept("dfcft://homepage/hq/bk/ranking?bktype=2", new UrlRedirectHandler("dfcft://quotelist/bkconcept")),
    BkRankingRegion("dfcft://homepage/hq/bk/ranking?bktype=3", new UrlRedirectHandler("dfcft://quotelist/bkregion")),
    BkList("dfcft://homepage/hq/bk/list?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            // Both bkcode and bkname must be present and non-blank. If either is missing, nothing
            // opens, yet the call still returns true through super.
            if (url != null && !url.trim().equals("")) {
                Uri uri = Uri.parse(url);

                String bkcode = uri.getQueryParameter("bkcode");
                String bkname = uri.getQueryParameter("bkname");
                if (bkcode != null && !bkcode.trim().equals("") && bkname != null && !bkname.trim().equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", bkcode);
                    bundle.putString("name", bkname);
                    ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.stockModule, "bkList", bundle);
                }

            }

            return super.handle2(url, params);
        }
    }),
    NengYuanHuaGong("dfcft://homepage/hq/hq/sp/nengyuanhuagong", new UrlRedirectHandler("dfcft://quotelist/nengyuanhuagong")),
    JinShuGangCai("dfcft://homepage/hq/hq/sp/jinshugangcai", new UrlRedirectHandler("dfcft://quotelist/jinshugangcai")),
    NongChanPin("dfcft://homepage/hq/hq/sp/nongchanpin", new UrlRedirectHandler("dfcft://quotelist/nongchanpin")),

    Stock("dfcft://stock?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            // The deep link is re-sent as an ACTION_VIEW intent restricted to this app's own
            // package, so a component of this app that declares a matching intent filter receives
            // it. The fromGuba extra is set to true.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.putExtra("fromGuba", true);
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            startIntent(intent);
            return super.handle2(url, params);
        }
    }),

    StockSuperL2("dfcft://stock_superl2?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.putExtra("fromGuba", true);
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            startIntent(intent);
            return super.handle2(url, params);
        }
    }),

    MoneyFlow("dfcft://moneyflow?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Only menu=0 picks the first title and menuChoice 0. A missing or different menu
            // value, such as menu=2, falls to menuChoice 1.
            if ("0".equals(uri.getQueryParameter("menu"))) {
                intent.putExtra("titleName", LocaleResources.getString("zdclea"));
                intent.putExtra("menuChoice", 0);
            } else {
                intent.putExtra("titleName", LocaleResources.getString("xzuviu"));
                intent.putExtra("menuChoice", 1);
            }
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            startIntent(intent);
            return super.handle2(url, params);
        }
    }),
    //电脑智能选股
    Znxg("dfcft://znsg", new IntentLaunchHandler()),
    /**
     * This redirects to the fluctuation handler with last segment "shangzhengindex", which sets
     * target_tab to 0.
     */
    Pkyd("dfcft://pkyd", new UrlRedirectHandler("dfcft://fluctuation/shangzhengindex")),

    Fluctuation("dfcft://fluctuation", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            try {
                Uri uri = Uri.parse(url);
                Bundle args = new Bundle();

                String path = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(path)) {
                    if ("stock".equals(path)) {
                        args.putInt("target_tab", 1);
                    } else if ("shangzhengindex".equals(path)) {
                        args.putInt("target_tab", 0);
                    }
                }

                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.stockModule, "fluctuation", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.handle2(url, params);
        }
    }),

    //美股盘前盘後列表页
    USPrePostList("dfcft://usPrePostList", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            try {
                Bundle bundle = new Bundle();
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.stockModule, "usPrePostList", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.handle2(url, params);
        }
    }),

    //决策
    Jcxg("dfcft://jcxg", new ModuleHandler(ModuleNames.stockModule, "decisionMaking")),
    //智能选股
    ZnxgList("dfcft://znxg", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            try {
                Uri uri = Uri.parse(url);
                // Paths not listed in the switch, and "/goldenstock", all leave type at 0. Any
                // exception, for example from switching on a null path, is caught and printed, and
                // no screen opens.
                String path = uri.getPath();
                int type = 0;
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(AppContextHolder.getContext().getPackageName());
                switch (path) {
                    case "/uptrending":
                        type = 1;
                        break;
                    case "/todaynetinflowranking":
                        type = 2;
                        break;
                    case "/executiveincreaseholding":
                        type = 3;
                        break;
                    case "/majorsharehodlerincreaseholding":
                        type = 4;
                        break;
                    case "/institutionincreaseholding":
                        type = 5;
                        break;
                    case "/marketconsensus":
                        type = 6;
                        break;
                    case "/highgrowthunderestimate":
                        type = 7;
                        break;
                    case "/institutionrecommend":
                        type = 8;
                        break;
                    case "/hotspot":
                        type = 9;
                        break;
                    case "/goldenstock":
                        type = 0;
                        break;
                }
                intent.putExtra("type", type);
                startIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.handle2(url, params);
        }
    }),
    /**
     * This redirects to the znxg handler with path "/goldenstock", which maps to type 0.
     */
    Dfjg("dfcft://dfjg", new UrlRedirectHandler("dfcft://znxg/goldenstock")),

    //组合首页
    ZuHeHome("dfcft://zuhehome", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.portfolioModule);
            return super.handle2(url, params);
        }
    }),

    //组合排行榜单
    ZuHeRank("dfcft://zuherank", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            Bundle bundle = new Bundle();
            bundle.putString("pf_rank_code", uri.getQueryParameter("rank"));
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.portfolioModule, "rank", bundle);
            return super.handle2(url, params);
        }
    }),

    //组合详情
    ZuHeDetail("dfcft://zuhedetail?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String account = uri.getQueryParameter("account");
            // Rewrites the URL into the zuhedetailnew form with type=0 and calls that constant's
            // handler directly, so the matcher is skipped. The account value is concatenated
            // as-is, and a missing account becomes the text "null".
            ZuHeDetailNew.getHandler().handle2("dfcft://zuhedetailnew?account=" + account + "&type=0", params);
            return super.handle2(url, params);
        }
    }),

    ZuHeDetailNew("dfcft://zuhedetailnew?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            Bundle bundle = new Bundle();
            int type = 0;
            try {
                // A missing or non-numeric type makes parseInt throw, and the empty catch leaves
                // pf_type at 0.
                type = Integer.parseInt(uri.getQueryParameter("type"));
            } catch (Exception e) {

            }
            bundle.putInt("pf_type", type);
            bundle.putString("zjzh", uri.getQueryParameter("account"));

            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.portfolioModule, "detail", bundle);
            return super.handle2(url, params);
        }
    }),


    //股吧首页
    GubaHome("dfcft://gubahome", new ModuleHandler(ModuleNames.gubaModule)),

    //用户主页
    GubaUserHome("dfcft://gubauserhome", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            Bundle bundle = new Bundle();
            // Every query parameter is first copied into the bundle as a string. The anchor put
            // below then replaces the string "anchor" entry with an int, parsed with a default of
            // 0.
            Set<String> names = uri.getQueryParameterNames();
            for (String name : names) {
                bundle.putString(name, uri.getQueryParameter(name));
            }
            String uid = uri.getQueryParameter("uid");
            int anchor = 0;
            try {
                anchor = Integer.parseInt(uri.getQueryParameter("anchor"));
            } catch (Exception e) {

            }
            bundle.putString("uid", uid);
            bundle.putInt("anchor", anchor);

            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.gubaModule, "userhome", bundle);

            return super.handle2(url, params);
        }
    }),

    GubaThemeBar("dfcft://gubathemebar?", new RedirectHandler("dfcft://stock?")),

    //主贴内容
    GubaContent("dfcft://gubacontent?", new IntentLaunchHandler()),

    //个股吧页
    GubaCenter("dfcft://gubaStockHome?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String gubaInfo = "";
                try {
                    // getQueryParameter returns null for an absent parameter, so gubaInfo keeps
                    // the initial empty string only if parsing throws.
                    gubaInfo = uri.getQueryParameter("gubaInfo");
                } catch (Exception e) {
                    Logger.error(e);
                }

                Bundle bundle = new Bundle();
                bundle.putString("gubaInfo", gubaInfo);
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.gubaModule, "gubaStockHome", bundle);
            }
            return super.handle2(url, params);
        }
    }),

    //资讯数据
    NewsData("dfcft://newsdata", new ModuleHandler(ModuleNames.newsModule, "data")),

    //开户
    KaiHu("dfcft://kaihu?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            try {
                Uri uri = Uri.parse(url);

                // The charset defaults to UTF-8 when not given. An unknown charset name makes
                // URLDecoder throw, and that path ends in the catch that shows a toast.
                String charsetName = uri.getQueryParameter("charsetName");
                if (TextUtils.isEmpty(charsetName)) {
                    charsetName = "UTF-8";
                }

                String kaihuUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(kaihuUrl)) {
                    // getQueryParameter has already decoded the value once, so this is a second
                    // decode. It suits a url parameter that was percent-encoded twice.
                    kaihuUrl = URLDecoder.decode(kaihuUrl, charsetName);
                }

                String kaihuType = uri.getQueryParameter("type");

                // A target that fails UrlUtils.isValidUrl returns true without opening anything.
                // The caller still sees the URL as handled.
                if (!UrlUtils.isValidUrl(kaihuUrl)) {
                    return super.handle2(url, params);
                }

                Bundle bundle = new Bundle();
                // The kaihu module receives both the raw deep link and the decoded target URL,
                // along with the type parameter, which may be null.
                bundle.putString("uri", url);
                bundle.putString("kaihuUrl", kaihuUrl);
                bundle.putString("kaihuType", kaihuType);

                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.kaihuModule, bundle);
            } catch (Exception e) {
                DialogUtil.showToast("暂时无法开户! " + e.getMessage());
                e.printStackTrace();
            }
            return super.handle2(url, params);
        }
    }),

    //新股申购
    XgIPO("dfcft://xgipo", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            // The URL in the query is ignored. The H5 page always loads the configured IPO
            // address.
            bundle.putString("url", IpoConfig.ipoUrl.get());
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, bundle);
            return super.handle2(url, params);
        }
    }),

    //快速交易
    QuickTrade("dfcft://quicktrade", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            // Each trade entry below follows this shape. It forwards the full deep link under
            // "uri" to the trade module, and the action name picks the screen: none, login,
            // credit, creditLogin, hk, hkLogin, usa, usaLogin, agt, agtLogin.
            bundle.putString("uri", url);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, bundle);
            return super.handle2(url, params);
        }
    }),

    //快速交易登录
    QuickTradeLogin("dfcft://tradelogin?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, "login", bundle);
            return super.handle2(url, params);
        }
    }),

    CreditTrade("dfcft://credittrade", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, "credit", bundle);
            return super.handle2(url, params);
        }
    }),

    CreditTradeLogin("dfcft://credittradelogin?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, "creditLogin", bundle);
            return super.handle2(url, params);
        }
    }),

    //港股交易
    QuickHkTrade("dfcft://hktrade?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, "hk", bundle);
            return super.handle2(url, params);
        }
    }),

    //港股交易登录
    QuickHkTradeLogin("dfcft://hktradelogin?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, "hkLogin", bundle);
            return super.handle2(url, params);
        }
    }),

    //美股交易
    QuickUSATrade("dfcft://usatrade?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, "usa", bundle);
            return super.handle2(url, params);
        }
    }),

    //美股交易登录
    QuickUSATradeLogin("dfcft://usatradelogin?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, "usaLogin", bundle);
            return super.handle2(url, params);
        }
    }),

    QuickAGTTrade("dfcft://agttrade?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, "agt", bundle);
            return super.handle2(url, params);
        }
    }),

    QuickAGTTradeLogin("dfcft://agttradelogin?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", url);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, "agtLogin", bundle);
            return super.handle2(url, params);
        }
    }),

    //普通账户交易
    Trade("dfcft://trade", new HomeHandler()),
    TradeHome("dfcft://tradehome", new HomeHandler()),
    TradeTabOpenOutSide("dfcft://homepage/tab/trade", new UrlRedirectHandler(Trade.getUrlPattern())),

    HkXgsg("dfcft://hkxgsg", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String unloginUrl = uri.getQueryParameter("unloginUrl");
            String loginUrl = uri.getQueryParameter("loginUrl");

            //没有登录，打开离线链接，免登陆
            if (!TextUtils.isEmpty(unloginUrl) && ModuleRouter.getService(TradeHelper.class).isOnline() == Boolean.FALSE) {
                Bundle bundle = new Bundle();
                if (!StringUtils.isHttpUrl(unloginUrl)) {
                    // A relative path is made absolute by prefixing TradeHelper.getCurrency(). For
                    // example, "/hk/ipo" becomes getCurrency() + "/hk/ipo".
                    unloginUrl = ModuleRouter.getService(TradeHelper.class).getCurrency() + unloginUrl;
                }

                if (!UrlUtils.isValidUrl(unloginUrl)) {
                    return true;
                }

                // A random 32-character hex token, the UUID without dashes, is appended as _ls. It
                // is joined with "&" when the URL already has a query and with "?" otherwise, so
                // each open gets a distinct URL.
                if (unloginUrl.contains("?")) {
                    bundle.putString("url", unloginUrl + "&_ls=" + UUID.randomUUID().toString().replaceAll("-", ""));
                } else {
                    bundle.putString("url", unloginUrl + "?_ls=" + UUID.randomUUID().toString().replaceAll("-", ""));
                }

                // The logged-in URL travels along as tempurl so the trade module has it after the
                // user signs in.
                bundle.putString("tempurl", loginUrl);
                bundle.putString("tradeflag", uri.getQueryParameter("tradeflag"));

                bundle.putString("requestSessionLogin", "0");

                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, "hk", bundle);
                // This branch returns true directly, while the logged-in branch below falls
                // through to super.
                return true;
            }

            //登陆了，打开在线链接，免登陆
            if (!TextUtils.isEmpty(loginUrl) && ModuleRouter.getService(TradeHelper.class).isOnline() == Boolean.TRUE) {
                Bundle bundle = new Bundle();
                if (!StringUtils.isHttpUrl(loginUrl)) {
                    loginUrl = ModuleRouter.getService(TradeHelper.class).getCurrency() + loginUrl;
                }

                if (!UrlUtils.isValidUrl(loginUrl)) {
                    return true;
                }

                bundle.putString("url", loginUrl);
                bundle.putString("islogin", "1");
                bundle.putString("tradeflag", uri.getQueryParameter("tradeflag"));

                bundle.putString("requestSessionLogin", "0");

                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.tradeModule, "hk", bundle);
            }

            return super.handle2(url, params);
        }
    }),

    VirtualTrade("dfcft://virtualtrade", new HomeHandler()),

    //我的组合
    SelfPortfolio("dfcft://selfportfolio?", new HomeHandler()),

    //基金应用
    Ttjj("dfcft://ttjj", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Context context = AppContextHolder.getContext();
            // If the separate fund app is installed, its launch intent is started. Otherwise the
            // configured fund web URL opens in the H5 module.
            if (BrowserUtil.isAppInstalled(context, "com.elveza.android.fund")) {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage("com.elveza.android.fund");
                startIntent(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", TTJJConfig.webURL.get());
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, bundle);
            }
            return super.handle2(url, params);
        }
    }),

    //基金交易
    FundTrade("dfcft://fundtrade?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            String targetUrl = FoundTradeConfig.tradeURL.get();
            if (url.startsWith("dfcft://fundtrade?")) {
                targetUrl = url.substring(url.indexOf("?") + 1);
                try {
                    targetUrl = URLDecoder.decode(targetUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(targetUrl)) {
                    targetUrl = FoundTradeConfig.tradeURL.get();
                }
            }

            if (!UrlUtils.isValidUrl(targetUrl)) {
                return super.handle2(url, params);
            }

            bundle.putString("url", targetUrl);
            bundle.putBoolean("isfund", true);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, bundle);
            return super.handle2(url, params);
        }
    }),

    //资讯
    News("dfcft://news", new HomeHandler()),

    //资讯主题
    NewsTopic("dfcft://newstopic?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            // A missing topicname becomes "", which sends the user to the news home tab through
            // launchHome instead of the topic screen.
            String topicName = uri.getQueryParameter("topicname") == null ? "" : uri.getQueryParameter("topicname");
            if (TextUtils.isEmpty(topicName)) {
                HomeHandler.launchHome(News.getUrlPattern());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("topicName", topicName);
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.newsModule, "topic", bundle);
            }
            return super.handle2(url, params);
        }
    }),

    //CFH主题
    NewsCFHTopic("dfcft://newscfhtopic?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = null;
            if ((uri = Uri.parse(url)) != null) {
                String url2 = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(url2)) {
                    try {
                        // The single-argument URLDecoder.decode uses the platform default charset.
                        // A decode failure keeps the value already decoded once by
                        // getQueryParameter.
                        url2 = URLDecoder.decode(url2);
                    } catch (Exception e) {

                    }
                } else {
                    return super.handle2(url, params);
                }

                if (!UrlUtils.isValidUrl(url2)) {
                    return super.handle2(url, params);
                }

                Bundle args = new Bundle();
                args.putString("url", url2);
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.newsModule, "cfhTopic", args);
            }

            return super.handle2(url, params);
        }
    }),

    //CFH详情
    NewsCFHDetail("dfcft://newscfhdetail?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String artCode = uri.getQueryParameter("artcode") == null ? "" : uri.getQueryParameter("artcode");
            // getBooleanQueryParameter treats an absent toreply as false, "false" or "0" as false,
            // and any other present value as true.
            boolean toReply = uri.getBooleanQueryParameter("toreply", false);
            if (!TextUtils.isEmpty(artCode)) {
                Bundle bundle = new Bundle();
                bundle.putString("artcode", artCode);
                bundle.putBoolean("to_reply", toReply);
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.newsModule, "cfhDetail", bundle);
            }
            return super.handle2(url, params);
        }
    }),

    //主题投资框架
    ThematicInvestment("dfcft://thematicinvestment", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String lastSegment = uri.getLastPathSegment();

            // An empty last segment opens the theme overview with no bundle. Only "toptheme" and
            // "deepesttheme" open sub-pages, and any other last segment opens nothing.
            if (StringUtils.isEmpty(lastSegment)) {
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.stockModule, "thematicinvestment", null);
            } else if ("toptheme".equals(lastSegment)) {
                String themeId = uri.getQueryParameter("themeid");
                Bundle bundle = new Bundle();
                bundle.putString("theme_id", themeId);
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.stockModule, "toptheme", bundle);
            } else if ("deepesttheme".equals(lastSegment)) {
                String themeId = uri.getQueryParameter("themeid");
                String categoryName = uri.getQueryParameter("categoryname");
                String parentName = uri.getQueryParameter("parentname");
                Bundle bundle = new Bundle();
                bundle.putString("theme_id", themeId);
                bundle.putString("theme_name", categoryName);
                bundle.putString("parent_theme_name", parentName);
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.stockModule, "deepesttheme", bundle);
            }
            return super.handle2(url, params);
        }
    }),

    //选股
    StockPick("dfcft://stockpick", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String subPath = uri.getPath();
            Bundle bundle = new Bundle();
            String subModule;
            // Each sub-path selects a stock-module screen and its own int extras. A non-numeric
            // anchor gives -1 for limitupsubject but 0 for smartstare. Unknown paths open
            // StockPickSpecial with an empty bundle.
            switch (subPath) {
                case "/limitupsubject":
                    subModule = "limitupsubject";
                    try {
                        bundle.putInt("anchor", Integer.parseInt(uri.getQueryParameter("anchor")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        bundle.putInt("anchor", -1);
                    }
                    break;
                case "/limitupexpose":
                    subModule = "limitupexpose";
                    break;
                case "/smartstare":
                    subModule = "SmartStare";
                    int anchor = 0;
                    try {
                        anchor = Integer.parseInt(uri.getQueryParameter("anchor"));
                    } catch (Exception e) {

                    }
                    bundle.putInt("anchor", anchor);
                    break;
                case "/formtrend":
                    subModule = "FormTrend";
                    int pageType = 0;
                    try {
                        pageType = Integer.parseInt(uri.getQueryParameter("pagetype"));
                    } catch (Exception e) {

                    }
                    bundle.putInt("pageType", pageType);
                    break;
                default:
                    subModule = "StockPickSpecial";
                    break;
            }
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.stockModule, subModule, bundle);
            return super.handle2(url, params);
        }
    }),

    //港股选股页
    StockPickHK("dfcft://stockpickhk", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String parh = uri.getPath();
            int pageType;
            // Known paths map to page types 0 through 6, and any other path passes -1 to the HK
            // stock-pick screen.
            switch (parh) {
                case "/dividendyieldratio":
                    pageType = 0;
                    break;
                case "/industryleader":
                    pageType = 1;
                    break;
                case "/valuegrowth":
                    pageType = 2;
                    break;
                case "/newhighstage":
                    pageType = 3;
                    break;
                case "/dkdecision":
                    pageType = 4;
                    break;
                case "/hkactivedeal":
                    pageType = 5;
                    break;
                case "/convertiblebond":
                    pageType = 6;
                    break;
                default:
                    pageType = -1;
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("arg_page_type", pageType);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.stockModule, "StockPickHK", bundle);

            return super.handle2(url, params);
        }
    }),


    //市场专题
    MarketSpecialSubject("dfcft://marketspecialsubject", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String keyCode = uri.getQueryParameter("keycode");

            Bundle bundle = new Bundle();
            bundle.putString("keycode", keyCode);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.stockModule, "marketspecialsubject", bundle);

            return super.handle2(url, params);
        }
    }),

    //资讯详情
    NewsDetail("dfcft://newsdetail?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String newsId = uri.getQueryParameter("newsid") == null ? "" : uri.getQueryParameter("newsid");
            String newsType = uri.getQueryParameter("newstype") == null ? "" : uri.getQueryParameter("newstype");
            // Both newsid and newstype must be non-empty. Otherwise the user lands on the news
            // home tab.
            if (!TextUtils.isEmpty(newsId) && !TextUtils.isEmpty(newsType)) {
                Bundle bundle = new Bundle();
                bundle.putString("news_id", newsId);
                bundle.putString("news_type", newsType);
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.newsModule, "detail", bundle);
            } else {
                HomeHandler.launchHome(News.getUrlPattern());
            }
            return super.handle2(url, params);
        }
    }),

    //直播专题
    NewsLiveTopic("dfcft://newslivetopic?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String topicName = uri.getQueryParameter("topicname") == null ? "" : uri.getQueryParameter("topicname");
            String title = uri.getQueryParameter("title") == null ? "" : uri.getQueryParameter("title");
            String shareUrl = uri.getQueryParameter("url") == null ? "" : uri.getQueryParameter("url");
            // Only topicname is required. Missing title and url are passed as empty strings, not
            // null.
            if (TextUtils.isEmpty(topicName)) {
                HomeHandler.launchHome(News.getUrlPattern());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("topic_name", topicName);
                bundle.putString("share_url", shareUrl);
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.newsModule, "liveTopic", bundle);
            }
            return super.handle2(url, params);
        }
    }),

    //我的收藏
    NewsCollect("dfcft://newscollect", new ModuleHandler(ModuleNames.gubaModule, "myCollect")),

    //要闻
    NewsInfoMajor("dfcft://newsinfomajor", new HomeHandler()),
    NewsGXH("dfcft://newsgxh", new HomeHandler()),
    NewsCFH("dfcft://newscfh", new HomeHandler()),
    //浪客
    NewsElribex("dfcft://newslangke", new HomeHandler()),
    //快问快答
    NewsQA("dfcft://newsqa", new HomeHandler()),
    //直播
    NewsInfoLive("dfcft://newsinfolive", new HomeHandler()),
    //自选股资讯
    NewsSelfAll("dfcft://newsselfall", new HomeHandler()),
    //自选股公告
    NewsSelfNotice("dfcft://newsselfnotice", new HomeHandler()),
    NewsInfoGgdj("dfcft://newsinfoggdj", new HomeHandler()),
    NewsInfoDpfx("dfcft://newsinfodpfx", new HomeHandler()),

    //资讯结束

    XueXiao("dfcft://xuexiao", new IntentLaunchHandler()),

    //消息中心
    MyMessage("dfcft://mymessage", new IntentLaunchHandler()),

    EMCoin("dfcft://emcoin", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            // Params hold only what a UrlHandleListener put in. A call through handle(url) without
            // a listener leaves them empty, so this lookup yields null and the handler returns
            // true without action.
            Activity activity = params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");

            if (activity == null) {
                return true;
            }

            // When openLoginDialog returns true, the handler stops and reports the URL as handled.
            if (BaseActivity.openLoginDialog(activity, 0)) {
                return true;
            }

            String payurl = PrivilegeConfig.tradeURL.get();

            Uri uri = Uri.parse(url);
            if (uri != null) {
                String onlineurl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(onlineurl)) {
                    try {
                        payurl = URLDecoder.decode(onlineurl);
                    } catch (Exception e) {
                        payurl = PrivilegeConfig.tradeURL.get();
                    }
                }
            }

            // The session PI and a millisecond timestamp are appended straight onto the pay URL.
            // The URL is checked for validity only after these are added.
            payurl = payurl + AccountManager.AccountSession.getPI() + "&random=" + System.currentTimeMillis();

            if (!UrlUtils.isValidUrl(payurl)) {
                return super.handle2(url, params);
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", payurl);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, bundle);
            return super.handle2(url, params);
        }
    }),

    Attachment("dfcft://attachment", new UrlHandler() {
        @SuppressLint("RestrictedApi")
        @Override
        protected boolean handle2(String url, UrlParams params) {
            try {
                Bundle bundle = new Bundle();
                Uri uri = Uri.parse(url);
                String url1 = uri.getQueryParameter("download_url");
                bundle.putString("download_url", url1);
                bundle.putString("mime_type", uri.getQueryParameter("mime_type"));

                // This uses ContextUtil's context, not AppContextHolder's. Any Throwable makes
                // this handler return false, so the caller sees the URL as not handled.
                ModuleRouter.open(ContextUtil.getContext(), ModuleNames.h5Module, "attachment", bundle);
            } catch (Throwable e) {
                return false;
            }
            return super.handle2(url, params);
        }
    }),


    TransitH5("dfcft://transith5", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            startIntent(intent);
            return super.handle2(url, params);
        }
    }),
    WebH5("dfcft://webh5", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {

            String webUrl = null;
            String emthemetype = "d";
            String titleBarType = "trans";
            Uri uri;
            // When the parse result is non-null, the "d" and "trans" defaults are replaced by the
            // query values. Those values are null when the parameters are absent.
            if (null != (uri = Uri.parse(url))) {
                String urlWd = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(urlWd)) {
                    try {
                        // The url parameter is decoded a second time after getQueryParameter. A
                        // failure leaves webUrl null, and the validity check below then ends
                        // handling.
                        webUrl = URLDecoder.decode(urlWd);
                    } catch (Exception e) {
                        //do nothing
                    }
                }

                emthemetype = uri.getQueryParameter("emthemetype");
                titleBarType = uri.getQueryParameter("titlebartype");
            }

            if (!UrlUtils.isValidUrl(webUrl)) {
                return super.handle2(url, params);
            }

            // After the validity check passes, the page opens in the default H5 screen, and the
            // theme and title-bar values are forwarded unchanged.
            if (!TextUtils.isEmpty(webUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", webUrl);
                bundle.putString("supportThemeType", emthemetype);
                bundle.putString("titlebartype", titleBarType);
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, bundle);
            }

            return super.handle2(url, params);
        }
    }),

    PayWebH5("dfcft://webpayh5", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {

            String payUrl = null;
            String emthemetype = "d";
            String titleBarType = "trans";
            Uri uri;
            if (null != (uri = Uri.parse(url))) {
                String urlWd = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(urlWd)) {
                    try {
                        payUrl = URLDecoder.decode(urlWd);
                    } catch (Exception e) {
                        //do nothing
                    }
                }

                emthemetype = uri.getQueryParameter("emthemetype");
                titleBarType = uri.getQueryParameter("titlebartype");
            }

            if (!UrlUtils.isValidUrl(payUrl)) {
                return super.handle2(url, params);
            }

            if (!TextUtils.isEmpty(payUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", payUrl);
                bundle.putString("supportThemeType", emthemetype);
                bundle.putString("titlebartype", titleBarType);
                // This is the same flow as WebH5, except the H5 module opens its "pay" screen.
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, "pay", bundle);
            }

            return super.handle2(url, params);
        }
    }),

    fallgroundStockH5("dfcft://fallgroundh5", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle args = new Bundle();
            Uri uri = Uri.parse(url);

            if (null != uri) {
                String webContent = uri.getQueryParameter("content");
                if (!TextUtils.isEmpty(webContent)) {
                    try {
                        String content = URLDecoder.decode(webContent);
                        // Only a successfully decoded content value is put. Without one, the
                        // fallground page opens with an empty bundle.
                        args.putString("content", content);
                    } catch (Exception e) {

                    }
                }
            }

            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, "fallgroundPage", args);
            return super.handle2(url, params);
        }
    }),

    //发现
    Discover("dfcft://discover", new ModuleHandler(ModuleNames.gubaModule, "explore")),
    //我的
    Me("dfcft://me", new ModuleHandler(ModuleNames.launcherModule, "me")),
    //系统设置
    SystemSetting("dfcft://systemsetting", new ModuleHandler(ModuleNames.launcherModule, "systemSettings")),

    //皮肤设置
    SkinSetting("dfcft://skinSetting", new ModuleHandler(ModuleNames.launcherModule, "skinSetting")),

    //自选股设置
    SelfStockSetting("dfcft://selfstocksetting", new ModuleHandler(ModuleNames.stockModule, "selfStockSetting")),

    //K线设置
    KLineConfig("dfcft://klineconfig", new ModuleHandler(ModuleNames.stockModule, "kLineConfig")),

    //资讯设置
    NewsConfig("dfcft://newsconfig", new ModuleHandler(ModuleNames.newsModule, "newsSetting")),

    //隐私设置
    PrivacyConfig("dfcft://privacyconfig", new ModuleHandler(ModuleNames.gubaModule, "privacySetting")),

    //显示模式设置
    DisplayConfig("dfcft://displayconfig", new ModuleHandler(ModuleNames.launcherModule, "displaySetting")),

    //应用推荐
    AppRecommend("dfcft://apprecommend", new ModuleHandler(ModuleNames.launcherModule, "appRecommend")),

    //关于我们
    AboutMe("dfcft://aboutme", new ModuleHandler(ModuleNames.launcherModule, "aboutMe")),
    //帮助中心
    HelpCenter("dfcft://helpcenter", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Intent intent = ModuleRouter.getService(H5Activity2.class).createIntent();
            Bundle bundle = new Bundle();
            // An empty configured help-center URL falls back to a fixed default address.
            bundle.putString("url", TextUtils.isEmpty(AppConfigManager.getInstance().getHelpCenterUrl()) ? "http://help.example/helper/" : AppConfigManager.getInstance().getHelpCenterUrl());
            intent.putExtras(bundle);
            startIntent(intent);
            return super.handle2(url, params);
        }
    }),
    //意见反馈
    Feedback("dfcft://feedback", new IntentLaunchHandler()),
    //联系客服
    OnlineService("dfcft://onlineservice", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {

            // The context is taken from the listener-supplied activity when present, else the
            // application context.
            Context context = params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");

            if (context == null) {
                context = AppContextHolder.getContext();
            }

            final Context appContext = context;

            // The dial action is wrapped in a Runnable so the dialog's confirm button and the
            // no-activity path share it. Any exception from startActivity is printed and
            // swallowed.
            final Runnable callPhoneRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:4001234567"));
                        appContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // With an Activity, a confirm dialog shows the hotline number first, and dialing waits
            // for the positive button. Without one, ACTION_DIAL is started at once.
            if (context instanceof Activity) {
                DialogUtil.showDialog((Activity) context, LocaleResources.getString("alqeuw"), "400-123-4567", LocaleResources.getString("nsesnj"), LocaleResources.getString("qskhfs"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callPhoneRunnable.run();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                callPhoneRunnable.run();
            }

            // This returns true on every path, without calling super.
            return true;
        }
    }),

    //新功能引导页
    HomeFeature("dfcft://homefeature?", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            if (null != url) {
                Uri uri = Uri.parse(url);
                Bundle bundle = null;
                String toAdd = uri.getQueryParameter("toadd");
                if (!TextUtils.isEmpty(toAdd)) {
                    bundle = new Bundle();
                    // Boolean.valueOf is true only for "true" in any letter case, so toadd=1 gives
                    // false. Without a toadd parameter the feature module gets a null bundle.
                    bundle.putBoolean("toAdd", Boolean.valueOf(toAdd));
                }
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.launcherModule, "feature", bundle);
            }
            return super.handle2(url, params);
        }
    }),

    //首页
    Home("dfcft://home", new HomeHandler()),
    SelfStock("dfcft://selfstock?", new HomeHandler()),
    //自选股荐股
    SelfStockRecommend("dfcft://selfstockrecommend", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("RECOMMENDDealDataFlag", true);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.accountModule, "recommend-selfStock", bundle);
            // This returns true directly instead of calling super. The outcome is the same as the
            // base handle2.
            return true;
        }
    }),

    ZuHe("dfcft://selfstock/zuhe", new UrlRedirectHandler("dfcft://selfstock?selfcode=20000")),
    Friends("dfcft://selfstock/guyou", new UrlRedirectHandler("dfcft://selfstock?selfcode=30000")),
    MyGuba(new String[]{"dfcft://myguba", "dfcft://selfstock?index=1", "dfcft://selfstock?selfcode=10200", "dfcft://selfstock?index=10200"}, new ModuleHandler(ModuleNames.stockModule, "myguba")),

    //功能充值中心（开通中心）
    PayCenter("dfcft://paycenter", new UrlHandler() {
        @Override
        protected boolean handle2(final String url, UrlParams params) {
            String payurl = WebpagePayConfig.defaultUrl.get();

            Uri uri = Uri.parse(url);
            if (uri != null) {
                String onlineurl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(onlineurl)) {
                    try {
                        payurl = URLDecoder.decode(onlineurl);
                    } catch (Exception e) {
                        payurl = WebpagePayConfig.defaultUrl.get();
                    }
                }
            }

            // Before opening, the chosen pay URL is passed through UrlBuilder.buildUrl with the
            // WeChat pay support value that WeChatPayUtil reads from a newly created WXAPI
            // instance.
            payurl = UrlBuilder.buildUrl(payurl, true, WeChatPayUtil.getPaySupport(WXAPIFactory.createWXAPI(AppContextHolder.getContext(), null)));

            if (!UrlUtils.isValidUrl(payurl)) {
                return super.handle2(url, params);
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", payurl);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, "pay", bundle);
            return super.handle2(url, params);
        }
    }),

    TabH5("dfcft://tabH5", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Bundle args = new Bundle();
            Uri uri = Uri.parse(url);

            if (null != uri) {
                String webContent = uri.getQueryParameter("content");
                if (!TextUtils.isEmpty(webContent)) {
                    try {
                        String content = URLDecoder.decode(webContent);
                        args.putString("param", content);
                    } catch (Exception e) {

                    }
                }
            }

            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, "tabH5", args);
            return super.handle2(url, params);
        }
    }),

    ExchangeList("dfcft://exchangelist", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            String payurl = WebpagePayConfig.onlineUrl.get();

            Uri uri = Uri.parse(url);
            if (uri != null) {
                String onlineurl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(onlineurl)) {
                    try {
                        payurl = URLDecoder.decode(onlineurl);
                    } catch (Exception e) {
                        // The initial default is onlineUrl, but a decode failure switches to
                        // defaultUrl instead.
                        payurl = WebpagePayConfig.defaultUrl.get();
                    }
                }
            }

            // Device and app details are appended as path segments, then the PI as a query. For
            // example, Android release 13, app name X and version code 100 give payurl +
            // "android/13/X/100/?pi=" + PI.
            payurl = payurl + "android/" + Build.VERSION.RELEASE + "/" + AppInfo.getAppName() + "/" + AppInfo.getVersionCode() + "/?pi=" + AccountManager.AccountSession.getPI();

            if (!UrlUtils.isValidUrl(payurl)) {
                return super.handle2(url, params);
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", payurl);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.h5Module, "pay", bundle);
            return super.handle2(url, params);
        }
    }),

    //我的评论
    MyDiscuss("dfcft://mydiscuss", new ModuleHandler(ModuleNames.gubaModule, "myDiscuss")),
    //我的收藏
    MyCollect("dfcft://mycollect", new ModuleHandler(ModuleNames.gubaModule, "myCollect")),
    //研报搜索
    ReportSearcher("dfcft://report/reportSearcher", new ModuleHandler(ModuleNames.gubaModule, "ReportSearch")),

    //我创建的组合
    MyOwnProfilio("dfcft://myownprofilio", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Activity activity = params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");

            if (activity == null) {
                return true;
            }

            // This uses the same login gate as EMCoin. Without an activity in params, or when the
            // login dialog takes over, the handler returns true and opens nothing.
            if (BaseActivity.openLoginDialog(activity, 0)) {
                return true;
            }

            Bundle bundle = new Bundle();
            bundle.putString("uid", AccountManager.AccountSession.getUID());
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.portfolioModule, "userCreatePFList", bundle);
            return super.handle2(url, params);
        }
    }),

    //拨号
    Tel("tel:", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            try {
                Uri uri = Uri.parse(url);
                // ACTION_DIAL only fills in the dialer, it does not place the call. A failure to
                // start the activity is printed and the URL still counts as handled.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.handle2(url, params);
        }
    }),

    //看盘
    KanPan("dfcft://kanpan", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            int index = 0;
            try {
                // Only NumberFormatException is caught here. A missing index also lands in it,
                // since parseInt(null) throws that type, and index stays 0.
                index = Integer.parseInt(uri.getQueryParameter("index"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.gubaModule, "masterOpinion", bundle);
            return super.handle2(url, params);
        }
    }),

    //我的股友
    MyGuFriend("dfcft://mystockfriend", new HomeHandler()),
    //发现股友
    RecommendFriend("dfcft://recommendfriend", new ModuleHandler(ModuleNames.gubaModule, "recommendFriends")),

    MyGuFriendPage("dfcft://mystockfriendpage", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {

            Activity activity = params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");

            if (activity == null) {
                return true;
            }

            // Following the login gate, the list opens for the current session's UID.
            if (BaseActivity.openLoginDialog(activity, 0)) {
                return true;
            }

            Bundle bundle = new Bundle();
            String uid = AccountManager.AccountSession.getUID();
            bundle.putString("uid", uid);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.gubaModule, "following", bundle);
            return super.handle2(url, params);
        }
    }),
    JinRiBiKan("dfcft://todaybignews", new ModuleHandler(ModuleNames.launcherModule, "todayBigNews")),

    SCAN("dfcft://scan", new ModuleHandler(ModuleNames.launcherModule, "scanQRCode")),

    CREATEZUHE("dfcft://createzuhe", new ModuleHandler(ModuleNames.portfolioModule, "createPF")),

    GUBAPOST("dfcft://gubapost", new ModuleHandler(ModuleNames.gubaModule, "post")),

    EmLogin("dfcft://login", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Context context = params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (context == null) {
                context = AppContextHolder.getContext();
            }

            // An already logged-in user gets true at once with nothing opened.
            if (BaseActivity.isLogin()) {
                return true;
            }

            Uri uri = Uri.parse(url);

            int back_flag = 0;
            String extra_scheme = null;
            int request_code = 0;

            if (uri != null) {
                try {
                    back_flag = Integer.valueOf(uri.getQueryParameter("back_flag"));
                } catch (Exception ex) {

                }
                try {
                    extra_scheme = uri.getQueryParameter("extra_scheme");
                    // extra_scheme is assigned before request_code is parsed. A bad request_code
                    // therefore still leaves extra_scheme set, but request_code stays 0, and the
                    // result-returning path below is not taken.
                    request_code = Integer.valueOf(uri.getQueryParameter("request_code"));
                } catch (Exception ex) {

                }
            }

            // Opening for a result needs an Activity. When both extra_scheme and a non-zero
            // request_code are given but only the application context is available, the login is
            // abandoned with true.
            if (!TextUtils.isEmpty(extra_scheme) && request_code != 0) {
                if (!(context instanceof Activity)) {
                    return true;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putInt("BACK_TO_FLAG", back_flag);

            if (!TextUtils.isEmpty(extra_scheme) && request_code != 0) {
                bundle.putString("EXTRA_URI", extra_scheme);
                ModuleRouter.open((Activity) context, ModuleNames.accountModule, "login", bundle, request_code);
            } else {
                ModuleRouter.open(context, ModuleNames.accountModule, "login", bundle);
            }

            return super.handle2(url, params);
        }
    }),

    //账号管理
    EmAccountManager("dfcft://accountmanager", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Context context = params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (context == null) {
                context = AppContextHolder.getContext();
            }

            ModuleRouter.open(context, ModuleNames.accountModule, "account-manager", null);
            return super.handle2(url, params);
        }
    }),

    //Level 2行情权限
    Level2PermissionFailed("dfcft://level2/permission_failed?", new HomeHandler()),

    //直播频道跳转
    EmLiveChannel("dfcft://emlive/channel", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String channelId = uri.getQueryParameter("channel_id");
            String channelType = uri.getQueryParameter("channel_type");
            if (TextUtils.isEmpty(channelId)) {
                return true;
            }
            String moduleAction;
            // channel_type is compared ignoring case, so "LIVE" and "live" both choose
            // liveChannel. A missing or other type opens nothing.
            if ("live".equalsIgnoreCase(channelType)) {
                moduleAction = "liveChannel";
            } else if ("vod".equalsIgnoreCase(channelType)) {
                moduleAction = "vodChannel";
            } else {
                return true;
            }
            int channelIdInt;
            try {
                // A non-numeric channel_id such as "abc" ends handling with true, without opening
                // anything.
                channelIdInt = Integer.parseInt(channelId);
            } catch (Throwable throwable) {
                return true;
            }
            Bundle args = new Bundle();
            args.putInt("channelId", channelIdInt);
            Context context = params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (context == null) {
                context = AppContextHolder.getContext();
            }
            ModuleRouter.open(context, ModuleNames.launcherModule, moduleAction, args);
            return super.handle2(url, params);
        }
    }),

    /**
     * 权益二维码规则
     *
     * empower://qr 开头
     */
    Empower("empower://qr", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            // All parsing of the empower URL is left to EmpowerHelper.
            EmpowerHelper.handle(AppContextHolder.getContext(), url);

            return super.handle2(url, params);
        }
    }),

    /**
     * RN 页面规则
     *
     * 有fallback参数且无法打开该id的RN页面时，降级为webh5打开fallback链接
     */
    EMReactNative("dfcft://emrn", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String id = uri.getQueryParameter("id");
            String webUrl = uri.getQueryParameter("fallback");
            // The web fallback is used only when a fallback is given and ReactNativeHelper reports
            // the id cannot open. The fallback is encoded into a webh5 URL and passed back through
            // handle, and that call's result is returned directly.
            if (!TextUtil.isEmpty(webUrl) && !ReactNativeHelper.canOpen(id)) {
                return handle("dfcft://webh5?url=" + Uri.encode(webUrl));
            } else {
                ReactNativeHelper.open(id, url);
            }
            return super.handle2(url, params);
        }
    }),

    MillionChallengeGame("dfcft://emlive/million_challenge_game", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Context context = params.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
            if (context == null) {
                context = AppContextHolder.getContext();
            }
            ModuleRouter.open(context, ModuleNames.launcherModule, "millionChallengeGame");
            return super.handle2(url, params);
        }
    }),

    GubaFollowingAndFollowerList("dfcft://router/guba/gubaFollowingOrFollowerList", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String uid = uri.getQueryParameter("uid");
            int type = 0;
            try {
                // A missing or bad type falls back to 0 through the empty catch.
                type = Integer.parseInt(uri.getQueryParameter("type"));
            } catch (Throwable throwable) {
            }
            Bundle args = new Bundle();
            args.putString("uid", uid);
            args.putInt("type", type);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.gubaModule, "followingAndFollowerList", args);
            return super.handle2(url, params);
        }
    }),

    HisSelfStock("dfcft://router/guba/hisSelfStock", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String uid = uri.getQueryParameter("uid");
            // allow defaults to true when absent, so only an explicit false or 0 shows the toast
            // in place of the list.
            Boolean allow = uri.getBooleanQueryParameter("allow", true);
            if (!allow) {
                Toast.makeText(AppContextHolder.getContext(), LocaleResources.getString("tnrpxp"), Toast.LENGTH_SHORT).show();
            } else {
                Bundle args = new Bundle();
                args.putString("uid", uid);
                ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.gubaModule, "hisSelfStock", args);
            }
            return super.handle2(url, params);
        }
    }),

    SelfZuheStock("dfcft://router/portfolio/selfZuheStock", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String uid = uri.getQueryParameter("uid");
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.gubaModule, "selfZuheStock", bundle);

            return super.handle2(url, params);
        }
    }),

    GubaInfoProfile("dfcft://router/guba/gubaInfoProfile", new UrlHandler() {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            Uri uri = Uri.parse(url);
            String uid = uri.getQueryParameter("uid");
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.gubaModule, "gubaInfoProfile", bundle);
            return super.handle2(url, params);
        }
    });

    /**
     * This is the array of patterns that getMatchedLevel scores together, with the best one
     * counting for the constant.
     */
    private final String[] urlPatterns;
    private final UrlHandler handler;

    /**
     * A null handler is replaced by an empty UrlHandler whose handle2 returns true, so a match
     * with no behavior still counts as handled.
     */
    CustomURL(String urlPattern, UrlHandler handler) {
        this.urlPatterns = new String[]{urlPattern};
        if (handler == null) {
            handler = new UrlHandler() {
            };
        }
        this.handler = handler;
    }

    CustomURL(String[] urlPatterns, UrlHandler handler) {
        this.urlPatterns = urlPatterns;
        if (handler == null) {
            handler = new UrlHandler() {
            };
        }
        this.handler = handler;
    }


    /**
     * This needs at least one pattern. For QuoteCommodity's empty array it throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getUrlPattern() {
        return urlPatterns[0];
    }

    public String getUrlPattern(int index) {
        return urlPatterns[index];
    }

    /**
     * This returns the internal array itself, so writes by a caller change how this constant
     * matches.
     */
    public String[] getUrlPatterns() {
        return urlPatterns;
    }

    public UrlHandler getHandler() {
        return handler;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String pattern : this.urlPatterns) {
            builder.append(pattern).append(",");
        }
        return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
    }

    public static boolean canHandle(String url) {
        return getMatchedCustomURL(url) != null;
    }

    public static boolean handle(String url) {
        return handle(url, null);
    }

    /**
     * The URL is logged at error level before the null check. A null or unmatched URL returns
     * false, which means no handler ran.
     */
    public static boolean handle(String url, UrlHandleListener listener) {
        Log.e("CustomURL", "handle url=" + url);
        if (url == null) {
            return false;
        }
        url = url.trim();

        CustomURL customURL = getMatchedCustomURL(url);

        if (customURL == null) {
            return false;
        }

        // A new params object is created per call. A listener can fill it, for example with
        // CONTEXT_KEY_ACTIVITY_INSTANCE, before the handler reads it. A listener returning true
        // consumes the URL without calling the handler.
        UrlParams params = new UrlParams();
        if (listener != null) {
            if (listener.onHandle(customURL, url, params)) {
                return true;
            }
        }
        return customURL.handler.handle2(url, params);
    }

    public static CustomURL getMatchedCustomURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        int matchedLevel;
        int previousLevel;
        previousLevel = URL_MATCH_LEVEL_NOT_MATCHED;
        CustomURL matchedURL = null;

        // Constants are scored in declaration order, and only a strictly higher level replaces the
        // current best, so among equal scores the first declared constant wins.
        for (CustomURL customURL : values()) {
            matchedLevel = getMatchedLevel(customURL.getUrlPatterns(), url);
            if (matchedLevel > previousLevel) {
                previousLevel = matchedLevel;
                matchedURL = customURL;
            }
        }

        return matchedURL;
    }

    /**
     * A constant's score is the best score of any of its patterns. Null or empty arrays and empty
     * URLs score NOT_MATCHED.
     */
    private static int getMatchedLevel(String[] patternUrls, String url) {
        if (patternUrls == null || patternUrls.length == 0 || TextUtils.isEmpty(url)) {
            return URL_MATCH_LEVEL_NOT_MATCHED;
        }
        int matchedLevel;
        int previousLevel = URL_MATCH_LEVEL_NOT_MATCHED;

        for (String pattern : patternUrls) {
            matchedLevel = getMatchedLevel(pattern, url);
            if (matchedLevel > previousLevel) {
                previousLevel = matchedLevel;
            }
        }

        return previousLevel;
    }

    /**
     * These are the scores per pattern, and a higher score wins. The single-pattern check returns
     * NOT_MATCHED, AUTHORITY_MATCHED, PATH_MATCHED or FULL_MATCHED.
     */
    public static int URL_MATCH_LEVEL_NOT_MATCHED = -1;
    public static int URL_MATCH_LEVEL_SCHEME_MATCHED = 0;
    public static int URL_MATCH_LEVEL_AUTHORITY_MATCHED = 2;
    public static int URL_MATCH_LEVEL_PATH_MATCHED = 4;
    public static int URL_MATCH_LEVEL_FULL_MATCHED = 10;

    private static int getMatchedLevel(String patternUrl, String url) {
        try {
            Uri uri1 = Uri.parse(patternUrl);
            Uri uri2 = Uri.parse(url);
            // Schemes are compared case-sensitively with equals. A URL without a scheme makes
            // getScheme return null, and the resulting exception is caught below as NOT_MATCHED.
            if (!uri1.getScheme().equals(uri2.getScheme())) {
                return URL_MATCH_LEVEL_NOT_MATCHED;
            }
            //类似mailto链接
            if (uri1.isOpaque()) {
                // An opaque pattern such as "tel:", with an empty scheme-specific part, matches
                // every URL of that scheme. A non-empty part must match exactly.
                if (uri1.getSchemeSpecificPart().equals("") || uri1.getSchemeSpecificPart().equals(uri2.getSchemeSpecificPart())) {
                    return URL_MATCH_LEVEL_FULL_MATCHED;
                }
                return URL_MATCH_LEVEL_NOT_MATCHED;
            }

            // Uri.equals compares the full encoded strings, so a differing query, or the same
            // parameters in another order, gives no full match.
            if (uri1.equals(uri2)) {
                return URL_MATCH_LEVEL_FULL_MATCHED;
            } else {
                if (uri1.getAuthority().equalsIgnoreCase(uri2.getAuthority()) && uri1.getPath().equalsIgnoreCase(uri2.getPath())) {
                    return URL_MATCH_LEVEL_PATH_MATCHED;
                } else if (uri1.getAuthority().equalsIgnoreCase(uri2.getAuthority())) {
                    return URL_MATCH_LEVEL_AUTHORITY_MATCHED;
                } else {
                    return URL_MATCH_LEVEL_NOT_MATCHED;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return URL_MATCH_LEVEL_NOT_MATCHED;
    }

    /**
     * This is called after a match and before the handler. Returning true stops the handler from
     * running and makes handle return true.
     */
    public static interface UrlHandleListener {
        boolean onHandle(CustomURL matchedURL, String url, UrlParams params);
    }

    public static class UrlRedirectHandler extends UrlHandler {
        private final String targetUrl;

        public String getTargetUrl() {
            return targetUrl;
        }

        public UrlRedirectHandler(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        @Override
        protected boolean handle2(String url, UrlParams params) {
            // This re-enters the full handle pipeline with the fixed target and no listener. The
            // incoming URL and its params are dropped, and the target handler sees empty params.
            return CustomURL.handle(targetUrl);
        }
    }

    public static class RedirectHandler extends UrlHandler {
        private final String targetUrl;

        public RedirectHandler(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        @Override
        protected boolean handle2(String url, UrlParams params) {
            // This resolves the target constant by matching, then runs its handler with the
            // original URL and params. A target with no match still returns true.
            CustomURL targetCustomURL = CustomURL.getMatchedCustomURL(targetUrl);
            if (targetCustomURL != null) {
                return targetCustomURL.handler.handle2(url, params);
            }

            return true;
        }
    }

    public static class ModuleHandler extends UrlHandler {
        private final String module;
        private final String tab;

        public ModuleHandler(String module) {
            this(module, "");
        }

        public ModuleHandler(String module, String tab) {
            this.module = module;
            this.tab = tab;
        }

        @Override
        protected boolean handle2(String url, UrlParams params) {
            // A single-argument ModuleHandler passes "" as the tab. The call returns true whatever
            // the module does.
            ModuleRouter.open(AppContextHolder.getContext(), module, tab);
            return true;
        }
    }

    public static class IntentLaunchHandler extends UrlHandler {
        @Override
        protected boolean handle2(String url, UrlParams params) {
            // The full deep link is re-sent as ACTION_VIEW to this package, so an activity of this
            // app with a matching intent filter handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            startIntent(intent);
            return true;
        }
    }

    public static class HomeHandler extends UrlHandler {

        @Override
        protected boolean handle2(String url, UrlParams params) {
            return launchHome(url);
        }

        /**
         * The invoking URL is stored under CONTEXT_KEY_INVOKE_URL so the launcher's home screen
         * receives which link opened it. It is also used by the news handlers as a fallback.
         */
        static boolean launchHome(String url) {
            Bundle bundle = new Bundle();
            bundle.putString("CONTEXT_KEY_INVOKE_URL", url);
            ModuleRouter.open(AppContextHolder.getContext(), ModuleNames.launcherModule, "home", bundle);
            return true;
        }
    }

    public static abstract class UrlHandler {
        /**
         * The private constructor limits subclasses to classes declared inside CustomURL,
         * including the anonymous handlers in the constants.
         */
        private UrlHandler() {
        }

        /**
         * The default reports the URL as handled. Most handlers return this after opening their
         * screen.
         */
        protected boolean handle2(String url, UrlParams params) {
            return true;
        }

        static final void startIntent(Intent intent) {
            Context context = AppContextHolder.getContext();
            // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is added
            // before startActivity. The flag is added to the caller's intent object itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static class UrlParams {
        private HashMap<String, Object> params = new HashMap<>();

        public <T> T get(String key) {
            // This is an unchecked cast to the caller's target type. A stored value of another
            // type fails with ClassCastException at the caller's assignment, and an absent key
            // gives null.
            return (T) params.get(key);
        }

        /**
         * Returns this so puts can be chained. A repeated key replaces the earlier value.
         */
        public UrlParams put(String key, Object value) {
            this.params.put(key, value);
            return this;
        }
    }
}
