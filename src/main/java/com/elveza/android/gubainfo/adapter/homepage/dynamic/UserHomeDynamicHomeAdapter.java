/*
 * Maps each row object to a view type, which is its class's position in ITEM_CLASSES, and builds
 * the item adapter for that type. Because of this, the array order and the switch cases have to
 * match one for one. Section headers, the more line, recent positions, self-selected stocks, Q&A
 * entries and GInfoData rows each get their own adapter. Objects of any other class get a
 * zero-height row.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic;

import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicSelfStockTitle;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitle;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitleMore;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicQAItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicRecentPositionItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicSelfStockItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicSelfStockTitleAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicTitleAdapter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.item.UserHomeDynamicTitleMoreAdapter;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.list.adapter.item.NormalItemAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.MultiRecyclerViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.guba.bean.DynamicRecentPosition;
import com.elveza.service.guba.bean.DynamicSelfStock;
import com.elveza.service.guba.bean.qa.HotList;

/**
 * The mixed list of a user's home dynamic page: section headers, recent positions, self-selected
 * stocks, Q&amp;A and hot posts, each row type bound by its own item adapter.
 */
public class UserHomeDynamicHomeAdapter extends MultiRecyclerViewAdapter<Object> {

    /**
     * The index of a class is its view type: DynamicTitle is 0 and GInfoData is 6, matching cases
     * 0 to 6 in onCreateItemViewAdapter. Adding or reordering a class here needs the same change
     * in that switch.
     */
    private static final Class<?>[] ITEM_CLASSES = {
            DynamicTitle.class,
            DynamicSelfStockTitle.class,
            DynamicTitleMore.class,
            DynamicRecentPosition.class,
            DynamicSelfStock.class,
            HotList.class,
            GInfoData.class
    };

    @Override
    public int getViewType(Object data, int position) {
        // Classes are tried in array order with isInstance, so the first class the object is an
        // instance of decides its type, subclasses included.
        for (int i = 0; i < ITEM_CLASSES.length; i++) {
            if (ITEM_CLASSES[i].isInstance(data)) {
                return i;
            }
        }
        return NO_TYPE;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case 0:
                return new UserHomeDynamicTitleAdapter();
            case 1:
                return new UserHomeDynamicSelfStockTitleAdapter();
            case 2:
                return new UserHomeDynamicTitleMoreAdapter();
            case 3:
                return new UserHomeDynamicRecentPositionItemAdapter();
            case 4:
                return new UserHomeDynamicSelfStockItemAdapter();
            case 5:
                return new UserHomeDynamicQAItemAdapter();
            case 6:
                return new NormalItemAdapter();
            // Any view type outside 0 to 6 gets a row that takes no room.
            default:
                return new EmptyItemAdapter();
        }
    }

    /**
     * Rows of a kind this page has no layout for take no room.
     */
    private static class EmptyItemAdapter extends ItemViewAdapter<Object> {
        @Override
        public View onCreateView(ViewGroup parent) {
            View view = new View(parent.getContext());
            // Zero height keeps an object of an unknown class in the list without giving it
            // visible space.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return view;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, Object data, int position) {
        }

        @Override
        protected int onGetLayoutId() {
            return 0;
        }
    }
}
