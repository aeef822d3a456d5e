package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.LikeReply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feeds the list of liked replies ({@link LikeReply} rows and their display data) to the list view, for one like type.
 */
public class LikeReplyListAdapter extends RowListAdapter<LikeReply> {

    private int mType;

    public LikeReplyListAdapter(List<LikeReply> list, ArrayList<GInfoData> infoDataList) {
        super(list, infoDataList, LikeReply.class);
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public HashMap<String, String> getMap() {
        HashMap<String, String> map = super.getMap();
        map.put("type", String.valueOf(mType));
        return map;
    }
}
