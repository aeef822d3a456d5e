/*
 * Base for the article page types: load parses the shared read count, then passes the response to
 * the subclass's bind, whose result (this or null) becomes load's result; buildHtml relies on a
 * successful bind.
 */
package com.elveza.android.news.article;

import androidx.annotation.NonNull;

import com.elveza.android.util.StringUtils;
import com.elveza.service.news.bean.NewsContentResp;

public abstract class ArticleContent {
    public String newsId;
    public String title;
    public String summary;
    public String shareUrl;
    public String contentType;
    public boolean commentEnabled;
    public int readCount;

    public ArticleContent load(@NonNull NewsContentResp resp) {
        // An empty read count leaves readCount unchanged, and non-numeric text such as "12k" sets
        // it to 0.
        if (StringUtils.isNotEmpty(resp.getReadnum())) {
            try {
                readCount = Integer.parseInt(resp.getReadnum());
            }catch (Exception ex){
                readCount = 0;
            }
        }
        return bind(resp);
    }

    public abstract ArticleContent bind(@NonNull NewsContentResp resp);

    public abstract String buildHtml();
}
