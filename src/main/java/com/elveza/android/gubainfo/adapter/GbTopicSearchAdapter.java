/*
 * Picks a row type per item. Topic objects get the topic row adapter, and every other item,
 * including null, falls back to the empty-row adapter.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.qa.adapter.item.EmptyItemAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.MultiRecyclerViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.service.guba.bean.Topic;

public class GbTopicSearchAdapter extends MultiRecyclerViewAdapter {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_TOPIC = 1;

    @Override
    public int getViewType(Object o, int i) {
        if (o instanceof Topic) {
            return TYPE_TOPIC;
        }
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int i) {
        // Any type code other than TYPE_TOPIC, not just TYPE_EMPTY, builds an empty row.
        if (i == TYPE_TOPIC) {
            return new GbTopicSearchItemAdapter();
        } else {
            return new EmptyItemAdapter();
        }
    }
}
