package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.LikeReply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feeds the list of liked replies ({@link LikeReply} rows and their display data) to the list view, for one like type.
 */
public class LikeReplyListAdapter extends GDataAdapter {

    private final List<LikeReply> mList;
    private int mType;

    public LikeReplyListAdapter(List<LikeReply> list, ArrayList<GInfoData> infoDataList) {
        super(infoDataList);
        mList = list;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public List getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public HashMap<String, String> getMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(mType));
        return map;
    }

    @Override
    public Class getClazz() {
        return LikeReply.class;
    }
}
