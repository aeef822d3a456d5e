package com.elveza.android.display.slice;

import android.view.View;
import android.view.ViewGroup;

import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

import java.util.ArrayList;

/**
 * Slices are collected once, from the first holder passed in, and reused for every later call. One
 * binder therefore serves one item view.
 */
public class SliceBinder<E> {

    private ArrayList<ItemViewSlice<E>> slices = new ArrayList<>();
    private boolean bound;

    /**
     * Later holders are not searched, so a binder must not be shared between different item views.
     */
    public void bindSlices(RecyclerViewHolder holder, E data, int position){
        if (!bound) {
            collectSlices(holder.itemView);
            bound = true;
        }
        for (ItemViewSlice<E> itemViewSlice: slices){
            itemViewSlice.bindData(holder,data,position);
        }

    }

    private void collectSlices(View view){
        // Depth-first search in child order; that order is the order slices are bound.
        if(view instanceof ItemViewSlice){
            slices.add((ItemViewSlice<E>) view);
        }else if(view instanceof ViewGroup){
            //如果是非叶子节点
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for(int i=0;i<childCount;i++){
                collectSlices(viewGroup.getChildAt(i));
            }
        }
    }

}
