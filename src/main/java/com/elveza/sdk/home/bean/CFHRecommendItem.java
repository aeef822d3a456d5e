/*
 * Represents a card of recommended authors, registered as type 3700. Each row holds an author's
 * ID, nickname, portrait, summary and follow flag. parseItem maps the whole JSON object onto a new
 * instance and drops it when it has no rows, so this parser never returns a card without rows.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.ItemTypes;

import java.util.List;

import org.json.JSONObject;

/**
 * 猜你喜欢
 * title:关注他们吧
 */
@ItemTypes(types = {3700})
public class CFHRecommendItem extends BaseFlowItem {

    @Nullable
    List<Item> rows;

    // One author row. Its setters, including setIsFollow, allow the follow state and other values
    // to be changed on the row after parsing.
    public static class Item {
        @Nullable
        String summary; //摘要
        @Nullable
        String nickname;//作者昵称
        @Nullable
        String portrait; //头像地址
        @Nullable
        String authorId;//作者id
        boolean isFollow; //是否关注

        @Nullable
        public String getSummary() {
            return summary;
        }

        public void setSummary(@Nullable String summary) {
            this.summary = summary;
        }

        @Nullable
        public String getNickname() {
            return nickname;
        }

        public void setNickname(@Nullable String nickname) {
            this.nickname = nickname;
        }

        @Nullable
        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(@Nullable String portrait) {
            this.portrait = portrait;
        }

        @Nullable
        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(@Nullable String authorId) {
            this.authorId = authorId;
        }

        public boolean getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(boolean isFollow) {
            this.isFollow = isFollow;
        }
    }

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        CFHRecommendItem cfhRecommendItem = JsonUtil.fromJson(jsonObject.toString(), CFHRecommendItem.class);
        // Returns null instead of an array when mapping yields no object or CollectionUtils
        // reports the rows as empty, so the caller gets no item for this JSON object.
        if (cfhRecommendItem == null || CollectionUtils.isEmpty(cfhRecommendItem.getRows())) {
            return null;
        }
        return new BaseFlowItem[]{cfhRecommendItem};
    }

    @Nullable
    public List<Item> getRows() {
        return rows;
    }
}
