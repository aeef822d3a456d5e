/*
 * Describes one blog article entry, registered as type 1500: author ID, article ID, title, author
 * title and article time, filled by parseItem from JSON through JsonUtil. Equality extends the
 * base infoCode check so that blogerId and articleId must also match, and hashCode folds the same
 * three values together.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.Nullable;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.ItemTypes;

import org.json.JSONObject;

@ItemTypes(types = {1500})
public class BlogStyleItem extends BaseFlowItem {

    @Nullable
    String blogerId; //博主id
    long articleTime; //时间戳
    @Nullable
    String articleId; //文章id
    @Nullable
    String guYouChengHao; //股友称号
    @Nullable
    String title; //标题

    @Nullable
    public String getBlogerId() {
        return blogerId;
    }

    public long getArticleTime() {
        return articleTime;
    }

    @Nullable
    public String getArticleId() {
        return articleId;
    }

    @Nullable
    public String getGuYouChengHao() {
        return guYouChengHao;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Requires an equal infoCode first; for example, two items with infoCode X but articleIds
        // A and B are still unequal after the checks below.
        if (!super.equals(o)) return false;

        BlogStyleItem blogStyleItem = (BlogStyleItem) o;

        if (blogerId != null ? !blogerId.equals(blogStyleItem.blogerId) : blogStyleItem.blogerId != null)
            return false;
        return articleId != null ? articleId.equals(blogStyleItem.articleId) : blogStyleItem.articleId == null;
    }

    @Override
    public int hashCode() {
        // Starts from the infoCode hash and mixes in each extra field with the multiplier 31, so
        // items that are equal always get equal hashes.
        int result = super.hashCode();
        result = 31 * result + (blogerId != null ? blogerId.hashCode() : 0);
        result = 31 * result + (articleId != null ? articleId.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject jsonObject) {
        BlogStyleItem blogStyleItem = JsonUtil.fromJson(jsonObject.toString(), BlogStyleItem.class);
        return new BaseFlowItem[]{blogStyleItem};
    }
}
