/*
 * Single entry point for fetching tab column news: it delegates to NewsApi.fetch24hNews and
 * composes the result with BusinessResultTransformers.
 */
package com.elveza.service.news;

import com.elveza.emis.lib.rx.result.BusinessResultTransformers;
import com.elveza.service.news.bean.TabColumnNewsReq;
import com.elveza.service.news.bean.TabColumnNewsResp;
import com.elveza.service.news.rx.NewsApi;

import io.reactivex.Observable;

/**
 * description: 入口类,外部调用资讯业务逻辑层使用该入口类
 */
public class NewsService {

    private static final NewsService instance = new NewsService();

    /**
     * A private constructor makes the eagerly created instance the only one.
     */
    private NewsService() {
    }

    public static NewsService getInstance() {
        return instance;
    }

    public Observable<TabColumnNewsResp> fetchTabColumnNews(TabColumnNewsReq.ArgsBean bean) {
        // The transformer is applied to the Observable before it is returned, so callers receive
        // the processed TabColumnNewsResp.
        return NewsApi.getInstance().fetch24hNews(bean).compose(BusinessResultTransformers.create());
    }

}
