/*
 * Backs a picture grid whose shown list holds the given picture paths plus a trailing add cell
 * while fewer than 9 are present. Picture cells load their image and show a delete badge. Taps on
 * the add cell, a picture or its delete badge are reported to the matching listener. The adapter
 * itself never changes the list in response; a new list must come through setDataList.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.ImageView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.ImageLoader;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.emis.lib.ui.recyclerview.single.SimpleRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class NineGridAdapter extends SimpleRecyclerAdapter<String> {

    /**
     * Sentinel string that marks the add cell; any data string equal to it is also drawn as the
     * add cell.
     */
    private static final String ADD_PIC = "addPic";
    public static int MAX_PIC = 9;

    private View.OnClickListener onAddPicClickListener;
    private OnItemClickListener onItemClickListener;
    private OnItemRemoved onItemRemoved;
    /**
     * The list last passed to setDataList, without the sentinel.
     */
    private List<String> sourceList;

    @Override
    public void setDataList(List<String> dataList) {
        sourceList = dataList;
        // The base adapter's current list is reused and refilled in place, or a new one is made
        // when none exists.
        List<String> result = getDataList();
        if (result == null) {
            result = new ArrayList<>();
        }
        result.clear();
        result.addAll(dataList);
        // Append the "add picture" cell while fewer than 9 pictures are present
        if (dataList.size() < 9) {
            // For example, 3 paths give 4 cells with the add cell last, while 9 paths give 9 cells
            // and no add cell.
            result.add(ADD_PIC);
        }
        super.setDataList(result);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.guba_item_post_nine_grid;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, final String data, int position) {
        final ImageView ivPic = (ImageView) holder.findView(R.id.iv_pic);
        final View deleteView = holder.findView(R.id.iv_delete);
        if (ADD_PIC.equals(data)) {
            ivPic.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.guba_post_nine_grid_add));
            ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            deleteView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddPicClickListener != null) {
                        onAddPicClickListener.onClick(v);
                    }
                }
            });
        } else {
            ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(data, ivPic);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at tap time in the shown list, so it tracks changes
                    // made since binding. The sentinel sits last, so picture indices match the
                    // caller's list, and duplicate paths report the first match.
                    int i = dataList.indexOf(data);
                    if (onItemRemoved != null) {
                        onItemRemoved.onItemRemoved(data, i);
                    }

                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = dataList.indexOf(data);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(data, i);
                    }
                }
            });
        }

    }

    public void setOnAddPicListener(View.OnClickListener onAddPicClickListener) {
        this.onAddPicClickListener = onAddPicClickListener;
    }

    public void setOnItemRemoved(OnItemRemoved onItemRemoved) {
        this.onItemRemoved = onItemRemoved;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String image, int position);
    }

    public interface OnItemRemoved {
        void onItemRemoved(String image, int i);
    }

}
