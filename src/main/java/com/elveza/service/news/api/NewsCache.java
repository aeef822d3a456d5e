/*
 * Declares the news contract shared by its implementations: the methods returning ConnectRequest
 * start network requests, and the save, load, get and remove methods work on cached news lists,
 * article content and CFH data. Requests and cache entries are identified by plain strings or
 * request argument beans. The interface fixes no storage and no order of calls.
 */
package com.elveza.service.news.api;

import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.news.bean.GubaCFHListReq;
import com.elveza.service.news.bean.NewsCFHDataBean;
import com.elveza.service.news.bean.NewsCFHListReq;
import com.elveza.service.news.bean.NewsContentResp;
import com.elveza.service.news.bean.NewsDetailRSCountReq;
import com.elveza.service.news.bean.NewsItem;
import com.elveza.service.news.bean.NewsListItem;
import com.elveza.service.news.bean.StockItemListReq;
import com.elveza.service.news.bean.TabColumnNewsReq;
import com.elveza.service.news.bean.TabSelfListReq;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * description: service层对资讯模块业务需要的Api类
 * 1.提供request请求外部接口方法;
 * 2.提供业务需要的缓存接口方法;
 */
public interface NewsCache {
    ConnectRequest requestGubaCFHList(GubaCFHListReq.ArgsBean args);

    ConnectRequest requestNewsCFHList(NewsCFHListReq.ArgsBean args);

    ConnectRequest requestNewsDetailRSCount(NewsDetailRSCountReq.ArgsBean args);

    /**
     * Takes both a list item bean and a separate list string.
     */
    ConnectRequest requestStockItemList(StockItemListReq.ListItem listItem, String list);

    ConnectRequest requestTabColumnNews(TabColumnNewsReq.ArgsBean args);

    ConnectRequest requestTabSelfList(TabSelfListReq.ListItem listItem);

    /**
     * Declared alongside requestPagedNewsRange, which takes p and ps instead of the single
     * pageFlag int.
     */
    ConnectRequest requestPagedNews(String param, int pageFlag);

    ConnectRequest requestPagedNewsRange(String param, int p, int ps);

    ConnectRequest requestByKey(String param, String flag);

    /**
     * The two booleans and two strings are positional, so callers must keep their order.
     */
    ConnectRequest requestWithFlags(String param, boolean pageFlag, String listItem, boolean extra);

    ConnectRequest requestWithOptions(boolean onlyNewDataFlag, String list, String listId);

    ArrayList<NewsListItem> loadNewsList(String param);

    void clearCache();

    /**
     * saveNewsContent, saveCFHData and saveNewsList each pair a params string with the data to
     * store.
     */
    void saveNewsContent(String params,NewsContentResp response);

    void saveCFHData(String params,ArrayList<NewsCFHDataBean> cfhDataBeans);

    void saveNewsList(String params,List<NewsListItem> cacheNewsList);

    ConnectRequest requestTabColumnNewsRefresh(TabColumnNewsReq.ArgsBean args);

    ArrayList<NewsItem> getNewsItems();

    ArrayList<NewsCFHDataBean> loadCFHData(String params);

    ConnectRequest requestNewsDetail(String mutableParam);

    /**
     * Returns a HashSet of ids, so each id appears at most once.
     */
    HashSet<String> getSavedIds();

    ConnectRequest requestNewsSummary(String artId);

    ConnectRequest requestNewsComments(String artId);

    ConnectRequest requestNewsLikes(String artId);

    ConnectRequest requestNewsShare(String artId);

    /**
     * Looks up content by a key string, and removeNewsContent also takes a single string key.
     */
    NewsContentResp loadNewsContent(String newKeyId);

    void removeNewsContent(String newsNoHref);
}
