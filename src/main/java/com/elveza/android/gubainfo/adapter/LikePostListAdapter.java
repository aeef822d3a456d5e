package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.LikePost;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the list of liked posts ({@link LikePost} rows and their display data) to the list view.
 */
public class LikePostListAdapter extends RowListAdapter<LikePost> {

    public LikePostListAdapter(List<LikePost> list, ArrayList<GInfoData> infoDataList) {
        super(list, infoDataList, LikePost.class);
    }
}
