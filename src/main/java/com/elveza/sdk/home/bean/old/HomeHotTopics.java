/*
 * Old-style hot-topic entry of type 2501. parse decodes a body into a list of these and posts it
 * on the default EventBus through HomeHttpClient, tagged home_old_flow.
 */
package com.elveza.sdk.home.bean.old;

import androidx.annotation.NonNull;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.HomeHttpClient;
import com.elveza.sdk.home.ItemTypes;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ItemTypes(types = 2501)
public class HomeHotTopics {
    int htid;
    String rectangleImg;
    String nickname;
    String introduction;
    String jumpUrl;

    public int getHtid() {
        return htid;
    }

    public String getRectangleImg() {
        return rectangleImg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /**
     * The tag is the same as for the other old feed items, so the type argument is what separates
     * this list on the bus.
     */
    public void parse(int type,@NonNull String body) {
        List<HomeHotTopics> items = JsonUtil.fromJson(body, new TypeToken<List<HomeHotTopics>>() {});
        EventBus.getDefault().post(new HomeHttpClient().setType(type).setTag("home_old_flow").setData(items).build());
    }
}
