/*
 * Loads a column's headline news through AsyncListLoader and mixes ads from an AdInserter into the
 * same dataList, so the list holds NewsListItem objects and other entries. Paging is cursor-based
 * on condition. Each parseData appends the new page, skipping codes already near the end of the
 * list. It then has the adInserter insert ads starting where that page began. A refresh clears
 * dataList, ads included. The cache under columnCode holds only news items, and loadData returns
 * them as a plain object list.
 */
package com.elveza.android.news.feed;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.AsyncListLoader;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.news.content.AdInserter;
import com.elveza.android.news.content.NewsListUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.intl.LocaleManager;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.NewsListItem;
import com.elveza.service.news.bean.TabColumnNewsReq;
import com.elveza.service.news.bean.TabColumnNewsResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 要闻列表
 * 下拉刷新时会清除添加的广告
 */

public class TabHeadlinesYwModel extends AsyncListLoader {

    private final int pageSize = 20;
    private String condition;
    /**
     * Size of dataList before this page was appended, used as applyAds' start. With 26 entries
     * held, ads are requested from index 26 on.
     */
    private int startIndex = 0;
    private AdInserter adInserter;
    private String columnCode;

    @Override
    protected void onDataLoaded(Object data) {
        cacheItems((TabColumnNewsResp.DataBean) data);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        return parseData((TabColumnNewsResp.DataBean) data, isRefresh);
    }

    public TabHeadlinesYwModel(boolean immediate, DataListener dataCallback) {
        super(immediate, dataCallback);
    }

    /**
     * 刷新列表接口请求
     */
    @Override
    protected ConnectRequest buildRequest() {
        condition = "";
        TabColumnNewsReq.ArgsBean args = buildArgs();
        return NewsApiImpl.getInstance().requestTabColumnNews(args);
    }

    /**
     * 加载下一页接口请求
     */
    @Override
    protected ConnectRequest buildMoreRequest() {
        TabColumnNewsReq.ArgsBean args = buildArgs();
        return NewsApiImpl.getInstance().requestTabColumnNews(args);
    }

    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }

    public void setAdInserter(AdInserter adInserter) {
        this.adInserter = adInserter;
    }

    /**
     * Replaces dataList with what insertAds returns; setAdInserter must be called before any page
     * is parsed, because adInserter is used here directly.
     */
    public void applyAds(int start) {
        dataList = adInserter.insertAds(dataList, start);
    }

    protected boolean parseData(TabColumnNewsResp.DataBean data, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        // Recorded after the refresh clear, so it is 0 on refresh, and before the null check.
        startIndex = dataList.size();
        if (data == null) {
            return false;
        }
        condition = data.getCondition();
        appendItems(dataList, data.getItems());
        // Runs for both refresh and load-more, after the new items are in place.
        applyAds(startIndex);
        return data.getCount() > 0;
    }

    /**
     * 缓存数据
     */
    protected void cacheItems(TabColumnNewsResp.DataBean data) {
        NewsApiImpl.getInstance().saveNewsList(columnCode, data.getItems());
    }

    @Override
    protected List<Object> loadData() {
        // A null or empty cache still yields an empty, non-null list.
        List<NewsListItem> cache = NewsApiImpl.getInstance().loadNewsList(columnCode);
        List<Object> data = new ArrayList<>();
        if (!NewsListUtils.isListEmpty(cache)) {
            data.addAll(cache);
        }
        return data;
    }

    private TabColumnNewsReq.ArgsBean buildArgs() {
        TabColumnNewsReq.ArgsBean args = new TabColumnNewsReq.ArgsBean();
        args.setPageSize(pageSize);
        args.setCondition(condition);
        args.setColumnCode(columnCode);
        args.setLanguage(LocaleManager.currentLocaleCode());
        args.setUid(AccountManager.currentUser.getUID());
        return args;
    }

    /**
     * 保证无重复数据
     */
    private void appendItems(List<Object> target, List<NewsListItem> src) {
        if (NewsListUtils.isListEmpty(src)) {
            return;
        }
        if (target.size() == 0) {
            target.addAll(src);
            return;
        }

        boolean hasRepeatItem = false;
        List<Object> clipList = new ArrayList<>();
        int dataSize = target.size();
        //向前取20条数据
        if (dataSize > pageSize) {
            clipList.addAll(target.subList(dataSize - pageSize, dataSize));
        } else {
            clipList.addAll(target);
        }

        for (NewsListItem item : src) {

            for (Object object : clipList) {
                // Ads and any other non-news entries are skipped in the comparison.
                if (!(object instanceof NewsListItem)) {
                    continue;
                }
                NewsListItem newsInfo = (NewsListItem) object;
                String code = newsInfo.getCode();
                // Empty codes never match, so items without a code are always appended.
                if (StringUtils.isNotEmpty(code) && StringUtils.isNotEmpty(item.getCode())) {
                    if (code.equals(item.getCode())) {
                        hasRepeatItem = true;
                        Logger.debug("NewsListRepeat", "TabHeadlinesYWModel removeRepeatedId:" + item.getCode());
                        break;
                    }
                }
            }
            if (hasRepeatItem) {
                hasRepeatItem = false;
                continue;
            }
            // clipList is a snapshot, so two items with the same code within one page are both
            // kept.
            target.add(item);
        }
    }
}
