package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feeds a list of replies ({@link ReplyArticle} rows and their display data) to the list view.
 */
public class ReplyListAdapter extends GDataAdapter {

    private final List<ReplyArticle> mList;

    public ReplyListAdapter(List<ReplyArticle> list, ArrayList<GInfoData> infoDataList) {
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
        return ReplyArticle.class;
    }
}
