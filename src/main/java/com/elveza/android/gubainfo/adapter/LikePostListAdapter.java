package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.LikePost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feeds the list of liked posts ({@link LikePost} rows and their display data) to the list view.
 */
public class LikePostListAdapter extends GDataAdapter {

    private final List<LikePost> mList;

    public LikePostListAdapter(List<LikePost> list, ArrayList<GInfoData> infoDataList) {
        super(infoDataList);
        mList = list;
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
        return map;
    }

    @Override
    public Class getClazz() {
        return LikePost.class;
    }
}
