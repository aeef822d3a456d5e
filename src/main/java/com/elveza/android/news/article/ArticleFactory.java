/*
 * Chooses the page type from a content-type code and loads the response into it.
 */
package com.elveza.android.news.article;

import androidx.annotation.NonNull;

import com.elveza.service.news.bean.NewsContentResp;

public class ArticleFactory {

    /**
     * Returns null for an unknown code, when the chosen page's bind rejects the response, or when
     * loading throws, in which case the exception is only printed. Spaces around the code are
     * ignored, so " 3 " selects ReportAStockPage.
     */
    public static ArticleContent create(@NonNull String type, @NonNull NewsContentResp resp) {

        try {

            switch (type.trim()) {

                //类型一：新闻
                case "1":
                    return new NewsArticlePage().load(resp);
                //类型二：digest
                case "2":
                    return new DigestPage().load(resp);
                // 类型三 A股公告
                case "3":
                    return new ReportAStockPage().load(resp);
                // 类型四 研报
                case "4":
                    return new ReportIndustryPage().load(resp);
                default:
                    // do nothing
                    break;

            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;

    }

}
