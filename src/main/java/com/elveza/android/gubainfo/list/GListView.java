package com.elveza.android.gubainfo.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * List view of guba posts and replies. It takes a GDataAdapter, builds the row adapter from it
 * with the listeners and styles set here, and reports each data change to DataSetCompleted.
 */
public class GListView extends ListView implements GDataAdapter.DateChangedListener {

    /**
     * preSetAdapter runs before a new row adapter is set; onCompleted gets the change code of
     * GDataAdapter (0 when a new adapter was set, i.e. a first page).
     */
    public interface DataSetCompleted {
        void preSetAdapter();

        void onCompleted(int what);
    }

    private GDataAdapter dataAdapter;
    private DataSetCompleted dataSetCompleted;
    private GListAdapter.OnItemContentClickListener itemContentClickListener;
    private AdapterView.OnItemClickListener itemClickListener2;
    private View.OnClickListener imageProfileClickListener;
    private boolean reweetedLineShow;
    private boolean hideRightUpButton;
    private int listType;
    private int styleType;

    public GListView(Context context) {
        super(context);
    }

    public GListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataAdapter(GDataAdapter adapter) {
        dataAdapter = adapter;
        if (adapter != null) {
            adapter.init(getContext(), this);
        }
    }

    public void setOnDataSetCompletedListener(DataSetCompleted listener) {
        dataSetCompleted = listener;
    }

    public void setOnItemContentClickListener(GListAdapter.OnItemContentClickListener listener) {
        itemContentClickListener = listener;
    }

    /**
     * Click on a whole row, handed to the rows rather than to the list.
     */
    public void setOnItemClickListener2(AdapterView.OnItemClickListener listener) {
        itemClickListener2 = listener;
    }

    public void setOnImageProfileClickListener(View.OnClickListener listener) {
        imageProfileClickListener = listener;
    }

    public void showReweetedLeftLine() {
        reweetedLineShow = true;
    }

    public void hideRightUpButton() {
        hideRightUpButton = true;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    @Override
    public void onSetAdapter(int what) {
        GListAdapter listAdapter = dataAdapter == null ? null : dataAdapter.getListAdapter();
        if (listAdapter == null) {
            return;
        }
        listAdapter.setOnItemContentClickListener(itemContentClickListener);
        listAdapter.setOnItemClickListener(itemClickListener2);
        listAdapter.setOnImageProfileClickListener(imageProfileClickListener);
        listAdapter.setReweetedLineShow(reweetedLineShow);
        listAdapter.setHideRightUpButton(hideRightUpButton);
        listAdapter.setListType(listType);
        listAdapter.setStyleType(styleType);
        if (dataSetCompleted != null) {
            dataSetCompleted.preSetAdapter();
        }
        setAdapter(listAdapter);
        if (dataSetCompleted != null) {
            dataSetCompleted.onCompleted(what);
        }
    }

    @Override
    public void onNotifyDataChanged(int what) {
        if (dataSetCompleted != null) {
            dataSetCompleted.onCompleted(what);
        }
    }
}
