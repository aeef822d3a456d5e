package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.list.GInfoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feeds a list of rows of one class and their display data to the list view; the map holds what
 * a subclass puts in it.
 */
public abstract class RowListAdapter<T> extends GDataAdapter {

    private final List<T> mList;
    private final Class<T> mClazz;

    protected RowListAdapter(List<T> list, ArrayList<GInfoData> infoDataList, Class<T> clazz) {
        super(infoDataList);
        mList = list;
        mClazz = clazz;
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
        return new HashMap<>();
    }

    @Override
    public Class getClazz() {
        return mClazz;
    }
}
