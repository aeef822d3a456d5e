/*
 * Backs the photo picker grid. Position 0 is a camera cell, and each later position shows the
 * photo at position - 1. setData copies the photos and setSelectedList copies the ordered selected
 * paths. Each bind reads that selection to number the corner mark and writes the result into the
 * item's isSelected. A tap on the mark goes to onSelect with the item, and a tap elsewhere on a
 * photo goes to onPreview with the grid position. The caller keeps the selection and pushes
 * changes back through setSelectedList.
 */
package com.elveza.android.gubainfo.photo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the photo picker: a camera cell first, then the photos, each with a corner mark that
 * shows its place in the selection.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {

    /**
     * onSelect(null) is the camera cell; onPreview gets the grid position (photo index + 1).
     */
    public interface OnSelectPhotoListener {
        void onSelect(ImageItem imageItem);

        void onPreview(int position);
    }

    private final Context context;
    /**
     * The listener is called without a null check, so a non-null one must be passed in.
     */
    private final OnSelectPhotoListener listener;
    private final List<ImageItem> data = new ArrayList<ImageItem>();
    /**
     * An ordered list of paths: a path's index plus one is the number shown on its mark.
     */
    private final List<String> selectedList = new ArrayList<String>();

    public PhotoGridAdapter(Context context, OnSelectPhotoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen until setData is called
     * again.
     */
    public void setData(List<ImageItem> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelectedList(List<String> list) {
        selectedList.clear();
        if (list != null) {
            selectedList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra cell is the camera, so an empty photo list still shows one cell.
        return data.size() + 1;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell height is a quarter of the parent width. Before layout the width is 0, so 90 dp
        // is used instead.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : DensityUtil.dpToPx(90f);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView check = new TextView(context);
        check.setGravity(Gravity.CENTER);
        check.setTextColor(0xFFFFFFFF);
        int checkSize = DensityUtil.dpToPx(22f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(checkSize, checkSize, Gravity.TOP | Gravity.END);
        lp.setMargins(0, DensityUtil.dpToPx(4f), DensityUtil.dpToPx(4f), 0);
        root.addView(check, lp);
        return new PhotoHolder(root, image, check);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        if (position == 0) {
            // The scale type and mark visibility are set on every bind, because a recycled holder
            // may last have shown a photo or the camera.
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setImageResource(R.drawable.camera);
            holder.check.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing null tells the listener that the camera cell was tapped.
                    listener.onSelect(null);
                }
            });
            return;
        }
        final ImageItem item = data.get(position - 1);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(item.imagePath, holder.image);
        int index = selectedList.indexOf(item.imagePath);
        // The selection state is written back into the ImageItem, so isSelected reflects the
        // selected list only for items that have been bound.
        item.isSelected = index >= 0;
        holder.check.setVisibility(View.VISIBLE);
        // Example: with the selected list [a, b, c] and this item c, index is 2, and the mark
        // shows 3 on the selected background.
        holder.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
        holder.check.setBackgroundResource(index >= 0 ? R.drawable.gb_ic_photo_selected_bg : R.drawable.gb_ic_photo_unselected_bg);
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(item);
            }
        });
        // The position is captured at bind time. Every data or selection change rebinds through
        // notifyDataSetChanged, which refreshes it.
        final int pos = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPreview(pos);
            }
        });
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView check;

        PhotoHolder(View itemView, ImageView image, TextView check) {
            super(itemView);
            this.image = image;
            this.check = check;
        }
    }
}
