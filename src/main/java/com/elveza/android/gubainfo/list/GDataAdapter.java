/*
 * Keeps a GListAdapter over a caller-supplied target list and a subclass-supplied source list, and
 * reports each data change to one listener as an int code. init must run first, because it builds
 * the adapter and stores the listener that every notify method uses. Each notify method refreshes
 * the adapter and then sends a code. Any exception is caught and printed, including one from a
 * null adapter or listener before init.
 */
package com.elveza.android.gubainfo.list;

import android.content.Context;

import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class GDataAdapter {
    private GListAdapter listAdapter;
    private final ArrayList<GInfoData> targetList;
    private List sourceList;

    /**
     * Set to getCount() only by the three add methods; delete, add-all and change-by-index leave
     * it as it was.
     */
    private int len = 0;

    private Context mContext;

    private DateChangedListener mDateChangedListener;

    public static final int MSG_NOTIFIDATA = 1;
    public static final int MSG_SET_ADAPTER = 0;
    /**
     * Change-by-index sends MSG_CHANGE_INDEX plus the index, so index 3 sends 1003, while an add
     * to the first position sends a plain 1000.
     */
    public static final int MSG_CHANGE_INDEX = 1000;
    public static final int MSG_ADD_INDEX = 999;

    public GDataAdapter(ArrayList<GInfoData> list) {
        targetList = list;
    }

    public abstract List getList();

    public abstract int getCount();

    public abstract HashMap<String, String> getMap();

    public abstract Class getClazz();

    public void notifyDataAdd2First() {
        try {
            len = getCount();
            listAdapter.notifyDataSetChanged();
            mDateChangedListener.onNotifyDataChanged(MSG_CHANGE_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyDataAdd2End() {

        try {
            len = getCount();
            listAdapter.notifyDataSetChanged();
            mDateChangedListener.onNotifyDataChanged(MSG_ADD_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same MSG_ADD_INDEX code as notifyDataAdd2End, so the listener cannot tell the two
     * apart.
     */
    public void notifyDataAdd2Index(int idex) {

        try {
            len = getCount();
            listAdapter.notifyDataSetChanged();
            mDateChangedListener.onNotifyDataChanged(MSG_ADD_INDEX);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyDataDelete2Index(int idex) {

        try {
            listAdapter.notifyDataSetChanged();
            mDateChangedListener.onNotifyDataChanged(MSG_NOTIFIDATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 根据index刷新数据
    public void notifyDataChangedIndex(int index) {

        try {
            // The position is recorded on the adapter before the refresh, so it is already in
            // place when the data-set change fires.
            listAdapter.setChangedPosition(index);
            listAdapter.notifyDataSetChanged();
            mDateChangedListener.onNotifyDataChanged(MSG_CHANGE_INDEX + index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyDataAddAll() {

        try {
            listAdapter.notifyDataSetChanged();
            mDateChangedListener.onNotifyDataChanged(MSG_NOTIFIDATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If building the adapter throws, onSetAdapter is skipped, listAdapter stays null and the
     * error is logged.
     */
    void init(Context context, DateChangedListener listener) {
        mContext = context;
        mDateChangedListener = listener;
        try {
            listAdapter = new GListAdapter(mContext, targetList, getList());
            mDateChangedListener.onSetAdapter(MSG_SET_ADAPTER);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("setListAdapter Error:" + e.toString());
        }
    }

    public GListAdapter getListAdapter() {
        return listAdapter;
    }

    /**
     * Always false here, whatever the lists hold.
     */
    public boolean isEmpty() {
        return false;
    }

    interface DateChangedListener {
        void onNotifyDataChanged(int what);

        void onSetAdapter(int what);
    }

}
