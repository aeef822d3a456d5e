/*
 * Maps replies to GInfoData row entries. Each entry holds the reply's author, text, time and like
 * count, plus the post title and the answered reply's author and text as the source part.
 * Formatted strings come from ReplyArticleUtils and the reply's own format getters. There is one
 * output entry per input, in the same order.
 */
package com.elveza.android.gubainfo.list;

import com.elveza.android.gubainfo.network.bean.ReplyArticle;
import com.elveza.android.gubainfo.network.util.ReplyArticleUtils;
import com.elveza.android.gubainfo.util.GubaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns replies into the display data of reply rows: the reply, and the post or reply it
 * answers as the source part.
 */
public class ReplyDataAdapter {

    public GInfoData changeDataType(ReplyArticle reply) {
        GInfoData info = new GInfoData();
        if (reply == null) {
            // A null reply gives an empty entry, so the indices stay aligned with the source list.
            return info;
        }
        // The source id here is the reply's own id, not the id of the post it answers.
        info.setSourceId(reply.getReply_id());
        info.setUser_id(reply.getUserId());
        info.setUserName(ReplyArticleUtils.getUserNameFormat(reply));
        info.setProfileImageUrl(ReplyArticleUtils.getUserPicUrl(reply));
        info.setUserLevel(reply.getUserLevelFormat());
        info.setUserAge(reply.getUserAge());
        info.setInfluLevel(reply.getUserInfluLevel());
        info.setUser_is_majia(reply.getUserIsMaJia());
        info.setUser_black_type(reply.getUserBlackType());
        info.setvUser1(reply.getVUserFormat());
        info.setText(ReplyArticleUtils.getReplyTextFormat(reply));
        info.setPublishTime(reply.getReplyPublishTimeFormat());
        // The like count is formatted by GubaUtils.formatCount with an empty prefix. Replies have
        // no comment or read counts and no style variant.
        info.setLikeCount(GubaUtils.formatCount("", reply.getReply_like_count()));
        info.setLiked(reply.getIsLikedFormat());
        info.setFackData(reply.isFackeData());
        // Only the source's name, title and text are copied; no source id or pictures are set.
        info.setUserNameSource(ReplyArticleUtils.getSourceNameFormat(reply));
        info.setTitleSource(reply.getSource_post_title());
        info.setTextSource(ReplyArticleUtils.getSourceReplyTextFormat(reply));
        return info;
    }

    public ArrayList<GInfoData> changeDataTypeList(List<ReplyArticle> list) {
        ArrayList<GInfoData> result = new ArrayList<GInfoData>();
        if (list != null) {
            for (ReplyArticle reply : list) {
                result.add(changeDataType(reply));
            }
        }
        return result;
    }
}
