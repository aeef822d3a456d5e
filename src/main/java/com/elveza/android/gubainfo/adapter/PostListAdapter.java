package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.PostArticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feeds a guba post list ({@link PostArticle} rows and their display data) to the list view, with the list and style type the rows are drawn in.
 */
public class PostListAdapter extends RowListAdapter<PostArticle> {

    private int mListType;
    private int mStyleType;

    public PostListAdapter(List<PostArticle> list, ArrayList<GInfoData> infoDataList) {
        super(list, infoDataList, PostArticle.class);
    }

    public void setListType(int listType) {
        mListType = listType;
    }

    public void setStyleType(int styleType) {
        mStyleType = styleType;
    }

    @Override
    public HashMap<String, String> getMap() {
        HashMap<String, String> map = super.getMap();
        map.put("listType", String.valueOf(mListType));
        map.put("styleType", String.valueOf(mStyleType));
        return map;
    }
}
