/*
 * Old-style news entry of type 1200 with title, source, comment count, timestamp and an optional
 * list of topic tags, all filled by JSON deserialization. parse decodes a body into a list of
 * these and posts it on the default EventBus through HomeHttpClient under the shared tag
 * home_old_flow.
 */
package com.elveza.sdk.home.bean.old;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.ItemTypes;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ItemTypes(types = 1200)
public class HomeNewsItem {
    //url doc类型
    @Nullable
    String code;
    //评论数
    int commentCount;
    //类别图标
    @Nullable
    String imgUrl;
    //资讯的code
    @Nullable
    String infoCode;
    //标题
    @Nullable
    String title;
    @Nullable
    String source;
    //更新时间戳
    long updateTime;
    //资讯列表的专题 详细见NewsTopic
    @Nullable
    List<NewsTopic> simpleSpecial;

    @Nullable
    public String getCode() {
        return code;
    }

    public int getCommentCount() {
        return commentCount;
    }

    @Nullable
    public String getImgUrl() {
        return imgUrl;
    }

    @Nullable
    public String getInfoCode() {
        return infoCode;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Nullable
    public List<NewsTopic> getSimpleSpecial() {
        return simpleSpecial;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    /**
     * Decodes the whole body as a JSON array; nested simpleSpecial arrays become NewsTopic lists
     * in the same pass.
     */
    public void parse(int type,@NonNull String body) {
        List<HomeNewsItem> items = JsonUtil.fromJson(body, new TypeToken<List<HomeNewsItem>>() {});
        EventBus.getDefault().post(new HomeHttpClient().setType(type).setTag("home_old_flow").setData(items).build());
    }

    /**
     * Topic reference (a name plus a code) read from simpleSpecial entries; unlike the outer item
     * it also has setters, so it can be built by hand.
     */
    public static class NewsTopic {
        //专题名称
        @Nullable
        String name;
        @Nullable
        String code;

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getCode() {
            return code;
        }

        public void setName(@Nullable String name) {
            this.name = name;
        }

        public void setCode(@Nullable String code) {
            this.code = code;
        }
    }
}
