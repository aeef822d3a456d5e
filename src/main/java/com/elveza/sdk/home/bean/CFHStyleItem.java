/*
 * Holds one article entry, registered as types 2401 and 2404, with author, title, read count,
 * update time, paid flag and images. Images arrive as a single imgUrl and/or an imgUrlList.
 * imgList builds one list from them through MultiImage.getImgList, and imageType asks MultiImage
 * for the layout that fits that list, so imageType always goes through imgList. parseItem fills a
 * new instance from JSON through JsonUtil.
 */
package com.elveza.sdk.home.bean;

import androidx.annotation.Nullable;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.ItemTypes;

import java.util.List;

import org.json.JSONObject;

/**
 * 财富号和智能投顾文章信息流
 * 文章类，可展示一张图、三张图或无图，标题，阅读量
 */
@ItemTypes(types = {2401, 2404})
public class CFHStyleItem extends MarksFlowItem implements MultiImage.IMultiImage {

    String mark;
    String code;//newCode
    String nickname; //昵称
    long updateTime; //更新时间
    String title;
    String portrait; //头像
    int readCount; //阅读数
    String imgUrl;
    boolean isVip; //是否付费
    @Nullable
    String accountName; //帐号名称
    @Nullable
    String accountSummary; //帐号简介
    @Nullable
    String authorId; //作者id
    boolean isFollow; //是否关注

    @Nullable
    List<String> imgUrlList; //图片列表
    @Nullable
    List<String> imgList; //图片列表

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCode() {
        return code;
    }

    public String getNickname() {
        return nickname;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getReadCount() {
        return readCount;
    }

    @Nullable
    public String getAccountName() {
        return accountName;
    }

    @Nullable
    public String getAccountSummary() {
        return accountSummary;
    }

    @Nullable
    public String getAuthorId() {
        return authorId;
    }

    public boolean isVip() {
        return isVip;
    }

    public boolean isFollow() {
        return isFollow;
    }

    // Lets the follow state be flipped after parsing, for example after the user follows the
    // author.
    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    @Override
    public List<String> imgList() {
        // Built only while the field is null and then kept, so later changes to imgUrl or
        // imgUrlList are not reflected. If the JSON itself carried imgList, that list is used as
        // it is.
        if (imgList == null) {
            imgList = MultiImage.getImgList(imgUrl, imgUrlList);
        }
        return imgList;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject jsonObject) {
        CFHStyleItem bean = JsonUtil.fromJson(jsonObject.toString(), CFHStyleItem.class);
        return new BaseFlowItem[]{bean};
    }

    @Override
    public int imageType() {
        // Goes through imgList so the cached list is built first when needed.
        return MultiImage.getItemImageType(imgList());
    }
}
