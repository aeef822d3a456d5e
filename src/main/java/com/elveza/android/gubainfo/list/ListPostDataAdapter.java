/*
 * Maps each LikePost to a GInfoData row entry, one output per input in the same order, with
 * formatted texts from LikePostUtils. When present, the liked post itself is kept as the entry's
 * source data.
 */
package com.elveza.android.gubainfo.list;

import com.elveza.android.gubainfo.network.bean.LikePost;
import com.elveza.android.gubainfo.network.util.LikePostUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns likes of the user's posts into row data: who liked, from where, and the liked post as the
 * source part.
 */
public class ListPostDataAdapter {

    public GInfoData changeDataType(LikePost like) {
        GInfoData info = new GInfoData();
        // A null like gives an empty entry instead of being skipped, so the indices stay aligned
        // with the source list.
        if (like == null) {
            return info;
        }
        info.setUser_id(like.getPost_like_user_id());
        info.setProfileImageUrl(LikePostUtils.getUserPicUrl(like));
        info.setText(LikePostUtils.getReplyTextFormat(like));
        info.setTextSource(LikePostUtils.getSourceTextFormat(like));
        info.setFrom(LikePostUtils.getPostLikeFromFormat(like));
        // Without the liked post, the entry keeps the liker's texts but has no source id, title or
        // source data.
        if (like.getLike_post() != null) {
            info.setSourceId(like.getLike_post().getPost_id());
            info.setTitleSource(like.getLike_post().getPostTitleFormat());
            info.setSourceData(like.getLike_post());
        }
        return info;
    }

    public ArrayList<GInfoData> changeDataTypeList(List<LikePost> list) {
        ArrayList<GInfoData> result = new ArrayList<GInfoData>();
        if (list != null) {
            for (LikePost like : list) {
                result.add(changeDataType(like));
            }
        }
        return result;
    }
}
