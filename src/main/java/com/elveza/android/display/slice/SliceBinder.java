package com.elveza.android.display.slice;

import android.view.View;
import android.view.ViewGroup;

import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Slices are collected once for each item view passed in and reused for every later call with that
 * view: a bound slice has left the view tree, so a second search would not find it.
 */
public class SliceBinder<E> {

    private ArrayList<ItemViewSlice<E>> slices = new ArrayList<>();
    private final Map<View, ArrayList<ItemViewSlice<E>>> slicesByView = new WeakHashMap<>();

    /**
     * A holder's item view is searched the first time it is passed in.
     */
    public void bindSlices(RecyclerViewHolder holder, E data, int position){
        slices = slicesByView.get(holder.itemView);
        if (slices == null) {
            slices = new ArrayList<>();
            collectSlices(holder.itemView);
            slicesByView.put(holder.itemView, slices);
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
