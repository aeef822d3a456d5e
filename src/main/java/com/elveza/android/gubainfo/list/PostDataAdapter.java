/*
 * Maps posts to the GInfoData row entries that GListAdapter binds. changeDataType copies the
 * author, the post's own fields and counts, the forwarded post, and any relayed portfolio or
 * order. Formatted strings come from the post's own format getters and from PostArticleUtils.
 * styleType, set beforehand, chooses the Black variants of the comment, like and read count texts.
 */
package com.elveza.android.gubainfo.list;

import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.util.EMNumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns posts into the display data of post rows. The list and style types choose the count
 * style (style 1 draws the counts in the dark style).
 */
public class PostDataAdapter {

    private int listType;
    /**
     * Only the value 1 switches the counts to the Black formatters. Every other value, including
     * the default 0, uses the plain ones.
     */
    private int styleType;

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }


    /**
     * The row data of one post; an object that is not a post gives empty row data.
     */
    public GInfoData changeDataType(Object object) {
        GInfoData info = new GInfoData();
        // This check also covers null, since instanceof is false for null. Returning an empty
        // entry keeps the output the same length as the input list.
        if (!(object instanceof PostArticle)) {
            return info;
        }
        PostArticle post = (PostArticle) object;
        boolean black = styleType == 1;
        // The post is kept as source data so that row views can read it back; GbReplyItemView
        // takes its reply list from here.
        info.setSourceData(post);
        info.setSourceId(post.getPost_id());
        info.setUser_id(post.getUserId());
        info.setUserName(PostArticleUtils.getNameFormat(post));
        info.setProfileImageUrl(PostArticleUtils.getUserPicUrl(post));
        info.setUserLevel(post.getUserLevelFormat());
        info.setUserAge(post.getUserAge());
        info.setInfluLevel(post.getUserInfluLevel());
        info.setUser_is_majia(post.getUserIsMaJia());
        info.setUser_black_type(post.getUserBlackType());
        info.setvUser1(post.getVUserFormat());
        info.setIsTop(post.getPostTopStatusFormat());
        info.setArticleType(post.getPostTypeFormat());
        info.setStatus(post.getPostStatusFormat());
        info.setTitle(post.getPostTitleFormat());
        info.setText(PostArticleUtils.getPostContentFormat(post));
        info.setPublishTime(post.getPostPublishTimeFormat());
        info.setLastReplyTime(post.getLastTimeFormat());
        info.setFrom(PostArticleUtils.getPostFromFormat(post));
        info.setThumbnailPicList(post.getPost_pic_url());
        // hasPic holds the picture count, not a flag: 3 pictures give 3, and no list gives 0.
        info.setHasPic(post.getPost_pic_url() == null ? 0 : post.getPost_pic_url().size());
        info.setThumbnailPic(post.getPicUrl());
        info.setOriginalPic(post.getPicUrlOri());
        info.setCommentCount(black ? PostArticleUtils.getCommentCountFormatBlack(post) : PostArticleUtils.getCommentCountFormat(post));
        info.setLikeCount(black ? PostArticleUtils.getLikeCountFormatBlack(post) : PostArticleUtils.getLikeCountFormat(post));
        info.setReadCount(black ? PostArticleUtils.getReadCountFormatBlack(post) : PostArticleUtils.getReadCountFormat(post));
        // The click and forward counts are copied raw, unlike the formatted comment, like and read
        // counts, and they do not follow the style type.
        info.setClcikCount(post.getPost_click_count());
        info.setFowardCount(post.getPost_forward_count());
        info.setLiked(post.getIsLikedFormat());
        info.setFackData(post.isFackeData());
        info.setIsStockNameGray(post.getStockNameGray());
        info.setBanner(post.getBanner());
        // the post it forwards, if any
        info.setMainPostId(EMNumberUtils.parseInteger(post.getSource_post_id()));
        info.setUserNameSource(post.getSource_post_user_nickname());
        info.setTitleSource(PostArticleUtils.getSourceTitleFormat(post));
        info.setTextSource(PostArticleUtils.getSourceContentFormat(post));
        info.setThumbnailPicListSource(post.getSource_post_pic_url());
        info.setHasPicSource(post.getSource_post_pic_url() == null ? 0 : post.getSource_post_pic_url().size());
        info.setThumbnailPicSource(post.getPicUrlSource());
        info.setOriginalPicSource(post.getPicUrlSourceOri());
        // The source comment count uses the plain helper and ignores the style type.
        info.setCommentCountSource(PostArticleUtils.getCommentCount(post));
        // relayed portfolio or order
        info.setPortfolioType(post.getPortfolioType());
        info.setPortfolioId(post.getPortfolioId());
        info.setPortfolioName(post.getPortfolioName());
        info.setPortfolioFlag(post.getPortfolioFlag());
        info.setPortfolioLabel(post.getPortfolioLabel());
        info.setPortfolioRate(PostArticleUtils.getPortfolioRate(post));
        info.setPortfolioUserImageUrl(PostArticleUtils.getPortfolioUserImageUrl(post));
        info.setPortfolioUserNickname(post.getPortfolioUserNickname());
        info.setPortfolioFollowCount(post.getPortfolioFollowCount());
        info.setOrderFlag(post.getOrderFlag());
        info.setOrderStockName(post.getOrderStockName());
        info.setOrderStockCode(post.getOrderStockCode());
        info.setOrderPrice(post.getOrderPrice());
        info.setOrderTime(post.getOrderTime());
        // GListAdapter checks the select topic and the item ad on the raw post to choose the
        // related-topic and ad row kinds. Copying them here lets the holders read them from the
        // entry as well.
        info.setSelectTopic(post.getSelectTopic());
        info.setSelectPost(post.getSelectPost());
        info.setItemAd(post.getItemAd());
        return info;
    }

    /**
     * Gives one entry per post, in order. A null list gives an empty result, and null elements
     * give empty entries.
     */
    public ArrayList<GInfoData> changeDataTypeList(List<? extends PostArticle> list) {
        ArrayList<GInfoData> result = new ArrayList<GInfoData>();
        if (list != null) {
            for (PostArticle post : list) {
                result.add(changeDataType(post));
            }
        }
        return result;
    }
}
