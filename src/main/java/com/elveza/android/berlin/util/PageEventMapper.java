/*
 * Supplies the page-tracking configuration: a map from a screen key to a tracking page name, and a
 * set of fragment names to skip. The constructor fills both collections once. Each getter then
 * returns the same mutable instance every time, so an edit through one caller changes what every
 * other holder sees. Keys are either an activity's simple name alone, or the activity and fragment
 * simple names joined by an underscore.
 */
package com.elveza.android.berlin.util;

import com.elveza.android.activity.settingactivity.NoficationSettingActivity;
import com.elveza.android.activity.settingactivity.SystemSettingActivityNew;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.activity.MeActivity;
import com.elveza.android.berlin.fragment.MeFragment;
import com.elveza.android.logevent.config.PageEventConfig;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 页面与埋点page的映射关系
 */
public class PageEventMapper implements PageEventConfig {
    /**
     * Several keys share one value; all four home tabs map to page.zixun, so events from any of
     * them are reported as one page.
     */
    private HashMap<String, String> pageNameMap;

    /** 埋点时忽略的Fragment */
    private HashSet<String> ignoredFragments;

    /**
     * Each collection is created before its init method runs; swapping either pair would throw a
     * NullPointerException on the first put or add.
     */
    public PageEventMapper() {
        pageNameMap = new HashMap<>();
        initPageMap();
        ignoredFragments = new HashSet<>();
        initIgnoredFragments();
    }

    private void initPageMap() {
        // Keys built with getSimpleName follow a rename of those classes, but plain string keys
        // such as StockActivity_OneDayChartFragment do not and must be updated by hand.
        pageNameMap.put(HomeActivity.class.getSimpleName() + "_TabHeadlinesFragment"    ,"page.zixun");  //头条Frag
        pageNameMap.put(HomeActivity.class.getSimpleName() + "_TabSelfNewsFragment"     ,"page.zixun");  //自选资讯Frag
        pageNameMap.put(HomeActivity.class.getSimpleName() + "_Tab7X24GroupFragment"     ,"page.zixun");  //7X24新闻Frag
        pageNameMap.put(HomeActivity.class.getSimpleName() + "_TabSelectedGroupFragment" ,"page.zixun");  //精选Frag

        pageNameMap.put("NewsDetailActivity_NewsDetailFragment" ,"page.newsdetail");//新闻详情Fragment

        pageNameMap.put(HomeActivity.class.getSimpleName() + "_LiveChannelsFragment"     ,"page.zixun.zhibo");      //直播Frag

        pageNameMap.put("StockActivity_OneDayChartFragment"    ,"page.stock"); //StockActivity
        pageNameMap.put("StockActivity_FiveDayChartFragment"   ,"page.stock"); //StockActivity
        pageNameMap.put("StockActivity_KLineChartFragment"     ,"page.stock"); //StockActivity

        pageNameMap.put("WebH5Activity"     ,"page.h5");  //Webview html5 view

        // Produces the key MeActivity_MeFragment, the two simple names joined by an underscore.
        pageNameMap.put(MeActivity.class.getSimpleName() + "_" + MeFragment.class.getSimpleName(), "page.wo");  // 我的，个人中心
        pageNameMap.put(SystemSettingActivityNew.class.getSimpleName() ,"page.wo");// 系统设置
        pageNameMap.put(NoficationSettingActivity.class.getSimpleName(),"page.wo");// 通知设置
        pageNameMap.put("AccountManagerActivity"   ,"page.zhanghu");    //账户管理
    }

    private void initIgnoredFragments() {
        // Stored as a bare fragment name, not in the activity_fragment form the page map uses.
        ignoredFragments.add("PriceBoardFragment");
    }

    @Override
    public HashMap<String, String> getPageNameMap() {
        return pageNameMap;
    }

    @Override
    public HashSet<String> getIgnoredFragments() {
        return ignoredFragments;
    }

}
