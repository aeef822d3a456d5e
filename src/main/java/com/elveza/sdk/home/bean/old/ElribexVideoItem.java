/*
 * Old-style home feed entry for live streams of types 2101 and 2102, whose fields are filled by
 * JSON deserialization. parse decodes a response body into a list of these items. It wraps the
 * list with HomeHttpClient, using the caller's type and the tag home_old_flow, and posts it on the
 * default EventBus, so subscribers receive the result instead of the caller.
 */
package com.elveza.sdk.home.bean.old;

import androidx.annotation.NonNull;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.ItemTypes;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播条目
 */
@ItemTypes(types = {2101,2102})
public class ElribexVideoItem {
    String imgUrl;
    String nickname;
    int viewerCount;//观看人数
    // Kept as text, unlike the integer viewerCount.
    String likeCount;//点赞数
    String channelName;//名称
    String state;//状态
    long endTime;
    String type;//状态类型
    String avatarState;
    int channelId;
    String subjectId;
    String avatarUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getState() {
        return state;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }

    public String getAvatarState() {
        return avatarState;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    // The instance this is called on is not filled; the decoded list is posted as it is. The tag
    // is shared by all old-flow items, so the type argument is what tells receivers which feed the
    // list belongs to.
    public void parse(int type,@NonNull String body) {
        List<ElribexVideoItem> items = JsonUtil.fromJson(body, new TypeToken<List<ElribexVideoItem>>() {});
        EventBus.getDefault().post(new HomeHttpClient().setType(type).setTag("home_old_flow").setData(items).build());
    }
}
