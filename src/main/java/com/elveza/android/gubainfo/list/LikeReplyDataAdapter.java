/*
 * Maps each LikeReply to a GInfoData for a list row, one entry per input item in the same order.
 * The formatted texts come from LikeReplyUtils. The type field, set beforehand, chooses between
 * the two text forms for the reply and its source.
 */
package com.elveza.android.gubainfo.list;

import com.elveza.android.gubainfo.network.bean.LikeReply;
import com.elveza.android.gubainfo.network.util.LikeReplyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns likes of the user's replies into row data. Type 1 uses the second text forms (the reply
 * as written by its author rather than as "my reply").
 */
public class LikeReplyDataAdapter {

    /**
     * Any value other than 1 uses the first text forms, including the default 0.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public GInfoData changeDataType(LikeReply like) {
        GInfoData info = new GInfoData();
        // A null like still yields an empty entry, so the output keeps one entry per source item
        // and its indices line up with the source list.
        if (like == null) {
            return info;
        }
        info.setUser_id(like.getReply_like_user_id());
        info.setProfileImageUrl(LikeReplyUtils.getUserPicUrl(like));
        info.setFrom(LikeReplyUtils.getLikeReplyFromFormat(like));
        if (like.getLike_reply() != null) {
            info.setSourceId(like.getLike_reply().getReply_id());
            info.setText(type == 1 ? LikeReplyUtils.getReplyTextFormat2(like) : LikeReplyUtils.getReplyTextFormat(like));
            info.setTextSource(type == 1 ? LikeReplyUtils.getSourceTextFormat2(like) : LikeReplyUtils.getSourceTextFormat(like));
            info.setTitleSource(like.getLike_reply().getSource_post_title());
        } else {
            info.setText(LikeReplyUtils.getReplyTextFormat(like));
        }
        return info;
    }

    public ArrayList<GInfoData> changeDataTypeList(List<LikeReply> list) {
        ArrayList<GInfoData> result = new ArrayList<GInfoData>();
        if (list != null) {
            for (LikeReply like : list) {
                result.add(changeDataType(like));
            }
        }
        return result;
    }
}
