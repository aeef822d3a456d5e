package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.ReplyArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a list of replies ({@link ReplyArticle} rows and their display data) to the list view.
 */
public class ReplyListAdapter extends RowListAdapter<ReplyArticle> {

    public ReplyListAdapter(List<ReplyArticle> list, ArrayList<GInfoData> infoDataList) {
        super(list, infoDataList, ReplyArticle.class);
    }
}
